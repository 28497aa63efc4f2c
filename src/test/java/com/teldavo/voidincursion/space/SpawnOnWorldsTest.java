/*
 * Checks SpawnOnWorlds.Rules' decisions for where a waking or joining player is set down: which
 * heights are out of reach, whether there is ground, how the player is placed, and which world
 * they wake in.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SpawnOnWorlds.Rules;

import java.util.Set;

import org.junit.jupiter.api.Test;

class SpawnOnWorldsTest {

    @Test
    void onlyBelowTheFloorOrFarOverTheTopIsOutOfReach() {
        // With floor -64 and top 320, anything below -64 is out of reach, while up to 380 (60 over
        // the top) is still in.
        assertTrue(Rules.outOfReach(-64.5, -64, 320));
        assertFalse(Rules.outOfReach(-64, -64, 320));
        assertFalse(Rules.outOfReach(380, -64, 320));
        assertTrue(Rules.outOfReach(380.5, -64, 320));
        // The optional fourth argument is an allowance over the top. At -5 it counts as none, so
        // 321 is out.
        assertTrue(Rules.outOfReach(321, -64, 320, -5), "a negative allowance counts as none");
        // hasGround is true for 1,0 and false for 0,0.
        assertTrue(Rules.hasGround(1, 0));
        assertFalse(Rules.hasGround(0, 0));
    }

    @Test
    void theVoidOrNoGroundWakesOnAWorldElseOntoTheGroundOrSoftly() {
        // WAKE comes when the first flag is set or the second is clear. Otherwise 100 against 64
        // gives ONTO_GROUND and equal values give SOFTLY.
        assertEquals(Rules.WAKE, Rules.setDown(true, true, 100, 64));
        assertEquals(Rules.WAKE, Rules.setDown(false, false, 100, 64));
        assertEquals(Rules.ONTO_GROUND, Rules.setDown(false, true, 100, 64));
        assertEquals(Rules.SOFTLY, Rules.setDown(false, true, 64, 64));
        Set<String> has = Set.of("a:mars", "a:space");
        // wakeIn trims the name and returns it when it is known and is not the space id. The space
        // id, an unknown id, a blank name and null all give HOME.
        assertEquals("a:mars", Rules.wakeIn(" a:mars ", has::contains, "a:space"::equals));
        assertEquals(Rules.HOME, Rules.wakeIn("a:space", has::contains, "a:space"::equals));
        assertEquals(Rules.HOME, Rules.wakeIn("a:pluto", has::contains, "a:space"::equals));
        assertEquals(Rules.HOME, Rules.wakeIn("  ", has::contains, "a:space"::equals));
        assertEquals(Rules.HOME, Rules.wakeIn(null, has::contains, "a:space"::equals));
    }
}
