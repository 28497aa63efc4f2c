/*
 * Checks SlumberRules' arithmetic for how long a sleep lasts, what might is, who is lulled and how
 * many beam points are drawn.
 */
package com.teldavo.voidincursion.slumber;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SlumberRulesTest {

    @Test
    void sleepLengthGrowsWithTheShortfallBetweenItsBounds() {
        // Equal might gives no sleep; a shortfall of 5 gives 1200 ticks and one of 18 reaches
        // 1400, while the kun's lull against -5 gives 2400.
        assertEquals(0, SlumberRules.sleepTicks(30, SlumberRules.JELLY_LULL_MIGHT));
        assertEquals(1400, SlumberRules.sleepTicks(12, SlumberRules.JELLY_LULL_MIGHT));
        assertEquals(1200, SlumberRules.sleepTicks(25, SlumberRules.JELLY_LULL_MIGHT));
        assertEquals(2400, SlumberRules.sleepTicks(-5, SlumberRules.KUN_LULL_MIGHT));
    }

    @Test
    void mightLullsAndBeamsFollowTheirInputs() {
        assertEquals(30, SlumberRules.might(3, 12.5f));
        assertEquals(13, SlumberRules.might(-1, 12.5f));
        // Zero against zero lulls nobody, so a lull needs a real gap between the two.
        assertTrue(SlumberRules.lulls(-20, 10));
        assertFalse(SlumberRules.lulls(15, 10));
        assertFalse(SlumberRules.lulls(0, 0));
        // A distance is cut down to whole points, capped at BEAM_MOST and never below zero.
        assertEquals(7, SlumberRules.beamPoints(7.9));
        assertEquals(SlumberRules.BEAM_MOST, SlumberRules.beamPoints(200));
        assertEquals(0, SlumberRules.beamPoints(-3));
    }
}
