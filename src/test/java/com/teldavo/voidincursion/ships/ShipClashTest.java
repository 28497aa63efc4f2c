/*
 * Checks ShipClash.Rules, the box collision between hulls: overlap, swept moves that stop on
 * contact, sliding along a contact, and how a parting is shared by mass.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.teldavo.voidincursion.ships.ShipClash.Rules;
import org.junit.jupiter.api.Test;

class ShipClashTest {

    static final double[] LEVEL = {1, 0, 0, 0};

    static ShipClash.Body hull(double x) {
        // Every test hull has the same level box bounds and differs only in its x.
        return Rules.hull(x, 0, 0, LEVEL, new double[] {-1, 0, -2, 1, 2, 2});
    }

    @Test
    void hullsMeetWhenTheyOverlapAndAMoveIntoOneStopsWhereTheyTouch() {
        assertNull(Rules.meet(hull(0), hull(5)), "apart");
        double[] m = Rules.meet(hull(1.5), hull(0));
        assertNotNull(m);
        double[] free = Rules.sweep(hull(0), new double[] {0, 0, 3}, List.of(hull(10)));
        // sweep returns the share of the move allowed and a second value, which is -1 when nothing
        // is hit.
        assertArrayEquals(new double[] {1, -1}, free, 1e-12, "nothing in the way");
        double[] stopped = Rules.sweep(hull(0), new double[] {3, 0, 0}, List.of(hull(3)));
        // The facing sides are 1 apart, at x 1 and x 2, so a move of 3 stops after a third.
        assertEquals(1 / 3.0, stopped[0], 0.01, "a third of the way, where they touch");
        assertEquals(0, stopped[1]);
    }

    @Test
    void aMoveKeepsWhatDoesNotGoIntoTheWayAndTheLighterTakesMoreOfAParting() {
        // kept drops only the part of a move that runs against the normal, so (1, 2, 0), which
        // moves away, is kept whole.
        assertArrayEquals(new double[] {1, 0, 0}, Rules.kept(new double[] {1, -1, 0}, new double[] {0, 1, 0}), 1e-12);
        assertArrayEquals(new double[] {1, 2, 0}, Rules.kept(new double[] {1, 2, 0}, new double[] {0, 1, 0}), 1e-12);
        // share gives the lighter body 3 / (1 + 3) = 0.75 of the parting and splits evenly for two
        // zero masses. When a flag pins one side, it gives 0 or 1.
        assertEquals(0.75, Rules.share(1, 3, false, false), 1e-12);
        assertEquals(0.5, Rules.share(0, 0, false, false), 1e-12);
        assertEquals(0, Rules.share(1, 3, true, false), 1e-12);
        assertEquals(1, Rules.share(1, 3, false, true), 1e-12);
        assertEquals(2, Rules.closing(new double[] {-1, 0, 0}, new double[] {1, 0, 0}, new double[] {1, 0, 0}), 1e-12);
    }
}
