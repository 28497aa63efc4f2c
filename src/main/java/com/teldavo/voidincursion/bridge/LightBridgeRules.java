package com.teldavo.voidincursion.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.LongPredicate;
import java.util.function.Predicate;

/**
 * The pure arithmetic of a light bridge, and nothing else: no Minecraft type, only numbers in and
 * numbers out.
 *
 * <p>Whether two points make a bridge at all ({@link #joins}). The curved way between them
 * ({@link #way}, {@link #at}, {@link #along}). The deck laid over that way: {@link #block} rounds a
 * height to the sixteenth a block stands at, and {@link #cells} lists the blocks of the deck.</p>
 *
 * <p>{@link #byChunk} groups the cells by chunk, and {@link Round} walks those groups a budget at a
 * time, working only chunks that are loaded and recording the rest.</p>
 */
public final class LightBridgeRules {

    private LightBridgeRules() {}

    /** Width of the deck, in blocks. */
    public static final int WIDTH = 30;

    public static final int EDGE = 10;

    public static final int LINE = 20;

    /** How far apart two points may stand and still join, by default. */
    public static final int REACH = 2000;

    /** The least a configured reach may be set to. */
    public static final int REACH_LEAST = 100;

    /** The most a configured reach may be set to. */
    public static final int REACH_MOST = 10000;

    /** The fewest blocks apart, in plan, two points may stand and still join. */
    public static final int NEAREST = 20;

    /** How steep a bridge may rise against its run; see {@link #joins}. */
    public static final int GRADE = 40;

    public static final int HOLD = 10;

    /** How many blocks of a world's bridge decks are laid or lifted in one tick, by default. */
    public static final int PER_TICK = 600;

    /** The fewest blocks a world may be held to in one tick. */
    public static final int PER_TICK_LEAST = 10;

    /** The most blocks a world may work in one tick. */
    public static final int PER_TICK_MOST = 10000;

    public static final int STEP = 20;

    /** How far, in degrees, a point's facing may turn from the bearing to its pair and still be kept. */
    public static final int TURN_MOST = 60;

    /** How many pieces a way's length is measured in. */
    public static final int PIECES = 200;

    /** How many parts a block's height is split into. */
    public static final int SIXTEENTHS = 16;

    public static final int FOLLOW = 20;

    /** Blocks a second a ship flown onto a lane is carried along its way, by default. */
    public static final int LANE_SPEED = 40;

    /** The most a configured lane speed may be set to. */
    public static final int LANE_SPEED_MOST = 200;

    public static final int GRIP = 50;

    /** How much of the way to its lane's middle a ship is pulled in one tick, in percent. */
    public static final int CENTRE = 10;

    public static final int CENTRE_MOST = 50;

    /** Entity type tags that take no punishment at all, matched by key. */
    public static final List<String> BOSS_PROOF = List.of("minecraft:wither_immune", "minecraft:dragon_immune");

    /** A lane: the side of the deck a distance across it falls on. */
    public static final int RIGHT = 0;
    public static final int LEFT = 1;
    public static final int MIDDLE = 2;
    public static final int EDGE_LINE = 3;

    /** Where a bridge leaves a point: the top of its block, moved half a block toward its facing. */
    public static double[] start(int x, int y, int z, int forwardX, int forwardZ) {
        // Point coordinates are block corners, so +0.5 centres on the block and a facing of -1, 0
        // or 1 moves half a block to that face: block (10,64,-3) facing +x starts at (11.0, 65.0,
        // -2.5).
        return new double[] {x + 0.5 + 0.5 * forwardX, y + 1.0, z + 0.5 + 0.5 * forwardZ};
    }

    /** Whether two standing points make one bridge: far enough apart in plan, within reach, and not too steep. */
    public static boolean joins(double[] a, double[] b, int reaches) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double dz = b[2] - a[2];
        double run = Math.hypot(dx, dz);
        // Written negated so that a NaN run fails rather than passes.
        if (!(run >= NEAREST)) return false;
        // Reach is measured in three dimensions, the rise included.
        if (!(Math.sqrt(dx * dx + dy * dy + dz * dz) <= reaches)) return false;
        // Rise may be at most GRADE/150 of the run: a 300-block run allows 80 blocks of rise.
        return Math.abs(dy) * 150.0 <= GRADE * run;
    }

    /**
     * The unit horizontal direction a bridge leaves {@code from} in: the facing, if it turns no more than
     * {@link #TURN_MOST} degrees from the bearing to {@code to}, otherwise that bearing.
     */
    public static double[] leaving(double facingX, double facingZ, double[] from, double[] to) {
        double goalX = to[0] - from[0];
        double goalZ = to[2] - from[2];
        double goal = Math.hypot(goalX, goalZ);
        double facing = Math.hypot(facingX, facingZ);
        // With the points stacked in plan there is no bearing, so the facing is used as it is, or
        // +x when it is zero too.
        if (goal < 1e-9) return facing < 1e-9 ? new double[] {1, 0} : new double[] {facingX / facing, facingZ / facing};
        goalX /= goal;
        goalZ /= goal;
        if (facing < 1e-9) return new double[] {goalX, goalZ};
        // The bearing is already unit length, so this is the cosine of the angle between facing
        // and bearing.
        double accord = (facingX * goalX + facingZ * goalZ) / facing;
        // cos 60° is 0.5: a facing more than 60 degrees off the bearing gives way to the bearing.
        if (accord < Math.cos(Math.toRadians(TURN_MOST))) return new double[] {goalX, goalZ};
        return new double[] {facingX / facing, facingZ / facing};
    }

    /** The cubic Bezier from one point to another, leaving and arriving along the points' facings. */
    public static double[][] way(double[] from, double[] fromFacing, double[] to, double[] toFacing) {
        double[] out = leaving(fromFacing[0], fromFacing[1], from, to);
        // Taken from the far point toward the near one, so the third control point sits out in
        // front of the far point.
        double[] arriving = leaving(toFacing[0], toFacing[1], to, from);
        double span = Math.hypot(to[0] - from[0], to[2] - from[2]);
        // Control arms are a third of the plan span. Each keeps its own point's height, so the way
        // leaves and arrives level and does all its climbing in between.
        double pull = span / 3.0;
        return new double[][] {
            from.clone(),
            {from[0] + out[0] * pull, from[1], from[2] + out[1] * pull},
            {to[0] + arriving[0] * pull, to[1], to[2] + arriving[1] * pull},
            to.clone()};
    }

    /** The point a given fraction of a way is at. */
    public static double[] at(double[][] way, double progress) {
        // Cubic Bernstein weights sum to 1, so progress 0 gives the first point and 1 the last.
        // Progress outside 0..1 is not clamped.
        double m = 1 - progress;
        double a = m * m * m;
        double b = 3 * m * m * progress;
        double c = 3 * m * progress * progress;
        double d = progress * progress * progress;
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = a * way[0][i] + b * way[1][i] + c * way[2][i] + d * way[3][i];
        }
        return out;
    }

    /** The way's direction at a given fraction of it. */
    public static double[] along(double[][] way, double progress) {
        // The derivative of at, not normalised: its size is blocks per whole way.
        double m = 1 - progress;
        double b = 3 * m * m;
        double c = 6 * m * progress;
        double d = 3 * progress * progress;
        double[] out = new double[3];
        for (int i = 0; i < 3; i++) {
            out[i] = b * (way[1][i] - way[0][i]) + c * (way[2][i] - way[1][i]) + d * (way[3][i] - way[2][i]);
        }
        return out;
    }

    /** The way's length, walked one short step at a time rather than taken as the crow flies. */
    public static double length(double[][] way) {
        // A sum of chords never exceeds the true arc, so this can only come out short.
        int steps = 200;
        double run = 0;
        double[] was = at(way, 0);
        for (int i = 1; i <= steps; i++) {
            double[] now = at(way, (double) i / steps);
            run += Math.sqrt(sq(now[0] - was[0]) + sq(now[1] - was[1]) + sq(now[2] - was[2]));
            was = now;
        }
        return run;
    }

    /** Which lane a distance across the deck falls in: the outermost block is the edge, the innermost the middle. */
    public static int lane(double across) {
        double half = WIDTH / 2.0;
        // With WIDTH 30, half is 15: more than 14 blocks out is the edge line, and less than 1
        // block from the centre is the middle.
        if (Math.abs(across) > half - 1.0) return EDGE_LINE;
        if (Math.abs(across) < 1.0) return MIDDLE;
        return across > 0 ? RIGHT : LEFT;
    }

    /**
     * The block a deck surface height stands on, as {@code [blockY, sixteenths]}: the height rounded to a
     * sixteenth, and a top that falls on a whole block counted as sixteen sixteenths of the block below.
     */
    public static int[] block(double surface) {
        // Rounds to the nearest sixteenth, then uses snapped-1 so that an exact multiple of 16
        // falls to the block below: 64.0 gives [63,16] and 64.5 gives [64,8]. The second value is
        // always 1..16, never 0.
        long snapped = Math.round(surface * SIXTEENTHS);
        long block = Math.floorDiv(snapped - 1, SIXTEENTHS);
        return new int[] {(int) block, (int) (snapped - block * SIXTEENTHS)};
    }

    /**
     * The blocks a bridge lays for a way, as {@code [x,y,z,sixteenths,lane]}: one per block column the
     * deck covers, its height taken from the sample of the way nearest that column's centre.
     */
    public static List<int[]> cells(double[][] way) {
        double step = 0.2;
        // Samples roughly every 0.2 blocks of curve. There is at least one step, so a zero-length
        // way still gives its two end samples.
        int steps = Math.max(1, (int) Math.ceil(length(way) / step));
        double half = WIDTH / 2.0;
        // 150 offsets across the 30-block width, each centred in its 0.2 slice: from -14.9 to
        // 14.9.
        int across = (int) Math.round(WIDTH / step);
        var best = new LinkedHashMap<Long, double[]>();
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / steps;
            double[] centre = at(way, progress);
            double[] run = along(way, progress);
            double flat = Math.hypot(run[0], run[2]);
            // A sample whose heading has no level part gives no right-hand direction and is
            // dropped.
            if (flat < 1e-9) continue;
            // A quarter turn of the level heading gives the right-hand side, with the same sign
            // that where uses.
            double rightX = -run[2] / flat;
            double rightZ = run[0] / flat;
            for (int c = 0; c < across; c++) {
                double offset = -half + (c + 0.5) * step;
                double x = centre[0] + rightX * offset;
                double z = centre[2] + rightZ * offset;
                int bx = (int) Math.floor(x);
                int bz = (int) Math.floor(z);
                // Squared distance to the column's own centre; the nearest sample wins the column.
                double lateral = sq(x - bx - 0.5) + sq(z - bz - 0.5);
                // Column key: x in the high 32 bits and z in the low. This is a different layout
                // from chunk, and the two are not to be mixed.
                long key = ((long) bx << 32) | (bz & 0xffffffffL);
                double[] kept = best.get(key);
                if (kept == null || lateral < kept[0]) {
                    // Stored as {lateral, height, offset across, bx, bz}; the offset picks the
                    // lane. The LinkedHashMap keeps each column where it was first met, so the
                    // list follows the way.
                    best.put(key, new double[] {lateral, centre[1], offset, bx, bz});
                }
            }
        }
        var out = new ArrayList<int[]>(best.size());
        for (double[] cell : best.values()) {
            int[] split = block(cell[1]);
            out.add(new int[] {(int) cell[3], split[0], (int) cell[4], split[1], lane(cell[2])});
        }
        return out;
    }

    /**
     * The way sampled every two blocks, as {@code [x,z,alongX,alongZ]}: each sample's position and its
     * unit horizontal direction.
     */
    public static double[][] follow(double[][] way) {
        double step = 2.0;
        // Samples about every two blocks; dropped samples leave the array shorter than steps+1.
        int steps = Math.max(1, (int) Math.ceil(length(way) / step));
        List<double[]> out = new ArrayList<>(steps + 1);
        for (int i = 0; i <= steps; i++) {
            double progress = (double) i / steps;
            double[] centre = at(way, progress);
            double[] run = along(way, progress);
            double flat = Math.hypot(run[0], run[2]);
            if (flat < 1e-9) continue;
            out.add(new double[] {centre[0], centre[2], run[0] / flat, run[2] / flat});
        }
        return out.toArray(new double[0][]);
    }

    /**
     * Where a position stands against the sampled way: the index of the nearest sample and the distance
     * across from it, right positive. Null when there are no samples.
     */
    public static double[] where(double[][] surface, double x, double z) {
        int nearest = -1;
        double nearestSq = Double.MAX_VALUE;
        for (int i = 0; i < surface.length; i++) {
            double d = sq(surface[i][0] - x) + sq(surface[i][1] - z);
            if (d < nearestSq) {
                nearestSq = d;
                nearest = i;
            }
        }
        // Only an empty array leaves nearest at -1.
        if (nearest < 0) return null;
        double[] cell = surface[nearest];
        // Across is the offset dotted with the right-hand vector (-alongZ, alongX), the same right
        // side cells uses. The index comes back as a double.
        return new double[] {nearest, (x - cell[0]) * -cell[3] + (z - cell[1]) * cell[2]};
    }

    /** The middle of the lane a distance across the deck falls on, right positive. */
    public static double laneMiddle(double across) {
        // 7.5 is a quarter of WIDTH 30, halfway between the centre line and the edge.
        double middle = 7.5;
        return across >= 0 ? middle : -middle;
    }

    /**
     * The change one tick makes to a ship on a lane, as {@code [along, across]}: its pace along the lane's
     * way topped up toward {@code pace}, and its drift turned toward the lane's middle, each capped at half
     * a block.
     */
    public static double[] carried(double riderPace, double drift, double across, double pace) {
        double knows = 0.5;
        // The right lane (across >= 0) carries along the way's direction and the left against it;
        // across exactly 0 counts as right.
        double way = across >= 0 ? 1 : -1;
        double riding = riderPace * way;
        // Only tops up: a ship already at or above pace along its lane gets no push, and the push
        // is never more than 0.5 in a tick.
        double changeStep = riding < pace ? Math.min(pace - riding, knows) * way : 0;
        // Aims for CENTRE percent of the gap to the lane middle: across 3 gives (7.5-3)*10/100 =
        // 0.45.
        double wanted = Math.max(-knows, Math.min(knows, (laneMiddle(across) - across) * CENTRE / 100.0));
        // The change takes the current drift to that target, again capped at plus or minus 0.5.
        double changeAcross = Math.max(-knows, Math.min(knows, wanted - drift));
        return new double[] {changeStep, changeAcross};
    }

    /** Whether feet at a height stand on a surface: from a hair below it to ten blocks above it. */
    public static boolean holds(double feetY, double surface) {
        // The 0.001 slack accepts feet resting a rounding error below the surface.
        return feetY >= surface - 0.001 && feetY <= surface + 10.0;
    }

    /** The chunk a block stands in, packed into a long: chunk x low, chunk z high. */
    public static long chunk(int x, int z) {
        // x >> 4 is floor division by 16, so block -1 lands in chunk -1. Masking each half keeps a
        // negative x from filling the high bits.
        return ((long) (x >> 4) & 0xffffffffL) | (((long) (z >> 4) & 0xffffffffL) << 32);
    }

    public static int chunkX(long chunk) {
        // The int cast restores the sign of chunk x.
        return (int) (chunk & 0xffffffffL);
    }

    public static int chunkZ(long chunk) {
        return (int) ((chunk >>> 32) & 0xffffffffL);
    }

    /** The cells grouped by the chunk they stand in, in the order the deck walks them. */
    public static LinkedHashMap<Long, List<int[]>> byChunk(List<int[]> cells) {
        var out = new LinkedHashMap<Long, List<int[]>>();
        for (int[] cell : cells) {
            // Cells arrive in walk order, so the groups follow the first entry into each chunk; a
            // chunk met again later joins its earlier group.
            out.computeIfAbsent(chunk(cell[0], cell[2]), k -> new ArrayList<>()).add(cell);
        }
        return out;
    }

    private static double sq(double value) {
        return value * value;
    }

    /**
     * A walk over one deck's chunk groups, resumable a budget at a time. It records the chunks it skipped
     * because they were not loaded, and the chunks holding a cell the work refused.
     */
    public static final class Round {

        private final Map<Long, List<int[]>> cells;
        /**
         * The walk order is fixed at construction. chunk indexes it and at indexes into that
         * chunk's group, so a later step resumes mid-chunk.
         */
        private final List<Long> chunks = new ArrayList<>();
        private final Set<Long> waiting = new LinkedHashSet<>();
        private final Set<Long> held = new LinkedHashSet<>();
        private int chunk;
        private int at;

        /** Walks every chunk of {@code byChunk}, or only those in {@code only} when it is not null. */
        public Round(Map<Long, List<int[]>> byChunk, Set<Long> only) {
            this.cells = byChunk;
            for (Long candidate : byChunk.keySet()) {
                // A chunk that is in only but not in byChunk is never walked.
                if (only != null && !only.contains(candidate)) continue;
                chunks.add(candidate);
            }
        }

        /**
         * Work cells until the walk ends or its budget does. A chunk that is not loaded is recorded as
         * waiting and skipped; a chunk holding a cell {@code work} refuses is recorded as held. Returns
         * the cells worked.
         */
        public int step(LongPredicate loaded, Predicate<int[]> work, int budget) {
            int done = 0;
            // A budget of zero or less works nothing and returns 0.
            while (chunk < chunks.size() && done < budget) {
                long key = chunks.get(chunk);
                // An unloaded chunk costs no budget and is not revisited in this round; it stays
                // in waiting.
                if (!loaded.test(key)) {
                    waiting.add(key);
                    chunk++;
                    at = 0;
                    continue;
                }
                var group = cells.get(key);
                while (at < group.size() && done < budget) {
                    // A refused cell still counts toward the budget, and the walk moves past it.
                    if (!work.test(group.get(at))) held.add(key);
                    at++;
                    done++;
                }
                // Checked after the inner loop, so a budget that ends exactly on a chunk's last
                // cell still advances to the next chunk.
                if (at >= group.size()) {
                    chunk++;
                    at = 0;
                }
            }
            return done;
        }

        /** Whether every chunk has been passed. */
        public boolean done() {
            return chunk >= chunks.size();
        }

        /** Chunks skipped because they were not loaded. */
        public Set<Long> waiting() {
            return Collections.unmodifiableSet(waiting);
        }

        /** Chunks holding a cell the work refused. */
        public Set<Long> held() {
            return Collections.unmodifiableSet(held);
        }

        /** Every chunk still to be worked: the waiting ones and the held ones. */
        public Set<Long> unfinished() {
            // A chunk that is both waiting and held appears once.
            Set<Long> out = new LinkedHashSet<>(waiting);
            out.addAll(held);
            return out;
        }
    }

    /** Whether a deck is looked at when land under it loads: exactly as it is told. */
    public static Boolean lookOnLoad(boolean holdsBridge) {
        return holdsBridge;
    }
}
