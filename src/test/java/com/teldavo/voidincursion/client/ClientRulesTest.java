/*
 * Pins down the pure client rules by feeding fixed numbers to static Rules helpers and checking
 * the exact results, with no game or client started. Each test covers one job: steering and
 * capping a drift, placing the altimeter, fading the seam sky, and timing a crossing.
 */
package com.teldavo.voidincursion.client;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The pure rules under the client's jobs: drift steering, the altimeter's place, the seam, the crossing. */
class ClientRulesTest {

    @Test
    void aDriftIsPushedOverItsTicksCappedAtTheTopAndCutOnAStoppedAxis() {
        double[] look = {0, 0, 1};
        double[] right = {-1, 0, 0};
        // best 2 per tick over 40 ticks: 0.05 a tick; a sprint doubles it
        assertArrayEquals(new double[] {0, 0, 0.05}, SpaceFlightClient.Rules.push(look, right, 1, 0, 0, false, 2.0), 1e-12);
        // A strafe of -1 against a right vector pointing to -x pushes toward +x, and the sprint
        // flag doubles the 0.05 step to 0.1.
        assertArrayEquals(new double[] {0.1, 0, 0}, SpaceFlightClient.Rules.push(look, right, 0, -1, 0, true, 2.0), 1e-12);
        // reach held to 10..600 ticks
        assertArrayEquals(new double[] {0, 0.2, 0}, SpaceFlightClient.Rules.push(look, right, 0, 0, 1, false, 2.0, 1, 200), 1e-12);
        assertArrayEquals(new double[] {0, 0, 0.6}, SpaceFlightClient.Rules.drifted(new double[] {0, 0, 0.5}, new double[] {0, 0, 0.1}, 1.0), 1e-12);
        // 0.95 plus 0.1 would be 1.05 along z, so the result is held back to the cap of 1.0.
        assertArrayEquals(new double[] {0, 0, 1.0}, SpaceFlightClient.Rules.drifted(new double[] {0, 0, 0.95}, new double[] {0, 0, 0.1}, 1.0), 1e-12);
        assertEquals(0.1, SpaceFlightClient.Rules.top(1.0, 5), 1e-12, "the share is held to at least a tenth");
        assertEquals(1.0, SpaceFlightClient.Rules.top(1.0, 150), 1e-12);
        // Only the axis whose flag is set is zeroed; x went from 0.2 to 0.05, while y and z carry
        // through at 0.3 and 0.4.
        assertArrayEquals(new double[] {0, 0.3, 0.4}, SpaceFlightClient.Rules.struck(new double[] {0.2, 0.3, 0.4},
                new double[] {0.05, 0.3, 0.4}, true, false), 1e-12, "a wall stopped x");
        assertArrayEquals(new double[] {0.2, 0, 0.4}, SpaceFlightClient.Rules.struck(new double[] {0.2, 0.3, 0.4},
                new double[] {0.2, 0.1, 0.4}, false, true), 1e-12);
        assertEquals(5.0, SpaceFlightClient.Rules.speed(false, true));
        assertEquals(-5.0, SpaceFlightClient.Rules.speed(true, false), "backwards at half");
        // The drift {0.3, 0, 0.4} is 0.5 long, so a pace of 10 is twenty times its length.
        assertEquals(10.0, SpaceFlightClient.Rules.pace(new double[] {0.3, 0, 0.4}), 1e-12);
        // 3.46 rounds up to 3.5, and a negative drift reads as 0.0 rather than a signed value.
        assertEquals("3.5", DriftReadout.Rules.tenths(3.46));
        assertEquals("0.0", DriftReadout.Rules.tenths(-2));
    }

    @Test
    void theAltimeterIsPlacedScaledAndFittedBelowTheClearedShare() {
        assertArrayEquals(new float[] {10, 60, 1f, 60}, AltimeterPlace.Rules.place(240, 0, -1, 100), 1e-6f);
        assertArrayEquals(new float[] {1010, 200, 2f, 60}, AltimeterPlace.Rules.place(240, 5000, 200, 900), 1e-6f);
        assertEquals(0.5f, AltimeterPlace.Rules.place(240, 0, 36, 100)[2], 1e-6f, "a top in the cleared share shrinks it");
        assertEquals(0.5f, AltimeterPlace.Rules.place(240, 0, 90, 100)[2], 1e-6f, "never below the least size");
        // With 40 as the first argument, where 240 gave a place, no layout fits and null is
        // returned.
        assertNull(AltimeterPlace.Rules.place(40, 0, 0, 100), "no room");
        assertFalse(AltimeterPlace.Rules.onScreen(new float[] {-990, 10, 1, 0}, 854, 480));
        assertArrayEquals(new float[] {30, 80}, AltimeterPlace.Rules.moved(new float[] {20, 60, 2f, 50}, 15, 60), 1e-6f);
    }

    @Test
    void theSeamShowsFrom350To550AndMixesByItsShare() {
        assertEquals(0f, SeamSky.Rules.share(350));
        // 450 sits halfway between 350 and 550, so the share is 0.5; past 550 it stays at 1, and a
        // NaN height counts as 0.
        assertEquals(0.5f, SeamSky.Rules.share(450), 1e-6f);
        assertEquals(1f, SeamSky.Rules.share(700));
        assertEquals(0f, SeamSky.Rules.share(Double.NaN));
        assertEquals(0.25f, SeamSky.Rules.mix(0f, 1f, 0.25f), 1e-6f);
    }

    @Test
    void aCrossingHoldsTenSecondsOrOneAfterEnteringAndKeepsMusicPlaying() {
        assertEquals(10_000, SpaceCrossingClient.Rules.end(10_000, 0));
        // Entering at 5000 ends the crossing 1000 later, at 6000, which comes sooner than the
        // ten-second mark at 10000.
        assertEquals(6_000, SpaceCrossingClient.Rules.end(10_000, 5_000));
        assertTrue(SpaceCrossingClient.Rules.carrying(6_000, 10_000, 5_000));
        // 6001 is one past the end of 6000 found above, so the crossing no longer holds.
        assertFalse(SpaceCrossingClient.Rules.keptDown(true, 6_001, 10_000, 5_000, true));
        assertFalse(SpaceCrossingClient.Rules.keptDown(true, 0, 10_000, 0, false), "only into the crossing's world");
        assertFalse(SpaceCrossingClient.Rules.real(0, Double.NaN, 0));
        assertFalse(SpaceCrossingClient.Rules.endsAtCrossing("music"));
        assertTrue(SpaceCrossingClient.Rules.endsAtCrossing("ambient"));
        assertFalse(SpaceCrossingClient.Rules.same(null, null));
    }
}
