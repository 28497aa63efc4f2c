/*
 * Exercises ShipPlane.Rules against attitudes built by ShipAttitude: lean from level, carrying a
 * world look into ship terms, the body trailing the head, body points and deck movement, the
 * yes/no tilt gates, and standing a ship back upright. Angles are degrees, attitudes are double
 * arrays, and SIDE is one shared attitude whose deck up points east.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** ShipPlane.Rules: how far a ship lies off level, looks and stances aboard, the tilt gates, and standing a deck right. */
class ShipPlaneTest {

    /**
     * Tilting up onto (1, 0, 0) lays the ship on its side.
     */
    static final double[] SIDE = ShipPlane.Rules.tiltTo(new double[] {1, 0, 0});

    @Test
    void leanIsTheAngleOfTheDecksUpFromTheWorlds() {
        // Yaw alone is no lean; a quarter turn about z gives 90 and a half turn about x gives 180.
        assertEquals(0, ShipPlane.Rules.lean(ShipAttitude.ofYaw(70f)), 1e-6, "a heading is no lean");
        assertEquals(90, ShipPlane.Rules.lean(ShipAttitude.axisAngle(0, 0, 1, Math.PI / 2)), 1e-6);
        assertEquals(180, ShipPlane.Rules.lean(ShipAttitude.axisAngle(1, 0, 0, Math.PI)), 1e-6);
        assertEquals(90, ShipPlane.Rules.lean(SIDE), 1e-6);
        // Turned switches between 0.05 and 0.2 degrees.
        assertFalse(ShipPlane.Rules.turned(ShipAttitude.axisAngle(1, 0, 0, Math.toRadians(0.05))));
        assertTrue(ShipPlane.Rules.turned(ShipAttitude.axisAngle(1, 0, 0, Math.toRadians(0.2))));
    }

    @Test
    void aLookIsCarriedIntoTheShipsTerms() {
        // On a ship turned 90, a world heading of 120 is 30 aboard, with pitch unchanged.
        assertArrayEquals(new double[] {30, 10}, ShipPlane.Rules.lookAboard(ShipAttitude.level(), 30, 10), 1e-6);
        assertArrayEquals(new double[] {30, -20}, ShipPlane.Rules.lookAboard(ShipAttitude.ofYaw(90f), 120, -20), 1e-6);
        // A pitch of -90 is straight up and has no heading, given as NaN.
        double[] up = ShipPlane.Rules.lookAboard(ShipAttitude.level(), 45, -90);
        assertTrue(Double.isNaN(up[0]), "straight up has no heading");
        assertEquals(-90, up[1], 1e-6);
        double[] east = ShipPlane.Rules.lookAboard(SIDE, -90, 0);
        assertTrue(Double.isNaN(east[0]), "on a ship lying on its side, east is the deck's up");
        assertEquals(-90, east[1], 1e-6);
    }

    @Test
    void theBodyFollowsTheLookAtMostANeckBehind() {
        // The body stays within 50 of the look: 80 drags it to 30, while 40 leaves it.
        assertEquals(30, ShipPlane.Rules.bodyFollows(0, 80), 1e-9);
        assertEquals(-30, ShipPlane.Rules.bodyFollows(0, -80), 1e-9);
        assertEquals(0, ShipPlane.Rules.bodyFollows(0, 40), 1e-9);
        // The gap is taken the short way across ±180.
        assertEquals(170, ShipPlane.Rules.bodyFollows(170, -170), 1e-9, "across the seam it is only 20 off");
        // A NaN look keeps the body; a NaN body takes the wrapped look, 190 becoming -170.
        assertEquals(10, ShipPlane.Rules.bodyFollows(10, Double.NaN), 1e-9);
        assertEquals(-170, ShipPlane.Rules.bodyFollows(Double.NaN, 190), 1e-9);
        // The stance is body, look and pitch.
        assertArrayEquals(new double[] {30, 80, 5}, ShipPlane.Rules.stance(ShipAttitude.level(), 0, 80, 5), 1e-6);
        // With no heading, the body stands in for the look, and a NaN body becomes 0.
        assertArrayEquals(new double[] {0, 0, 12}, ShipPlane.Rules.stanceOf(Double.NaN, new double[] {Double.NaN, 12}), 1e-9);
        assertArrayEquals(new double[] {20, 20, 12}, ShipPlane.Rules.stanceOf(20, new double[] {Double.NaN, 12}), 1e-9);
    }

    @Test
    void bodiesTurnAboutTheirPivotAndStepFlatOnTheDeck() {
        // A pivot at the feet is 0, otherwise half the height.
        assertEquals(0, ShipPlane.Rules.pivot(1.8, true), 1e-12);
        assertEquals(0.9, ShipPlane.Rules.pivot(1.8, false), 1e-12);
        // The point is the base raised by the pivot in world y, plus the up vector times the rest
        // of the height: up y gives 2 + 0.9 + 0.9 = 3.8, up x gives x 1 + 0.9 and y 2 + 0.9.
        assertArrayEquals(new double[] {1, 3.8, 3}, ShipPlane.Rules.bodyPoint(new double[] {0, 1, 0}, 1, 2, 3, 0.9, 1.8), 1e-12);
        assertArrayEquals(new double[] {1.9, 2.9, 3}, ShipPlane.Rules.bodyPoint(new double[] {1, 0, 0}, 1, 2, 3, 0.9, 1.8), 1e-12);
        // The vertical part is dropped and the rest scaled by 0.91, or by 0.546 with the flag set.
        assertArrayEquals(new double[] {0.91, 0, 1.82}, ShipPlane.Rules.wayOnDeck(1, 5, 2, false), 1e-12);
        assertArrayEquals(new double[] {0.546, 0, 1.092}, ShipPlane.Rules.wayOnDeck(1, 5, 2, true), 1e-12);
    }

    @Test
    void theTiltGates() {
        // The lean is kept only with all five blockers clear and the last flag set.
        assertTrue(ShipPlane.Rules.keepsLie(false, false, false, false, false, true));
        assertFalse(ShipPlane.Rules.keepsLie(false, false, false, false, false, false));
        assertFalse(ShipPlane.Rules.keepsLie(true, false, false, false, false, true));
        assertFalse(ShipPlane.Rules.keepsLie(false, true, false, false, false, true));
        assertFalse(ShipPlane.Rules.keepsLie(false, false, true, false, false, true));
        assertFalse(ShipPlane.Rules.keepsLie(false, false, false, true, false, true));
        assertFalse(ShipPlane.Rules.keepsLie(false, false, false, false, true, true));
        // A free ship is always held; otherwise it is held only with the second flag set and the
        // third clear.
        assertTrue(ShipPlane.Rules.holds(true, false, true), "free, always held");
        assertTrue(ShipPlane.Rules.holds(false, true, false));
        assertFalse(ShipPlane.Rules.holds(false, true, true), "their own pilot may level it");
        assertFalse(ShipPlane.Rules.holds(false, false, false));
        // Only false then true holds.
        assertTrue(ShipPlane.Rules.holdsUnderWeight(false, true));
        assertFalse(ShipPlane.Rules.holdsUnderWeight(true, true) || ShipPlane.Rules.holdsUnderWeight(false, false));
        // Only the void refusal changes, to asking for the helm, and only with the flag set; other
        // keys and null pass through.
        assertEquals(".level_take_helm", ShipPlane.Rules.levelRefusal(".level_no_void", true));
        assertEquals(".level_no_void", ShipPlane.Rules.levelRefusal(".level_no_void", false));
        assertEquals(".empty", ShipPlane.Rules.levelRefusal(".empty", true));
        assertNull(ShipPlane.Rules.levelRefusal(null, true));
    }

    @Test
    void standingRightEasesTheDecksUpOntoTheWorlds() {
        // The share is elapsed over length clamped to 0..1, and a zero length counts as done.
        assertEquals(0.5, ShipPlane.Rules.standRightShare(10, 20), 1e-12);
        assertEquals(1, ShipPlane.Rules.standRightShare(30, 20), 1e-12);
        assertEquals(0, ShipPlane.Rules.standRightShare(-5, 20), 1e-12);
        assertEquals(1, ShipPlane.Rules.standRightShare(5, 0), 1e-12);
        // Easing follows 3t² − 2t³ clamped to 0..1: 3·0.0625 − 2·0.015625 = 0.15625.
        assertEquals(0.15625, ShipPlane.Rules.eased(0.25), 1e-12);
        assertEquals(0.5, ShipPlane.Rules.eased(0.5), 1e-12);
        assertEquals(0, ShipPlane.Rules.eased(-1), 1e-12);
        assertEquals(1, ShipPlane.Rules.eased(2), 1e-12);
        double[] east = {1, 0, 0};
        // A zero share returns a fresh copy, not the same array.
        double[] kept = ShipPlane.Rules.upBetween(east, 0);
        assertArrayEquals(east, kept, 1e-12);
        assertNotSame(east, kept);
        // The up turns along the arc, so halfway between east and up is still unit length.
        assertArrayEquals(new double[] {0, 1, 0}, ShipPlane.Rules.upBetween(east, 1), 1e-12);
        assertArrayEquals(new double[] {Math.sqrt(0.5), Math.sqrt(0.5), 0}, ShipPlane.Rules.upBetween(east, 0.5), 1e-9);
        // From straight down the arc turns through z.
        double[] fromBelow = ShipPlane.Rules.upBetween(new double[] {0, -1, 0}, 0.5);
        assertEquals(0, fromBelow[1], 1e-9, "upside down, halfway is on its side");
        assertEquals(1, Math.abs(fromBelow[2]), 1e-9);
        // Tilting to world up gives level, and reading the up back from any tilt gives the up it
        // was built from.
        assertArrayEquals(ShipAttitude.level(), ShipPlane.Rules.tiltTo(new double[] {0, 1, 0}), 1e-12);
        for (double[] up : new double[][] {{0, -1, 0}, {0, 0, 1}, {1, 0, 0}}) {
            assertArrayEquals(up, ShipAttitude.up(ShipPlane.Rules.tiltTo(up)), 1e-9);
        }
        // Wrap lands in -180 inclusive to 180 exclusive.
        assertEquals(-170, ShipPlane.Rules.wrap(190), 1e-12);
        assertEquals(-180, ShipPlane.Rules.wrap(180), 1e-12);
        assertEquals(-180, ShipPlane.Rules.wrap(-540), 1e-12);
        assertEquals(-0.5, ShipPlane.Rules.wrap(359.5), 1e-12);
    }
}
