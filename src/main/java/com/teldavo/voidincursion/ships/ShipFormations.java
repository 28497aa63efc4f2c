package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A ship's haze hides those aboard it from seekers outside the ship.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipFormations {
    private ShipFormations() {}

    /** Cancels a new target when it rides a hazed ship and the seeker is neither aboard nor inside the ship's shell. Server side only. */
    @SubscribeEvent
    public static void onHazeHides(LivingChangeTargetEvent event) {
        LivingEntity seeker = event.getEntity();
        LivingEntity sought = event.getNewTarget();
        // A target change to nobody has nothing to hide.
        if (sought == null || seeker.m_9236_().f_46443_) return;
        boolean hidden = FailSoft.get("Void ships", "hiding those aboard in a ship's haze", () -> {
            VoidShip ship = ShipWard.shipOf(sought);
            // The hazed ship is the one the sought entity rides, not the seeker's.
            if (ship == null || ship.aboard(seeker) || !ship.systems().hazes()) return false;
            // The test point is the seeker's middle: its position raised by half its height.
            return !ship.systems().inShell(seeker.m_20182_().m_82520_(0.0, seeker.m_20206_() / 2.0, 0.0));
        }, false);
        if (hidden) {
            // Cancelling leaves the seeker's target unchanged.
            event.setCanceled(true);
            return;
        }
    }
}
