/*
 * Checks CrucibleRules' pure functions with no world running: the heat steps, the melt and
 * lighting conditions, and the search that gives each recipe part its own input slot.
 */
package com.teldavo.voidincursion.alloy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CrucibleRulesTest {

    @Test
    void heatClimbsToTheBoardWhenLitAndCoolsToZeroWhenNot() {
        // heatUp(-1) still yields 20. When lit, nextHeat stops at the 200 board, whether rising
        // past it or starting above it. When unlit, it falls 10 a tick (25 to 15) but never below
        // 0 (5 to 0).
        assertEquals(20, CrucibleRules.heatUp(-1));
        assertEquals(80, CrucibleRules.heatUp(7));
        assertEquals(200, CrucibleRules.nextHeat(190, true, 2, 200));
        assertEquals(200, CrucibleRules.nextHeat(260, true, 0, 200));
        assertEquals(15, CrucibleRules.nextHeat(25, false, 4, 200));
        assertEquals(0, CrucibleRules.nextHeat(5, false, 4, 200));
    }

    @Test
    void aMeltNeedsGradeAndHeatAndALightNeedsEverything() {
        // From these cases, the first pair is what the crucible has and the second is what the
        // melt needs. Grade 1 fails even at 900 heat, and heat 499 fails even at grade 3.
        assertTrue(CrucibleRules.works(2, 500, 2, 500));
        assertFalse(CrucibleRules.works(1, 900, 2, 500));
        assertFalse(CrucibleRules.works(3, 499, 2, 500));
        assertEquals(300, CrucibleRules.needed(3));
        assertTrue(CrucibleRules.light(false, true, true, true));
        assertFalse(CrucibleRules.light(true, true, true, true));
        assertFalse(CrucibleRules.light(false, true, false, true));
    }

    @Test
    void assignGivesEachPartItsOwnSlotOrNothing() {
        // Part 0 fits slots 0 and 1, part 1 only slot 0: the search must back off part 0's first choice.
        boolean[][] can = {{true, true, false, false}, {true, false, false, false}};
        assertArrayEquals(new int[] {1, 0}, CrucibleRules.assign(can, new int[] {3, 3, 0, 0}, new int[] {2, 2}));
        // Too few in the only fitting slot.
        assertNull(CrucibleRules.assign(can, new int[] {1, 3, 0, 0}, new int[] {2, 2}));
        // A filled slot that no part takes spoils the melt.
        assertNull(CrucibleRules.assign(can, new int[] {3, 3, 5, 0}, new int[] {2, 2}));
    }
}
