/*
 * Checks ShipEscortRules. The map is a 20 × 20 cell grid centred on the ship, and cells convert to
 * and from offsets. The tests also cover which formations fit and how old places carry over, watch
 * arrivals, warnings and carried time, stone payment and change, and the escort's step toward its
 * place. Every call is stateless. Cell numbers are row × 20 + column; columns grow with across and
 * rows fall as along grows.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ShipEscortRules: the formation map, which places fit and are kept, the watch's arrivals and time, payment, and following. */
class ShipEscortRulesTest {

    @Test
    void theMapIsSizedToTheShipAndMarksItsBlocks() {
        ShipEscortRules.Map map = ShipEscortRules.map(List.of(new ShipBlueprintRules.Cell(-5, 0, 0),
                new ShipBlueprintRules.Cell(4, 0, 0), new ShipBlueprintRules.Cell(0, 0, -1)));
        // The blocks span across −5..4 and along −1..0, and the cells they cover form rows 9..10
        // and columns 8..11.
        assertEquals(3, map.cell(), "reach 5 and the margin: 50 blocks over 20 cells");
        assertTrue(map.covers(9 * 20 + 8) && map.covers(9 * 20 + 11) && map.covers(10 * 20 + 10));
        assertFalse(map.covers(9 * 20 + 9) || map.covers(-1) || map.covers(400));
        assertArrayEquals(new int[] {9, 10, 8, 11}, map.bounds());
        assertEquals(2, ShipEscortRules.map(List.of()).cell());
        // An empty ship gives bounds whose minimum is past its maximum, so they hold no cells.
        assertArrayEquals(new int[] {10, 9, 10, 9}, ShipEscortRules.map(List.of()).bounds());
        assertEquals(6, ShipEscortRules.map(List.of(new ShipBlueprintRules.Cell(0, 0, 39))).cell());
    }

    @Test
    void cellsAndTheirMiddlesAgree() {
        // With cell 3, across −0.5 falls in column 9 and along 0 in row 9. Offset (4, 4) gives
        // column 10 + 1 and row 9 − 1.
        assertEquals(9 * 20 + 9, ShipEscortRules.index(-0.5, 0, 3), "just short of the middle falls left of it");
        assertEquals(8 * 20 + 11, ShipEscortRules.index(4, 4, 3));
        // Across 31 would need column 20, past the grid.
        assertEquals(-1, ShipEscortRules.index(31, 0, 3));
        assertEquals(-1, ShipEscortRules.at(-1, 0));
        assertEquals(-1, ShipEscortRules.at(0, 20));
        assertEquals(399, ShipEscortRules.at(19, 19));
        assertArrayEquals(new double[] {-1.5, 1.5}, ShipEscortRules.middle(9 * 20 + 9, 3), 1e-12);
        // The middle of any cell indexes back to that cell.
        for (int index : new int[] {0, 57, 210, 399}) {
            double[] m = ShipEscortRules.middle(index, 4);
            assertEquals(index, ShipEscortRules.index(m[0], m[1], 4));
        }
        int mark = ShipEscortPlaces.Rules.mark(12.3, -4.5);
        // A mark is not a cell, so middle returns its own offset.
        assertArrayEquals(new double[] {12.3, -4.5}, ShipEscortRules.middle(mark, 3), 1e-9);
    }

    @Test
    void aFormationFitsWhenEachPlaceIsClearAndTakenOnce() {
        ShipEscortRules.Map map = ShipEscortRules.map(List.of(new ShipBlueprintRules.Cell(-5, 0, 0)));
        int mark = ShipEscortPlaces.Rules.mark(30, 0);
        assertTrue(ShipEscortRules.fits(new int[0], map));
        assertTrue(ShipEscortRules.fits(new int[] {0, 1, mark}, map));
        assertFalse(ShipEscortRules.fits(null, map));
        // Cell 9 × 20 + 8 lies under the hull block at across −5; repeats and numbers outside
        // 0..399 also fail.
        assertFalse(ShipEscortRules.fits(new int[] {9 * 20 + 8}, map), "under the hull");
        assertFalse(ShipEscortRules.fits(new int[] {0, 0}, map));
        assertFalse(ShipEscortRules.fits(new int[] {mark, mark}, map));
        assertFalse(ShipEscortRules.fits(new int[] {400}, map));
        assertFalse(ShipEscortRules.fits(new int[] {-1}, map));
        // Slots that hold an old place keep it once. Other slots take the unused old places in
        // order: −1 takes 7, the second 9 takes 8, and 4 is left with −1.
        assertArrayEquals(new int[] {9, 7, 8, -1}, ShipEscortRules.placesKept(new int[] {7, 8, 9}, new int[] {9, -1, 9, 4}));
        assertArrayEquals(new int[] {-1, 5}, ShipEscortRules.placesKept(new int[] {5}, new int[] {-1, 5}));
    }

    @Test
    void aWatchArrivesInRationsAndRunsItsTime() {
        // The limit is strictly above 0.2.
        assertFalse(ShipEscortRules.underWay(0.2));
        assertTrue(ShipEscortRules.underWay(0.21));
        // 100 per place; negative counts cost nothing.
        assertEquals(300, ShipEscortRules.price(3));
        assertEquals(0, ShipEscortRules.price(-2));
        // Arrivals never exceed what is left: 5 with 3 in gives 2. A rate of 0 lets one in a tick
        // until that count runs out.
        assertEquals(20, ShipEscortRules.arrivals(0, 400, 0, 20));
        assertEquals(20, ShipEscortRules.arrivals(20, 400, 380, 20), "the spare tick");
        assertEquals(0, ShipEscortRules.arrivals(21, 400, 0, 20));
        assertEquals(0, ShipEscortRules.arrivals(-1, 400, 0, 20));
        assertEquals(2, ShipEscortRules.arrivals(0, 5, 3, 20));
        assertEquals(0, ShipEscortRules.arrivals(0, 5, 9, 20));
        assertEquals(1, ShipEscortRules.arrivals(3, 3, 0, 0), "no rate is one a tick");
        assertEquals(0, ShipEscortRules.arrivals(4, 3, 0, 0));
        // The three cases fit four fifths, rounded down to whole thousands: 15000 → 12000, 5000 →
        // 4000, 500 → 0.
        assertEquals(12000, ShipEscortRules.carried(15000, 1000));
        assertEquals(4000, ShipEscortRules.carried(5000, 1000));
        assertEquals(0, ShipEscortRules.carried(500, 1000));
        assertEquals(10, ShipEscortRules.carriedPlaces(0, 10, 4, 20, 100), "still arriving: all paid for");
        assertEquals(4, ShipEscortRules.carriedPlaces(5, 10, 4, 20, 100));
        assertEquals(0, ShipEscortRules.carriedPlaces(0, 10, 4, 20, 0));
        // At most 12000 is added (100 + 12000); a negative amount adds nothing.
        assertEquals(12100, ShipEscortRules.resumed(100, 50000));
        assertEquals(400, ShipEscortRules.resumed(100, 300));
        assertEquals(100, ShipEscortRules.resumed(100, -5));
        // The last two numbers are seconds, at 20 ticks each: 600 ticks is within 30 s and gives
        // 2, 2400 is within 120 s and gives 1. The first window is held to 600 s, i.e. 12000
        // ticks.
        assertEquals(2, ShipEscortRules.warning(600, 120, 30));
        assertEquals(1, ShipEscortRules.warning(601, 120, 30));
        assertEquals(1, ShipEscortRules.warning(2400, 120, 30));
        assertEquals(0, ShipEscortRules.warning(2401, 120, 30));
        assertEquals(1, ShipEscortRules.warning(100, 120, 0), "a last word of 0 is off");
        assertEquals(0, ShipEscortRules.warning(100, 0, 0));
        assertEquals(1, ShipEscortRules.warning(12000, 1000, 0), "held to 600 seconds");
        assertEquals(0, ShipEscortRules.warning(12001, 1000, 0));
    }

    @Test
    void stonesPayRankByRankAndChangeComesBackBiggestFirst() {
        // Counts multiply stone values, and a negative count adds nothing: 1000 + 5 × 100 = 1500.
        assertEquals(1500, ShipEscortRules.worth(new long[] {1000, 100, 0, 10}, new int[] {1, 5, 3, -2}));
        // 1250 takes one 1000 and three 100s, 1300, leaving 50 change. With two 1000s on hand,
        // those alone are taken, 2000 with 750 back.
        ShipEscortRules.Payment paid = ShipEscortRules.pay(new long[] {1000, 100}, new int[] {1, 5}, 1250);
        assertArrayEquals(new int[] {1, 3}, paid.taken());
        assertEquals(50, paid.change());
        ShipEscortRules.Payment big = ShipEscortRules.pay(new long[] {1000, 100}, new int[] {2, 5}, 1250);
        assertArrayEquals(new int[] {2, 0}, big.taken());
        assertEquals(750, big.change());
        // Stones worth only 500 cannot pay 1250, so null comes back.
        assertNull(ShipEscortRules.pay(new long[] {1000, 100}, new int[] {0, 5}, 1250));
        ShipEscortRules.Payment none = ShipEscortRules.pay(new long[] {1000, 100}, new int[] {1, 5}, 0);
        assertArrayEquals(new int[] {0, 0}, none.taken());
        assertEquals(0, none.change());
        // 12345 breaks into 1, 2, 3 and 4 stones by rank; a negative amount gives none.
        assertArrayEquals(new int[] {1, 2, 3, 4}, ShipEscortRules.change(12345), "the 5 under the smallest stone is not returned");
        assertArrayEquals(new int[] {0, 0, 0, 0}, ShipEscortRules.change(-5));
    }

    @Test
    void anEscortClosesOnItsPlace() {
        double[] here = {0, 0, 0};
        // 50 blocks away at speed 0.5 the escort moves 10.5. At speed 0 and 3 away it still moves
        // one block.
        assertArrayEquals(new double[] {10.5, 0, 0}, ShipEscortRules.step(here, new double[] {50, 0, 0}, 0.5), 1e-12);
        assertArrayEquals(new double[] {1, 0, 0}, ShipEscortRules.step(here, new double[] {3, 0, 0}, 0), 1e-12, "at least a block");
        double[] near = {0.5, 0, 0};
        // Within reach the step lands exactly on the target, in a new array.
        double[] landed = ShipEscortRules.step(here, near, 0);
        assertArrayEquals(near, landed, 1e-12);
        assertNotSame(near, landed);
        assertArrayEquals(new double[] {250, 0, 0}, ShipEscortRules.step(here, new double[] {250, 0, 0}, 0), 1e-12, "past the snap");
        // The two extra arguments change the snap reach and limits, as the cases show: a snap
        // reach of 20 turns the 250-block jump into a 50-block step.
        assertArrayEquals(new double[] {50, 0, 0}, ShipEscortRules.step(here, new double[] {250, 0, 0}, 0, 20, 0), 1e-12, "no snap");
        assertArrayEquals(new double[] {0, 80, 0}, ShipEscortRules.step(here, new double[] {0, 80, 0}, -3, 300, 100), 1e-12);
        assertArrayEquals(new double[] {0, 0, 1}, ShipEscortRules.step(here, new double[] {0, 0, 80}, 0, -10, 100), 1e-12);
        assertEquals(2.04, ShipEscortRules.reachSqr(0.6, 0.6), 1e-12);
    }
}
