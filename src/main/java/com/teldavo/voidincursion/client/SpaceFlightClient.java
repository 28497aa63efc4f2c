/*
 * Runs at the end of every client tick to steer a player who flies in the void without a ship. Two
 * tick handlers read their key mappings and flip client config flags; for a piloted ship, the
 * dampener key asks the server instead. onSpaceSteer calls steer, which either sets the player's
 * motion along the look at cruise speed or hands the tick to drift. The static drift and stood
 * arrays carry the drifting velocity and the last position from one tick to the next. Every path
 * that is not drifting sets drift to null, which is what makes driftPace report -1. Rules holds
 * the pure arithmetic both paths use.
 */
package com.teldavo.voidincursion.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.client.ShipLookClient;
import com.teldavo.voidincursion.space.SpacePace;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Steering in space, without a ship.
 *
 * <p>A flyer in the void is pulled along its look at a ship's cruise speed while forward or
 * back is held. With the inertia dampeners off it drifts instead: it keeps its speed, the
 * movement keys push it, and a top pace caps it ({@link DriftReadout} shows that speed).
 * One key switches the dampeners, the other whether creative or spectator flight is
 * steered this way too.
 *
 * @see VoidShip
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class SpaceFlightClient {

    private SpaceFlightClient() {
    }

    /** Switches whether creative and spectator flight in the void is steered like this. */
    public static final KeyMapping FLIGHT_STYLE = new KeyMapping(
            "key.teldavo_void_incursion.flight_style",
            KeyConflictContext.IN_GAME,
            InputConstants.f_84822_, // unbound
            "key.categories.teldavo_void_incursion");

    /** Switches the inertia dampeners: the piloted ship's, or else one's own. Bound to P. */
    public static final KeyMapping DAMPENERS = new KeyMapping(
            "key.teldavo_void_incursion.dampeners",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            80,
            "key.categories.teldavo_void_incursion");

    /** The velocity held while drifting with the dampeners off; null when not drifting. */
    private static double[] drift;

    /**
     * Where the flyer stood on the last drifting tick, so the next step can be measured
     * against it and a stopped axis found.
     */
    private static double[] stood;

    /** The drifting speed in blocks a second, or -1 when not drifting. */
    public static double driftPace() {
        // Read into a local once, so the null check and the pace work on the same array even if a
        // tick sets drift to null in between.
        var held = drift;
        return held == null ? -1 : Rules.pace(held);
    }

    /**
     * Each time the mapping reports true the loop body runs once, so two reports in one tick
     * switch the dampeners twice and leave them as they were.
     */
    @SubscribeEvent
    public static void onDampenersKey(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run("Steering in space", "switching the inertia dampeners", () -> {
            var mc = Minecraft.m_91087_();
            while (DAMPENERS.m_90859_()) {
                if (mc.f_91074_ != null) {
                    Entity vehicle = mc.f_91074_.m_20202_();
                    // Only the pilot of a VoidShip sends the switch to the server, with the ship's
                    // entity id. A passenger, or a player riding anything else, falls through and
                    // switches the dampeners in the client config.
                    if (vehicle instanceof VoidShip ship && ship.pilot() == mc.f_91074_) {
                        // A piloted ship's dampeners are switched by the server.
                        ShipNetwork.sendToServer(new ShipNetwork.Dampeners(ship.m_19879_()));
                        // continue skips the local switch and the message, so a pilot's key press
                        // never changes the client config's dampeners.
                        continue;
                    }
                }
                // The new state is the config's current one negated and written back; it also
                // picks the message key's ending, on or off.
                boolean on = !VoidIncursionClientConfig.inertiaDampeners();
                VoidIncursionClientConfig.setInertiaDampeners(on);
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237115_("message.teldavo_void_incursion.dampeners."
                            + (on ? "on" : "off")), true);
                }
            }
        });
    }

    @SubscribeEvent
    public static void onFlightStyleKey(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run("Steering in space", "switching one's own flight in the void", () -> {
            var mc = Minecraft.m_91087_();
            // Same pattern as the dampener key: each report flips creativeFlightLikeShips, and the
            // message key ends in ship or own.
            while (FLIGHT_STYLE.m_90859_()) {
                boolean ship = !VoidIncursionClientConfig.creativeFlightLikeShips();
                VoidIncursionClientConfig.setCreativeFlightLikeShips(ship);
                if (mc.f_91074_ != null) {
                    mc.f_91074_.m_5661_(Component.m_237115_("message.teldavo_void_incursion.flight."
                            + (ship ? "ship" : "own")), true);
                }
            }
        });
    }

    /** Registers the steering keys and the drift readout. */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class Keys {
        private Keys() {
        }

        /** Puts both keys in the controls screen. */
        @SubscribeEvent
        public static void onFlightKeys(RegisterKeyMappingsEvent event) {
            // These handlers sit on the mod bus because Forge posts key mapping and overlay
            // registration there, while the tick handlers of the outer class use the default bus.
            FailSoft.run("Steering in space", "registering the key that switches one's own flight",
                    () -> event.register(FLIGHT_STYLE));
            FailSoft.run("Steering in space", "registering the key that switches the inertia dampeners",
                    () -> event.register(DAMPENERS));
        }

        /** Shows a drifting flyer's speed on the screen. */
        @SubscribeEvent
        public static void onDriftReadoutOverlay(RegisterGuiOverlaysEvent event) {
            // The overlay id is drift_readout and DriftReadout.render draws it; it is registered
            // above every other overlay.
            FailSoft.run("Steering in space", "putting a drifting flyer's speed on the screen",
                    () -> event.registerAboveAll("drift_readout", DriftReadout::render));
        }
    }

    @SubscribeEvent
    public static void onSpaceSteer(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Steering runs at the end of every client tick, so the motion set in steer is one tick's
        // worth.
        FailSoft.run("Steering in space", "steering a flyer in space", SpaceFlightClient::steer);
    }

    private static void steer() {
        var mc = Minecraft.m_91087_();
        var player = mc.f_91074_;
        // The checks run in order and each exit clears drift, so the next time drifting starts it
        // is seeded afresh from the player's motion.
        if (player == null || mc.f_91073_ == null
                || !VoidSpaceWorlds.isSpace(mc.f_91073_)
                || !player.m_150110_().f_35935_
                || player.m_20159_()) {
            // Not flying in the void, or riding something: nothing to steer here.
            drift = null;
            return;
        }
        // A flyer that is neither creative nor spectator always passes this check, whatever the
        // config says.
        if ((player.m_7500_() || player.m_5833_()) && !VoidIncursionClientConfig.creativeFlightLikeShips()) {
            // Creative and spectator flight stays the game's own unless switched.
            drift = null;
            return;
        }
        // A player that ShipLookClient reports as walking is left alone, and its drift is cleared
        // like at the other exits.
        if (ShipLookClient.walking(player)) {
            drift = null;
            return;
        }
        // With the dampeners off, drift takes the whole tick and none of the look-pulled steering
        // below runs.
        if (!VoidIncursionClientConfig.inertiaDampeners()) {
            drift(mc, player);
            return;
        }
        // Dampened flight holds no drift.
        drift = null;
        // No steering while a screen is open, nor when forward and back cancel out.
        if (mc.f_91080_ != null) {
            return;
        }
        boolean forward = mc.f_91066_.f_92085_.m_90857_();
        boolean back = mc.f_91066_.f_92087_.m_90857_();
        // Both held or neither held: the motion is left as the game set it.
        if (forward == back) {
            return;
        }
        // Sprinting or the other key is enough for a boost, which makes Rules.speed pick BOOST
        // over CRUISE.
        boolean boost = player.m_20142_() || mc.f_91066_.f_92091_.m_90857_();
        // A ship's cruise speed, scaled for the player and the server's flight pace, per tick.
        double perTick = SpacePace.Rules.pace(Rules.speed(boost, forward), SpacePace.factorOf(player))
                * ShipVoidPace.told().flightTimes() / 20.0;
        // perTick divides a per-second figure by 20, the inverse of the 20 in Rules.pace: a pace
        // of 10 with flightTimes 1 gives 0.5 blocks a tick. The look, scaled by that figure, is
        // passed as the player's motion.
        var look = player.m_20154_();
        player.m_20256_(look.m_82490_(perTick));
    }

    /**
     * Drifting with the dampeners off: the held velocity is kept, pushed by the movement keys,
     * capped at the top pace, and cut on any axis a wall or floor stopped the last step on.
     */
    private static void drift(Minecraft mc, LocalPlayer player) {
        // Position is read first, so the step since the last tick can be measured against stood.
        var now = new double[] {player.m_20185_(), player.m_20186_(), player.m_20189_()};
        // stood alone is not enough to go on, because it is never cleared when drift is; a fresh
        // drift starts from the player's current motion.
        if (drift == null || stood == null) {
            var had = player.m_20184_();
            drift = new double[] {had.f_82479_, had.f_82480_, had.f_82481_};
        } else {
            // The step is this tick's position minus the last one's. The two collision flags go in
            // as struck's sideways and upOrDown.
            drift = Rules.struck(drift, new double[] {
                    now[0] - stood[0], now[1] - stood[1], now[2] - stood[2],
            }, player.f_19862_, player.f_19863_);
        }
        // stood is updated before the push, so the next tick measures the step made by the
        // velocity set below.
        stood = now;

        // Nothing pushes while a screen is open; the held speed stands.
        boolean typing = mc.f_91080_ != null;
        // Each axis is one key minus another, giving -1, 0 or 1; holding both keys cancels to 0.
        int ahead = typing ? 0
                : (mc.f_91066_.f_92085_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92087_.m_90857_() ? 1 : 0);
        int across = typing ? 0
                : (mc.f_91066_.f_92088_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92086_.m_90857_() ? 1 : 0);
        // In push, up is added straight onto y and is not taken along the look.
        int up = typing ? 0
                : (mc.f_91066_.f_92089_.m_90857_() ? 1 : 0) - (mc.f_91066_.f_92090_.m_90857_() ? 1 : 0);
        boolean boost = !typing && (player.m_20142_() || mc.f_91066_.f_92091_.m_90857_());

        // The top speed: a ship's boosted cruise, scaled as above, cut to the configured share.
        double best = Rules.top(SpacePace.Rules.pace(10.0, SpacePace.factorOf(player))
                        * ShipVoidPace.told().flightTimes() / 20.0,
                VoidIncursionClientConfig.driftTopPace());
        // The side is level, taken off the look's yaw.
        var look = player.m_20154_();
        // Yaw in degrees becomes radians. The side vector (-cos, 0, -sin) has no vertical part and
        // has length 1.
        double turn = java.lang.Math.toRadians(player.m_146908_());
        // Each key's part is scaled by best over the configured ticks, so holding one key from
        // rest for that many ticks reaches best.
        var pushed = Rules.push(new double[] {look.f_82479_, look.f_82480_, look.f_82481_},
                new double[] {-java.lang.Math.cos(turn), 0, -java.lang.Math.sin(turn)},
                ahead, across, up, boost, best,
                VoidIncursionClientConfig.driftPushTicks(),
                VoidIncursionClientConfig.driftSprintPush());
        // The sum is capped at best. The capped value is stored for the next tick and also set as
        // the motion.
        drift = Rules.drifted(drift, pushed, best);
        player.m_20334_(drift[0], drift[1], drift[2]);
    }

    /** How hard a push is, and the best speed the drift can reach. */
    public static final class Rules {
        private Rules() {
        }

        /** Ticks of pushing the drift takes to reach its best, by default. */
        public static final int PUSH_TICKS = 40;

        /** The fewest ticks to the best that may be set. */
        public static final int PUSH_TICKS_LEAST = 10;

        /** The most ticks to the best that may be set. */
        public static final int PUSH_TICKS_MOST = 600;

        /** A sprinting push, in hundredths of a plain one, by default: twice as strong. */
        public static final int SPRINT_PUSH = 200;

        /** The weakest sprinting push that may be set, in hundredths. */
        public static final int SPRINT_PUSH_LEAST = 100;

        /** The strongest sprinting push that may be set, in hundredths. */
        public static final int SPRINT_PUSH_MOST = 1000;

        /** The drift's top speed, in hundredths of the best, by default. */
        public static final int TOP_SHARE = 100;

        /** The lowest share of the best that may be set, in hundredths. */
        public static final int TOP_SHARE_LEAST = 10;

        /** Cruise speed while boosting. */
        public static final int BOOST = 10;

        /** Cruise speed otherwise. */
        public static final int CRUISE = 5;

        /** One tick's push at the default reach and sprint. */
        public static double[] push(double[] look, double[] right, int ahead, int across, int up,
                                    boolean boost, double best) {
            // Uses the defaults, PUSH_TICKS 40 and SPRINT_PUSH 200.
            return push(look, right, ahead, across, up, boost, best, PUSH_TICKS, SPRINT_PUSH);
        }

        /** One tick's push reaching the best in {@code ticks}, a sprint worth {@code sprint} hundredths. */
        public static double[] push(double[] look, double[] right, int ahead, int across, int up,
                                    boolean boost, double best, int ticks, int sprint) {
            // Example: best 0.5 and ticks 40 give one = 0.0125, and boosting at sprint 200 doubles
            // that to 0.025. A ticks of 5 is first raised to 10, and a sprint of 1500 is lowered
            // to 1000.
            double one = best / held(ticks, PUSH_TICKS_LEAST, PUSH_TICKS_MOST)
                    * (boost ? held(sprint, SPRINT_PUSH_LEAST, SPRINT_PUSH_MOST) / 100.0 : 1.0);
            // Ahead and across mix the look and side vectors, while up adds to y alone. A mix of
            // keys can therefore push harder than one key, until drifted caps the total.
            return new double[] {
                    (look[0] * ahead + right[0] * across) * one,
                    (look[1] * ahead + right[1] * across + up) * one,
                    (look[2] * ahead + right[2] * across) * one,
            };
        }

        /** The top at a share of {@code share} hundredths, held between a tenth and the whole. */
        public static double top(double best, int share) {
            // Example: share 5 is raised to 10, giving best times 0.1; share 150 is lowered to
            // 100, giving best itself.
            return best * held(share, TOP_SHARE_LEAST, 100) / 100.0;
        }

        /** A velocity per tick as blocks a second. */
        public static double pace(double[] held) {
            // Example: {0.3, 0, 0.4} is 0.5 long per tick, which is 10 blocks a second at twenty
            // ticks a second.
            return Math.sqrt(held[0] * held[0] + held[1] * held[1] + held[2] * held[2]) * 20.0;
        }

        /** The figure held between {@code least} and {@code most}. */
        public static int held(int figure, int least, int most) {
            // Example: held(700, 10, 600) is 600 and held(5, 10, 600) is 10. If least were above
            // most, least would win, since max is taken last.
            return Math.max(least, Math.min(most, figure));
        }

        /** The held velocity plus the push, scaled down to no more than {@code best}. */
        public static double[] drifted(double[] had, double[] push, double best) {
            double x = had[0] + push[0];
            double y = had[1] + push[1];
            double z = had[2] + push[2];
            double speed = Math.sqrt(x * x + y * y + z * z);
            // Example: had {0.4, 0, 0} with push {0.2, 0, 0} and best 0.5 gives speed 0.6, so keep
            // is 0.5 / 0.6 and x becomes 0.5. The direction is kept and only the length is cut. A
            // speed under 1.0E-9 is never rescaled.
            if (speed > best && !(speed < 1.0E-9)) {
                double keep = best / speed;
                return new double[] {x * keep, y * keep, z * keep};
            }
            return new double[] {x, y, z};
        }

        /**
         * The held velocity after a step that may have been stopped: where a wall or the floor
         * was hit and the step on that axis came short of half the held speed, that axis is
         * zeroed.
         */
        public static double[] struck(double[] held, double[] moved, boolean sideways, boolean upOrDown) {
            // Works on a copy, so the caller's held array is left unchanged.
            var out = held.clone();
            if (sideways) {
                // Example: held x 0.4 and moved x 0.1 with sideways set gives 0.1 < 0.2, so x is
                // zeroed; a move of 0.3 would keep it. Both x and z hang on the one sideways flag.
                if (Math.abs(moved[0]) < Math.abs(held[0]) / 2) {
                    out[0] = 0;
                }
                if (Math.abs(moved[2]) < Math.abs(held[2]) / 2) {
                    out[2] = 0;
                }
            }
            // A held y of 0 is never zeroed anew, since no move is smaller than 0.
            if (upOrDown && Math.abs(moved[1]) < Math.abs(held[1]) / 2) {
                out[1] = 0;
            }
            return out;
        }

        /** The cruise speed asked for; backwards goes at half. */
        public static double speed(boolean boost, boolean forward) {
            int s = boost ? BOOST : CRUISE;
            // Example: boosting forward gives 10, and plain backwards gives -5 / 2 = -2.5.
            return forward ? s : -s / 2.0;
        }
    }
}
