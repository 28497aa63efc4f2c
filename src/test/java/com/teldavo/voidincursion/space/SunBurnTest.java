/*
 * Checks SunBurn.Rules: who survives the sun, the burn in thousandths by rank and ward count, a
 * shield's drain of a tenth, the warning threshold and the percent text.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SunBurn.Rules;

import org.junit.jupiter.api.Test;

class SunBurnTest {

    @Test
    void theBurnKillsBelowRankTenThenLessensWithRankAndWards() {
        // Rank 9 does not survive and its burn is Float.MAX_VALUE. From rank 10 the burn starts at
        // 100 thousandths, is 50 at rank 15 and reaches the floor of 10 by rank 19.
        assertFalse(Rules.survives(9));
        assertTrue(Rules.survives(10));
        assertEquals(Float.MAX_VALUE, Rules.burn(20, 9, 4));
        assertEquals(100, Rules.burnThousandths(10, 0));
        assertEquals(50, Rules.burnThousandths(15, 0));
        assertEquals(10, Rules.burnThousandths(19, 0));
        assertEquals(10, Rules.burnThousandths(40, 0), "the floor");
        // One ward takes rank 11 to 72. Wards past four add nothing and negative wards count as
        // zero, and four wards at rank 19 give 2.
        assertEquals(72, Rules.burnThousandths(11, 1));
        assertEquals(Rules.burnThousandths(12, 4), Rules.burnThousandths(12, 9), "past four wards adds nothing");
        assertEquals(Rules.burnThousandths(12, 0), Rules.burnThousandths(12, -2));
        assertEquals(2, Rules.burnThousandths(19, 4));
        // burn scales the first argument by the thousandths: 20 at rank 10 gives 2, and 20 at rank
        // 12 with two wards gives 0.96, which is 48 thousandths. A negative first argument gives
        // 0.
        assertEquals(2f, Rules.burn(20, 10, 0), 1e-6);
        assertEquals(0.96f, Rules.burn(20, 12, 2), 1e-6);
        assertEquals(0f, Rules.burn(-5, 12, 0), 1e-6);
    }

    @Test
    void theShieldDrainsATenthASecondAndTheWarningReachesTwoHundred() {
        // The shield drains only when the flag is set and the second value is positive.
        assertTrue(Rules.shieldDrains(true, 1));
        assertFalse(Rules.shieldDrains(true, 0));
        assertFalse(Rules.shieldDrains(false, 50));
        // drained takes a tenth of the second argument off the first, at least 1 (5 with 3 gives
        // 4) and never going below zero. The Long.MAX_VALUE case shows the tenth is worked out by
        // dividing by 1000 before multiplying by 100.
        assertEquals(900, Rules.drained(1000, 1000));
        assertEquals(4, Rules.drained(5, 3), "at least one drained");
        assertEquals(0, Rules.drained(50, 1000), "never below zero");
        assertEquals(Long.MAX_VALUE - Long.MAX_VALUE / 1000 * 100, Rules.drained(Long.MAX_VALUE, Long.MAX_VALUE));
        // The warning holds at exactly 200 and stops just above it.
        assertTrue(Rules.warned(200));
        assertFalse(Rules.warned(200.5));
        // percent shows thousandths as a percent and drops a trailing .0: 72 gives 7.2, 100 gives
        // 10 and 1 gives 0.1.
        assertEquals("7.2", Rules.percent(72));
        assertEquals("10", Rules.percent(100));
        assertEquals("0.1", Rules.percent(1));
    }
}
