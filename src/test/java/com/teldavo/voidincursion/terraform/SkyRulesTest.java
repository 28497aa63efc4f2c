/*
 * Checks the pure rules behind the sky seeder, which releases held gas into a world's air at a
 * cost, and the sky siphon, which draws gas back out one kind at a time.
 */
package com.teldavo.voidincursion.terraform;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SkyRulesTest {

    @Test
    void theSeederReleasesWhatItHoldsAndCanPayFor() {
        // Doubling the argument from 1000 to 2000 quarters the pascals per bucket, and 0 gives 0.
        assertEquals(1.0, SkySeederRules.pascalsPerBucket(1000), 1e-12);
        assertEquals(0.25, SkySeederRules.pascalsPerBucket(2000), 1e-12);
        assertEquals(0, SkySeederRules.pascalsPerBucket(0));
        // releasable is bound by what is held, by RELEASE_MB, and by what can be paid at 2 a unit,
        // so 1500 pays for 750.
        assertEquals(750, SkySeederRules.releasable(5000, 1500));
        assertEquals(SkySeederRules.RELEASE_MB, SkySeederRules.releasable(5000, Integer.MAX_VALUE));
        assertEquals(300, SkySeederRules.releasable(300, 20000));
        assertEquals(1500, SkySeederRules.cost(750));
        assertEquals(2, SkySeederRules.cost(1));
        // works needs both flags and a nonzero last value.
        assertFalse(SkySeederRules.works(true, false, 1000, 2000));
        assertFalse(SkySeederRules.works(true, true, 1000, 0));
        assertTrue(SkySeederRules.works(true, true, 1000, 2000));
    }

    @Test
    void rawAirSplitsIntoItsPartsAndTakenFollowsWhatTheAirAccepted() {
        // raw_air splits into several gases summing to the whole, nitrogen 0.7808 of it; a single
        // gas keeps its own share, 250 of 1000, and a null id gives nothing.
        Map<String, Double> air = SkySeederRules.pascals("raw_air", 1000, 1000);
        assertEquals(1.0, air.values().stream().mapToDouble(Double::doubleValue).sum(), 1e-9);
        assertEquals(0.7808, air.get("nitrogen"), 1e-4);
        assertEquals(Map.of("oxygen", 0.25), SkySeederRules.pascals("oxygen", 250, 1000));
        assertTrue(SkySeederRules.pascals(null, 1000, 1000).isEmpty());
        // taken scales the offered 1000 by how much the air accepted, capped at all of it: 0.25 of
        // 1.0 gives 250.
        assertEquals(1000, SkySeederRules.taken(1000, 1.0, 2.0));
        assertEquals(250, SkySeederRules.taken(1000, 1.0, 0.25));
        assertEquals(0, SkySeederRules.taken(1000, 1.0, 0));
    }

    @Test
    void theSiphonKeepsByPressureAndStepsThroughGasesLargestFirst() {
        // keeps is 500 at 50665 Pa, half of 101330, 1000 at 300000, and 0 for NaN.
        assertEquals(500, SkySiphonRules.keeps(50665), 1e-9);
        assertEquals(1000, SkySiphonRules.keeps(300000), 1e-9);
        assertEquals(0, SkySiphonRules.keeps(Double.NaN));
        assertEquals(0.25, SkySiphonRules.drawn(250, 1000), 1e-12);
        // whole gives 2 or 3 for 3.7 depending on its flag, and 0 for 0.9.
        assertEquals(2, SkySiphonRules.whole(3.7, 2, false));
        assertEquals(3, SkySiphonRules.whole(3.7, 2, true));
        assertEquals(0, SkySiphonRules.whole(0.9, 2, true));
        // works turns on the last flag here, and with it off, 1999 and 10 also fail.
        assertTrue(SkySiphonRules.works(true, true, true, 2000, 0, true));
        assertFalse(SkySiphonRules.works(true, true, true, 2000, 0, false));
        assertFalse(SkySiphonRules.works(true, true, true, 1999, 10, false));

        // largestFirst orders gases by partial pressure and drops helium at 0; next starts at the
        // largest, steps forward with false and back with true, wrapping at the ends, and an empty
        // map gives null.
        Map<String, Double> partials = Map.of("oxygen", 20.0, "argon", 1.0, "nitrogen", 78.0, "helium", 0.0);
        assertEquals(List.of("nitrogen", "oxygen", "argon"), SkySiphonRules.largestFirst(partials));
        assertEquals("nitrogen", SkySiphonRules.next(partials, null, false));
        assertEquals("argon", SkySiphonRules.next(partials, "nitrogen", true));
        assertEquals("nitrogen", SkySiphonRules.next(partials, "argon", false));
        assertNull(SkySiphonRules.next(Map.of(), "argon", false));
    }
}
