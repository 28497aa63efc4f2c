package com.teldavo.voidincursion.ships.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipThrottle;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client half of a void ship's set speed: two keys step the set level up and down while you
 * pilot a ship, and the level actually flown eases toward it.
 *
 * <p>By default <strong>]</strong> steps the set speed up and <strong>[</strong> steps it down;
 * moving backward cuts it at once.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipThrottleClient {

    /**
     * Holds only static state and handlers; never instantiated.
     */
    private ShipThrottleClient() {}

    /** The feature's name where it is reported. */
    private static final String FEATURE = "Void ships' set speed";

    /** The message shown when the set level changes. */
    private static final String MESSAGE = "message.teldavo_void_incursion.ship.throttle";

    /** <strong>]</strong> — the set speed climbs. */
    public static final KeyMapping UP = new KeyMapping(
            "key.teldavo_void_incursion.throttle_up", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            93, "key.categories.teldavo_void_incursion");

    /** <strong>[</strong> — the set speed descends. */
    public static final KeyMapping DOWN = new KeyMapping(
            "key.teldavo_void_incursion.throttle_down", KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM,
            91, "key.categories.teldavo_void_incursion");

    /** The ship the level was kept for; reset when you pilot another. */
    private static int ship = -1;

    /** The set level, stepped by the keys. */
    private static int set;

    /**
     * The level actually flown: {@link #set} eased at the configured ramp
     * ({@link ShipThrottle#eased}), so the ship speeds up and slows down gradually.
     */
    private static double now;

    // ============================================================================ the set level

    /**
     * The held level of {@code flown}, and only that ship's: absent, or aboard another, and there
     * is none.
     */
    public static int set(VoidShip flown) {
        // Keyed by entity id, so any other ship, or none, reads level 0.
        return flown != null && flown.m_19879_() == ship ? set : 0;
    }

    /**
     * Whether a held level drives {@code flown} right now: the same gate {@link #forward(VoidShip)}
     * opens. Once a level has been flown it keeps driving as it eases down, so letting go winds the
     * ship to a stop rather than dropping it.
     */
    public static boolean holds(VoidShip flown) {
        // now > 0 keeps driving after set drops to 0, until easing brings now down to 0.
        return flown != null && flown.m_19879_() == ship && (set > 0 || now > 0);
    }

    /** The pace per tick a full level carries {@code flown} to, adrift or not. */
    static double best(VoidShip flown) {
        // Divided by 20 ticks a second. The level message multiplies by 20 again to show the pace
        // per second.
        return (flown.free()
                ? ShipVoidPace.of(flown, true)
                : ShipFleet.Rules.airPace(flown.kind, true)) / 20d;
    }

    // ================================================================================ while held

    /**
     * How hard to push {@code flown} forward right now: nothing without a held level; otherwise
     * the eased level, or, adrift, a push toward the eased pace along the ship's nose.
     */
    public static float forward(VoidShip flown) {
        if (!holds(flown)) {
            return 0f;
        }
        if (!flown.adrift()) {
            return ShipThrottle.forward(now);
        }
        double[] nose = ShipAttitude.nose(flown.attitude());
        Vec3 velocity = flown.m_20184_();
        // The velocity projected onto the nose: the speed along the nose, negative when sliding
        // tail first.
        double along = velocity.f_82479_ * nose[0] + velocity.f_82480_ * nose[1] + velocity.f_82481_ * nose[2];
        // Push toward the pace of the eased level, not of the set one.
        double best = best(flown);
        // The level is read as a per cent of best: now 50 with best 0.5 aims at 0.25 per tick.
        return ShipThrottle.driftPush(along, now / 100d * best, best, flown.kind.ease / 1000d);
    }

    // ================================================================================= the keys

    /** Reads the keys and eases the flown level once a tick. */
    @SubscribeEvent
    public static void onShipThrottleTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run(FEATURE, "keeping a ship's set speed", ShipThrottleClient::keep);
    }

    private static void keep() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // A ship counts as flown only when you ride it and its m_6688_ is you; riding as a
        // passenger holds no level.
        VoidShip flown = player != null && player.m_20202_() instanceof VoidShip ride
                && ride.m_6688_() == player ? ride : null;

        if (flown == null) {
            // Not piloting: no level is held, and it starts clean when you next pilot.
            ship = -1;
            set = 0;
            now = 0;
            // Keep the keys' queue empty, so presses made now do not land once you pilot.
            while (UP.m_90859_()) { }
            while (DOWN.m_90859_()) { }
            return;
        }
        // The level belongs to one ship: piloting another starts from nothing.
        if (flown.m_19879_() != ship) {
            ship = flown.m_19879_();
            set = 0;
            now = 0;
        }

        int before = set;
        // Read every tick, so a change in the config applies to the next click.
        int step = VoidIncursionClientConfig.throttleStep();
        // Every queued click is one step.
        while (UP.m_90859_()) {
            set = ShipThrottle.stepped(set, true, step);
        }
        while (DOWN.m_90859_()) {
            set = ShipThrottle.stepped(set, false, step);
        }
        // Moving backward cuts the throttle at once.
        if (player.f_108618_ != null && player.f_108618_.f_108567_ < 0
                && (set > 0 || now > 0)) {
            set = 0;
            now = 0;
        }
        // A message appears only when the set level changed. A cut by moving backward shows the
        // ".off" message.
        if (set != before) {
            player.m_5661_(set > 0
                    ? Component.m_237110_(MESSAGE, set, tenths(ShipThrottle.pace(set, best(flown) * 20d)))
                    : Component.m_237115_(MESSAGE + ".off"), true);
        }
        // Ease the flown level toward the set one, after the keys so a change takes effect this tick.
        now = ShipThrottle.eased(now, set, VoidIncursionClientConfig.throttleRampSeconds());
    }

    /** A pace written to one tenth. */
    static String tenths(double pace) {
        // Negative paces show as 0.0. Rounding is to the nearest tenth: 3.46 gives 35, written
        // "3.5", and 0.04 gives "0.0". Integer arithmetic always writes a point, whatever the
        // locale.
        long units = Math.round(Math.max(0, pace) * 10);
        return units / 10 + "." + units % 10;
    }

    // ====================================================================== key registration

    /** Registers both keys. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", bus = Mod.EventBusSubscriber.Bus.MOD,
            value = Dist.CLIENT)
    public static final class Keys {

        private Keys() {}

        @SubscribeEvent
        public static void onShipThrottleKeys(RegisterKeyMappingsEvent event) {
            FailSoft.run(FEATURE, "registering the keys that set a ship's speed", () -> {
                // Both keys are registered together, so the mapping sits in the controls list
                // under the mod's category.
                event.register(UP);
                event.register(DOWN);
            });
        }
    }
}
