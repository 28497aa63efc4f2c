/*
 * Checks SpaceDoors.Rules: how a world's map position wraps onto its sphere and back, the cap on
 * speed carried across a crossing, the timing of waits, cooldowns and pins, and the checks that
 * decide when a crossing happens and which way the player then faces.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SpaceDoors.Rules;

import org.junit.jupiter.api.Test;

class SpaceDoorsTest {

    @Test
    void aWorldsMapWrapsOntoItsSphereAndBack() {
        // frame turns map x and z into two angles; with radius 10, map x 1000 gives 1 and z 0
        // gives 0.
        double[] f = Rules.frame(1000, 0, 10);
        assertArrayEquals(new double[] {1, 0}, f, 1e-12);
        // The map origin points straight up the sphere.
        assertArrayEquals(new double[] {0, 1, 0}, Rules.direction(0, 0, 10), 1e-12);
        assertEquals(Math.PI, Rules.frame(1e9, 0, 10)[0], 1e-12, "past pi wraps to the bottom pole");
        // spot reverses direction: the point on the x axis gives back map x 1570.796 at radius 10.
        assertArrayEquals(new double[] {1570.796, 0}, Rules.spot(new double[] {1, 0, 0}, 10), 1e-3);
        double[] n = Rules.direction(-700, 400, 10);
        assertArrayEquals(new double[] {-700, 400}, Rules.spot(n, 10), 1e-6);
        double[] v = {0.3, -1.2, 2.5};
        double[] g = Rules.frame(-700, 400, 10);
        // toWorld undoes toSphere in the same frame, so a vector comes back unchanged.
        double[] round = Rules.toWorld(Rules.toSphere(v, g), g);
        assertArrayEquals(v, round, 1e-9);
        // A frame of zero angles leaves a vector unchanged.
        assertArrayEquals(new double[] {0, 1, 0}, Rules.toSphere(new double[] {0, 1, 0}, new double[] {0, 0}), 1e-12);
        assertArrayEquals(Rules.direction(-700, 400, 10), Rules.toSphere(new double[] {0, 1, 0}, g), 1e-12, "world up is the sphere's outward");
    }

    @Test
    void speedCarriedAcrossIsCappedByThePaceAndJumpsCarryNothing() {
        double[] slow = {0.3, 0.4, 0};
        // A speed under the cap returns the same array, not a copy.
        assertSame(slow, Rules.carried(slow));
        // A speed of 25 is scaled to 0.5 in the same direction, or to 1.0 with MOST_FACTOR.
        assertArrayEquals(new double[] {0.3, 0.4, 0}, Rules.carried(new double[] {15, 20, 0}), 1e-9);
        assertArrayEquals(new double[] {0.6, 0.8, 0}, Rules.carried(new double[] {15, 20, 0}, SpacePace.Rules.MOST_FACTOR), 1e-9);
        assertArrayEquals(new double[] {1, 2, 3}, Rules.tick(new double[] {0, 0, 0}, new double[] {1, 2, 3}), 1e-12);
        // A step longer than 100 or holding NaN becomes zero, so a jump carries nothing.
        assertArrayEquals(new double[3], Rules.tick(new double[] {0, 0, 0}, new double[] {101, 0, 0}), 1e-12);
        assertArrayEquals(new double[3], Rules.tick(new double[] {0, 0, 0}, new double[] {Double.NaN, 0, 0}), 1e-12);
        // nearest projects onto the segment: 4,3 lands at 4,0, while 40,3 is held at the end,
        // 10,0.
        assertArrayEquals(new double[] {4, 0, 0}, Rules.nearest(new double[] {0, 0, 0}, new double[] {10, 0, 0}, new double[] {4, 3, 0}), 1e-12);
        assertArrayEquals(new double[] {10, 0, 0}, Rules.nearest(new double[] {0, 0, 0}, new double[] {10, 0, 0}, new double[] {40, 3, 0}), 1e-12);
        assertEquals(100, Rules.ahead(1), 1e-12);
        assertEquals(300, Rules.ahead(-5), 1e-12);
        // nearing needs a positive closing speed and a distance within the limit.
        assertTrue(Rules.nearing(50, 1, 100));
        assertFalse(Rules.nearing(50, -1, 100));
        assertFalse(Rules.nearing(150, 1, 100));
    }

    @Test
    void waitsCooldownsAndPinsCountFromTheirTimeAndForgiveAnOtherClock() {
        // ready waits 40 ticks; a time before the last one counts as ready, so a clock that
        // differs never locks it.
        assertFalse(Rules.ready(1039, 1000));
        assertTrue(Rules.ready(1040, 1000));
        assertTrue(Rules.ready(10, 1000), "a time before the last one is ready");
        // tellAgain waits 100 ticks.
        assertFalse(Rules.tellAgain(1099, 1000));
        assertTrue(Rules.tellAgain(1100, 1000));
        assertTrue(Rules.waitedOut(1040, 1000));
        assertFalse(Rules.waitedOut(1039, 1000));
        // A pin holds through 199 ticks after it is set, and never for a time before it.
        assertTrue(Rules.pinHolds(1199, 1000));
        assertFalse(Rules.pinHolds(1200, 1000));
        assertFalse(Rules.pinHolds(999, 1000), "a pin from later never holds");
        assertTrue(Rules.looks(3, 7));
        assertFalse(Rules.looks(4, 7));
        assertTrue(Rules.looks(-7, 7));
    }

    @Test
    void crossingsRiseAtSixHundredGoWholeAndLookLevel() {
        // Rising needs strictly more than 600.
        assertFalse(Rules.risen(600));
        assertTrue(Rules.risen(600.01));
        assertTrue(Rules.touched(10, 10));
        assertFalse(Rules.touched(10.5, 10));
        assertTrue(Rules.whole(0, 0));
        assertFalse(Rules.whole(1, 0));
        assertFalse(Rules.whole(0, 1));
        assertTrue(Rules.risesOut(false, true));
        assertFalse(Rules.risesOut(true, true));
        // A shift of 18, 24 (30 in all) still counts as steady, but 18, 25 does not.
        assertTrue(Rules.steady(new double[] {0, 0}, new double[] {18, 24}));
        assertFalse(Rules.steady(new double[] {0, 0}, new double[] {18, 25}));
        // Yaw 90 looks toward negative x; yaw(-1, 0) gives 90 and yaw(0, 1) gives 0.
        assertArrayEquals(new double[] {-1, 0, 0}, Rules.levelLook(90), 1e-12);
        assertEquals(90, Rules.yaw(-1, 0), 1e-9);
        assertEquals(0, Rules.yaw(0, 1), 1e-9);
        // A value a hair over 1 still gives -90.
        assertEquals(-90, Rules.pitch(1.0000001), 1e-9);
        assertTrue(Rules.finite(1, 2));
        assertFalse(Rules.finite(1, Double.POSITIVE_INFINITY));
    }
}
