/*
 * Checks the fixed figures in ShipFleet.Rules by calling each rule with chosen inputs and
 * comparing exact results, with no shared state between the four groups. Most inputs sit on either
 * side of a switch-over, so the expected numbers also record where each rule changes.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ShipFleet.Rules: the fleet's figures for fuel, burning, hulls, seats and sizes. */
class ShipFleetTest {

    @Test
    void stonesEnergyAndDocksGiveQi() {
        // Grade 0 gives 100 qi and grade 3 gives 100,000; a grade past 3 gives nothing rather than
        // failing.
        assertEquals(100, ShipFleet.Rules.stoneQi(0));
        assertEquals(100_000, ShipFleet.Rules.stoneQi(3));
        assertEquals(0, ShipFleet.Rules.stoneQi(4));
        // Energy converts with the remainder dropped, so 250 gives 2, and a negative amount gives
        // 0 rather than a negative qi.
        assertEquals(2, ShipFleet.Rules.energyQi(250));
        assertEquals(0, ShipFleet.Rules.energyQi(-100));
        assertEquals(200, ShipFleet.Rules.dockQi(1_000_000), "a dock gives at most 200 qi a pass");
        // For the skiff the switch lies at 500: one below still wants fuel.
        assertTrue(ShipFleet.Rules.wantsFuel(ShipFleet.Kind.JADE_LEAF_SKIFF, 499));
        assertFalse(ShipFleet.Rules.wantsFuel(ShipFleet.Kind.JADE_LEAF_SKIFF, 500));
        // A top-grade kind starts with its full qi, while the pagoda ship starts empty.
        assertTrue(ShipFleet.Rules.bornCharged(ShipFleet.Kind.NINE_HEAVENS_TOWER_SHIP), "the first kind of the top grade");
        assertEquals(ShipFleet.Kind.NINE_HEAVENS_TOWER_SHIP.qi, ShipFleet.Rules.newQi(ShipFleet.Kind.NINE_HEAVENS_TOWER_SHIP));
        assertEquals(0, ShipFleet.Rules.newQi(ShipFleet.Kind.SECT_PAGODA_SHIP));
    }

    @Test
    void burningGoesByTheSquareOfPaceAndCarriesItsRemainder() {
        // Pace 2 gives 400, a pace of 0.2 is held up to 10, and a pace of 5 is held down to 1000.
        assertEquals(400, ShipFleet.Rules.burnShare(2, 1));
        assertEquals(10, ShipFleet.Rules.burnShare(0.2, 1));
        assertEquals(1000, ShipFleet.Rules.burnShare(5, 1));
        assertEquals(10, ShipFleet.Rules.burnShare(1, 0));
        assertEquals(200, ShipFleet.Rules.burnShareFlat(true));
        // A pass of 1200 burns the full 20 with nothing over; a pass of 20 burns nothing and
        // returns a remainder in the second slot.
        assertArrayEquals(new long[]{20, 0}, ShipFleet.Rules.burnBy(20, 0, 1200, 100, 100));
        long[] part = ShipFleet.Rules.burnBy(20, 0, 20, 100, 100);
        assertEquals(0, part[0]);
        // Fifty-nine such remainders plus one more pass of 20 make up the 1200 and burn all 20.
        assertArrayEquals(new long[]{20, 0}, ShipFleet.Rules.burnBy(20, part[1] * 59, 20, 100, 100), "a carried minute burns the minute's qi");
        // With nothing to burn, any carried remainder is dropped to 0.
        assertArrayEquals(new long[]{0, 0}, ShipFleet.Rules.burnBy(0, 5, 20, 100, 100));
        // The rate scales with the ratio of the last two arguments: 400 over 100 turns 20 into 80.
        assertEquals(20, ShipFleet.Rules.burnAt(20, 100, 100));
        assertEquals(80, ShipFleet.Rules.burnAt(20, 400, 100));
        assertEquals(3, ShipFleet.Rules.drawTenths(20));
        // Ward cost rounds up, so 0.05 still costs 1, while zero costs nothing.
        assertEquals(10, ShipFleet.Rules.wardCost(1.0f));
        assertEquals(1, ShipFleet.Rules.wardCost(0.05f));
        assertEquals(0, ShipFleet.Rules.wardCost(0f));
    }

    @Test
    void hullsCrashAndAreMendedByPlates() {
        // 15 does no harm, 35 does 20, and NaN counts as no crash.
        assertEquals(0, ShipFleet.Rules.crash(15));
        assertEquals(20, ShipFleet.Rules.crash(35));
        assertEquals(0, ShipFleet.Rules.crash(Double.NaN));
        // One plate adds 100, three plates on 350 stop at the 400 most, and a negative plate count
        // leaves the hull as it was.
        assertEquals(150, ShipFleet.Rules.mended(400, 50, 1));
        assertEquals(400, ShipFleet.Rules.mended(400, 350, 3));
        assertEquals(50, ShipFleet.Rules.mended(400, 50, -2));
        // At 250 the junk asks for two plates, and at 400 it asks for none.
        assertEquals(2, ShipFleet.Rules.platesWanted(ShipFleet.Kind.LANTERN_JUNK, 250));
        assertEquals(0, ShipFleet.Rules.platesWanted(ShipFleet.Kind.LANTERN_JUNK, 400));
    }

    @Test
    void seatsHoldsRestAndSizes() {
        // The sampan has a free seat with 2 aboard and none with 3.
        assertTrue(ShipFleet.Rules.seatFree(ShipFleet.Kind.FISHERS_SAMPAN, 2));
        assertFalse(ShipFleet.Rules.seatFree(ShipFleet.Kind.FISHERS_SAMPAN, 3));
        assertEquals(2, ShipFleet.Rules.holdRows(ShipFleet.Kind.LANTERN_JUNK));
        assertEquals(0, ShipFleet.Rules.holdRows(ShipFleet.Kind.JADE_LEAF_SKIFF));
        // Rest means strictly below 0.1.
        assertTrue(ShipFleet.Rules.atRest(0.099));
        assertFalse(ShipFleet.Rules.atRest(0.1));
        assertEquals(30.0, ShipFleet.Rules.size(80), 1e-9);
        // A ramp is wanted while the first count is under the second, or whenever the flag is set.
        assertTrue(ShipFleet.Rules.rampFor(1, 3, false));
        assertFalse(ShipFleet.Rules.rampFor(3, 3, false));
        assertTrue(ShipFleet.Rules.rampFor(9, 3, true));
        // Cruise steps from 5 to 10, wraps from 20 to 0, and goes from 0 to 5.
        assertEquals(10, ShipFleet.Rules.nextCruise(5));
        assertEquals(0, ShipFleet.Rules.nextCruise(20));
        assertEquals(5, ShipFleet.Rules.nextCruise(0));
    }
}
