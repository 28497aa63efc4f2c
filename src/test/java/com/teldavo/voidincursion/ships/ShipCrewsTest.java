/*
 * Checks ShipCrews.Rules: whether a ship shows up, how far off it can be seen, which kind it is,
 * how many crew it carries, and how near its road passes a watcher.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipCrews.Rules;
import org.junit.jupiter.api.Test;

class ShipCrewsTest {

    @Test
    void aShipComesByChanceWithinSightAndByWeight() {
        assertTrue(Rules.comes(0.49, 60));
        assertFalse(Rules.comes(0.5, 60));
        assertTrue(Rules.comes(0.99, 30));
        assertFalse(Rules.comes(0.0, 0), "none at all");
        // Sight grows from 16 at 0 to 144 at 10, and by 100 it is capped at SIGHT.
        assertEquals(16, Rules.sight(0));
        assertEquals(144, Rules.sight(10));
        assertEquals(Rules.SIGHT, Rules.sight(100));
        // kind splits a 0..99 roll into 0 for 0..49, 1 for 50..79 and 2 for 80..99.
        assertEquals(0, Rules.kind(0));
        assertEquals(0, Rules.kind(49));
        assertEquals(1, Rules.kind(50));
        assertEquals(1, Rules.kind(79));
        assertEquals(2, Rules.kind(80));
        assertEquals(2, Rules.kind(99));
    }

    @Test
    void theCrewIsAPilotAndAShareOfTheRest() {
        assertEquals(0, Rules.crew(0));
        assertEquals(1, Rules.crew(1));
        // The crew is one pilot plus a third of the rest, rounded down: 10 gives 1 + 9 / 3 = 4,
        // and 20 gives 1 + 6 = 7.
        assertEquals(4, Rules.crew(10));
        assertEquals(7, Rules.crew(20));
    }

    @Test
    void theRoadPassesTheWatcherAtItsNearestPoint() {
        double[] from = {0, 0, 0}, to = {10, 0, 0};
        // passing is the distance to the nearest point of the segment, ends included, and a
        // zero-length road measures to its single point.
        assertEquals(3, Rules.passing(from, to, new double[] {5, 3, 0}), 1e-9);
        assertEquals(5, Rules.passing(from, to, new double[] {15, 0, 0}), 1e-9, "past the end");
        assertEquals(4, Rules.passing(from, to, new double[] {-4, 0, 0}), 1e-9, "before the start");
        assertEquals(5, Rules.passing(from, from, new double[] {3, 4, 0}), 1e-9, "a road of no length");
    }
}
