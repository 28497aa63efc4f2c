/*
 * Checks ShipAir.Rules, the plain arithmetic of a ship's air pool, against fixed inputs and
 * expected outputs with no game state. The tests cover the pool's size and refill, the draw by
 * breathers and its low mark, and which air reading wins.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipAir.Rules;
import org.junit.jupiter.api.Test;

class ShipAirTest {

    @Test
    void aShipHoldsAirBySeatsAndRefillsItInAMinute() {
        assertEquals(600, Rules.most(0));
        assertEquals(1800, Rules.most(3));
        // A refill step adds a sixtieth of the pool, at least 1, and is capped at the pool without
        // overflow near Integer.MAX_VALUE. A negative level is not raised to zero first, so -5
        // plus 600/60 gives 5.
        assertEquals(10, Rules.filled(0, 600));
        assertEquals(600, Rules.filled(595, 600));
        assertEquals(1, Rules.filled(0, 30), "a small pool still fills");
        assertEquals(5, Rules.filled(-5, 600));
        assertEquals(Integer.MAX_VALUE, Rules.filled(Integer.MAX_VALUE - 1, Integer.MAX_VALUE));
        // A refill starts only at or below half the pool: 600 of 1200 does, 601 does not, and a
        // zero pool never does.
        assertTrue(Rules.refills(600, 1200, 50));
        assertFalse(Rules.refills(601, 1200, 50));
        assertFalse(Rules.refills(1200, 1200, 100));
        assertFalse(Rules.refills(0, 0, 50));
        assertEquals(10, Rules.mbPerSecond(false));
        assertEquals(50, Rules.mbPerSecond(true));
    }

    @Test
    void breathersDrawItDownAndLowMarksAreATenth() {
        assertEquals(2, Rules.breathed(5, 3));
        assertEquals(0, Rules.breathed(2, 5));
        assertEquals(5, Rules.breathed(5, -1));
        // Low means at most a tenth of the pool but above zero: 60 of 600 is low, while 61 and 0
        // are not.
        assertTrue(Rules.lowAir(60, 600));
        assertFalse(Rules.lowAir(61, 600));
        assertFalse(Rules.lowAir(0, 600), "empty is not low");
        assertTrue(Rules.low(500, 5000));
        assertFalse(Rules.low(501, 5000));
        assertFalse(Rules.low(0, 5000));
    }

    @Test
    void keptAirNeedsAHullAndQiOrCrewAndTheBestReadingWins() {
        assertTrue(Rules.keeps(1, 0, true, 0), "a crew keeps it whatever the air");
        assertFalse(Rules.keeps(1, 5, false, 0), "uncrewed with no air left");
        assertTrue(Rules.keeps(1, 5, false, 1));
        assertFalse(Rules.keeps(0, 5, true, 5), "no hull");
        assertEquals(Rules.DEAD, Rules.of(false, true));
        assertEquals(Rules.LOW, Rules.of(true, true));
        assertEquals(Rules.KEPT, Rules.of(true, false));
        // better ranks the readings NONE below DEAD below LOW below KEPT, as these three pairs
        // show.
        assertEquals(Rules.DEAD, Rules.better(Rules.NONE, Rules.DEAD));
        assertEquals(Rules.KEPT, Rules.better(Rules.LOW, Rules.KEPT));
        assertEquals(Rules.LOW, Rules.better(Rules.LOW, Rules.DEAD));
        assertTrue(Rules.kept(Rules.LOW));
        assertFalse(Rules.kept(Rules.DEAD));
        assertFalse(Rules.kept(Rules.NONE));
    }
}
