package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.world.level.Level;

/**
 * Ships within a level, and the pure rules for how a ship lies and how
 * bodies stand aboard it.
 */
public final class ShipPlane {

    private ShipPlane() {}

    /** The ships in the given level. */
    public static List<VoidShip> shipsOf(Level level) {
        return ShipHulls.of(level);
    }

    /**
     * Pure readouts - no I/O, no state.
     */
    public static final class Rules {
        private Rules() {}

        /** Degrees the look may turn from the body before the body follows. */
        public static final int NECK = 50;

        public static final int AIR_DRAG = 91;

        /** Refusal key suffixes (see {@link #levelRefusal}). */
        public static final String LEVEL_NO_VOID = ".level_no_void";

        public static final String LEVEL_TAKE_HELM = ".level_take_helm";

        public static final int STAND_RIGHT_TICKS = 20;
        public static final int STAND_RIGHT_MOST = 100;

        /** How far off level the ship lies in degrees, 0..180: 0 on an even keel, 90 on its side, 180 inverted. */
        public static double lean(double[] q) {
            double[] up = ShipAttitude.up(q);
            // The clamp keeps rounding from pushing up[1] past ±1, which would make acos return
            // NaN. For example, up[1] = 0 gives 90.
            return Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, up[1]))));
        }

        /** Whether the ship lies more than a tenth of a degree off level. */
        public static boolean turned(double[] q) {
            // The 0.1-degree tolerance keeps tiny drift in q from counting as a tilt.
            return lean(q) > 0.1;
        }

        /**
         * The height a body turns about: its feet when seated, half its
         * height when standing.
         */
        public static double pivot(double tall, boolean seated) {
            return seated ? 0.0 : tall / 2.0;
        }

        /**
         * Where a body's point goes on a tilted deck: {@code over} blocks
         * along the deck's up, taken about the body's pivot.
         */
        public static double[] bodyPoint(double[] up, double x, double y, double z, double pivot, double over) {
            // Example: standing at 1.8 tall, pivot is 0.9. With over 1.8 and up (0,1,0), the point
            // lands at y + 1.8, the same as on a level deck.
            double d = over - pivot;
            return new double[]{ x + up[0] * d,
                    y + pivot + up[1] * d,
                    z + up[2] * d };
        }

        /**
         * A world look (yaw, pitch) carried into the ship's own terms:
         * {yaw, pitch}, with yaw NaN when the look is straight along the
         * deck's up or down and so has no heading.
         */
        public static double[] lookAboard(double[] q, double yaw, double pitch) {
            double[] w = ShipAttitude.look(yaw, pitch);
            double[] v = ShipAttitude.turn(ShipAttitude.back(q), w[0], w[1], w[2]);
            double flat = Math.sqrt(v[0] * v[0] + v[2] * v[2]);
            // Pitch comes from -v[1], so a look below the deck's level gives a positive pitch.
            double p = Math.toDegrees(Math.asin(Math.max(-1.0, Math.min(1.0, -v[1]))));
            // Below sin(0.1°) the look lies along the deck's up or down and has no heading, so the
            // same 0.1-degree tolerance as turned applies.
            if (flat > Math.sin(Math.toRadians(0.1))) return new double[]{Math.toDegrees(Math.atan2(-v[0], v[2])), p};
            return new double[]{Double.NaN, p };
        }

        /** The body's yaw after turning toward the aim, at most NECK degrees behind it; a NaN aim holds the body. */
        public static double bodyFollows(double body, double aim) {
            if (Double.isNaN(aim)) return body;
            // A body with no yaw yet snaps straight to the aim.
            if (Double.isNaN(body)) return wrap(aim);
            double off = wrap(aim - body);
            // Example: body 0 and aim 80 give off 80. That is past NECK, so the body moves to 30,
            // staying 50 behind.
            return Math.abs(off) <= NECK ? wrap(body) : wrap(aim - Math.signum(off) * NECK);
        }

        /**
         * A world look turned into a stance aboard: {body yaw, head yaw, pitch}.
         */
        public static double[] stance(double[] q, double body, double yaw, double pitch) {
            return stanceOf(body, lookAboard(q, yaw, pitch));
        }

        /**
         * The stance for a look already carried aboard: the body follows
         * the look's yaw (see {@link #bodyFollows}) and the head takes it
         * at once; with no yaw the head keeps the body's.
         *
         * {@code aboard} is {yaw, pitch} in the ship's terms.
         */
        public static double[] stanceOf(double body, double[] aboard) {
            body = bodyFollows(body, aboard[0]);
            // If both body and aim are NaN, the body falls back to 0.
            if (Double.isNaN(body)) body = 0.0;
            double head = Double.isNaN(aboard[0]) ? body : wrap(aboard[0]);
            return new double[]{ body, head, aboard[1] };
        }

        /**
         * A step on the deck in the ship's own terms: across and along
         * are scaled down, more so when standing, and nothing goes up.
         */
        public static double[] wayOnDeck(double across, double up, double along, boolean standing) {
            // keep is 0.91 when seated and 0.546 when standing. The up part is always dropped.
            double keep = 0.91 * (standing ? 0.6 : 1.0);
            return new double[]{ across * keep, 0.0, along * keep };
        }

        /**
         * Whether a parked ship keeps the way it lies: only with the
         * setting on, and only when it is not free, flown, on course,
         * docking or landed.
         */
        public static boolean keepsLie(boolean free, boolean flown,
                                  boolean onCourse, boolean docking, boolean landed, boolean setting) {
            return setting && !free && !flown && !onCourse
                    && !docking && !landed;
        }

        /**
         * Whether a ship's tilt is held: always when free, otherwise when
         * it is turned and not flown by them.
         */
        public static boolean holds(boolean free, boolean turned, boolean flownByThem) {
            return free || (turned && !flownByThem);
        }

        /**
         * Whether a turned ship's tilt is held under weight; never when
         * weightless.
         */
        public static boolean holdsUnderWeight(boolean weightless, boolean turned) {
            return !weightless && turned;
        }

        /**
         * The refusal key to give: a turned ship refused for want of void
         * is told to take the helm instead; any other key stays as it is.
         */
        public static String levelRefusal(String genericKey, boolean turnable) {
            // Only the exact LEVEL_NO_VOID key is swapped, and only when turnable.
            return LEVEL_NO_VOID.equals(genericKey) && turnable ? LEVEL_TAKE_HELM : genericKey;
        }

        /** The share, 0..1, of {@code most} ticks that have passed; 1 when {@code most} is not positive. */
        public static double standRightShare(double ticks, int most) {
            // This guards against division by zero or a negative count.
            if (most <= 0) return 1.0;
            return Math.max(0.0, Math.min(1.0, ticks / most));
        }

        /**
         * Smoothstep of a share clamped to 0..1.
         */
        public static double eased(double share) {
            double s = Math.max(0.0, Math.min(1.0, share));
            // Example: 0.25 gives 0.15625 and 0.5 gives 0.5. The slope is zero at both ends, so
            // motion starts and stops gently.
            return s * s * (3.0 - 2.0 * s);
        }

        /**
         * The deck's up turned partway, by the eased share, toward the
         * world's up about the axis between them.
         */
        public static double[] upBetween(double[] deckUp, double share) {
            double s = eased(share);
            double[] world = {0.0, 1.0, 0.0};
            double dot = Math.max(-1.0, Math.min(1.0, ShipAttitude.dot(deckUp, world)));
            double angle = Math.acos(dot);
            // deckUp is cloned so the caller's array is never returned for the caller to alter.
            if (angle < 1e-9 || s >= 1.0) return s >= 1.0 ? world : deckUp.clone();
            double[] axis = ShipAttitude.cross(deckUp, world);
            double len = Math.sqrt(ShipAttitude.dot(axis, axis));
            // When the vectors are opposite, the cross product vanishes. Any axis perpendicular to
            // world up turns deckUp through it.
            if (len < 1e-9) {
                // Opposite vectors: any perpendicular axis will do.
                axis = new double[]{1.0, 0.0, 0.0};
            } else axis = new double[]{axis[0] / len, axis[1] / len, axis[2] / len};
            double[] q = ShipAttitude.axisAngle(axis[0], axis[1], axis[2], angle * s);
            return ShipAttitude.turn(q, deckUp[0], deckUp[1], deckUp[2]);
        }

        /**
         * The shortest rotation taking the world's up to the given up.
         */
        public static double[] tiltTo(double[] up) {
            double[] world = {0.0, 1.0, 0.0};
            double dot = Math.max(-1.0, Math.min(1.0, ShipAttitude.dot(world, up)));
            double[] axis = ShipAttitude.cross(world, up);
            double len = Math.sqrt(ShipAttitude.dot(axis, axis));
            // When the vectors are parallel, there is no axis. Pointing the same way needs no
            // turn; opposite needs a half turn about x.
            if (len < 1e-9) return dot > 0.0
                    ? ShipAttitude.level() : ShipAttitude.axisAngle(1.0, 0.0, 0.0, Math.PI);
            return ShipAttitude.axisAngle(axis[0], axis[1], axis[2], Math.acos(dot));
        }

        /** Degrees folded into [-180, 180). */
        public static double wrap(double d) {
            // % keeps the sign of d. For example, -190 becomes -190 and then 170, while 180
            // becomes -180.
            d %= 360.0;
            if (d >= 180.0) d -= 360.0;
            if (d < -180.0) d += 360.0;
            return d;
        }
    }
}
