/*
 * Checks ShipAtmosphere.Rules with fixed numbers: how the CO2 limit sets fresh, stale and foul,
 * how CO2 is added and removed, and how liquid oxygen warms into whole breaths with a gas carry.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipAtmosphere.Rules;
import org.junit.jupiter.api.Test;

class ShipAtmosphereTest {

    @Test
    void theCabinTurnsStaleAtHalfItsLimitAndFoulAtIt() {
        assertEquals(600, Rules.co2Most(0));
        assertEquals(1800, Rules.co2Most(3));
        // Stale begins at half the limit (300 of 600) and foul at the limit itself, and a zero
        // limit always reads fresh.
        assertEquals(Rules.FRESH, Rules.state(299, 600));
        assertEquals(Rules.STALE, Rules.state(300, 600));
        assertEquals(Rules.FOUL, Rules.state(600, 600));
        assertEquals(Rules.FRESH, Rules.state(5, 0));
        assertEquals(Rules.FRESH, Rules.state(0, 600));
    }

    @Test
    void co2IsBreathedOutVentedAndAiredInSixtieths() {
        assertEquals(Integer.MAX_VALUE, Rules.breathedOut(Integer.MAX_VALUE, 5));
        assertEquals(2, Rules.breathedOut(-3, 2));
        assertEquals(0, Rules.vented(10, 15));
        assertEquals(10, Rules.vented(10, -3));
        // Airing removes a sixtieth of the limit, at least 1: 100 less 600/60 is 90, and 5 less
        // one is 4.
        assertEquals(90, Rules.aired(100, 600));
        assertEquals(4, Rules.aired(5, 1));
        assertEquals(0, Rules.aired(0, 600));
    }

    @Test
    void liquidOxygenWarmsIntoWholeBreathsKeepingTheRest() {
        assertEquals(0, Rules.wanted(-5, 10));
        assertEquals(10, Rules.wanted(50, 10));
        // By these values a breath is 10 gas and one liquid unit warms to 861. Five breaths need
        // 50, and less a carry of 12 that leaves 38; liquidFor rounds up, so 862 needs 2.
        assertEquals(38, Rules.gasFor(5, 12));
        assertEquals(0, Rules.gasFor(0, 5));
        assertEquals(1, Rules.liquidFor(38));
        assertEquals(1, Rules.liquidFor(861));
        assertEquals(2, Rules.liquidFor(862));
        assertEquals(0, Rules.liquidFor(0));
        // warmed(12, 1, 5) has 12 + 861 = 873 gas, and five breaths take 50, leaving 823 as the
        // new carry. With no liquid, 13 gives only one breath and 3 over.
        assertArrayEquals(new long[] {5, 823}, Rules.warmed(12, 1, 5));
        assertArrayEquals(new long[] {1, 3}, Rules.warmed(13, 0, 5), "carry alone gives whole breaths");
        assertEquals(86, Rules.breathsOf(1));
        assertEquals(0, Rules.breathsOf(-1));
    }
}
