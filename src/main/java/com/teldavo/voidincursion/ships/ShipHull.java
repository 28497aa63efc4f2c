package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.List;

/**
 * A ship's hull, as a walker sees it - math with no Minecraft in it, so it
 * can be tested by numbers alone.
 *
 * <p>The body is a list of boxes, each written as
 * {@code {x0, y0, z0, x1, y1, z1}}.
 *
 * <p>Everything here is in the ship's frame. The caller brings the world to
 * this frame once, and brings the answer back once.
 */
public final class ShipHull {

    /** How far apart two faces may be and still be called touching. */
    static final double EPSILON = 1.0e-7;

    /* Ways of moving, and faces of a box, in the order the boxes are written. */
    public static final int ACROSS = 0;
    public static final int UP = 1;
    public static final int ALONG = 2;

    /** How many walls {@link #freed} may push a box out of before giving up. */
    static final int FREE_ROUNDS = 4;

    private ShipHull() {}

    /* ------------------------------------------------------------------ */
    /* movement                                                             */
    /* ------------------------------------------------------------------ */

    /**
     * How far {@code by} may move along {@code way} before it meets a solid,
     * and nothing further.
     *
     * <p>Only solids that overlap the box on the other two axes and lie ahead
     * of it along the move can cut it short; a solid the box is already past
     * or inside is ignored.
     */
    public static double clip(int way, double[] box, List<double[]> solids, double by) {
        // A move shorter than EPSILON is no move at all. Returning exactly 0.0 lets callers test
        // with != 0 and skip the shift.
        if (Math.abs(by) < EPSILON) return 0.0;
        // These are the two axes across the move. For UP (1) they are 2 and 0; for ACROSS (0) they
        // are 1 and 2.
        int a = (way + 1) % 3, b = (way + 2) % 3;
        double allow = by;
        for (double[] s : solids) {
            // A solid that only touches the box's sides, within EPSILON, does not block, so a box
            // can slide along a wall it rests against.
            if (box[a + 3] - EPSILON <= s[a] || box[a] + EPSILON >= s[a + 3]) continue;
            if (box[b + 3] - EPSILON <= s[b] || box[b] + EPSILON >= s[b + 3]) continue;
            if (allow > 0) {
                // Only a solid whose near face lies ahead of the box can shorten the move. A box
                // top at 1.0, a solid bottom at 1.3 and a move of 0.5 give allow 0.3.
                if (box[way + 3] - EPSILON <= s[way]) allow = Math.min(allow, s[way] - box[way + 3]);
            } else if (box[way] + EPSILON >= s[way + 3]) {
                allow = Math.max(allow, s[way + 3] - box[way]);
            }
        }
        // A result within EPSILON snaps to exactly 0.0, so a box resting on a face is stopped
        // outright, not left a hair off it.
        return Math.abs(allow) < EPSILON ? 0.0 : allow;
    }

    /**
     * Whether a box overlaps a solid by more than {@link #EPSILON} on every
     * axis. Faces that only touch do not count.
     */
    static boolean inside(double[] box, double[] s) {
        // The test is strict, so a box standing on a floor's top face, or flush against a wall, is
        // not inside it.
        return box[3] - EPSILON > s[0] && box[0] + EPSILON < s[3]
                && box[4] - EPSILON > s[1] && box[1] + EPSILON < s[4]
                && box[5] - EPSILON > s[2] && box[2] + EPSILON < s[5];
    }

    /** Whether the box overlaps none of the solids. */
    public static boolean free(double[] box, List<double[]> solids) {
        for (double[] s : solids) if (inside(box, s)) return false;
        return true;
    }

    /**
     * The way out of a box that is in the wall.
     *
     * <p>A box inside a solid is pushed along a single axis to the nearest
     * face of that solid, no further than {@code wanted}, and never into a
     * solid it was not already in. This is repeated for up to
     * {@link #FREE_ROUNDS} solids; if no way out is found, or the box is still
     * not free at the end, no push is given at all.
     */
    public static double[] freed(double[] box, List<double[]> solids, double wanted) {
        // now is where the box has been pushed to so far, and way is the sum of those pushes.
        double[] now = box;
        double[] way = {0, 0, 0};
        for (int round = 0; round < FREE_ROUNDS; round++) {
            double[] in = null;
            for (double[] s : solids) if (inside(now, s)) { in = s; break; }
            if (in == null) return way;
            double best = Double.MAX_VALUE;
            int from = -1; double by = 0;
            for (int w = 0; w < 3; w++)
                for (double step : new double[] { in[w] - now[w + 3], in[w + 3] - now[w] }) {
                    double s = Math.abs(step);
                    // On a tie the first step found is kept, so ACROSS wins over UP over ALONG,
                    // and the low face over the high.
                    if (s > wanted || s >= best) continue;
                    double[] off = {0, 0, 0};
                    off[w] = step;
                    /* An edge out of one wall and into another is no way out at all. */
                    if (entered(now, moved(now, off[0], off[1], off[2]), solids)) continue;
                    best = s; from = w; by = step;
                }
            // A wall with no way out cancels everything, including pushes already found.
            if (from < 0) return new double[] { 0, 0, 0 };
            way[from] += by;
            double[] off = {0, 0, 0};
            off[from] = by;
            now = moved(now, off[0], off[1], off[2]);
        }
        // Running out of rounds while still inside a solid also gives no push.
        return free(now, solids) ? way : new double[] { 0, 0, 0 };
    }

    /**
     * How far along {@code way} a ray from {@code from} gets before it meets a
     * solid, at most {@code most}.
     *
     * <p>The answer is never below 0. Every solid is grown by {@code keep}
     * before the meeting is asked; a ray that starts inside the grown solid is
     * measured against the solid itself, less {@code keep}.
     */
    public static double sight(double[] from, double[] way, List<double[]> solids,
                               double most, double keep) {
        // A negative limit counts as 0.
        double reach = Math.max(0, most), pad = Math.max(0, keep);
        for (double[] s : solids) {
            double[] grown = {
                    s[0] - pad, s[1] - pad, s[2] - pad,
                    s[3] + pad, s[4] + pad, s[5] + pad };
            boolean inside = from[0] > grown[0] && from[0] < grown[3]
                    && from[1] > grown[1] && from[1] < grown[4]
                    && from[2] > grown[2] && from[2] < grown[5];
            // A ray starting in the padding measures to the solid less the pad, which may be
            // negative; the clamp below raises that to 0.
            double d = inside ? ShipDeck.ray(s, from, way) - pad
                              : ShipDeck.ray(grown, from, way);
            // reach only ever shrinks, so the answer is the nearest solid in the list.
            if (d < reach) reach = Math.max(0, d);
        }
        return reach;
    }

    /** Whether a move ends inside a solid that the box was not inside before. */
    static boolean entered(double[] was, double[] is, List<double[]> solids) {
        for (double[] s : solids) if (inside(is, s) && !inside(was, s)) return true;
        return false;
    }

    /** How far a box gets along {@code by} through the solids before it is stopped. */
    public static double[] swept(double[] solid, double[] by, List<double[]> solids) {
        double[] met = meet(solid, by, solids);
        return met;
    }

    /** A box shifted by the given amounts. */
    public static double[] moved(double[] solid, double x, double y, double z) {
        return new double[] { solid[0] + x, solid[1] + y, solid[2] + z,
                solid[3] + x, solid[4] + y, solid[5] + z };
    }

    /* ------------------------------------------------------------------ */
    /* and a walker upon it                                                 */
    /* ------------------------------------------------------------------ */

    /** The walker's box, from her feet and her shape. */
    public static double[] box(double[] foot, double width, double height) {
        // The box is centred on the feet across and along, with the feet at its bottom. A width of
        // 0.6 at x 2 spans 1.7 to 2.3.
        double h = width / 2;
        return new double[] {
                foot[0] - h, foot[1], foot[2] - h,
                foot[0] + h, foot[1] + height, foot[2] + h };
    }

    /** One of the ship's solids, in blocks. */
    public static double[] blocks(ShipShape.Solid s) {
        return new double[] {
                ShipFleet.Rules.size(s.x0()), ShipFleet.Rules.size(s.y0()), ShipFleet.Rules.size(s.z0()),
                ShipFleet.Rules.size(s.x1()), ShipFleet.Rules.size(s.y1()), ShipFleet.Rules.size(s.z1()) };
    }

    /**
     * The body a walker meets: a door leaf only counts when its bit in
     * {@code open} is clear, and the ramp only when it is down.
     */
    public static List<double[]> body(ShipShape shape, int open, boolean ramp) {
        List<double[]> out = new ArrayList<>(shape.solids.size() + 40);
        for (ShipShape.Solid s : shape.solids) out.add(blocks(s));
        for (int d = 0; d < shape.doors.size(); d++) {
            // A set bit marks door d as open, and its shut leaf is left out of the body.
            if ((open & (1 << d)) == 0) out.add(blocks(shape.doors.get(d).shut()));
        }
        if (ramp && shape.ramp != null) {
            for (ShipShape.Solid s : shape.ramp.steps()) out.add(blocks(s));
        }
        return out;
    }

    /**
     * Whether a walker at offset {@code (dx, dy, dz)} from the ship's anchor
     * is too far away to touch the body at all, whatever way she moves by
     * {@code reach}.
     */
    public static boolean beyond(double dx, double dy, double dz, double[] around,
                                 double width, double height, double reach) {
        // These are the farthest the body reaches from the anchor on each axis. Together they give
        // the radius of a sphere that holds the whole body.
        double bx = Math.max(Math.abs(around[0]), Math.abs(around[3]));
        double by = Math.max(Math.abs(around[1]), Math.abs(around[4]));
        double bz = Math.max(Math.abs(around[2]), Math.abs(around[5]));
        // The radius gains slack for the move either way, for the walker's own size, and one block
        // more. A body reaching 3 across and 4 up, with reach 0.5, height 2 and width 0.6, gives 5
        // + 1 + 4 + 0.6 + 1 = 11.6.
        double far = Math.sqrt(bx * bx + by * by + bz * bz) + 2 * reach + 2 * height + width + 1.0;
        // Squares are compared, so no root is taken for each walker.
        return dx * dx + dy * dy + dz * dz > far * far;
    }

    /** Whether two boxes overlap or touch. */
    public static boolean near(double[] box, double[] around) {
        // Unlike inside, touching faces count here.
        return box[3] >= around[0] && box[0] <= around[3]
                && box[4] >= around[1] && box[1] <= around[4]
                && box[5] >= around[2] && box[2] <= around[5];
    }

    /** The box around every solid of a body, grown by {@code pad}. */
    public static double[] around(List<double[]> body, double pad) {
        // An empty body leaves this box inverted, from MAX_VALUE down to -MAX_VALUE, and near
        // never matches it.
        double[] out = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE,
                -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
        for (double[] s : body) {
            for (int a = 0; a < 3; a++) {
                out[a] = Math.min(out[a], s[a] - pad);
                out[a + 3] = Math.max(out[a + 3], s[a + 3] + pad);
            }
        }
        return out;
    }

    /**
     * How much of the move {@code by} a box can make through {@code solids},
     * one axis at a time.
     */
    static double[] meet(double[] solid, double[] by, List<double[]> solids) {
        double across = by[0], up = by[1], along = by[2];
        double[] now = solid;

        /* Height first; the other axes are measured from where that left the box. */
        if (up != 0) {
            up = clip(UP, now, solids, up);
            // Each later axis starts from where the earlier ones left the box, so a move stopped
            // on one axis still slides on the others.
            if (up != 0) now = moved(now, 0, up, 0);
        }

        /* The larger of the two flat axes is taken last. */
        boolean fore = Math.abs(across) < Math.abs(along);
        // When along is the larger flat part, it goes before across; on a tie, across goes first.
        if (fore && along != 0) {
            along = clip(ALONG, now, solids, along);
            if (along != 0) now = moved(now, 0, 0, along);
        }

        if (across != 0) {
            across = clip(ACROSS, now, solids, across);
            // The box is only shifted when along still follows; otherwise across is the last axis.
            if (!fore && across != 0) now = moved(now, across, 0, 0);
        }

        // No shift is needed after the last axis.
        if (!fore && along != 0) along = clip(ALONG, now, solids, along);

        return new double[] { across, up, along };
    }

    /* ------------------------------------------------------------------ */
    /* stepping up                                                          */
    /* ------------------------------------------------------------------ */

    /**
     * What a walker's box does with a wish to move: the part of the move the
     * body allows, or, for a walker on her feet who was stopped sideways, the
     * move stepped up onto a ledge no higher than {@code rise} when that gets
     * her further.
     */
    public static double[] collide(double[] solid, double[] by, List<double[]> solids, double rise,
                                   boolean attached) {
        double[] met = meet(solid, by, solids);
        // These record which parts of the move the body changed: across, up and along.
        boolean gated = met[0] != by[0], dropped = met[1] != by[1], met2 = met[2] != by[2];
        /* Only a walker on the ground, or one that just landed, may step. */
        boolean stood = attached || (dropped && by[1] < 0);
        // A step is only tried when a flat part of the move was cut short.
        if (rise > 0 && stood && (gated || met2)) {
            /* Up and across in one move. */
            double[] over = meet(solid, new double[] { by[0], rise, by[2] }, solids);
            /* Or first up as far as the whole swept footprint can rise, then across. */
            double[] spread = { Math.min(solid[0], solid[0] + by[0]), solid[1], Math.min(solid[2], solid[2] + by[2]),
                    Math.max(solid[3], solid[3] + by[0]), solid[4], Math.max(solid[5], solid[5] + by[2]) };
            // This finds how high the footprint covering both the start and the end of the flat
            // move can rise, at most rise.
            double[] lift = meet(spread, new double[] { 0, rise, 0 }, solids);
            // Rising first and moving across after is only tried when something over that
            // footprint stops the rise short.
            if (lift[1] < rise) {
                double[] rose = meet(moved(solid, 0, lift[1], 0),
                                     new double[] { by[0], 0, by[2] }, solids);
                double[] onto = { rose[0], rose[1] + lift[1], rose[2] };
                // Whichever attempt gets further on the flat wins.
                if (flat(onto) > flat(over)) over = onto;
            }
            // The step is kept only if it beats the plain move on the flat; otherwise the walker
            // stays where meet put her.
            if (flat(over) > flat(met)) {
                /* Settle back down onto whatever was stepped onto. */
                double[] held = meet(moved(solid, over[0], over[1], over[2]),
                                     new double[] { 0, -over[1] + by[1], 0 }, solids);
                // The settle asks for the climb back plus the original vertical move. A climb of
                // 0.6 with by[1] at -0.08 asks -0.68; a ledge 0.5 up stops it at -0.1, leaving
                // 0.5.
                over[1] += held[1];
                return over;
            }
        }
        return met;
    }

    /**
     * The flat length is squared, which is enough to compare which move goes further.
     */
    static double flat(double[] by) {
        return by[0] * by[0] + by[2] * by[2];
    }
}
