package com.teldavo.voidincursion.ships;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The rules of a ship's escorts, kept with no Minecraft type in it: where a
 * ship's own blocks lie on the formation's map, whether a formation's places
 * are free, where each place stands about the ship, what a watch costs and
 * how it is paid, and how an escort follows its place.
 *
 * <p>A place is a cell on the map's grid, with the ship's middle at the grid's
 * middle. A cell under one of the ship's own blocks is no place.</p>
 */
public final class ShipEscortRules {
    /** Rows of cells on the map. */
    public static final int ROWS = 20;

    /**
     * Columns of cells on the map; across from 0 up to just under one cell falls in column COLUMNS
     * / 2.
     */
    public static final int COLUMNS = 20;
    /**
     * Cells are numbered row by row: index = row * COLUMNS + column, 0 to 399.
     */
    public static final int CELLS = ROWS * COLUMNS;

    /** The most places a formation's map may carry. */
    public static final int MOST = 4000;

    /** Blocks of room the map keeps past the farthest of the ship's blocks. */
    public static final int MARGIN = 20;

    /** The narrowest a map cell may be, in blocks. */
    public static final int CELL_LEAST = 2;

    /** No place: off the map, or none to stand at. */
    public static final int NO_PLACE = -1;

    private ShipEscortRules() {}

    /** Where a ship's blocks lie, and the width of a map cell in blocks. */
    public record Map(int cell, boolean[] hull) {

        /**
         * Indices off the grid, NO_PLACE among them, are never covered.
         */
        public boolean covers(int index) {
            return index >= 0 && index < CELLS && hull[index];
        }

        /**
         * The first and last row and first and last column round every cell of
         * the hull; with no hull, an empty rectangle at the map's middle.
         */
        public int[] bounds() {
            // These start past every real row and column, so the first hull cell sets all four.
            int r0 = ROWS, r1 = -1, c0 = COLUMNS, c1 = -1;
            for (int index = 0; index < CELLS; index++) {
                if (hull[index]) {
                    r0 = Math.min(r0, row(index));
                    r1 = Math.max(r1, row(index));
                    c0 = Math.min(c0, column(index));
                    c1 = Math.max(c1, column(index));
                }
            }
            // First past last marks the rectangle empty; rows and columns 9 and 10 are the two
            // either side of the middle.
            if (r1 < 0) return new int[] {10, 9, 10, 9};
            return new int[] {r0, r1, c0, c1};
        }
    }

    /**
     * Where this ship's own blocks lie, and the width of a map cell: wide
     * enough that the grid holds the ship's farthest reach to either side with
     * the margin round it.
     */
    public static Map map(List<ShipBlueprintRules.Cell> blocks) {
        double reach = 0;
        for (ShipBlueprintRules.Cell block : blocks) {
            // Both edges of a block count: one at x = -5 reaches 5 on its near edge, and one at x
            // = 4 reaches 5 on its far edge.
            reach = Math.max(reach, Math.max(Math.abs(block.x()), Math.abs(block.x() + 1)));
            reach = Math.max(reach, Math.max(Math.abs(block.z()), Math.abs(block.z() + 1)));
        }
        // Cells are wide enough that half the grid spans reach plus MARGIN, never under
        // CELL_LEAST. A reach of 5 gives ceil(2 * 25 / 20) = 3, a grid 60 blocks across. ROWS
        // sizes both ways, which holds while COLUMNS equals ROWS.
        int cell = Math.max(CELL_LEAST, (int) Math.ceil(2.0 * (reach + MARGIN) / ROWS));
        boolean[] hull = new boolean[CELLS];
        for (ShipBlueprintRules.Cell block : blocks) {
            // A block's centre picks its cell; a block past the grid marks nothing.
            int index = index(block.x() + 0.5, block.z() + 0.5, cell);
            if (index >= 0) hull[index] = true;
        }
        return new Map(cell, hull);
    }

    /** The cell a point about the ship lies in, or -1 past the map. */
    public static int index(double across, double along, int cell) {
        // floor, not a cast, so points just short of the middle fall in column 9: with cell 3,
        // across -0.5 gives column 9 where a cast would give 10.
        int column = COLUMNS / 2 + (int) Math.floor(across / cell);
        // Rows count downward while along counts upward: along 0 to just under one cell is row 9,
        // and along 4 with cell 3 is row 8.
        int row = ROWS / 2 - 1 - (int) Math.floor(along / cell);
        return at(row, column);
    }

    /**
     * Anything off the grid is NO_PLACE, never a wrapped index.
     */
    public static int at(int row, int column) {
        if (row < 0 || row >= ROWS || column < 0 || column >= COLUMNS) return NO_PLACE;
        return row * COLUMNS + column;
    }

    public static int column(int index) { return index % COLUMNS; }

    public static int row(int index) { return index / COLUMNS; }

    /** A place's central point about the ship, in blocks; a marked place stands where it was marked. */
    public static double[] middle(int index, int cell) {
        // Marks are tried first, so a marked index is never read as a grid cell.
        if (ShipEscortPlaces.Rules.isMark(index))
            return new double[] {ShipEscortPlaces.Rules.across(index), ShipEscortPlaces.Rules.along(index)};
        // This inverts index at a cell's centre: column 9 and row 9 with cell 3 give (-1.5, 1.5).
        return new double[] {
                (column(index) - COLUMNS / 2 + 0.5) * cell,
                (ROWS / 2 - row(index) - 0.5) * cell};
    }

    /**
     * Whether a formation's places may all be taken: no more than {@link #MOST},
     * each a cell on the grid clear of the hull or a marked place, and none
     * twice.
     */
    public static boolean fits(int[] cells, Map map) {
        // An empty formation fits.
        if (cells == null || cells.length > MOST) return false;
        Set<Integer> seen = new HashSet<>();
        for (int index : cells) {
            boolean old = index >= 0 && index < CELLS && !map.covers(index);
            // && binds before ||: this fails if the index is neither a clear cell nor a mark, or
            // has been seen before.
            if (!old && !ShipEscortPlaces.Rules.isMark(index) || !seen.add(index)) return false;
        }
        return true;
    }

    /**
     * The places held escorts keep under a formation: each keeps its own place
     * while the formation still has it, every place at most once; the rest take
     * the formation's free places in order, and one left with none carries
     * {@link #NO_PLACE}.
     */
    public static int[] placesKept(int[] formation, int[] held) {
        int[] kept = new int[held.length];
        Arrays.fill(kept, NO_PLACE);
        java.util.Map<Integer, Integer> free = new HashMap<>();
        // Only the first slot of a repeated place is ever matched; fits refuses repeats.
        for (int i = 0; i < formation.length; i++) free.putIfAbsent(formation[i], i);
        boolean[] taken = new boolean[formation.length];
        for (int i = 0; i < held.length; i++) {
            // A held NO_PLACE is never matched, even against a formation holding -1.
            Integer slot = held[i] == NO_PLACE ? null : free.get(held[i]);
            // Of two escorts holding one place, the earlier in held keeps it; the later joins the
            // rest.
            if (slot != null && !taken[slot]) {
                taken[slot] = true;
                kept[i] = held[i];
            }
        }
        // next only moves forward, and every slot before it is taken. formation {7, 8, 9} with
        // held {9, -1, 9, 4} gives {9, 7, 8, -1}.
        int next = 0;
        for (int i = 0; i < held.length; i++) {
            if (kept[i] != NO_PLACE) continue;
            while (next < formation.length && taken[next]) next++;
            // With no free slot left, the rest keep NO_PLACE.
            if (next >= formation.length) break;
            taken[next] = true;
            kept[i] = formation[next];
        }
        return kept;
    }

    /** The price of one place, in qi. */
    public static final long PRICE_QI = ShipStones.LEVEL_ONE_QI[1];

    /** The longest a watch runs on one payment, in ticks: ten minutes. */
    public static final int WATCH_TICKS = 12000;

    public static final int ARRIVE_FROM = 60;

    /** Hundredths a pace is counted in. */
    public static final int PACE = 100;

    public static final int ENGAGE = 30;

    public static final int DISENGAGE = 60;

    /** The pace, in hundredths, a ship must pass to be under way. */
    public static final int UNDER_WAY = 20;

    public static final int STRIKE_TICKS = 20;

    public static final int LOOK_TICKS = 10;

    public static final int LEAVE_TICKS = 100;

    public static final int LOST_TICKS = 200;

    /**
     * These are the same figures as arrivalsPerTick's shipped value and, with ARRIVE_LEAST and
     * ARRIVE_MOST, its bounds.
     */
    public static final int ARRIVE_EACH_TICK = 20;

    public static final int ARRIVE_LEAST = 10;

    public static final int ARRIVE_MOST = 4000;

    public static final int WARN_SECONDS = 120;

    public static final int LAST_WARN_SECONDS = 30;

    /**
     * 600 seconds, the top that warning() and the warnSeconds setting allow.
     */
    public static final int WARN_MOST = 600;

    /** Hundredths of the gap an escort closes each tick when no setting says otherwise. */
    public static final int CATCH_SHARE = 20;

    /** Blocks behind its place an escort may fall before it is set there, when no setting says otherwise. */
    public static final int SNAP = 200;

    public static final int SNAP_MOST = 1000;

    /** Whether a ship moving at this pace is under way: past {@link #UNDER_WAY} hundredths. */
    public static boolean underWay(double pace) {
        // The pace must be strictly past: a pace of 0.2 gives 20, which is not under way.
        return pace * PACE > UNDER_WAY;
    }

    /** The price of calling this many places, in qi. */
    public static long price(int places) {
        // Negative counts cost nothing.
        return PRICE_QI * Math.max(0, places);
    }

    /**
     * How many escorts come into the world this tick, of those paid for that
     * are not here yet: at most perTick, and only within the ticks the
     * arrivals take from the call. Zero after that.
     */
    public static int arrivals(long sinceCalled, int wanted, int here, int perTick) {
        // A perTick under 1 counts as 1, so the division below never sees zero.
        int each = Math.max(1, perTick);
        // The arrivals run this many ticks from the call: ceil(wanted / each) plus one spare. 400
        // wanted at 20 a tick gives 21, ticks 0 to 20.
        long arriving = ((long) Math.max(0, wanted) + each - 1) / each + 1;
        if (sinceCalled < 0 || sinceCalled >= arriving) return 0;
        // Never more than are still missing; more here than wanted gives 0.
        return Math.max(0, Math.min(each, wanted - here));
    }

    /** The ticks left of a watch ending at {@code until}, at most a whole watch. */
    public static long carried(long until, long now) {
        return Math.max(0, Math.min(WATCH_TICKS, until - now));
    }

    /**
     * The places a watch carries over: all that were paid for while they are
     * still arriving, else those here; none once no time is left.
     */
    public static int carriedPlaces(long sinceCalled, int wanted, int here, int perTick, long left) {
        if (left <= 0) return 0;
        // Arrivals still due mean some that were paid for are not here yet, so all of them are
        // counted.
        boolean rationed = arrivals(sinceCalled, wanted, here, perTick) > 0;
        return Math.max(0, rationed ? Math.max(wanted, here) : here);
    }

    /** The tick a watch carried over ends at once it is taken up again now. */
    public static long resumed(long now, long stones) {
        // Negatives count as none, and more than a whole watch is cut to WATCH_TICKS.
        return now + Math.max(0, Math.min(WATCH_TICKS, stones));
    }

    /**
     * Which word the crew is given with this many ticks of the watch left:
     * 2 where the last word is given, 1 where the first is, 0 before either.
     */
    public static int warning(long leftTicks, int firstSeconds, int lastSeconds) {
        // Seconds are held to 0..600, as WARN_MOST, and turned to ticks at 20 a second: 120 gives
        // 2400.
        long soon = Math.max(0, Math.min(600, firstSeconds)) * 20L;
        long last = Math.max(0, Math.min(600, lastSeconds)) * 20L;
        // The last word is tried first, so it wins where both windows cover the tick. A figure of
        // 0 turns its word off.
        if (last > 0 && leftTicks <= last) return 2;
        if (soon > 0 && leftTicks <= soon) return 1;
        return 0;
    }

    /** What a hand of spirit stones is worth, in qi. */
    public static long worth(long[] qi, int[] count) {
        long total = 0;
        for (int rank = 0; rank < qi.length; rank++) {
            // Ranks worth nothing or held in no stones add nothing. count is read by qi's length,
            // so it must be at least as long.
            if (qi[rank] <= 0 || count[rank] <= 0) continue;
            total += qi[rank] * count[rank];
        }
        return total;
    }

    /**
     * What a hand pays toward a price, taking from each rank in order as many
     * stones as the rest of the price still needs, and the change owed back in
     * qi.
     *
     * @return the stones taken from each rank, and the change; null when the
     *     hand cannot cover the price.
     */
    public static Payment pay(long[] qi, int[] count, long owed) {
        int[] taken = new int[qi.length];
        long left = Math.max(0, owed);
        for (int rank = 0; rank < qi.length && left > 0; rank++) {
            if (qi[rank] <= 0 || count[rank] <= 0) continue;
            // This counts the stones of this rank the rest needs, rounded up: 250 left at 100 a
            // stone needs 3.
            long need = (left + qi[rank] - 1) / qi[rank];
            int take = (int) Math.min(count[rank], need);
            taken[rank] = take;
            // With qi {1000, 100}, count {1, 5} and owed 1250, this takes one 1000, then three
            // 100s, leaving -50, so the change is 50.
            left -= take * qi[rank];
        }
        // A negative left is overpayment, returned as change; an owed of 0 or less takes nothing.
        return left <= 0 ? new Payment(taken, -left) : null;
    }

    public record Payment(int[] taken, long change) {}

    /** What is owed back in each rank, biggest first: the least number of stones that make it up. */
    public static int[] change(long owed) {
        int[] change = new int[CHANGE_WORTH.length];
        long left = Math.max(0, owed);
        for (int rank = 0; rank < CHANGE_WORTH.length; rank++) {
            // The count is capped before the cast so a huge owed cannot wrap; whatever lies under
            // the smallest worth is not returned.
            change[rank] = (int) Math.min(Integer.MAX_VALUE, left / CHANGE_WORTH[rank]);
            left -= change[rank] * CHANGE_WORTH[rank];
        }
        return change;
    }

    /**
     * Read in reverse of LEVEL_ONE_QI: change()[0] counts LEVEL_ONE_QI[3] stones.
     */
    private static final long[] CHANGE_WORTH = {
            ShipStones.LEVEL_ONE_QI[3], ShipStones.LEVEL_ONE_QI[2],
            ShipStones.LEVEL_ONE_QI[1], ShipStones.LEVEL_ONE_QI[0]};

    /**
     * Where an escort following its place is after this tick: it closes the
     * ship's pace and a share of the gap, at least a block, but never goes
     * past the place; one that falls too far behind is set at its place.
     */
    public static double[] step(double[] here, double[] there, double pace) {
        return step(here, there, pace, CATCH_SHARE, SNAP);
    }

    /** The same, with the share in hundredths and the snap in blocks given; a snap of 0 never sets it there at once. */
    public static double[] step(double[] here, double[] there, double pace,
                                int catchHundredths, int snapBlocks) {
        double dx = there[0] - here[0], dy = there[1] - here[1], dz = there[2] - here[2];
        double gap = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The snap is tried before the catch: a gap past it skips straight to the place.
        if (snapBlocks > 0 && gap > snapBlocks) return there.clone();
        // The share is held to 0..100 and to at least a block, plus the ship's pace: gap 50 at 20
        // hundredths and pace 0.5 moves 10.5.
        double reach = Math.max(1, gap * Math.max(0, Math.min(100, catchHundredths)) / 100.0)
                + Math.max(0, pace);
        // Arriving within reach lands exactly on the place, and a gap of 0 never reaches the
        // division below. The clone keeps the caller's array from being shared.
        if (gap <= reach) return there.clone();
        double s = reach / gap;
        return new double[] {here[0] + dx * s, here[1] + dy * s, here[2] + dz * s};
    }

    /** The squared distance within which a body this wide reaches a foe that wide. */
    public static double reachSqr(double handReach, double foeWidth) {
        // Twice handReach is squared, then foeWidth is added unsquared: 0.6 and 0.6 give 1.44 +
        // 0.6 = 2.04.
        return handReach * 2 * handReach * 2 + foeWidth;
    }
}
