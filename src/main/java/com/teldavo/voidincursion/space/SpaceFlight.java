package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridges;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lets players fly in open space and takes that flight back once they leave it.
 *
 * <p>Open space is space with no landmass pulling and no light bridge holding.
 * Creative and spectator players keep their own flight; only a flight given here
 * is taken back, and whoever is left in the air then comes down softly.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpaceFlight {

    private SpaceFlight() {}

    /** The persistent-data flag telling that this class gave the player's flight, so it is due back. */
    public static final String GIVEN = "teldavo_void_incursion.space_flight";

    /** Gives or takes back space's flight at the end of each server player's tick. */
    @SubscribeEvent
    public static void onSpaceFlightTick(TickEvent.PlayerTickEvent event) {
        // Runs once a tick, at the end phase only, and only for server players.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        FailSoft.run("Flight in space", "giving or taking back space's flight", () -> fly(player));
    }

    private static void fly(ServerPlayer player) {
        Abilities abilities = player.m_150110_();
        CompoundTag data = player.getPersistentData();
        // Creative and spectator keep their own flight, so it is never ours to give or take.
        boolean own = player.m_7500_() || player.m_5833_();

        // Open space needs all three: a space world, no landmass pulling here, and no light bridge
        // holding. If any one fails, the player counts as leaving it.
        boolean free = VoidSpaceWorlds.isSpace(player.m_9236_())
                && VoidLands.pullAt(player.m_20185_(), player.m_20186_(), player.m_20189_()) == null
                && !LightBridges.holds(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
        if (free) {
            // No fall builds up while in open space.
            player.f_19789_ = 0.0f;
            if (own) {
                // Their own flight: only make sure they may fly.
                if (!abilities.f_35936_) { abilities.f_35936_ = true; player.m_6885_(); }
                return;
            }
            // Both fields are already set, so there is nothing to change and m_6885_ is not called
            // again every tick.
            if (abilities.f_35936_ && abilities.f_35935_) return;
            // Flag only a flight that was not already allowed, so only that one is taken back.
            if (!abilities.f_35936_) data.m_128379_(GIVEN, true);
            // If f_35936_ was already true before this, f_35935_ gets set without the flag, so
            // leaving space will not take it back.
            abilities.f_35936_ = true;
            abilities.f_35935_ = true;
            player.m_6885_();
            return;
        }
        // Out of open space: take back only the flight given here.
        if (!data.m_128471_(GIVEN)) return;
        // The flag is cleared first, so the take-back happens only once, even when the player has
        // since become creative or spectator.
        data.m_128473_(GIVEN);
        player.f_19789_ = 0.0f;
        // Creative or spectator now means the flight is their own, so only the flag goes.
        if (own) return;
        abilities.f_35936_ = false;
        abilities.f_35935_ = false;
        player.m_6885_();
        // Still in the air and riding nothing: the rest of the fall is eased.
        if (!Rules.landed(player.m_20096_(), player.m_20069_(), false)
                && !player.m_20159_()) {
            // own is false here, which is why false is passed for ownFlight above. The mark eases
            // the rest of the fall until landing.
            SpaceLanding.mark(player);
        }
    }

    /** Whether a player is down, kept apart from the events. */
    public static final class Rules {
        private Rules() {}

        /**
         * @param onGround     whether the player stands on something
         * @param inWater      whether the player is in water
         * @param ownFlight    whether the player flies on their own abilities
         *                     (creative or spectator)
         * @return {@code true} when the player is down
         */
        public static boolean landed(boolean onGround, boolean inWater, boolean ownFlight) {
            return onGround || inWater || ownFlight;
        }
    }
}
