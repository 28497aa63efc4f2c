package com.teldavo.voidincursion.ships;

/**
 * Flight arithmetic for void ships: levelling by gyros and stabilisers, the idle auto-level, drift in
 * open void, carrying riders along, the per-tick movement budget and the glide toward positions heard
 * from the server.
 *
 * <p>Everything here is stateless except {@link Glide}.
 */
public final class ShipFlight {
    private ShipFlight() {}

    public static final int GYRO_SHARE = 150;
    public static final int GYRO_LEAST = 100;

    public static final int LEVEL_DONE = 500;

    /** Degrees per tick the gyros turn toward level for the given gyroscope value. */
    public static final double gyroStep(int gyroscopePercent) {
        // Negative gyroscope values count as zero. For example, 100 gives 100 / 20 = 5, times 150%
        // = 7.5 degrees per tick.
        return Math.max(0, gyroscopePercent) / 20.0 * GYRO_SHARE / 100.0;
    }

    public static final int LEVEL_EASE = 20;
    public static final int LEVEL_LEAST = 100;

    /** The reason a realign is refused, or null when it may go ahead: outside free void first, then an unpowered ship. */
    public static String realignRefused(boolean levelFree, boolean armourPowered) {
        if (!levelFree) return ".level_no_void";
        if (!armourPowered) return ".empty";
        return null;
    }

    /** One tick of levelling: a fifth of the tilt (never under 0.1 degree), but no more than the stabiliser value over twenty. */
    public static double levelStep(int stabiliserPercent, double tiltDegrees) {
        // For example, stabiliser 100 caps the step at 5. A tilt of 10 gives 2, and a tilt of 0.3
        // gives 0.06, which is raised to 0.1.
        return Math.min(stabiliserPercent / 20.0, Math.max(0.1, tiltDegrees * LEVEL_EASE / 100.0));
    }

    /** Whether the ship counts as level: always outside free void or when unpowered, else once within half a degree. */
    public static boolean levelled(boolean levelFree, boolean armourPowered, double tiltDegrees) {
        return !levelFree || !armourPowered || tiltDegrees <= 0.5;
    }

    /** Default idle seconds before a ship levels itself. */
    public static final int AUTO_LEVEL_SECONDS = 10;
    /** Ceiling of the idle wait, in seconds. */
    public static final int AUTO_LEVEL_MOST = 600;
    public static final int WAY_TICKS = 10;
    public static final int STEP_REACH = 150;
    public static final int PACE_SLACK = 130;
    public static final int CARRY_TICKS = 20;
    public static final int GLIDE_TICKS = 20;
    public static final int GLIDE_LAG = 250;
    public static final int GLIDE_CATCH = 20;
    public static final int GLIDE_SWAY = 50;
    public static final int GLIDE_LEAP_TICKS = 40;
    public static final int GLIDE_LEAP_LEAST = 20;
    public static final int ATTITUDE_TOLD = 100;
    public static final int TURN_CATCH = 50;

    /** The idle clock's next tick: grows (up to 12000) while allowed and nobody is turning the ship, resets otherwise. */
    public static int idle(int idleTicks, boolean alive, boolean steering) {
        // 12000 ticks is 600 seconds at 20 ticks a second, the same as AUTO_LEVEL_MOST, so the
        // clock never needs to run past the longest wait.
        return alive && !steering ? Math.min(idleTicks + 1, 12000) : 0;
    }

    /** Whether the idle ship should level itself: the wait, clamped to 0..{@link #AUTO_LEVEL_MOST} seconds, has passed and it is more than half a degree off. */
    public static boolean autoLevels(int autoLevelSeconds, int idleTicks, double tiltDegrees) {
        // A wait of 0 or less turns auto-levelling off. Ten seconds needs 200 idle ticks.
        int window = Math.max(0, Math.min(AUTO_LEVEL_MOST, autoLevelSeconds));
        return window > 0 && idleTicks >= window * 20 && tiltDegrees > 0.5;
    }

    /** The axis name of an attitude plane. */
    public static String planeName(int plane) {
        int eye = ShipAttitude.plane(plane);
        // Any plane other than 1 or 2 is named y.
        return eye == 1 ? "x" : eye == 2 ? "z" : "y";
    }

    /** A ship drifts in open void unless something dampens it. */
    public static boolean adrift(boolean openVoid, boolean dampened) {
        return openVoid && !dampened;
    }

    /** The velocity after adding the asked push scaled by the ease, capped at the best speed. */
    public static final double[] drifted(double[] aimed, double[] going, double remaining, double ordinary) {
        double x = aimed[0] + going[0] * remaining;
        double y = aimed[1] + going[1] * remaining;
        double z = aimed[2] + going[2] * remaining;
        double speed = Math.sqrt(x * x + y * y + z * z);
        // Written as !(speed > ordinary) so a NaN speed also comes back unscaled. For example, (3,
        // 0, 4) at best speed 2.5 has length 5 and is scaled by 0.5 to (1.5, 0, 2).
        if (!(speed > ordinary) || speed < 1.0E-9) return new double[] {x, y, z};
        double keep = ordinary / speed;
        return new double[] {x * keep, y * keep, z * keep};
    }

    /** The per-tick velocity that covers the way from one point to the other in the given ticks, capped at the best speed; none without ticks. */
    public static final double[] carried(double[] aimed, double[] held, int heldTicks, double ordinary) {
        // Zero or negative ticks give no motion rather than a division by zero.
        if (heldTicks <= 0) return new double[] {0.0, 0.0, 0.0};
        // For example, 20 blocks apart over 10 ticks gives 2 blocks per tick, before the cap.
        double x = (held[0] - aimed[0]) / heldTicks;
        double y = (held[1] - aimed[1]) / heldTicks;
        double z = (held[2] - aimed[2]) / heldTicks;
        double speed = Math.sqrt(x * x + y * y + z * z);
        if (!(speed > ordinary) || speed < 1.0E-9) return new double[] {x, y, z};
        double keep = ordinary / speed;
        return new double[] {x * keep, y * keep, z * keep};
    }

    /** Ticks the glide trails behind the heard position. */
    public static double lagTicks() {
        return 5.0;
    }

    /** How far a turn may reach: the turn value with a 30% slack. */
    public static double turnReach(int turn) {
        // For example, turn 10 gives 10 * 1.3 = 13. The product turn * 20 is an int, so it wraps
        // for turns above Integer.MAX_VALUE / 20.
        return turn * 20 / 20.0 * 130.0 / 100.0;
    }

    /** One turning step: the turn value over twenty, or half the remaining gap if that is more. */
    public static double turnStep(int turn, double gap) {
        // For example, turn 10 gives 0.5, but a gap of 4 gives 2, so the step is 2.
        return Math.max(turn / 20.0, gap * 50.0 / 100.0);
    }

    public static boolean freeMove(boolean freeNow, boolean freeBefore) {
        // Movement counts as free if it is free now or was free before.
        return freeNow || freeBefore;
    }

    /** The vector scaled down to at most the given length. */
    public static double[] held(double x, double y, double z, double ordinary) {
        double length = Math.sqrt(x * x + y * y + z * z);
        if (!(length > ordinary) || length <= 0.0) return new double[] {x, y, z};
        // A negative cap makes safe 0, so any nonzero vector comes back as zero.
        double safe = Math.max(0.0, ordinary) / length;
        return new double[] {x * safe, y * safe, z * safe};
    }

    /** A ship's best speed measured in blocks per tick. */
    public static double best(ShipFleet.Kind kind, boolean voidChart) {
        double second = voidChart ? ShipVoidPace.most(kind) : ShipFleet.Rules.airPace(kind, true);
        // For example, 40 blocks a second gives 2 blocks per tick.
        return second / 20.0;
    }

    /** The largest step one tick may take, in blocks. */
    public static double mostStep(ShipFleet.Kind kind, boolean voidChart) {
        return mostStepOf(best(kind, voidChart));
    }

    /** The largest step one tick may take: 150% of the best speed per tick. */
    public static double mostStepOf(double bestPerTick){
        // For example, 2 blocks per tick allows a step of 3.
        return bestPerTick * 150.0 / 100.0;
    }

    public static double leapOf(double bestPerTick) {
        // For example, best speed 2 gives a step of 3, 3.9 per tick and a ceiling of 78.
        return full(mostStepOf(bestPerTick));
    }

    /** The budget one tick adds: 130% of the largest step. */
    public static double perTick(double floor) {
        return floor * 130.0 / 100.0;
    }

    /** The budget's ceiling: twenty ticks' worth. */
    public static double full(double floor) {
        return perTick(floor) * 20.0;
    }

    /** This tick's remaining budget after spending {@code moved}. */
    public static double left(double before, double floor, double moved) {
        // A negative carried budget restarts at 0. The result goes negative when moved exceeds the
        // allowance. For example, 10 carried with floor 3 allows 13.9, and after moving 5 leaves
        // 8.9.
        return Math.min(Math.max(0.0, before) + perTick(floor), full(floor)) - moved;
    }

    /** What to cap a move on: the carried budget plus one more tick. */
    public static double allowed(double before, double floor) {
        return Math.min(Math.max(0.0, before) + perTick(floor), full(floor));
    }

    /** The target, pulled back along the way so the move stays within {@code allowed}. */
    public static double[] heldTo(double x, double y, double z, double toX, double toY, double toZ, double allowed) {
        double dx = toX - x;
        double dy = toY - y;
        double dz = toZ - z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (!(length > allowed) || length <= 0.0) return new double[] {toX, toY, toZ};
        // A negative allowance leaves the point at the start. For example, moving from 0 to 10 on
        // x with 4 allowed stops at x = 4.
        double safe = Math.max(0.0, allowed) / length;
        return new double[] {x + dx * safe, y + dy * safe, z + dz * safe};
    }

    /** The largest single motion: the full budget, up to {@link #full}. */
    public static double leap(ShipFleet.Kind kind, boolean voidChart) {
        return full(mostStep(kind, voidChart));
    }

    /** Squared reach: the larger of the given one and twenty largest steps, squared. */
    public static double reach(ShipFleet.Kind kind, boolean voidChart, double step) {
        // The step argument is compared to a square, so it must already be squared. For example, a
        // step of 3 gives r = 60 and a squared reach of 3600.
        double r = mostStep(kind, voidChart) * 20.0;
        return Math.max(step, r * r);
    }

    /**
     * Glides a rider toward the positions heard from the server, keeping the latest ones to measure
     * the pace.
     */
    public static final class Glide {
        /** (tick, x, y, z) entries, newest in slot 0. */
        private final double[][] way = new double[21][];
        /**
         * Count of filled slots, never more than 21. Once full, the oldest entry falls off the
         * end.
         */
        private int ways;
        /** The current glided position. */
        private double x;
        private double y;
        private double z;
        /**
         * Whether the glided position has been placed. forget() leaves it set, so positions heard
         * afterwards do not move the glided position.
         */
        private boolean first;

        /** Records a heard position; the first one heard also sets the glided position. */
        public void heard(long tick, double x, double y, double z) {
            // A second position for the same tick replaces the newest entry.
            if (ways > 0 && way[0][0] == tick) {
                // Replacing the entry keeps the count unchanged.
                way[0] = new double[] {tick, x, y, z};
                return;
            }
            // Shifts every entry one slot older, which drops the last slot, before writing slot 0.
            System.arraycopy(way, 0, way, 1, way.length - 1);
            way[0] = new double[] {tick, x, y, z};
            ways = Math.min(ways + 1, way.length);
            if (!first) {
                this.x = x;
                this.y = y;
                this.z = z;
                first = true;
            }
        }

        /** Puts the glided position at the given point. */
        public void at(double atX, double atY, double atZ) {
            x = atX;
            y = atY;
            z = atZ;
            first = true;
        }

        /** Blocks per tick between the oldest and newest heard positions; 0 with fewer than two. */
        public double pace() {
            if (ways < 2) return 0.0;
            // The oldest kept entry. For example, entries at ticks 100 and 110 that are 20 blocks
            // apart give a pace of 2.
            double[] last = way[ways - 1];
            double[] head = way[0];
            double dt = head[0] - last[0];
            // Only slot 0 is checked for a repeated tick, so older entries can share or exceed its
            // tick. A zero or negative span gives no pace.
            if (!(dt > 0.0)) return 0.0;
            double dx = head[1] - last[1];
            double dy = head[2] - last[2];
            double dz = head[3] - last[3];
            return Math.sqrt(dx * dx + dy * dy + dz * dz) / dt;
        }

        public boolean any() {
            return ways > 0;
        }

        /** Drops the heard positions. */
        public void forget() {
            // Only the count is reset. The glided position stays where it is.
            ways = 0;
        }

        /**
         * This tick's position, moved toward the newest heard one.
         *
         * @return The rider's {@code x, y, z} this tick.
         */
        public double[] step() {
            if (ways == 0) return new double[] {x, y, z};
            double[] toward = way[0];
            double dx = toward[1] - x;
            double dy = toward[2] - y;
            double dz = toward[3] - z;
            double gap = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double step = ShipFlight.glide(gap, pace());
            if (gap > 0.0) {
                // glide never returns more than the gap, so this never overshoots.
                double out = step / gap;
                x += dx * out;
                y += dy * out;
                z += dz * out;
            }
            return new double[] {x, y, z};
        }
    }

    /**
     * Distance to move this tick toward a target {@code gap} away: the whole gap when far behind,
     * otherwise the pace eased toward trailing by {@link #lagTicks} ticks, kept within half the pace
     * either side of it.
     *
     * @return Per tick distance for the rider to move.
     */
    public static double glide(double gap, double pace) {
        // A zero, negative or NaN gap gives no movement.
        if (!(gap > 0.0)) return 0.0;
        double effort = Math.max(0.0, pace);
        // The rider snaps when the gap exceeds the larger of 20 blocks and 40 ticks of pace. At
        // pace 1 that is 40 blocks.
        if (gap > Math.max(GLIDE_LEAP_LEAST, effort * GLIDE_LEAP_TICKS)) return gap;
        double credit = effort * lagTicks();
        double wanted = effort + (gap - credit) * GLIDE_CATCH / 100.0;
        double band = effort * GLIDE_SWAY / 100.0;
        // For example, at pace 1 with a gap of 7: the credit is 5, wanted is 1 + 2 * 0.2 = 1.4,
        // and the band 0.5..1.5 keeps 1.4. At pace 0 the band is empty, so the rider stays put
        // until the gap passes 20 and then snaps.
        double steady = Math.max(effort - band, Math.min(effort + band, wanted));
        return Math.min(gap, Math.max(steady, 0.0));
    }

}
