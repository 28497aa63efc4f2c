/*
 * Checks which action ShipBoarding.Rules picks when a player uses a ship, and which seat they are
 * given.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipBoarding.Rules;
import org.junit.jupiter.api.Test;

class ShipBoardingTest {

    @Test
    void aDoorWinsThenASeatAndWalkableDeckOnlyTells() {
        assertSame(Rules.Hand.DOOR, Rules.hand(true, 3, true));
        assertSame(Rules.Hand.SEAT, Rules.hand(false, 0, true));
        // A seat index of -1 falls to TOLD only when the third argument is true; otherwise SEAT
        // still wins.
        assertSame(Rules.Hand.TOLD, Rules.hand(false, -1, true));
        assertSame(Rules.Hand.SEAT, Rules.hand(false, -1, false));
    }

    @Test
    void theSeatTakenIsTheLookedOneElseTheOpenHelmElseTheNearest() {
        assertEquals(4, Rules.seat(4, true, true, 2));
        assertEquals(-1, Rules.seat(-1, true, true, 2));
        assertEquals(0, Rules.seat(-1, false, true, 2));
        assertEquals(2, Rules.seat(-1, false, false, 2));
    }
}
