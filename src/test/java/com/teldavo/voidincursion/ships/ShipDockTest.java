/*
 * Pure checks of ShipDock.Rules: turning a direction into a yaw, wrapping yaws, placing the berth
 * and the standoff point, the approach step, the arrival, fast, stuck and blocked limits, and
 * which helm word shows. Every call is stateless.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipDock.Rules;
import org.junit.jupiter.api.Test;

class ShipDockTest {

    @Test
    void headingsWrapIntoTheHalfOpenTurnAndTheBerthLiesSideOnTheNearerWay() {
        // Facing +x gives yaw −90 and +z gives 0.
        assertEquals(-90f, Rules.heading(1, 0), 1e-4);
        assertEquals(0f, Rules.heading(0, 1), 1e-4);
        // wrap maps yaws into [−180, 180), so 180 and −540 both come out as −180.
        assertEquals(-170f, Rules.wrap(190), 1e-4);
        assertEquals(-180f, Rules.wrap(180), 1e-4);
        assertEquals(-180f, Rules.wrap(-540), 1e-4);
        // The berth lies out past half the beam, side-on the nearer way.
        double[] berth = Rules.berth(10, 64, -3, 1, 0, 2, 1.5, 10f);
        assertArrayEquals(new double[] {13.5, 63.5, -2.5, 0}, berth, 1e-4);
        assertEquals(180.0, Math.abs(Rules.berth(10, 64, -3, 1, 0, 2, 1.5, 170f)[3]), 1e-4);
        // Exactly between the two side-on headings, the first wins.
        assertEquals(0.0, Rules.berth(10, 64, -3, 1, 0, 2, 1.5, 90f)[3], 1e-4);
        // Facing +z, the side-on headings are ±90; yaw 80 takes +90 and −80 takes −90.
        assertEquals(90.0, Rules.berth(0, 0, 0, 0, 1, 2, 0, 80f)[3], 1e-4);
        assertEquals(-90.0, Rules.berth(0, 0, 0, 0, 1, 2, 0, -80f)[3], 1e-4);
        // The standoff lies 10 blocks further out along the facing than the berth.
        assertArrayEquals(new double[] {23.5, 63.5, -2.5}, Rules.standoff(berth, 1, 0), 1e-9);
    }

    @Test
    void theDriftEasesInNeverOvershootsAndCountsTicksWithoutGain() {
        // The step is a twentieth of the distance (4 → 0.2), capped at 0.5 and at least 0.02, but
        // never more than the distance left (0.01). NaN gives 0.
        assertEquals(0.5, Rules.step(20), 1e-12);
        assertEquals(0.2, Rules.step(4), 1e-12);
        assertEquals(0.02, Rules.step(0.03), 1e-12);
        assertEquals(0.01, Rules.step(0.01), 1e-12);
        assertEquals(0.0, Rules.step(Double.NaN), 0);
        // Arrival allows 0.1 of distance; fast allows 0.05 against a limit of 1.0.
        assertTrue(Rules.there(0.1));
        assertFalse(Rules.there(0.11));
        assertTrue(Rules.fast(0.05, 1.0));
        assertFalse(Rules.fast(0.05, 1.01));
        // stuck keeps a tick count. It resets to 0 near the berth or when the distance drops from
        // 9 to 8, and adds one (5 → 6) when it barely shrinks.
        assertEquals(0, Rules.stuck(5, 0.05, 9));
        assertEquals(0, Rules.stuck(5, 8, 9));
        assertEquals(6, Rules.stuck(5, 9 - 0.00005, 9));
        // blocked trips at 100 stuck ticks.
        assertFalse(Rules.blocked(99));
        assertTrue(Rules.blocked(100));
    }

    @Test
    void dockingOutranksTheOtherHelmWords() {
        // A first flag of true always gives cast_off; otherwise the last two flags choose between
        // dock, level and empty.
        assertEquals("cast_off", Rules.key(true, false, false, false));
        assertEquals("dock", Rules.key(false, true, true, true));
        assertEquals("empty", Rules.key(false, true, true, false));
        assertEquals("level", Rules.key(false, true, false, true));
        // helmLine returns null when none of the three holds.
        assertEquals("cast_off", Rules.helmLine(true, true, true));
        assertEquals("dock_or_level", Rules.helmLine(false, true, true));
        assertEquals("dock", Rules.helmLine(false, true, false));
        assertEquals("level", Rules.helmLine(false, false, true));
        assertNull(Rules.helmLine(false, false, false));
    }
}
