/*
 * Checks SpacePace.Rules as plain arithmetic without a server: a flying speed becomes a factor,
 * the factor is spread and capped, it is squared onto a base allowance, and a deck's travel is
 * added.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SpacePace.Rules;

import org.junit.jupiter.api.Test;

class SpacePaceTest {

    @Test
    void aFlyingSpeedCountsAsAFactorOfOneToTenThatSpreadsAndSquaresTheAllowance() {
        // Factors are held between 1 and 10: 0.02 gives 1, 0.1 gives 2, 0.6 reaches 10, and NaN
        // falls back to 1.
        assertEquals(2.0, Rules.factor(0.1f), 1e-6);
        assertEquals(1.0, Rules.factor(0.02f), 1e-6);
        assertEquals(10.0, Rules.factor(0.6f), 1e-6);
        assertEquals(1.0, Rules.factor(Float.NaN), 1e-6);
        // spread gives 1 for 0.5, 1.5 for 5.5 and 2 for 10. pace holds its result to the most
        // factor, 3.
        assertEquals(1.0, Rules.spread(0.5), 1e-12);
        assertEquals(1.5, Rules.spread(5.5), 1e-12);
        assertEquals(2.0, Rules.spread(10), 1e-12);
        assertEquals(3.0, Rules.pace(1.5, 50), 1e-12, "held at the most factor");
        // allowance multiplies the base by the factor squared: 3 gives 900, 0.2 counts as 1 and
        // gives 100, and 40 is held to 10 and gives 10000.
        assertEquals(900, Rules.allowance(100, 3), 1e-9);
        assertEquals(100, Rules.allowance(100, 0.2), 1e-9);
        assertEquals(10000, Rules.allowance(100, 40), 1e-9);
    }

    @Test
    void onADeckTheOwnReachAddsTheDecksTravel() {
        // A deck travel of 0.5 raises 100 to 400, while zero or negative travel leaves the own
        // 100.
        assertEquals(400, Rules.deckAllowance(1, 0.5, 20), 1e-9);
        assertEquals(100, Rules.deckAllowance(1, 0, 20), 1e-9);
        assertEquals(100, Rules.deckAllowance(1, -3, 20), 1e-9);
    }
}
