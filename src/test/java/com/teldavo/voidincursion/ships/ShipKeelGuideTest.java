/*
 * Exercises ShipKeelGuide's choice of step and its readout lines, the cell walk that finds the
 * first hull along a ray, the clip of a ray to the hull's box, and the Cells set of placed hull
 * cells. Block lookups are handed in as Blocks lambdas, so each cast runs against a small made-up
 * world with no other state.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipKeelGuide.Line;
import com.teldavo.voidincursion.ships.ShipKeelGuide.Look;
import com.teldavo.voidincursion.ships.ShipKeelGuide.Step;
import java.util.List;
import org.junit.jupiter.api.Test;

class ShipKeelGuideTest {

    /** Hull at (hx, 0, 0), something in the way at (wx, 0, 0), open void elsewhere. */
    private static ShipKeelGuide.Blocks row(int hx, int wx) {
        // Only cells on the x axis can be hull or in the way; every other cell reads as through.
        return (x, y, z) -> y != 0 || z != 0 ? ShipKeelGuide.THROUGH
                : x == hx ? ShipKeelGuide.HULL : x == wx ? ShipKeelGuide.IN_THE_WAY : ShipKeelGuide.THROUGH;
    }

    @Test
    void theStepIsToFillClearOrWakeAndTheReadoutTellsIt() {
        // The first flag wins over all counts.
        assertEquals(Step.WAKING, ShipKeelGuide.next(true, 0, 0, 100, 0));
        // With a total of 100 and a last argument of 10, 89 still fills and 90 switches to
        // clearing.
        assertEquals(Step.FILL, ShipKeelGuide.next(false, 0, 89, 100, 10));
        assertEquals(Step.CLEAR, ShipKeelGuide.next(false, 0, 90, 100, 10));
        // A negative layer, or a built count at the total, means wake.
        assertEquals(Step.WAKE, ShipKeelGuide.next(false, -1, 0, 100, 0));
        assertEquals(Step.WAKE, ShipKeelGuide.next(false, 2, 100, 100, 5));
        // While waking, the readout is only the name line and the step.
        assertEquals(List.of(new Line(Look.NAME, "", List.of()), new Line(Look.STEP, "step.waking", List.of())),
                ShipKeelGuide.readout(true, 0, 5, 3, 8, 2, true));
        // Layer 7 of 5 shows as 5 of 5, built shows as 3 of 8, and the kept and creative lines
        // follow the step.
        assertEquals(List.of(new Line(Look.NAME, "", List.of()),
                new Line(Look.PLAIN, "layer", List.of("5", "5")),
                new Line(Look.BAR, "built", List.of("3", "8")),
                new Line(Look.STEP, "step.fill", List.of()),
                new Line(Look.KEPT, "kept", List.of("2")),
                new Line(Look.CREATIVE, "creative", List.of())), ShipKeelGuide.readout(false, 7, 5, 3, 8, 2, true));
        // Layers count from 1 on screen, so layer 0 reads 1 of 5.
        assertEquals(new Line(Look.PLAIN, "layer", List.of("1", "5")), ShipKeelGuide.readout(false, 0, 5, 3, 8, 0, false).get(1));
        // After the last layer, built is clamped to the total (120 reads 100), and neither the
        // kept nor the creative line appears.
        assertEquals(List.of(new Line(Look.NAME, "", List.of()),
                new Line(Look.PLAIN, "layers_done", List.of("5")),
                new Line(Look.BAR, "built", List.of("100", "100")),
                new Line(Look.STEP, "step.wake", List.of())), ShipKeelGuide.readout(false, -1, 5, 120, 100, 3, true));
        // The share rounds down, 3 of 8 being 37; a zero total gives 0, an excess caps at 100, and
        // the largest int pair still gives 100.
        assertEquals(37, ShipKeelGuide.share(3, 8));
        assertEquals(0, ShipKeelGuide.share(5, 0));
        assertEquals(100, ShipKeelGuide.share(9, 8));
        assertEquals(100, ShipKeelGuide.share(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // Reach 5 doubles to 10, and 500 is held to 200.
        assertEquals(10, ShipKeelGuide.reach(5));
        assertEquals(200, ShipKeelGuide.reach(500));
    }

    @Test
    void aCastWalksCellsToTheFirstHullWithinReach() {
        // From x 0.5 the hull cell 5 starts at x 5, 4.5 away; a reach of exactly 4.5 still meets
        // it and 4.4 does not.
        assertEquals(4.5, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 0, 0, 100, row(5, 99)), 1e-12);
        assertEquals(4.5, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 0, 0, 4.5, row(5, 99)), 1e-12);
        assertEquals(-1, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 0, 0, 4.4, row(5, 99)), 0);
        // A cell in the way at 3 hides the hull behind it, while starting inside the hull gives 0.
        assertEquals(-1, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 0, 0, 100, row(5, 3)), 0);
        assertEquals(0, ShipKeelGuide.meets(5.5, 0.5, 0.5, 1, 0, 0, 100, row(5, 3)), 0);
        // Distance is in units of the direction: from 2.3 at 0.5 per unit the face at 3 is 0.7
        // away, giving 1.4.
        assertEquals(1.4, ShipKeelGuide.meets(2.3, 0.5, 0.5, 0.5, 0, 0, 100, row(3, 99)), 1e-12);
        // Going down x, cell -3 spans -3 to -2, so its face at -2 is 2.5 from the start.
        assertEquals(2.5, ShipKeelGuide.meets(0.5, 0.5, 0.5, -1, 0, 0, 100, row(-3, 99)), 1e-12);
        // On a corner, the walk steps along x first.
        assertEquals(0.5, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 1, 0, 100, row(1, 99)), 1e-12);
        // Stepping x first from the corner enters (1, 0, 0) and then (1, 1, 0), so the hull at (0,
        // 1, 0) is never entered.
        ShipKeelGuide.Blocks above = (x, y, z) -> x == 0 && y == 1 && z == 0 ? ShipKeelGuide.HULL : ShipKeelGuide.THROUGH;
        assertEquals(-1, ShipKeelGuide.meets(0.5, 0.5, 0.5, 1, 1, 0, 20, above), 0);
    }

    @Test
    void aRayPassesThroughTheBoxOfWholeCellsClippedToTheReach() {
        int[] least = {0, 0, 0}, most = {2, 2, 2};
        // Cells 0 to 2 span 0 to 3, so the ray from -1 enters at 1 and leaves at 4; a reach of 2
        // cuts the exit to 2, and a start inside gives entry 0.
        assertArrayEquals(new double[] {1, 4}, ShipKeelGuide.through(-1, 1.5, 1.5, 1, 0, 0, least, most, 100), 1e-12);
        assertArrayEquals(new double[] {1, 2}, ShipKeelGuide.through(-1, 1.5, 1.5, 1, 0, 0, least, most, 2), 1e-12);
        assertArrayEquals(new double[] {0, 1.5}, ShipKeelGuide.through(1.5, 1.5, 1.5, 1, 0, 0, least, most, 100), 1e-12);
        // A miss, a ray pointing away, or a reach ending before the entry gives null.
        assertNull(ShipKeelGuide.through(-1, 5, 1.5, 1, 0, 0, least, most, 100));
        assertNull(ShipKeelGuide.through(-1, 1.5, 1.5, -1, 0, 0, least, most, 100));
        assertNull(ShipKeelGuide.through(-1, 1.5, 1.5, 1, 0, 0, least, most, 0.5));
    }

    @Test
    void hullCellsAreCountedOnceAndAnsweredOnlyWhereSet() {
        // The repeated cell is counted once, and the bounds are the least and most coordinates
        // over all cells.
        int[][] placed = {{0, 0, 0}, {3, 1, 2}, {3, 1, 2}, {-1, 0, 0}, {1, 0, 2}};
        ShipKeelGuide.Cells cells = new ShipKeelGuide.Cells(placed);
        assertEquals(4, cells.count());
        assertArrayEquals(new int[] {-1, 0, 0}, cells.least());
        assertArrayEquals(new int[] {3, 1, 2}, cells.most());
        int found = 0;
        // The sweep covers the bounds plus a margin and finds exactly the four distinct cells.
        for (int x = -2; x <= 4; x++) for (int y = -1; y <= 2; y++) for (int z = -1; z <= 3; z++) {
            if (cells.has(x, y, z)) found++;
        }
        assertEquals(4, found);
        for (int[] p : placed) assertTrue(cells.has(p[0], p[1], p[2]));
        // An empty array gives a set that answers false everywhere.
        ShipKeelGuide.Cells empty = new ShipKeelGuide.Cells(new int[0][]);
        assertEquals(0, empty.count());
        assertFalse(empty.has(0, 0, 0));
    }
}
