/*
 * Checks ShipTalisman's pure rules without a server. Tiers are looked up by number and have a
 * ceiling on what they hold and a next tier. The key decides whether a ship starts or its key
 * returns, and the leash decides whether she goes home or has fallen out. Rules.draw goes through
 * its refusals in a fixed order and returns the first that applies. Rules.underWay and
 * Rules.inTheAir map their flags to a decision.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipTalisman.Draw;
import com.teldavo.voidincursion.ships.ShipTalisman.Rules;
import com.teldavo.voidincursion.ships.ShipTalisman.Rules.InTheAir;
import com.teldavo.voidincursion.ships.ShipTalisman.Tier;
import org.junit.jupiter.api.Test;

class ShipTalismanTest {

    @Test
    void tiersHoldByTheirSeatsAndKeyAndLeashRuleTheShip() {
        // The numbers run 0 for LOW and 2 for HIGH; an out-of-range 3 falls back to LOW.
        assertEquals(Tier.LOW, Tier.of(0));
        assertEquals(Tier.HIGH, Tier.of(2));
        assertEquals(Tier.LOW, Tier.of(3));
        assertEquals("mid", Tier.MID.id());
        // LOW holds nothing even at 0, MID holds up to 20, and HIGH holds 1000.
        assertFalse(ShipTalisman.holds(Tier.LOW, 0));
        assertTrue(ShipTalisman.holds(Tier.MID, 20));
        assertFalse(ShipTalisman.holds(Tier.MID, 21));
        assertTrue(ShipTalisman.holds(Tier.HIGH, 1_000));
        // The last two checks show HIGH is the top tier: it has no next tier and nothing raises
        // it.
        assertEquals(Tier.MID, ShipTalisman.next(Tier.LOW));
        assertNull(ShipTalisman.next(Tier.HIGH));
        assertEquals("mid", ShipTalisman.raisedBy(Tier.LOW));
        assertEquals("high", ShipTalisman.raisedBy(Tier.MID));
        assertNull(ShipTalisman.raisedBy(Tier.HIGH));
        // The key starts the ship, and the leash brings it home.
        assertTrue(ShipTalisman.starts(false, false));
        assertFalse(ShipTalisman.starts(true, false));
        assertTrue(ShipTalisman.keyGoesIn(true, true));
        assertTrue(ShipTalisman.keyReturns(false, true));
        assertFalse(ShipTalisman.keyReturns(true, true));
        // Going home is triggered beyond 60, not at it. The second argument alone also forces it.
        assertFalse(ShipTalisman.goesHome(60, false));
        assertTrue(ShipTalisman.goesHome(60.01, false));
        assertTrue(ShipTalisman.goesHome(0, true));
        // Falling out needs a height below -64 with the flag false. With the flag true, even -1000
        // does not count, and exactly -64 does not either.
        assertFalse(ShipTalisman.fallenOut(-1_000, -64, true));
        assertTrue(ShipTalisman.fallenOut(-65, -64, false));
        assertFalse(ShipTalisman.fallenOut(-64, -64, false));
    }

    @Test
    void drawingRefusesInOrderAndTheFirstRefusalWins() {
        assertEquals(Draw.UNBOUND, Rules.draw(false, false, true, true, true, Tier.LOW, 99, false));
        assertEquals(Draw.NOT_THIS, Rules.draw(true, false, true, true, true, Tier.LOW, 99, false));
        assertEquals(Draw.HOLDS_ONE, Rules.draw(true, true, true, true, true, Tier.LOW, 99, true));
        assertEquals(Draw.ABOARD, Rules.draw(true, true, false, true, true, Tier.LOW, 99, false));
        assertEquals(Draw.UNDER_WAY, Rules.draw(true, true, false, false, true, Tier.LOW, 99, false));
        assertEquals(Draw.DRAWN, Rules.draw(true, true, false, false, false, Tier.LOW, 99, true));
        assertEquals(Draw.WEAK, Rules.draw(true, true, false, false, false, Tier.LOW, 0, false));
        // MID is refused at 21 and drawn at 20, which matches its holding limit.
        assertEquals(Draw.TOO_BIG, Rules.draw(true, true, false, false, false, Tier.MID, 21, false));
        assertEquals(Draw.DRAWN, Rules.draw(true, true, false, false, false, Tier.MID, 20, false));
        assertTrue(Rules.underWay(true, false, false, false, true));
        assertTrue(Rules.underWay(false, true, false, true, true));
        assertFalse(Rules.underWay(false, true, true, true, true));
        assertFalse(Rules.underWay(false, true, false, false, true));
        assertTrue(Rules.underWay(false, false, false, false, false));
    }

    @Test
    void inTheAirStonesRaiseBeforeAShipIsLetOut() {
        // For a raisable tier the stone raises; for HIGH, which has no next tier, the ship is let
        // out instead.
        assertEquals(InTheAir.RAISE, Rules.inTheAir(true, Tier.LOW, true, false));
        assertEquals(InTheAir.LET_OUT, Rules.inTheAir(true, Tier.HIGH, true, false));
        assertEquals(InTheAir.RAISE_IDLE, Rules.inTheAir(true, Tier.MID, false, true));
        assertEquals(InTheAir.TELL_RAISE, Rules.inTheAir(false, Tier.LOW, false, false));
        assertEquals(InTheAir.TELL, Rules.inTheAir(false, Tier.LOW, false, true));
        assertEquals(InTheAir.TELL, Rules.inTheAir(true, Tier.HIGH, false, false));
    }
}
