package com.teldavo.voidincursion.ships;

/**
 * Docking rules: where a ship berths beside a receiver, how it drifts there, and which helm key shows.
 */
public final class ShipDock {
    private ShipDock() {}

    public static final class Rules {
        public static final int REACH = 100;
        public static final int GAP = 50;
        public static final int STANDOFF = 10;
        public static final int PACE = 10;
        public static final int SLOW = 10;
        public static final int LEAST = 20;
        public static final int THERE = 10;
        public static final int LIES = 100;
        public static final int STUCK_TICKS = 100;

        private Rules() {}

        /** A heading in degrees from a direction in the world. */
        public static float heading(double x, double z) {
            // Zero faces +z and headings turn toward -x: direction (1, 0) gives -90, and (0, 1)
            // gives 0.
            return (float) Math.toDegrees(Math.atan2(-x, z));
        }

        /** Degrees into the range [-180, 180). */
        public static float wrap(float degrees) {
            // Java's % keeps the dividend's sign, so d lies in (-360, 360) before folding. 190
            // becomes -170, and 180 becomes -180.
            float d = degrees % 360F;
            if (d >= 180F) d -= 360F;
            if (d < -180F) d += 360F;
            return d;
        }

        /**
         * The berth beside a receiver facing fx, fz: the point out past half the beam, the height that puts
         * the deck top on the receiver, and whichever side-on heading is nearest the current one.
         */
        public static double[] berth(int rx, int ry, int rz, int fx, int fz, double halfBeam, double deckTop, float heading) {
            double out = 1 + halfBeam;
            // These are the two headings square to the facing, half a turn apart; facing (1, 0)
            // gives 0 and 180.
            float one = heading(-fz, fx), other = heading(fz, -fx);
            // On a tie the first heading wins.
            float lie = Math.abs(wrap(one - heading)) <= Math.abs(wrap(other - heading)) ? one : other;
            // The receiver's block centre plus the facing times out; halfBeam 2 facing (1, 0)
            // gives x = rx + 3.5. ry + 1 is the receiver's top face, so subtracting deckTop levels
            // the deck top with it.
            return new double[] {rx + 0.5 + fx * out, ry + 1.0 - deckTop, rz + 0.5 + fz * out, lie};
        }

        /** A point ten blocks out from the berth along the facing, at the berth's height. */
        public static double[] standoff(double[] berth, int fx, int fz) {
            return new double[] {berth[0] + fx * 10.0, berth[1], berth[2] + fz * 10.0};
        }

        /** One tick's drift toward the berth, eased down over the last ten blocks, never past it. */
        public static double step(double left) {
            if (!(left > 0)) return 0;
            double most = 0.5;
            // 0.5 a tick beyond 10 blocks, scaled down inside them, never under 0.02 so it still
            // arrives. Left 4 gives 0.2, and left 0.03 gives 0.02.
            double eased = most * Math.min(1.0, left / 10.0);
            return Math.min(left, Math.max(0.02, eased));
        }

        /** Close enough to the berth to count as there. */
        public static boolean there(double left) { return left <= THERE / 100.0; }

        /** There, and within a block of the other hull. */
        public static boolean fast(double left, double apart) { return there(left) && apart <= SLOW / 10.0; }

        /** The count of ticks without gaining on the berth; reset once there or closer than before. */
        public static int stuck(int stuck, double left, double nearest) {
            // A gain under 1e-4 does not count, so rounding jitter never resets the count.
            return there(left) || left < nearest - 1.0e-4 ? 0 : stuck + 1;
        }

        public static boolean blocked(int stuck) { return stuck >= STUCK_TICKS; }

        /** The helm key word for the current docking state. */
        public static String key(boolean docking, boolean transmitter, boolean receiverInReach, boolean powered) {
            // Docking outranks every other state.
            if (docking) return "cast_off";
            if (transmitter && receiverInReach) return powered ? "dock" : "empty";
            return "level";
        }

        /** The helm line for the current state; null is no line. */
        public static String helmLine(boolean docking, boolean transmitter, boolean free) {
            if (docking) return "cast_off";
            if (transmitter) return free ? "dock_or_level" : "dock";
            return free ? "level" : null;
        }
    }
}
