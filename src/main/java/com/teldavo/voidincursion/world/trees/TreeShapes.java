package com.teldavo.voidincursion.world.trees;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The shapes of the world's own trees, as pure functions.
 * <p>
 * A tree is first planned in tree space (trunk, arms, crowns and roots), then grown by laying its
 * logs one by one; a trunk stops where a log cannot be laid, and an arm stops at its first log
 * that cannot be laid.
 */
public final class TreeShapes {
    /** Log axes. */
    public static final int UP = 0;
    /**
     * These axes go into a log's fourth slot and are passed on to Layer.lay.
     */
    public static final int ALONG_X = 1;
    public static final int ALONG_Z = 2;

    private TreeShapes() {
    }

    /** The four directions on the ground, as delta-x/delta-z. */
    public static final int[] DX4 = {1, 0, -1, 0};
    public static final int[] DZ4 = {0, 1, 0, -1};

    /** The eight directions on the ground, going round. */
    public static final int[] DX8 = {1, 1, 0, -1, -1, -1, 0, 1};
    /**
     * The eight directions go round in 45-degree steps, and index i and i + 4 point opposite ways.
     */
    public static final int[] DZ8 = {0, 1, 1, 1, 0, -1, -1, -1};

    /** How many of the eight directions each next arm turns on. */
    public static final int ARM_TURN = 3;

    /** Leaves may hang only closer than this to a crown's centre. */
    public static final int LEAF_REACH = 6;

    public static final int CROWN_MAX = 4;

    /** The most a tree reaches from its trunk. */
    public static final int MAX_REACH = 16;

    /** The height between the crown tiers down the trunk. */
    public static final int TIER_GAP = 2;

    public static final int RAGGED_PERCENT = 20;
    public static final int ROOT_DROP = 2;
    public static final int GIANT_MORE_ARMS = 2;
    public static final int GIANT_LONGER_ARMS = 1;
    public static final int GIANT_ROOTS = 4;

    /**
     * height = sampled + base + randA + randB, so isGiant on that height is true exactly when
     * sampled is above 0.
     */
    public static int giantHeight(int sampled, int base, int randA, int randB) {
        return sampled + base + randA + randB;
    }

    public static boolean isGiant(int height, int base, int randA, int randB) {
        return height > base + randA + randB;
    }

    /**
     * A plan in tree space. A log is {@code {x, y, z, axis, arm}} and a crown
     * {@code {x, y, z, size, arm}}, where arm {@code 0} is the trunk; a root is
     * {@code {startX, startZ, dx, dz, length}}.
     */
    public static final class Plan {
        /**
         * grow lays logs in this order. The trunk comes first, so its real top is known before any
         * arm is checked against it.
         */
        public final List<int[]> logs = new ArrayList<>();
        public final List<int[]> crowns = new ArrayList<>();
        public final List<int[]> roots = new ArrayList<>();

        /** Where the trunk stands at each height. */
        public int[] trunkX = new int[0];
        /**
         * Both arrays have one entry for each height of the trunk, holding its corner after any
         * lean step at that height.
         */
        public int[] trunkZ = new int[0];
    }

    /** Lays one log at {@code (x, y, z)}; false when it cannot be laid there. */
    public interface Layer {
        boolean lay(int x, int y, int z, int axis);
    }

    /**
     * Plans a tree: a trunk of the given girth that steps sideways {@code lean} times (turning once
     * halfway), arms of the given lengths spread up the trunk from {@code armStartPercent} of its
     * height, a crown on the top and on each arm's end, {@code tiers} more crowns down the trunk, and
     * roots of the given lengths from the trunk's sides.
     */
    public static Plan plan(int height, int girth, int lean, int[] arms, int armStartPercent, int riseEvery,
                            int topCrown, int tiers, int[] roots, long seed) {
        Random random = new Random(seed);
        Plan plan = new Plan();
        // A height below 1 is planned as a one-log trunk.
        int h = Math.max(1, height);
        plan.trunkX = new int[h];
        plan.trunkZ = new int[h];

        // The lean's steps, spread evenly between a third of the height and just under the top.
        boolean[] stepAt = new boolean[h];
        // Each step sits in the middle of one of steps equal slices of the span. With h 12 and
        // lean 2, span 4..10 gives steps at y 5 and 9. Capping lean at span keeps two steps off
        // the same height, and a trunk of 2 or fewer logs gets no lean.
        int lowest = Math.max(1, h / 3);
        int highest = h - 2;
        int span = highest - lowest + 1;
        int steps = span > 0 ? Math.min(lean, span) : 0;
        for (int i = 0; i < steps; i++) {
            stepAt[lowest + span * (2 * i + 1) / (2 * steps)] = true;
        }
        int dir = random.nextInt(4);
        boolean turnLeft = random.nextBoolean();
        int x = 0;
        int z = 0;
        int taken = 0;
        for (int y = 0; y < h; y++) {
            if (stepAt[y]) {
                // At a step, the column is laid at both the old and the new place on that height,
                // so the trunk stays joined sideways.
                column(plan, x, y, z, girth);
                // The turn comes before step steps/2: with lean 4, steps 0 and 1 go one way, and
                // steps 2 and 3 go a quarter turn round (+1 forward, +3 back).
                if (steps > 1 && taken == steps / 2) {
                    dir = (dir + (turnLeft ? 3 : 1)) % 4;
                }
                x += DX4[dir];
                z += DZ4[dir];
                taken++;
            }
            plan.trunkX[y] = x;
            plan.trunkZ[y] = z;
            column(plan, x, y, z, girth);
        }
        int top = h - 1;
        // The top crown must stay first in the list, because grow picks it out by index 0.
        plan.crowns.add(new int[]{x, top, z, topCrown, 0});

        // The arms, evenly up the trunk, each turned further round than the last.
        int startY = Math.max(1, h * armStartPercent / 100);
        int lastY = Math.max(startY, h - 2);
        int way = random.nextInt(8);
        for (int a = 0; a < arms.length; a++) {
            int by = arms.length == 1 ? (startY + lastY) / 2 : startY + (lastY - startY) * a / (arms.length - 1);
            by = Math.min(Math.max(by, 0), h - 1);
            int dx = DX8[way];
            int dz = DZ8[way];
            // On a wide trunk, an arm leaves from the face it points to: from column girth - 1
            // when going toward +x or +z, and from column 0 otherwise.
            int bx = plan.trunkX[by] + (girth > 1 && dx > 0 ? girth - 1 : 0);
            int bz = plan.trunkZ[by] + (girth > 1 && dz > 0 ? girth - 1 : 0);
            boolean diagonal = dx != 0 && dz != 0;
            for (int s = 1; s <= arms[a]; s++) {
                // A diagonal arm alternates its steps between x and z.
                boolean alongX = !diagonal ? dx != 0 : s % 2 == 1;
                if (alongX) {
                    bx += dx;
                } else {
                    bz += dz;
                }
                int lies = alongX ? ALONG_X : ALONG_Z;
                plan.logs.add(new int[]{bx, by, bz, lies, a + 1});
                // With riseEvery 2, the arm climbs one block after every second sideways log. A
                // value of 0 or below keeps it flat.
                if (riseEvery > 0 && s % riseEvery == 0) {
                    by++;
                    plan.logs.add(new int[]{bx, by, bz, UP, a + 1});
                }
            }
            // An arm's crown has size 0 and is planned at the arm's last log. grow moves it back
            // if the arm stops early.
            plan.crowns.add(new int[]{bx, by, bz, 0, a + 1});
            // ARM_TURN 3 shares no factor with 8, so eight arms in a row face all eight directions
            // once.
            way = (way + ARM_TURN) % 8;
        }

        // The tiers down the trunk, never below the first arm.
        for (int t = 0; t < tiers; t++) {
            // With top 11, tiers sit at 9, 7, 5 and so on, each with a size one larger than the
            // tier above. The first tier below startY ends the list.
            int ty = top - TIER_GAP * (t + 1);
            if (ty < startY) {
                break;
            }
            plan.crowns.add(new int[]{plan.trunkX[ty], ty, plan.trunkZ[ty], t + 1, 0});
        }

        // The roots, round the trunk's four sides.
        int side = random.nextInt(4);
        for (int k = 0; k < roots.length; k++) {
            // Roots go round the four sides from a random side. Each fourth root moves one column
            // along its side, wrapping at girth.
            int d = (side + k) % 4;
            int col = k / 4 % Math.max(1, girth);
            // A root starts just outside the base: at girth on a + side and at -1 on a - side, so
            // with girth 2 that is x 2 or x -1. Lean never moves the base from (0, 0).
            int sx = DX4[d] > 0 ? girth : DX4[d] < 0 ? -1 : col;
            int sz = DZ4[d] > 0 ? girth : DZ4[d] < 0 ? -1 : col;
            plan.roots.add(new int[]{sx, sz, DX4[d], DZ4[d], roots[k]});
        }
        return plan;
    }

    private static void column(Plan plan, int x, int y, int z, int girth) {
        for (int i = 0; i < girth; i++) {
            for (int j = 0; j < girth; j++) {
                plan.logs.add(new int[]{x + i, y, z + j, UP, 0});
            }
        }
    }

    /**
     * Lays the plan's logs and returns the crowns that still stand: the top crown moves down to the
     * trunk's real top, an arm's crown sits at its last laid log, and tiers above the real top go.
     */
    public static List<int[]> grow(Plan plan, Layer layer) {
        int height = plan.trunkX.length;
        // Places laid twice, such as step columns or crossing arms, go to the layer only once.
        Set<List<Integer>> laid = new HashSet<>();
        int stopAt = height;
        Map<Integer, int[]> lastOfArm = new HashMap<>();
        Set<Integer> armStopped = new HashSet<>();
        for (int[] log : plan.logs) {
            int part = log[4];
            if (part == 0) {
                // The first trunk log that fails sets the real top. Trunk logs at or above it are
                // skipped.
                if (log[1] >= stopAt || lay(layer, laid, log)) {
                    continue;
                }
                stopAt = log[1];
                continue;
            }
            // An arm stops at its first failed log. An arm with no laid log that starts at or
            // above the real top is never begun.
            if (armStopped.contains(part)) {
                continue;
            }
            // An arm that starts above the trunk's real top has nothing to grow from.
            if (!lastOfArm.containsKey(part) && log[1] >= stopAt) {
                armStopped.add(part);
                continue;
            }
            if (lay(layer, laid, log)) {
                lastOfArm.put(part, new int[]{log[0], log[1], log[2]});
                continue;
            }
            armStopped.add(part);
        }
        // This is -1 when the lowest trunk log fails, and then no top crown is kept.
        int trunkTop = stopAt - 1;
        List<int[]> crowns = new ArrayList<>();
        for (int i = 0; i < plan.crowns.size(); i++) {
            int[] c = plan.crowns.get(i);
            // An arm's crown moves to its last laid log. An arm that laid nothing loses its crown.
            if (c[4] > 0) {
                int[] end = lastOfArm.get(c[4]);
                if (end != null) {
                    crowns.add(new int[]{end[0], end[1], end[2], c[3], c[4]});
                }
            } else if (i == 0) {
                if (trunkTop >= 0) {
                    crowns.add(new int[]{plan.trunkX[trunkTop], trunkTop, plan.trunkZ[trunkTop], c[3], 0});
                }
            } else if (c[1] <= trunkTop) {
                crowns.add(c);
            }
        }
        return crowns;
    }

    /** Lays a log once; a place already laid counts as laid. */
    private static boolean lay(Layer layer, Set<List<Integer>> laid, int[] log) {
        // A list key compares by value, which a bare int[] would not.
        List<Integer> at = List.of(log[0], log[1], log[2]);
        if (laid.contains(at)) {
            return true;
        }
        if (!layer.lay(log[0], log[1], log[2], log[3])) {
            return false;
        }
        laid.add(at);
        return true;
    }

    /** Distance from the centre; a twin crown is two wide in the middle. */
    public static int fold(int d, boolean twin) {
        // Twin folding maps both 0 and 1 to 0, and -1 and 2 to 1, so the middle is two cells wide.
        if (!twin) {
            return Math.abs(d);
        }
        return d <= 0 ? -d : d - 1;
    }

    public static boolean inDisc(int a, int b, int radius) {
        // The extra + radius rounds the disc. For radius 2 the limit is 6, so (2, 1) is in and (2,
        // 2) is out. Radius 0 holds only the centre, and a negative radius holds nothing.
        return radius >= 0 && a * a + b * b <= radius * radius + radius;
    }

    /**
     * The cells of a crown, layer by layer, each one narrower: {@code {dx, layer, dz, rim, tip}},
     * rim and tip as 1 or 0.
     */
    public static List<int[]> crownCells(int radius, int thickness, boolean twin) {
        List<int[]> out = new ArrayList<>();
        for (int layer = 0; layer < thickness; layer++) {
            int r = radius - layer;
            if (r < 0) {
                break;
            }
            int lo = -r;
            // A twin layer spans 2r + 2 cells, folded back onto the same disc.
            int hi = twin ? r + 1 : r;
            for (int dx = lo; dx <= hi; dx++) {
                for (int dz = lo; dz <= hi; dz++) {
                    int fx = fold(dx, twin);
                    int fz = fold(dz, twin);
                    if (inDisc(fx, fz, r)) {
                        // Here r - 1 may be -1, which holds nothing, so every cell of a radius-0
                        // layer is rim.
                        boolean rim = !inDisc(fx, fz, r - 1);
                        boolean tip = rim && !inDisc(fx + 1, fz, r) && !inDisc(fx, fz + 1, r);
                        out.add(new int[]{dx, layer, dz, rim ? 1 : 0, tip ? 1 : 0});
                    }
                }
            }
        }
        return out;
    }

    public static boolean mayHang(int dx, int dz, boolean twin) {
        // The folded sum must be at most 4: (2, 2) may hang and (3, 2) may not.
        return fold(dx, twin) + fold(dz, twin) + 1 < LEAF_REACH;
    }

    /** How many of a crown's leaves bear fruit: at least one, at most all. */
    public static int bearing(int leaves, int perMille) {
        if (leaves <= 0) {
            return 0;
        }
        // 100 leaves at 30 per mille gives 3. 10 leaves gives 0, raised to 1. A per mille above
        // 1000 is capped at all the leaves.
        return Math.min(leaves, Math.max(1, leaves * perMille / 1000));
    }

    /** How far a tree may reach from its trunk, by its arms and crowns or by its roots. */
    public static int reach(int lean, int girth, int longestArm, int widestCrown, int longestRoot) {
        // With lean 2, girth 2, arm 5 and crown 3, the arm reach is 13. Roots of 6 give 8, so the
        // reach is 13.
        int arms = lean + girth + longestArm + widestCrown + 1;
        int roots = girth + longestRoot;
        return Math.max(arms, roots);
    }
}
