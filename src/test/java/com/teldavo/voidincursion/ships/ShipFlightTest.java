/*
 * Exercises the pure ShipFlight helpers for levelling, drifting, turning and the per-tick move
 * budget, then the Glide object that smooths positions heard for given ticks. Only Glide keeps
 * state: heard records a position for a tick, pace reads the speed between records, step gives the
 * next move, and forget clears the pace.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ShipFlightTest {

    @Test
    void levellingStepsAndWhenItIsDone() {
        // 100 gives a gyro step of 7.5 and -5 gives 0.
        assertEquals(7.5, ShipFlight.gyroStep(100), 1e-9);
        assertEquals(0.0, ShipFlight.gyroStep(-5), 1e-9);
        // The first flag is checked before the second, so with both false the void refusal wins;
        // both true means no refusal.
        assertEquals(".level_no_void", ShipFlight.realignRefused(false, false));
        assertEquals(".empty", ShipFlight.realignRefused(true, false));
        assertNull(ShipFlight.realignRefused(true, true));
        assertEquals(2.0, ShipFlight.levelStep(100, 10), 1e-9);
        assertEquals(0.1, ShipFlight.levelStep(100, 0.3), 1e-9);
        assertEquals(5.0, ShipFlight.levelStep(100, 90), 1e-9);
        // Either flag false counts as levelled; with both set it takes a lean of at most 0.5.
        assertTrue(ShipFlight.levelled(false, true, 40));
        assertTrue(ShipFlight.levelled(true, false, 40));
        assertTrue(ShipFlight.levelled(true, true, 0.5));
        assertFalse(ShipFlight.levelled(true, true, 0.51));
        // Idle time survives only with the first flag set and the second clear; otherwise it reads
        // 0.
        assertEquals(12000, ShipFlight.idle(12000, true, false));
        assertEquals(0, ShipFlight.idle(50, true, true));
        assertEquals(0, ShipFlight.idle(50, false, false));
        // Auto-levelling needs a positive first value, at least 200 idle and a lean above 0.5;
        // missing any one fails.
        assertTrue(ShipFlight.autoLevels(10, 200, 0.6));
        assertFalse(ShipFlight.autoLevels(10, 199, 0.6));
        assertFalse(ShipFlight.autoLevels(10, 200, 0.5));
        assertFalse(ShipFlight.autoLevels(0, 12000, 90));
        // Plane 1 is x, 2 is z and -1 is y.
        assertEquals("x", ShipFlight.planeName(1));
        assertEquals("z", ShipFlight.planeName(2));
        assertEquals("y", ShipFlight.planeName(-1));
    }

    @Test
    void driftCarryAndTurning() {
        // Being adrift needs the first flag set and the second clear.
        assertTrue(ShipFlight.adrift(true, false));
        assertFalse(ShipFlight.adrift(true, true));
        assertFalse(ShipFlight.adrift(false, false));
        assertArrayEquals(new double[]{1.5, 0, 2}, ShipFlight.drifted(new double[]{1, 0, 2}, new double[]{4, 0, 4}, 0.5, 2.5), 1e-9);
        assertArrayEquals(new double[]{1, 0, 1}, ShipFlight.drifted(new double[]{1, 0, 1}, new double[]{0, 0, 0}, 1, 2.5), 1e-9);
        // A gap of 20 over 10 gives 2, which a limit of 5 lets through and a limit of 1 trims to
        // 1; a zero third argument carries nothing.
        assertArrayEquals(new double[]{2, 0, 0}, ShipFlight.carried(new double[]{0, 0, 0}, new double[]{20, 0, 0}, 10, 5), 1e-9);
        assertArrayEquals(new double[]{1, 0, 0}, ShipFlight.carried(new double[]{0, 0, 0}, new double[]{20, 0, 0}, 10, 1), 1e-9);
        assertArrayEquals(new double[]{0, 0, 0}, ShipFlight.carried(new double[]{0, 0, 0}, new double[]{20, 0, 0}, 0, 1), 1e-9);
        assertEquals(13.0, ShipFlight.turnReach(10), 1e-9);
        assertEquals(0.5, ShipFlight.turnStep(10, 0.4), 1e-9);
        assertEquals(2.0, ShipFlight.turnStep(10, 4), 1e-9);
        assertTrue(ShipFlight.freeMove(false, true));
        assertFalse(ShipFlight.freeMove(false, false));
    }

    @Test
    void thePaceBudgetHoldsMovesBack() {
        // The figures chain: a most step of 3 gives 3.9 a tick, and twenty ticks of that give the
        // full 78, the same as leapOf(2).
        assertEquals(3.0, ShipFlight.mostStepOf(2), 1e-9);
        assertEquals(3.9, ShipFlight.perTick(3), 1e-9);
        assertEquals(78.0, ShipFlight.full(3), 1e-9);
        assertEquals(78.0, ShipFlight.leapOf(2), 1e-9);
        // What is left is the balance plus one tick's 3.9 minus the move: 10 + 3.9 - 5 = 8.9; a
        // negative balance starts from 0, giving -1.1, and a large balance is cut to 78 before the
        // move.
        assertEquals(8.9, ShipFlight.left(10, 3, 5), 1e-9);
        assertEquals(-1.1, ShipFlight.left(-4, 3, 5), 1e-9, "a debt is not carried");
        assertEquals(78.0 - 1, ShipFlight.left(1000, 3, 1), 1e-9, "never more than twenty ticks' worth");
        // The allowance is the balance plus one tick: 10 + 3.9.
        assertEquals(13.9, ShipFlight.allowed(10, 3), 1e-9);
        // The move toward (10, 0, 0) is cut to the given length, and a negative length leaves the
        // start unmoved.
        assertArrayEquals(new double[]{4, 0, 0}, ShipFlight.heldTo(0, 0, 0, 10, 0, 0, 4), 1e-9);
        assertArrayEquals(new double[]{10, 0, 0}, ShipFlight.heldTo(0, 0, 0, 10, 0, 0, 12), 1e-9);
        assertArrayEquals(new double[]{0, 0, 0}, ShipFlight.heldTo(0, 0, 0, 10, 0, 0, -1), 1e-9);
        // The vector (0, 6, 8) has length 10 and is scaled down to length 5; a negative length
        // gives zero.
        assertArrayEquals(new double[]{0, 3, 4}, ShipFlight.held(0, 6, 8, 5), 1e-9);
        assertArrayEquals(new double[]{0, 0, 0}, ShipFlight.held(0, 6, 8, -2), 1e-9);
        // Reach returns the larger of the squared twenty-tick step and the given value.
        double r = ShipFlight.mostStep(ShipFleet.Kind.JADE_LEAF_SKIFF, false) * 20;
        assertEquals(r * r, ShipFlight.reach(ShipFleet.Kind.JADE_LEAF_SKIFF, false, 1), 1e-6);
        assertEquals(r * r * 4, ShipFlight.reach(ShipFleet.Kind.JADE_LEAF_SKIFF, false, r * r * 4), 1e-6);
    }

    @Test
    void theGlideTrailsThePaceAndSnapsWhenFarBehind() {
        // At pace 1, a gap of 7 moves 1.4, a gap of 1 moves 0.5; at pace 0 a gap of 19 moves
        // nothing while 21 snaps whole.
        assertEquals(0.0, ShipFlight.glide(0, 1), 1e-9);
        assertEquals(1.4, ShipFlight.glide(7, 1), 1e-9);
        assertEquals(1.5, ShipFlight.glide(15, 1), 1e-9, "kept within half the pace");
        assertEquals(0.5, ShipFlight.glide(1, 1), 1e-9);
        assertEquals(45.0, ShipFlight.glide(45, 1), 1e-9, "snaps past forty ticks of pace");
        assertEquals(0.0, ShipFlight.glide(19, 0), 1e-9);
        assertEquals(21.0, ShipFlight.glide(21, 0), 1e-9);
        // With one position heard there is no pace yet, so the step is zero.
        ShipFlight.Glide g = new ShipFlight.Glide();
        assertFalse(g.any());
        g.heard(100, 0, 0, 0);
        assertArrayEquals(new double[]{0, 0, 0}, g.step(), 1e-9);
        // The pace comes from the last word for tick 110: 10 units over 10 ticks is 1.0, and the
        // step toward it is held to 1.5.
        g.heard(110, 20, 0, 0);
        g.heard(110, 10, 0, 0);
        assertEquals(1.0, g.pace(), 1e-9, "a second word for a tick replaces the first");
        assertArrayEquals(new double[]{1.5, 0, 0}, g.step(), 1e-9);
        // Forgetting clears the pace, yet the next step still moves 1.5.
        g.forget();
        assertEquals(0.0, g.pace(), 1e-9);
        assertArrayEquals(new double[]{1.5, 0, 0}, g.step(), 1e-9);
    }
}
