package com.teldavo.voidincursion.ships;

import java.util.HashMap;
import java.util.Map;

/**
 * A ship's shield shell, and the rules that fit, size, price and draw it.
 */
public final class ShipShield {
    private ShipShield() {}

    public static final int ALONG = 0, ACROSS = 1, UP = 2;
    public static final int FITTED = 3;

    /**
     * A shell: its centre, and its half-sizes across, up and along.
     */
    public record Shell(double x, double y, double z, double across, double up, double along) {

        /** this shell, its half-sizes scaled by three percentages */
        public Shell sized(int acrossPercent, int upPercent, int alongPercent) {
            return new Shell(x, y, z, across * acrossPercent / 100.0,
                    up * upPercent / 100.0, along * alongPercent / 100.0);
        }

        /** the largest of its half-sizes. */
        public double reach() {
            return Math.max(across, Math.max(up, along));
        }
    }

    /**
     * The numbers and rules for a shell's form, size, growth, price and drawing.
     */
    public static final class Rules {
        /**
         * The margin a fitted shell keeps past the hull, in percent, and the most it may be.
         */
        public static final int MARGIN = 10, MARGIN_MOST = 100;
        /**
         * The size slider's step and its bounds, and the bounds on a side, in percent.
         */
        public static final int STEP = 10, STEP_LEAST = 10, STEP_MOST = 50,
                SIDE_LEAST = 50, SIDE_MOST = 300, SIDE_FLOOR = 10, SIDE_CEILING = 1_000,
                /**
                 * How much each further guarded module grows the shell, in percent, and its bounds.
                 */
                GROWTH = 10, GROWTH_MOST = 100, GROWTH_CEILING = 500,
                /**
                 * The least size share, in percent, and the step it is rounded to.
                 */
                SHARE_LEAST = 100, SHARE_ROUND = 10,
                /**
                 * What a landed shot costs per point, and the most per point.
                 */
                STRIKE_CHARGE = 100, STRIKE_CHARGE_MOST = 100_000,
                /**
                 * The points of a shot, and the most.
                 */
                SHOT_POINTS = 10, SHOT_POINTS_MOST = 10_000,
                /**
                 * How hard a landed shot pushes.
                 */ SHOVE = 60,

                /**
                 * How long a strike's ripple lasts, in ticks, and how far it runs, in percent of the shell's reach.
                 */
                RIPPLE_TICKS = 20, RIPPLE_REACH = 50,
                /**
                 * The runes a raised shell shows, and the ticks one takes to turn.
                 */
                RUNES = 10, RUNE_TURN_TICKS = 1200,
                /**
                 * The share of its air, in percent, at or below which an escort turns back.
                 */
                ESCORT_AIR_BACK = 50,
                FILM_PAST_ESCORT = 200, FILM_WIDEST = 1_500, FILM_WIDEST_MOST = 10_000;

        /**
         * The growth slider's step and its least.
         */
        public static final int GROWTH_STEP = 100, GROWTH_STEP_LEAST = 10;

        /** how many rounds each search for a ray's crossing runs. */
        static final int SEARCH = 40;

        private Rules() {}

        /**
         * How far out a point is toward a shell's surface, from its centre: 1 on the surface, less inside, more
         * outside; {@link Double#MAX_VALUE} when a half-size is not positive.
         */
        public static double gauge(ShipModules.Settings.Shape form, double x, double y, double z,
                double across, double up, double along) {
            // The negated test also treats NaN half-sizes as not positive.
            if (!(across > 0 && up > 0 && along > 0)) {
                return Double.MAX_VALUE;
            }
            return switch (form) {
                case BOX -> Math.max(Math.abs(x) / across,
                        Math.max(Math.abs(y) / up, Math.abs(z) / along));
                // With tip 2 and base 1.5, waist is 1.0, the half-width at y = 0. At y = -up the
                // sides reach 1.5 * across. At y = 2 * up, rise is 1, so only x = z = 0 fits: the
                // tip.
                case PYRAMID -> {
                    // a pyramid with its base at -up and its tip at tip * up
                    double tip = 2.0;
                    double base = 1.5;
                    double waist = base * tip / (tip + 1);
                    double rise = y / (tip * up);
                    yield Math.max(-y / up,
                            Math.max(Math.abs(x) / (across * waist) + rise, Math.abs(z) / (along * waist) + rise));
                }
                // BUBBLE, ELLIPSE and any other form not named above measure as an ellipsoid.
                default -> Math.sqrt(x / across * (x / across)
                        + y / up * (y / up)
                        + z / along * (z / along));
            };
        }

        /** Whether a point is inside a shell. */
        public static boolean inside(ShipModules.Settings.Shape form, double x, double y, double z, Shell s) {
            return gauge(form, x - s.x, y - s.y, z - s.z, s.across, s.up, s.along) <= 1;
        }

        /**
         * The point on the surface in the direction of the given point from the centre; the crown straight up when
         * there is no such direction.
         */
        public static double[] onFace(ShipModules.Settings.Shape form, double x, double y, double z,
                double across, double up, double along) {
            double reading = gauge(form, x, y, z, across, up, along);
            // The negated test also catches a NaN reading. The pyramid's crown is at 2 * up to
            // match its tip.
            if (!(reading > 1.0E-9) || reading == Double.MAX_VALUE) {
                return new double[]{0, Math.max(0, up) * (form == ShipModules.Settings.Shape.PYRAMID ? 2 : 1), 0};
            }
            // Every form's gauge grows in step with the point's distance along a ray: doubling the
            // point doubles it. Dividing by the reading therefore lands exactly where the gauge is
            // 1.
            return new double[]{x / reading, y / reading, z / reading};
        }

        /**
         * The shell of the given form around a box and its corners, grown by the margin in percent. A bubble is the
         * sphere through the farthest corner.
         */
        public static Shell fitted(ShipModules.Settings.Shape form, double[] box, double[][] corners, int margin) {
            double cx = (box[0] + box[3]) / 2, cy = (box[1] + box[4]) / 2, cz = (box[2] + box[5]) / 2;
            // Half-sizes of at least 0.5 keep a flat hull's shell positive; otherwise gauge would
            // return MAX_VALUE.
            double hx = Math.max(0.5, (box[3] - box[0]) / 2);
            double hy = Math.max(0.5, (box[4] - box[1]) / 2);
            double hz = Math.max(0.5, (box[5] - box[2]) / 2);
            // The margin is held to 0..100, so clear runs 1.0..2.0. A margin of 10 gives 1.1.
            double clear = (100 + Math.max(0, Math.min(MARGIN_MOST, margin))) / 100.0;
            if (form == ShipModules.Settings.Shape.BUBBLE) {
                double far = 0.5;
                for (double[] p : corners) {
                    far = Math.max(far, Math.sqrt((p[0] - cx) * (p[0] - cx)
                            + (p[1] - cy) * (p[1] - cy) + (p[2] - cz) * (p[2] - cz)));
                }
                return new Shell(cx, cy, cz, far * clear, far * clear, far * clear);
            }
            // A box's own corners already sit at gauge 1 or less. Other forms are scaled by the
            // worst corner's gauge. A box corner's ellipse gauge is sqrt 3, so the half-sizes grow
            // by about 1.73.
            double most = 1;
            if (form != ShipModules.Settings.Shape.BOX) {
                // scale the box's shape until every corner is inside it
                most = 0;
                for (double[] p : corners) {
                    most = Math.max(most, gauge(form, p[0] - cx, p[1] - cy, p[2] - cz, hx, hy, hz));
                }
                // This catches no corners and a NaN gauge.
                if (!(most > 0)) {
                    most = 1;
                }
            }
            return new Shell(cx, cy, cz, hx * most * clear, hy * most * clear, hz * most * clear);
        }

        /**
         * The side a step count means, in percent: 100 plus the steps times the step, held within its bounds.
         */
        public static int side(int steps, int step, int least, int most) {
            // Least is held to 10..100 and most to 100..1000, so 100 always lies within the
            // bounds.
            int lo = Math.max(SIDE_FLOOR, Math.min(SIDE_FLOOR * 10, least));
            int hi = Math.max(100, Math.min(SIDE_CEILING, most));

            // Step is held to 10..50, and long keeps a huge step count from overflowing. Three
            // steps of 10 give 130.
            long raw = 100L + (long) steps * Math.max(STEP_LEAST, Math.min(STEP_MOST, step));
            return (int) Math.max(lo, Math.min(hi, raw));
        }

        /** The step count one step further, or the same count when that step would not change the side. */
        public static int stepped(int steps, boolean larger, int step, int least, int most) {
            int next = steps + (larger ? 1 : -1);
            // At a bound the count stays put, so pressing past the end does not pile up steps that
            // must be undone.
            return side(next, step, least, most) == side(steps, step, least, most) ? steps : next;
        }

        /** How much bigger, in percent, a shell is made for each module past the first, up to a ceiling. */
        public static int growth(int modules, int each, int most) {
            // Each module past the first adds each percent, capped by most held to 0..500. Three
            // modules at 10 give 20.
            long add = (long) Math.max(0, modules - 1) * Math.max(0, each);
            return (int) Math.max(0, Math.min(Math.max(0, Math.min(GROWTH_CEILING, most)), add));
        }

        /**
         * A side scaled by a percentage and grown by a growth percentage, rounded.
         */
        public static int whole(int side, int scale, int growth) {
            // Negative growth counts as 0. Side 200, scale 150 and growth 20 give 200 * 1.5 * 1.2
            // = 360.
            return (int) Math.round(side * (scale / 100.0) * ((100 + Math.max(0, growth)) / 100.0));
        }

        /** A length as a percent of the smallest, rounded to tens and never below 100. */
        public static int sizeShare(int length, int smallest) {
            if (length <= 0 || smallest <= 0) {
                return 100;
            }
            // Length 37 over smallest 16 is 231.25 percent, which rounds to 230.
            long raw = Math.round(100.0 * length / smallest / SHARE_ROUND) * SHARE_ROUND;
            return (int) Math.max(100L, raw);
        }

        /**
         * A figure scaled by a share in percent: nothing for nothing, and never below 1 for anything more.
         */
        public static long bySize(long figure, int share) {
            if (figure <= 0) {
                return 0;
            }
            // A share below 1 counts as 1, and any positive figure costs at least 1. Figure 50 at
            // share 1 gives 0, raised to 1.
            return Math.max(1, figure * Math.max(1, share) / 100);
        }

        /**
         * What a landed shot costs: the points taken times the capped price per point, scaled by the size share.
         */
        public static long strikeCost(int taken, int perPoint, int share) {
            if (taken <= 0 || perPoint <= 0) {
                return 0;
            }
            return bySize((long) taken * Math.min(STRIKE_CHARGE_MOST, perPoint), share);
        }

        /**
         * The unpaid amount over 100, rounded up; nothing when nothing is unpaid.
         */
        public static long strikeQi(long unpaid) {
            // This is ceiling division: 250 gives 3 and 100 gives 1.
            return unpaid <= 0 ? 0 : (unpaid + 100L - 1) / 100L;
        }

        /**
         * The fraction of the way from {@code from} to {@code to} at which the path first reaches the shell, or
         * {@code -1} when it starts inside or never reaches it.
         */
        public static double crossing(ShipModules.Settings.Shape form, double[] from, double[] to,
                double across, double up, double along) {
            // from and to must already be relative to the shell's centre, since gauge takes no
            // centre.
            if (gaugeAt(form, from, to, 0, across, up, along) <= 1) {
                return -1;
            }
            // ternary search for where the path comes nearest the centre
            double lo = 0, hi = 1;
            for (int i = 0; i < SEARCH; i++) {
                double probeLo = lo + (hi - lo) / 3;
                double probeHi = hi - (hi - lo) / 3;
                if (gaugeAt(form, from, to, probeLo, across, up, along)
                        <= gaugeAt(form, from, to, probeHi, across, up, along)) {
                    hi = probeHi;
                } else {
                    lo = probeLo;
                }
            }
            double near = (lo + hi) / 2;
            if (gaugeAt(form, from, to, near, across, up, along) > 1) {
                return -1;
            }

            // bisect between the start, outside, and the nearest point, inside
            double out = 0, in = near;
            for (int i = 0; i < SEARCH; i++) {
                double mid = (out + in) / 2;
                if (gaugeAt(form, from, to, mid, across, up, along) > 1) {
                    out = mid;
                } else {
                    in = mid;
                }
            }
            // The inside end is returned, so the point given lies on or just within the surface.
            return in;
        }

        private static double gaugeAt(ShipModules.Settings.Shape form, double[] from, double[] to, double t,
                double across, double up, double along) {
            return gauge(form, from[0] + (to[0] - from[0]) * t,
                    from[1] + (to[1] - from[1]) * t,
                    from[2] + (to[2] - from[2]) * t, across, up, along);
        }

        /** Where a segment is at a fraction of its run. */
        public static double[] along(double[] from, double[] to, double t) {
            return new double[]{from[0] + (to[0] - from[0]) * t,
                    from[1] + (to[1] - from[1]) * t, from[2] + (to[2] - from[2]) * t};
        }

        /**
         * The scale, in percent, a film must take about its centre to reach the given point, with a little room,
         * never below 100 and never above the widest.
         */
        public static int filmFor(double x, double y, double z, Shell film) {
            return filmFor(x, y, z, film, FILM_WIDEST);
        }

        public static int filmFor(double x, double y, double z, Shell film, int widest) {
            // Films always measure as an ellipsoid, whatever the shell's form.
            double reading = gauge(ShipModules.Settings.Shape.ELLIPSE, x, y, z,
                    film.across, film.up, film.along);
            if (reading == Double.MAX_VALUE) {
                return 100;
            }
            double least = Math.min(film.across, Math.min(film.up, film.along));
            // The room is two units of the shortest half-size, measured in gauge. Half-sizes of 4
            // with a reading of 1.5 ask for ceil(2.0 * 100) = 200.
            double room = least > 0 ? 2.0 / least : 0;
            long want = (long) Math.ceil((reading + room) * 100.0);
            return (int) Math.max(100L, Math.min(widest(widest), want));
        }

        /** the widest a film may be scaled, held within its bounds. */
        public static int widest(int widest) {
            return Math.max(100, Math.min(FILM_WIDEST_MOST, widest));
        }

        /**
         * Whether the shell spares someone: any one of the reasons is enough.
         */
        public static boolean spares(boolean onlooker, boolean builder, boolean seated,
                boolean aboard, boolean letThrough, boolean aboardAnother, boolean still) {
            return onlooker || builder || seated || aboard || letThrough || aboardAnother || still;
        }

        /** Whether the shell spares a shot: only one with an owner who is aboard or let through. */
        public static boolean sparesShot(boolean hasOwner, boolean ownerAboard, boolean ownerLetThrough) {
            // A shot with no owner is never spared.
            return hasOwner && (ownerAboard || ownerLetThrough);
        }

        /**
         * Whether an escort with this much air, of the most it may have, turns back.
         */
        public static boolean escortTurnsBack(int air, int most) {
            // The long math keeps large values from overflowing, and a most of 0 never turns back.
            // Air 5 of 10 is 500 <= 500, so the escort turns back.
            return most > 0 && air * 100L <= most * (long) ESCORT_AIR_BACK;
        }

        /**
         * How bright a strike's ripple is a given number of ticks after the strike: 1 at the strike, fading to 0.
         */
        public static double rippleLight(double sinceTicks) {
            if (sinceTicks < 0 || sinceTicks >= RIPPLE_TICKS) {
                return 0;
            }
            // Five ticks in gives 0.75.
            return 1 - sinceTicks / RIPPLE_TICKS;
        }

        /**
         * How far out a strike's ripple has run, a given number of ticks after the strike. Zero once it has spent
         * itself, and before it started.
         */
        public static double rippleReach(double sinceTicks, double shellReach) {
            if (sinceTicks < 0 || sinceTicks >= RIPPLE_TICKS) {
                return 0;
            }
            // A reach of 8 at tick 10 gives 8 * 50 / 100 * 10 / 20 = 2.
            return shellReach * RIPPLE_REACH / 100.0 * sinceTicks / RIPPLE_TICKS;
        }
    }

    private static final Map<Long, Shell> FITS = new HashMap<>();

    /** The fitted shell for a hull, a form and a margin, worked out once and kept. */
    public static synchronized Shell fit(ShipFleet.Kind kind, ShipModules.Settings.Shape form, int margin) {
        int held = Math.max(0, Math.min(Rules.MARGIN_MOST, margin));
        // This is a mixed-radix key: margin in 0..100, then form, then kind, so no two triples
        // share a key. Margins above 100 are held first, so 150 shares 100's shell.
        long key = ((long) kind.ordinal() * ShipModules.Settings.Shape.values().length
                + form.ordinal()) * (Rules.MARGIN_MOST + 1) + held;
        Shell s = FITS.get(key);
        if (s == null) {
            s = fitShape(ShipShape.of(kind), form, held);
            FITS.put(key, s);
        }
        return s;
    }

    /** Fit a shell to a table already read. */
    public static Shell fitShape(ShipShape shape, ShipModules.Settings.Shape form, int margin) {
        // the seen corners and box, in the fleet's size
        double[][] raw = shape.seenCorners();
        // Corners and box pass through the same sizing, so they stay in one frame for fitted.
        double[][] corners = new double[raw.length][];
        for (int i = 0; i < raw.length; i++) {
            corners[i] = new double[]{ShipFleet.Rules.size(raw[i][0]),
                    ShipFleet.Rules.size(raw[i][1]), ShipFleet.Rules.size(raw[i][2])};
        }
        double[] b = shape.seenBox();
        double[] box = new double[6];
        for (int i = 0; i < 6; i++) {
            box[i] = ShipFleet.Rules.size(b[i]);
        }
        return Rules.fitted(form, box, corners, margin);
    }
}
