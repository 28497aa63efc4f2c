/*
 * Covers three small helpers: ShipStones reading a stone's grade and level from its namespace and
 * path, ShipThrottle stepping and easing the throttle, and ShipAirFilm's qi and leak rules.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShipNumbersTest {

    @Test
    void stonesAreReadByNamespaceGradeAndLevel() {
        // The result is grade then level; the first namespace takes no level suffix and has no
        // immortal grade, the second reads high level 3 and immortal level 1 but refuses high
        // level 1 and low level 10.
        assertArrayEquals(new int[] {1, 1}, ShipStones.of("teldavo_cultivation", "mid_spirit_stone"));
        assertNull(ShipStones.of("teldavo_cultivation", "immortal_spirit_stone"));
        assertArrayEquals(new int[] {2, 3}, ShipStones.of("teldavo_realm_expansion", "high_spirit_stone_3"));
        assertNull(ShipStones.of("teldavo_realm_expansion", "high_spirit_stone_1"));
        assertArrayEquals(new int[] {4, 1}, ShipStones.of("teldavo_realm_expansion", "immortal_spirit_stone_1"));
        assertNull(ShipStones.of("teldavo_realm_expansion", "low_spirit_stone_10"));
        assertNull(ShipStones.of("minecraft", "low_spirit_stone"));
        // Core qi is ten times the stone's qi; an unknown grade or level gives 0.
        assertEquals(3000, ShipStones.stoneQi(2, 3));
        assertEquals(30_000, ShipStones.coreQi(2, 3));
        assertEquals(0, ShipStones.stoneQi(5, 1));
        assertEquals(0, ShipStones.stoneQi(0, 10));
    }

    @Test
    void theThrottleStepsEasesAndPushesWithinItsBounds() {
        // Steps are 10 wide and stay within 0..100.
        assertEquals(100, ShipThrottle.stepped(95, true, 3));
        assertEquals(0, ShipThrottle.stepped(30, false, 80));
        assertEquals(40, ShipThrottle.stepped(30, true, 1));
        // Easing moves part way toward the target, snaps when within a small distance, and a zero
        // rate jumps straight there.
        assertEquals(0.5, ShipThrottle.eased(0, 100, 10), 1e-12);
        assertEquals(99.75, ShipThrottle.eased(100, 40, 20), 1e-12);
        assertEquals(40, ShipThrottle.eased(40.2, 40, 10), 1e-12);
        assertEquals(70, ShipThrottle.eased(0, 70, 0), 1e-12);
        // Push falls to 0 when the first argument reaches the second and tops out at 1.
        assertEquals(0.5f, ShipThrottle.driftPush(2, 5, 6, 1), 1e-6);
        assertEquals(1f, ShipThrottle.driftPush(0, 50, 6, 1), 1e-6);
        assertEquals(0f, ShipThrottle.driftPush(5, 5, 6, 1), 1e-6);
        // Pace is the throttle as a fraction times the top speed: 0.4 × 0.3.
        assertEquals(0.12, ShipThrottle.pace(40, 0.3), 1e-12);
        assertEquals(1f, ShipThrottle.forward(250), 1e-6);
    }

    @Test
    void theAirFilmSpendsQiEvenlyAndLeaksInAboutAMinute() {
        // 20000 spends qi and 19999 does not.
        assertFalse(ShipAirFilm.Rules.up(0));
        assertFalse(ShipAirFilm.Rules.takesQi(0));
        assertTrue(ShipAirFilm.Rules.takesQi(20_000));
        assertFalse(ShipAirFilm.Rules.takesQi(19_999));
        // 600 loses 10 and 30 loses 1; well past the time nothing is left.
        assertEquals(590, ShipAirFilm.Rules.leaked(600, 600));
        assertEquals(29, ShipAirFilm.Rules.leaked(30, 30));
        assertEquals(0, ShipAirFilm.Rules.leaked(50, 6000));
    }
}
