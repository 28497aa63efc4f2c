/*
 * Checks TreeShapes' geometry with no world. plan turns sizes and a seed into a Plan holding trunk
 * offsets per height, log cells, crowns and roots. grow replays a plan through a callback that may
 * refuse a cell, stopping the trunk at the first refusal and moving the crowns down. The remaining
 * tests pin the crown and fruit helpers to exact values. Crowns read as five ints, x, y, z and two
 * more fields.
 */
package com.teldavo.voidincursion.world.trees;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class TreeShapesTest {

    /**
     * Passed wherever a plan takes no arms or no roots.
     */
    private static final int[] NONE = new int[0];

    @Test
    void aLeaningTrunkStepsTwiceTurningOnceAndTiersStopAtTheFirstArm() {
        // With the other arguments equal, a first argument of 1 gives a height isGiant accepts,
        // and 0 does not.
        assertTrue(TreeShapes.isGiant(TreeShapes.giantHeight(1, 10, 2, 3), 10, 2, 3));
        assertFalse(TreeShapes.isGiant(TreeShapes.giantHeight(0, 10, 2, 3), 10, 2, 3));
        // Height 12, lean 2: steps at y 5 and 9, the second a quarter turn from the first.
        TreeShapes.Plan p = TreeShapes.plan(12, 1, 2, NONE, 50, 0, 3, 10, NONE, 4L);
        // For height 12 with two steps, the plan lays 14 logs.
        assertEquals(14, p.logs.size());
        // At y 4 the trunk is still on the origin; the first step shows at y 5.
        assertEquals(0, p.trunkX[4] * p.trunkX[4] + p.trunkZ[4] * p.trunkZ[4]);
        int ax = p.trunkX[5], az = p.trunkZ[5];
        // Each step moves one cell along one axis. The zero dot product of the two steps means the
        // second is a quarter turn from the first.
        assertEquals(1, Math.abs(ax) + Math.abs(az));
        int bx = p.trunkX[9] - ax, bz = p.trunkZ[9] - az;
        assertEquals(1, Math.abs(bx) + Math.abs(bz));
        assertEquals(0, ax * bx + az * bz);
        // Crown 0 sits on the top log at y 11 with 3 in its fourth field. Two tier crowns follow
        // down the trunk, at y 9 with 1 and at y 7 with 2.
        assertArrayEquals(new int[] {p.trunkX[11], 11, p.trunkZ[11], 3, 0}, p.crowns.get(0));
        assertEquals(3, p.crowns.size());
        assertArrayEquals(new int[] {p.trunkX[9], 9, p.trunkZ[9], 1, 0}, p.crowns.get(1));
        assertArrayEquals(new int[] {p.trunkX[7], 7, p.trunkZ[7], 2, 0}, p.crowns.get(2));
        TreeShapes.Plan low = TreeShapes.plan(2, 1, 5, NONE, 50, 0, 1, 0, NONE, 4L);
        // Height 2 gives no step for a lean of 5, so both offsets stay 0, one entry per height.
        assertArrayEquals(new int[] {0, 0}, low.trunkX);
        // A height of -3 still yields a one-entry trunk.
        assertEquals(1, TreeShapes.plan(-3, 1, 0, NONE, 50, 0, 1, 0, NONE, 4L).trunkX.length);
    }

    @Test
    void armsFaceEveryWayInTurnAndRootsGoRoundTheSides() {
        int[] arms = {2, 2, 2, 2, 2, 2, 2, 2};
        TreeShapes.Plan p = TreeShapes.plan(20, 1, 0, arms, 0, 0, 1, 0, new int[] {5, 5, 5, 5, 7}, 11L);
        int first = -1;
        // Arm ends are crowns 1 to 8. Each end's way is the DX8 and DZ8 entry matching the signs
        // of its x and z.
        for (int a = 1; a <= 8; a++) {
            int[] end = p.crowns.get(a);
            int way = -1;
            for (int w = 0; w < 8; w++) {
                if (TreeShapes.DX8[w] == Integer.signum(end[0]) && TreeShapes.DZ8[w] == Integer.signum(end[2])) way = w;
            }
            if (a == 1) first = way;
            // Each arm turns three of the eight ways from the last. Starting at 0 that gives 0, 3,
            // 6, 1, 4, 7, 2, 5, so every way comes up once.
            assertEquals((first + 3 * (a - 1)) % 8, way, "arm " + a);
        }
        // A width-2 trunk covers columns 0 and 1, with five roots of lengths 5, 5, 5, 5 and 7.
        TreeShapes.Plan wide = TreeShapes.plan(6, 2, 0, NONE, 50, 0, 1, 0, new int[] {5, 5, 5, 5, 7}, 11L);
        Set<String> sides = new HashSet<>();
        for (int k = 0; k < 5; k++) {
            int[] r = wide.roots.get(k);
            int col = k / 4;
            // A root starts one column past the trunk on the side it heads: 2 for positive, -1 for
            // negative. Otherwise it starts at column k / 4, which is 0 for the first four roots
            // and 1 for the fifth.
            assertEquals(r[2] > 0 ? 2 : r[2] < 0 ? -1 : col, r[0], "root " + k);
            assertEquals(r[3] > 0 ? 2 : r[3] < 0 ? -1 : col, r[1], "root " + k);
            if (k < 4) sides.add(r[2] + "," + r[3]);
        }
        // The first four roots leave by four different sides, and the fifth repeats the first
        // one's side.
        assertEquals(4, sides.size());
        assertArrayEquals(new int[] {wide.roots.get(0)[2], wide.roots.get(0)[3]},
                new int[] {wide.roots.get(4)[2], wide.roots.get(4)[3]});
    }

    @Test
    void growingStopsTheTrunkAtItsFirstRefusalAndMovesTheCrowns() {
        TreeShapes.Plan p = TreeShapes.plan(6, 1, 0, NONE, 0, 0, 2, 2, NONE, 1L);
        // Accepting only y below 4 stops the six-log trunk after y 3. The crowns land at y 3, 3
        // and 1 with fourth fields 2, 1 and 2.
        List<int[]> crowns = TreeShapes.grow(p, (x, y, z, axis) -> y < 4);
        assertEquals(List.of(3, 3, 1), crowns.stream().map(c -> c[1]).toList());
        assertEquals(List.of(2, 1, 2), crowns.stream().map(c -> c[3]).toList());
        // Stopping after y 1 leaves two crowns at y 1, and refusing every cell leaves none.
        assertEquals(List.of(1, 1), TreeShapes.grow(p, (x, y, z, axis) -> y < 2).stream().map(c -> c[1]).toList());
        assertTrue(TreeShapes.grow(p, (x, y, z, axis) -> false).isEmpty());

        // One arm of 4 at y 3 after six trunk logs: side, side, climb, side, side, climb. Refusing
        // its third sideways log stops it, and its crown sits on the climb before.
        TreeShapes.Plan arm = TreeShapes.plan(6, 1, 0, new int[] {4}, 50, 2, 2, 0, NONE, 1L);
        // Logs 0 to 5 are the trunk, so the arm starts at index 6. Index 8 is its first climb and
        // 9 its third sideways log.
        int[] refused = arm.logs.get(9), climb = arm.logs.get(8);
        assertEquals(TreeShapes.UP, climb[3]);
        List<int[]> grown = TreeShapes.grow(arm, (x, y, z, axis) -> !(x == refused[0] && y == refused[1] && z == refused[2]));
        // The arm's crown is moved back onto that climb.
        assertArrayEquals(new int[] {climb[0], climb[1], climb[2], 0, 1}, grown.get(1));
        List<Integer> asked = new ArrayList<>();
        assertEquals(1, TreeShapes.grow(arm, (x, y, z, axis) -> { asked.add(y); return y < 3; }).size());
        // The trunk is accepted for y 0 to 2 and refused at 3. After that grow asks nothing more,
        // so no arm cell is ever offered.
        assertEquals(List.of(0, 1, 2, 3), asked);
        // A wide trunk stepping sideways lays the cells its two columns share only once.
        List<String> laid = new ArrayList<>();
        TreeShapes.grow(TreeShapes.plan(12, 2, 1, NONE, 50, 0, 1, 0, NONE, 1L),
                (x, y, z, axis) -> laid.add(x + "," + y + "," + z));
        // All 50 laid cells are distinct, so cells shared by the two columns at a step are laid
        // once.
        assertEquals(50, laid.size());
        assertEquals(50, new HashSet<>(laid).size());
    }

    @Test
    void crownsAreRoundedDiscsNarrowingByLayer() {
        assertEquals(0, TreeShapes.fold(1, true));
        assertEquals(1, TreeShapes.fold(-1, true));
        assertTrue(TreeShapes.inDisc(2, 1, 2));
        assertFalse(TreeShapes.inDisc(2, 2, 2));
        List<int[]> one = TreeShapes.crownCells(2, 1, false);
        // 21 matches a 5 × 5 square less the four corners that inDisc(2, 2, 2) refuses. 12 of the
        // cells mark the fourth field and 8 the fifth.
        assertEquals(21, one.size());
        assertEquals(12, one.stream().filter(c -> c[3] == 1).count());
        assertEquals(8, one.stream().filter(c -> c[4] == 1).count());
        assertEquals(31, TreeShapes.crownCells(2, 5, false).size());
        assertArrayEquals(new int[] {0, 0, 0, 1, 1}, TreeShapes.crownCells(0, 3, false).get(0));
        assertEquals(16, TreeShapes.crownCells(1, 1, true).size());
        assertTrue(TreeShapes.mayHang(2, 2, false));
        assertFalse(TreeShapes.mayHang(3, 2, false));
        assertTrue(TreeShapes.mayHang(3, 2, true));
        // bearing gives 3 for 100 at 30, 1 for 10 at 30, and all 10 for 10 at 5000.
        assertEquals(3, TreeShapes.bearing(100, 30));
        assertEquals(1, TreeShapes.bearing(10, 30));
        assertEquals(10, TreeShapes.bearing(10, 5_000));
        assertEquals(13, TreeShapes.reach(2, 2, 5, 3, 6));
    }
}
