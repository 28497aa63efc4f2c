/*
 * Checks LightBridgeRules, the numbers behind a bridge between two points: whether the points may
 * join, the curved way between them, the deck cells laid along it in lanes, how ships on it are
 * moved, and the rounds that place cells chunk by chunk. Everything is static and pure except
 * Round. Round keeps state across calls to step, spending a budget of cells and keeping the chunks
 * it can't finish as waiting or held.
 */
package com.teldavo.voidincursion.bridge;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.jupiter.api.Test;

class LightBridgeRulesTest {

    /**
     * A level 30-block way at height 64, leaving along +x and arriving facing -x. Several tests
     * measure against it.
     */
    private static final double[][] STRAIGHT = LightBridgeRules.way(
            new double[] {0, 64, 0}, new double[] {1, 0}, new double[] {30, 64, 0}, new double[] {-1, 0});

    @Test
    void pointsJoinOnlyFarEnoughWithinReachAndNotTooSteep() {
        // The start is the block's centre moved half a block along the facing and one block up: x
        // 10.5 + 0.5 = 11, y 65, z -3 + 0.5 = -2.5.
        assertArrayEquals(new double[] {11.0, 65.0, -2.5}, LightBridgeRules.start(10, 64, -3, 1, 0), 1e-12);
        double[] a = {0, 0, 0};
        assertTrue(LightBridgeRules.joins(a, new double[] {300, 80, 0}, 2000));
        // The slope limit is 80 up over 300 along; 81 is over it.
        assertFalse(LightBridgeRules.joins(a, new double[] {300, 81, 0}, 2000));
        assertFalse(LightBridgeRules.joins(a, new double[] {0, 0, 19.9}, 2000));
        assertFalse(LightBridgeRules.joins(a, new double[] {2000, 10, 0}, 2000));
        assertFalse(LightBridgeRules.joins(a, new double[] {Double.NaN, 0, 0}, 2000));
    }

    @Test
    void aFacingIsKeptWithinSixtyDegreesAndTheWayLeavesAndArrivesLevel() {
        double[] o = {0, 0, 0};
        // A facing more than sixty degrees off the target is replaced by the level direction to
        // the target, so +x against a target on +z gives +z. A facing whose target is its own
        // start is only scaled to length one, and a zero facing takes the target's level
        // direction, whatever the target's height.
        assertArrayEquals(new double[] {0, 1}, LightBridgeRules.leaving(1, 0, o, new double[] {0, 0, 10}), 1e-12);
        double s = Math.sqrt(0.5);
        assertArrayEquals(new double[] {s, s}, LightBridgeRules.leaving(2, 2, o, new double[] {10, 0, 0}), 1e-12);
        assertArrayEquals(new double[] {0, -1}, LightBridgeRules.leaving(0, -3, o, o), 1e-12);
        assertArrayEquals(new double[] {0, 1}, LightBridgeRules.leaving(0, 0, o, new double[] {0, 5, 4}), 1e-12);
        // The way leaves and arrives level along the facings, with arms a third of the span.
        double[][] rise = LightBridgeRules.way(
                new double[] {0, 64, 0}, new double[] {1, 0}, new double[] {30, 70, 0}, new double[] {-1, 0});
        // The second way point lies a third of the 30-block span out along the start facing and at
        // the start height, so the way leaves level.
        assertArrayEquals(new double[] {10, 64, 0}, rise[1], 1e-12);
        assertArrayEquals(new double[] {15, 67, 0}, LightBridgeRules.at(rise, 0.5), 1e-12);
        assertEquals(0.0, LightBridgeRules.along(rise, 0)[1], 1e-12);
        assertEquals(0.0, LightBridgeRules.along(rise, 1)[1], 1e-12);
        // The tangent is not scaled to unit length: on the straight way at t 0.5 it is 30, the
        // whole span.
        assertArrayEquals(new double[] {30, 0, 0}, LightBridgeRules.along(STRAIGHT, 0.5), 1e-12);
        assertEquals(30.0, LightBridgeRules.length(STRAIGHT), 1e-9);
    }

    @Test
    void heightsSnapToSixteenthsAndTheDeckIsLaidInLanes() {
        // A height on a whole number is the full top of the block below it. 64.0 is block 63 at 16
        // sixteenths, and 64.5 is block 64 at 8.
        assertArrayEquals(new int[] {63, 16}, LightBridgeRules.block(64.0));
        assertArrayEquals(new int[] {64, 8}, LightBridgeRules.block(64.5));
        assertArrayEquals(new int[] {-1, 8}, LightBridgeRules.block(-0.5));
        assertEquals(LightBridgeRules.RIGHT, LightBridgeRules.lane(14));
        assertEquals(LightBridgeRules.MIDDLE, LightBridgeRules.lane(-0.99));
        assertEquals(LightBridgeRules.LEFT, LightBridgeRules.lane(-1));
        // A level 30-block way along +x: 31 columns along, 30 across from z -15 to 14.
        List<int[]> cells = LightBridgeRules.cells(STRAIGHT);
        // 31 columns times 30 across gives 930 cells. All of them sit at height 64.0, so each is
        // block 63 and full.
        assertEquals(930, cells.size());
        Map<Integer, Integer> laneAtZ = new HashMap<>();
        for (int[] c : cells) {
            assertEquals(63, c[1]);
            assertEquals(16, c[3]);
            laneAtZ.put(c[2], c[4]);
        }
        assertEquals(0, cells.get(0)[0]);
        assertEquals(LightBridgeRules.EDGE_LINE, laneAtZ.get(14));
        assertEquals(LightBridgeRules.RIGHT, laneAtZ.get(13));
        // Column z -1 falls in the middle lane, although lane(-1) gives left. Column z -2 is in
        // the left lane.
        assertEquals(LightBridgeRules.MIDDLE, laneAtZ.get(-1));
        assertEquals(LightBridgeRules.LEFT, laneAtZ.get(-2));
    }

    @Test
    void shipsOnALaneAreCarriedAlongAndTowardItsMiddle() {
        double[][] f = LightBridgeRules.follow(STRAIGHT);
        assertArrayEquals(new double[] {10, 0, 1, 0}, f[5], 1e-9);
        // Both 10.2 and 9.9 come back as 5, the row at x 10, and the side offset keeps its sign.
        assertArrayEquals(new double[] {5, 3}, LightBridgeRules.where(f, 10.2, 3), 1e-9);
        assertArrayEquals(new double[] {5, -3}, LightBridgeRules.where(f, 9.9, -3), 1e-9);
        assertNull(LightBridgeRules.where(new double[0][], 0, 0));
        assertArrayEquals(new double[] {0.5, 0.45}, LightBridgeRules.carried(0, 0, 3, 2), 1e-12);
        assertArrayEquals(new double[] {-0.1, -0.5}, LightBridgeRules.carried(-0.2, 0.1, -3, 0.3), 1e-12);
        assertArrayEquals(new double[] {0, 0.5}, LightBridgeRules.carried(5, 0, 0, 2), 1e-12);
        // A ship still counts as held 0.0005 under the deck, but not 0.002 under, and not 10.01
        // above it.
        assertTrue(LightBridgeRules.holds(63.9995, 64));
        assertFalse(LightBridgeRules.holds(63.998, 64));
        assertFalse(LightBridgeRules.holds(74.01, 64));
    }

    @Test
    void chunksPackBothSignsAndRoundsWalkLoadedChunksABudgetAtATime() {
        long c = LightBridgeRules.chunk(-1, 17);
        // Block coordinates are floored into chunks of 16, so -1 is chunk -1 and 17 is chunk 1.
        // Both signs survive being packed into one long.
        assertEquals(-1, LightBridgeRules.chunkX(c));
        assertEquals(1, LightBridgeRules.chunkZ(c));
        long a = LightBridgeRules.chunk(0, 0), b = LightBridgeRules.chunk(16, 0), d = LightBridgeRules.chunk(32, 0);
        LinkedHashMap<Long, List<int[]>> groups = LightBridgeRules.byChunk(List.of(
                new int[] {0, 0, 0}, new int[] {16, 0, 0}, new int[] {1, 0, 0}, new int[] {2, 0, 0},
                new int[] {17, 0, 0}, new int[] {32, 0, 0}));
        // Chunks keep the order in which their first cell was seen, and cells 0, 1 and 2 are
        // grouped into the first chunk.
        assertEquals(List.of(a, b, d), List.copyOf(groups.keySet()));
        assertEquals(3, groups.get(a).size());

        // A null chunk set means every chunk is walked.
        LightBridgeRules.Round round = new LightBridgeRules.Round(groups, null);
        assertEquals(0, round.step(k -> true, cell -> true, 0));
        // A budget of 3 is spent on the first chunk's three cells. The cell predicate fails only
        // for the cell at x 32.
        assertEquals(3, round.step(k -> k != b, cell -> cell[0] != 32, 3));
        assertFalse(round.done());
        // The unloaded chunk at x 16 is skipped and left waiting. The last chunk's one cell is
        // tried and counted even though it fails, which leaves that chunk held.
        assertEquals(1, round.step(k -> k != b, cell -> cell[0] != 32, 10));
        assertTrue(round.done());
        assertEquals(Set.of(b), round.waiting());
        assertEquals(Set.of(d), round.held());
        assertEquals(Set.of(b, d), round.unfinished());
        // When a chunk set is given, only listed chunks are walked. The two cells of the chunk at
        // x 16 are done, and the unknown key 99 is passed over.
        assertEquals(2, new LightBridgeRules.Round(groups, Set.of(b, 99L)).step(k -> true, cell -> true, 10));
    }
}
