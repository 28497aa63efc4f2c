/*
 * Checks the client's helm rules through plain static calls. It covers which flags make free look
 * held, active or locked, which key codes count as Control, how the steered look is clamped and
 * kept through free look, how wheel notches move the zoom, and how the throttle pace is printed.
 */
package com.teldavo.voidincursion.ships.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules the helm keys and the zoom rest on: free look, the held look, the camera zoom, the throttle's words. */
class ShipClientRulesTest {

    @Test
    void freeLookOpensAtTheHelmByKeyOrCtrlAndCtrlSneakTogglesTheLock() {
        assertTrue(ShipFreeLook.Rules.held(false, true));
        assertFalse(ShipFreeLook.Rules.held(false, false));
        assertFalse(ShipFreeLook.Rules.looks(false, true), "only a pilot");
        assertTrue(ShipFreeLook.Rules.locks(false, true, true, true));
        // A press while locked unlocks, a look-key press keeps the lock, and leaving the helm
        // drops it, so the first argument acts as the current lock state.
        assertFalse(ShipFreeLook.Rules.locks(true, true, true, true), "a second press unlocks");
        assertTrue(ShipFreeLook.Rules.locks(true, true, false, true), "by the look key, sneak leaves the lock");
        assertFalse(ShipFreeLook.Rules.locks(true, false, true, false), "leaving the helm drops it");
        assertTrue(ShipFreeLook.Rules.steersBoth(true, true, false));
        assertFalse(ShipFreeLook.Rules.steersBoth(true, true, true), "the key held looks apart");
        // Both codes count only when the first argument marks a key, and the bound look key's own
        // code is rejected.
        assertTrue(ShipFreeLook.Rules.ctrl(true, 341) && ShipFreeLook.Rules.ctrl(true, 345));
        assertFalse(ShipFreeLook.Rules.ctrl(false, 341), "a mouse button is never Control");
        assertFalse(ShipFreeLook.Rules.ctrl(true, ShipClient.LOOK_AROUND.getKey().getValue()), "the look key is not Ctrl");
    }

    @Test
    void theSteeredLookIsClampedAndLandsInTheHelmWhileLookingFreely() {
        // The second value is clamped to -90..90, so 120 comes back as 90 and later -100 as -90.
        ShipLookClient.steered(30, 120);
        assertArrayEquals(new double[]{30, 90}, ShipLookClient.look(), 1e-9);
        // ShipLookClient keeps this state statically, so the finally block ends free look even if
        // an assertion fails.
        ShipLookClient.lookAround(true);
        try {
            ShipLookClient.steered(-45, -100);
            assertArrayEquals(new double[]{-45, -90}, ShipLookClient.look(), 1e-9, "the helm's look while free");
        } finally {
            ShipLookClient.lookAround(false);
        }
        assertArrayEquals(new double[]{-45, -90}, ShipLookClient.look(), 1e-9, "ending free look takes the helm's look back");
        ShipLookClient.steered(0, 0);
    }

    @Test
    void theWheelZoomsByNotchesWithinItsBoundsAndOnFootOnlyWithAModifier() {
        // One notch in takes 1.0 to 0.9, three notches out exactly undo three in, and large notch
        // counts stop at NEAREST or FURTHEST.
        assertEquals(0.9, ShipCameraZoom.Rules.zoomed(1, 1), 1e-12);
        assertEquals(1.0, ShipCameraZoom.Rules.zoomed(ShipCameraZoom.Rules.zoomed(1, 3), -3), 1e-12);
        assertEquals(ShipCameraZoom.Rules.NEAREST, ShipCameraZoom.Rules.zoomed(0.3, 10));
        assertEquals(ShipCameraZoom.Rules.FURTHEST, ShipCameraZoom.Rules.zoomed(3.9, -10));
        assertTrue(ShipCameraZoom.Rules.onFoot(true, false, true));
        assertFalse(ShipCameraZoom.Rules.onFoot(true, false, false));
        assertFalse(ShipCameraZoom.Rules.onFoot(false, true, true), "the setting off keeps the wheel the hotbar's");
    }

    @Test
    void theThrottlesPaceIsWrittenToATenth() {
        // Rounds to one decimal, carrying 11.96 up to 12.0, and prints any negative pace as 0.0.
        assertEquals("3.5", ShipThrottleClient.tenths(3.46));
        assertEquals("0.0", ShipThrottleClient.tenths(0.04));
        assertEquals("0.0", ShipThrottleClient.tenths(-2));
        assertEquals("12.0", ShipThrottleClient.tenths(11.96));
    }
}
