package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets a ship's systems or its ward take an attack meant for one riding it or standing on its deck.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipWard {

    private ShipWard() {}

    /** How far around a player to look for a ship whose deck they stand on. */
    private static final double SEEK = 60.0;

    @SubscribeEvent
    public static void onShipWard(LivingAttackEvent event) {
        LivingEntity victim = event.getEntity();
        // Only the server decides whether an attack is taken.
        if (victim.m_9236_().f_46443_) {
            return;
        }
        boolean taken = FailSoft.get("Void ships", "warding those aboard a ship", () -> {
            VoidShip ship = shipOf(victim);
            if (ship == null) {
                return false;
            }
            // The ship's systems are tried first; the ward is asked only when they do not cover
            // the attack.
            return ship.systems().covers(victim, event.getSource(), event.getAmount())
                    || ship.ward(victim, event.getSource(), event.getAmount());
        }, false);
        if (taken) {
            // Cancelling the event stops the attack from landing on the one aboard.
            event.setCanceled(true);
        }
    }

    /**
     * The ship this one rides or, for a player, a nearby ship whose deck it stands on; null if none.
     */
    static VoidShip shipOf(LivingEntity e) {
        // Riding wins over any deck nearby. A non-player counts as aboard only while riding.
        if (e.m_20202_() instanceof VoidShip ship) {
            return ship;
        }
        if (!(e instanceof Player)) {
            return null;
        }
        // The box is grown by SEEK on every side. The first ship in the list that has the player
        // on its deck is taken.
        for (VoidShip ship : e.m_9236_().m_45976_(VoidShip.class, e.m_20191_().m_82400_(SEEK))) {
            if (ship.aboardDeck(e)) {
                return ship;
            }
        }
        return null;
    }
}
