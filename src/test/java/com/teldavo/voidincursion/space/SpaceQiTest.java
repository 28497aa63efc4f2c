/*
 * Pins SpaceQi.Rules' world scale in thousandths against the sun distance, its clamps and bad
 * input, and each world's own value.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SpaceQi.Rules;

import org.junit.jupiter.api.Test;

class SpaceQiTest {

    @Test
    void eachDoublingFromTheSunAddsAQuarterSpiritWorldsAHalfAndSpaceHalvesIt() {
        // Equal distances give 1000, and 200 against 100 gives 1250 while 50 gives 750, so each
        // doubling or halving moves the value by 250. The first flag adds 500, and the second
        // turns 1250 into 630.
        assertEquals(1000, Rules.thousandths(100, 100, false, false));
        assertEquals(1250, Rules.thousandths(200, 100, false, false));
        assertEquals(750, Rules.thousandths(50, 100, false, false));
        assertEquals(1500, Rules.thousandths(100, 100, true, false));
        assertEquals(630, Rules.thousandths(200, 100, false, true));
        // A sixteenth of the reference distance falls to LEAST and 2^20 times rises to MOST. A
        // distance of zero or NaN also gives LEAST.
        assertEquals(Rules.LEAST, Rules.thousandths(100.0 / 16, 100, false, false));
        assertEquals(Rules.MOST, Rules.thousandths(100 * Math.pow(2, 20), 100, false, false));
        assertEquals(Rules.LEAST, Rules.thousandths(0, 100, false, false));
        assertEquals(Rules.LEAST, Rules.thousandths(Double.NaN, 100, false, false));
        // fromSun is the position's length, so 3,0,4 gives 5.
        assertEquals(5, Rules.fromSun(new double[] {3, 0, 4}), 1e-12);
        // ofWorld gives EARTH for earth and NO_WORLD for null and for belt.
        assertEquals(Rules.EARTH, Rules.ofWorld(SolarSystem.get("earth")));
        assertEquals(Rules.NO_WORLD, Rules.ofWorld(null));
        assertEquals(Rules.NO_WORLD, Rules.ofWorld(SolarSystem.get("belt")));
        assertTrue(Rules.ofWorld(SolarSystem.get("sunscar")) > Rules.ofWorld(SolarSystem.get("mercury")), "a spirit world nearer the sun is still richer");
    }
}
