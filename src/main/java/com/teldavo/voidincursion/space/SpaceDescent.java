/*
 * Lowers a player, or whatever they ride, from the sky onto a world over many server ticks. start
 * records one Descent per player in DESCENTS, choosing ship, carried or landing-pod mode from what
 * the player rides; the end-phase player tick handler then runs carry each tick through FailSoft.
 * carry leaves a ship to move itself, holds the mover still while groundUnder meets unloaded
 * chunks, or steps it down with Rules.step until it reaches the stop height, after which letGo
 * removes the entry, opens a pod and marks the landing. Rules keeps the clamps and arithmetic as
 * plain static functions.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpaceDescent {

    static final String FEATURE = "Coming down onto a world";
    public static final String SHIP_FEATURE = "A ship coming down onto a world";

    private SpaceDescent() {}

    enum Mode {POD, SHIP, CARRIED}

    private static final class Descent {
        final Mode mode;
        final Entity mover;
        final ServerLevel level;
        final long since;
        /**
         * NaN means no hold; otherwise the height the mover is pinned at while ground is unknown,
         * with heldSince the tick the hold began and toldWaiting keeping the waiting message to
         * once.
         */
        double held = Double.NaN;
        long heldSince;
        boolean toldWaiting;

        Descent(Mode mode, Entity mover, ServerLevel level, long since) {
            this.mode = mode;
            this.mover = mover;
            this.level = level;
            this.since = since;
        }
    }

    /**
     * One descent per player: starting again replaces the old entry, and the weak keys let an
     * entry go with its player object.
     */
    private static final Map<ServerPlayer, Descent> DESCENTS = new WeakHashMap<>();

    public static void init() {
        LandingPod.init();
    }

    public static void start(ServerPlayer player) {
        // Nothing starts unless the carry-down setting is on, nor in a space level, nor when
        // m_5833_ is true for the player.
        if (!SpaceDescentSettings.carryDown()) return;
        ServerLevel level = player.m_284548_();
        if (VoidSpaceWorlds.isSpace(level) || player.m_5833_()) return;

        Entity mover = player.m_20201_();
        long now = level.m_46467_();
        Descent d;
        if (mover instanceof VoidShip ship) {
            ship.startDescent();
            d = new Descent(Mode.SHIP, ship, level, now);
        } else if (mover != player) {
            d = new Descent(Mode.CARRIED, mover, level, now);
        } else {
            // A player riding nothing is put in a landing pod; a null pod means no descent starts.
            LandingPod pod = LandingPod.carry(player);
            if (pod == null) return;
            d = new Descent(Mode.POD, pod, level, now);
        }
        DESCENTS.put(player, d);
        // The message key ends with the lowercased mode name, e.g.
        // message.teldavo_void_incursion.descent.pod.
        tell(player, d.mode.name().toLowerCase(Locale.ROOT));
    }

    public static boolean descending(ServerPlayer player) {
        return DESCENTS.containsKey(player);
    }

    @SubscribeEvent
    public static void onSpaceDescentTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        Descent d = DESCENTS.get(player);
        if (d == null) return;
        FailSoft.run(FEATURE, "carrying a player down onto a world", () -> carry(player, d));
        // Once the feature is down, the descent ends like letGo but without the arrival message
        // and without marking a carried mover.
        if (FailSoft.isDown(FEATURE)) {
            DESCENTS.remove(player);
            SpaceLanding.mark(player);
            if (d.mover instanceof LandingPod pod) pod.open();
        }
    }

    private static void carry(ServerPlayer player, Descent d) {
        Entity mover = player.m_20201_();
        long now = d.level.m_46467_();
        // Any failed check, including a changed mount or level or MOST_TICKS (2400) ticks since
        // start, releases the player without the arrival message.
        if (!player.m_6084_() || player.m_213877_() || player.m_284548_() != d.level
                || mover != d.mover || d.mover.m_213877_() || Rules.overdue(now, d.since)) {
            letGo(player, d, false);
            return;
        }
        if (d.mode == Mode.SHIP) {
            // The ship moves itself; the descent ends once it stops descending.
            if (!(mover instanceof VoidShip ship) || !ship.descending()) letGo(player, d, true);
            return;
        }
        double ground =
                groundUnder(d.level, mover.m_20185_(), mover.m_20189_(), Rules.reach(mover.m_20205_()));
        double y = mover.m_20186_();
        // NaN ground means a sampled chunk is not loaded; the mover is pinned at the height first
        // seen, and after TELL_WAITING (20) ticks the player is told once.
        if (Double.isNaN(ground)) {
            if (Double.isNaN(d.held)) {
                d.held = y;
                d.heldSince = now;
            }
            place(mover, d.held);
            if (!d.toldWaiting && Rules.toldWaiting(now, d.heldSince)) {
                d.toldWaiting = true;
                tell(player, "waiting");
            }
            return;
        }
        // Ground is known again, so a later gap starts a fresh hold.
        d.held = Double.NaN;
        double stop = Rules.stop(ground, SpaceDescentSettings.overGround());
        if (Rules.there(y, stop)) {
            letGo(player, d, true);
            return;
        }
        // The default pace of 50 moves 2.5 blocks per tick, less near the stop.
        place(mover, Rules.step(y, stop, Rules.perTick(SpaceDescentSettings.pace())));
    }

    private static void place(Entity mover, double y) {
        if (!Double.isFinite(y)) return;
        // Motion is cleared so the entity does not drift from the set height; when a server player
        // controls the mover, the vehicle-move packet sends the new position to that player's
        // client.
        mover.m_20256_(Vec3.f_82478_);
        mover.m_6021_(mover.m_20185_(), y, mover.m_20189_());
        mover.m_183634_();
        if (mover.m_6688_() instanceof ServerPlayer pilot
                && pilot.f_8906_ != null) {
            pilot.f_8906_.m_9829_(new ClientboundMoveVehiclePacket(mover));
        }
    }

    // down means the mover arrived, and the player is told so.
    private static void letGo(ServerPlayer player, Descent d, boolean down) {
        DESCENTS.remove(player);
        if (d.mover instanceof LandingPod pod) pod.open();
        SpaceLanding.mark(player);
        // Only a carried mover is marked as well; a pod is opened instead.
        if (d.mode == Mode.CARRIED) SpaceLanding.mark(d.mover);
        if (down) tell(player, "down");
    }

    private static void tell(ServerPlayer player, String what) {
        player.m_5661_(
                Component.m_237115_("message.teldavo_void_incursion.descent." + what), true);
    }

    /**
     * Takes one above the highest MOTION_BLOCKING surface over a grid spanning reach around x and
     * z, or NaN for a non-finite coordinate or once any sampled chunk is unavailable. Floored
     * block coordinates give the chunk by >> 4 and the column within it by & 15.
     */
    public static double groundUnder(ServerLevel level, double x, double z, double reach) {
        if (!Double.isFinite(x) || !Double.isFinite(z)) return Double.NaN;
        double most = Double.NEGATIVE_INFINITY;
        for (double sx : Rules.samples(x, reach)) {
            for (double sz : Rules.samples(z, reach)) {
                int bx = Mth.m_14107_(sx);
                int bz = Mth.m_14107_(sz);
                LevelChunk chunk = level.m_7726_().m_7131_(bx >> 4, bz >> 4);
                if (chunk == null) return Double.NaN;
                most = Math.max(most, chunk.m_5885_(Heightmap.Types.MOTION_BLOCKING,
                        bx & 15, bz & 15) + 1);
            }
        }
        return most;
    }

    public static final class Rules {
        public static final int PACE = 50;
        public static final int PACE_LEAST = 10;
        public static final int PACE_MOST = 200;
        public static final int ABOVE = 10;
        public static final int ABOVE_LEAST = 0;
        public static final int ABOVE_MOST = 100;
        public static final int EASE_OVER = 40;
        public static final int EASE_LEAST = 20;
        public static final int MOST_TICKS = 60 * 20 * 2;
        public static final int THERE = 10;
        public static final int SAMPLE_STEP = 10;
        public static final int SAMPLES_MOST = 30;
        public static final int TELL_WAITING = 20;

        private Rules() {}

        /**
         * Pace is in blocks per second, kept within 10 to 200; perTick divides by 20 ticks per
         * second.
         */
        public static int pace(int asked) {
            return Math.max(PACE_LEAST, Math.min(PACE_MOST, asked));
        }

        public static int above(int asked) {
            return Math.max(ABOVE_LEAST, Math.min(ABOVE_MOST, asked));
        }

        public static double perTick(int pace) {
            return pace(pace) / 20.0;
        }

        public static double stop(double ground, int above) {
            return ground + above(above);
        }

        /**
         * Arrived when at most 0.1 block above the stop or below it; a NaN height also counts, so
         * the descent ends.
         */
        public static boolean there(double y, double stop) {
            if (Double.isNaN(y) || Double.isNaN(stop)) return true;
            return !(y - stop > 0.1);
        }

        public static double step(double y, double stop, double perTick) {
            if (!Double.isFinite(y) || !Double.isFinite(stop) || !Double.isFinite(perTick))
                return y;
            // Within EASE_OVER (40) blocks the speed falls linearly toward 20 percent: 20 blocks
            // left gives 20 + 80 * 20 / 40 = 60 percent. The final max keeps the result from
            // passing the stop.
            double left = y - stop;
            if (!(left > 0.0)) return y;
            double pace = Math.max(0.0, perTick);
            // Slows down over the last stretch, to no less than a fifth of the pace.
            double speed = left >= EASE_OVER
                    ? pace
                    : pace * (EASE_LEAST + (100 - EASE_LEAST) * left / EASE_OVER) / 100.0;
            return Math.max(stop, y - speed);
        }

        public static boolean overdue(long now, long since) {
            // Also true when now is earlier than since, so a clock that went backwards ends the
            // descent.
            return now - since >= MOST_TICKS || now < since;
        }

        public static boolean toldWaiting(long now, long heldSince) {
            return now - heldSince >= TELL_WAITING;
        }

        /**
         * Negative or non-finite widths give 0, which samples turns into the single centre column.
         */
        public static double reach(double width) {
            return Double.isFinite(width) ? Math.max(0.0, width) / 2.0 : 0.0;
        }

        /**
         * Evenly spaced points from middle - reach to middle + reach, about SAMPLE_STEP apart and
         * at most 30: reach 1.5 gives middle ± 1.5, reach 100 gives 21 points 10 apart.
         */
        public static double[] samples(double middle, double reach) {
            if (!(reach > 0.0) || !Double.isFinite(reach)) return new double[] {middle};
            int gaps = (int) Math.min(SAMPLES_MOST - 1,
                    Math.ceil(2.0 * reach / SAMPLE_STEP));
            gaps = Math.max(1, gaps);
            double[] out = new double[gaps + 1];
            for (int i = 0; i <= gaps; i++) out[i] = middle - reach + 2.0 * reach * i / gaps;
            return out;
        }
    }
}
