/*
 * Checks the ShipVoidPace.Rules arithmetic with fixed numbers: the base pace from a plain pace and
 * a share, the depth into the void from plane and sky distance over a ramp, the deep pace, and
 * where a course aims. Each assertion pins one worked case, including the clamps and floors.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipVoidPace.Rules;
import org.junit.jupiter.api.Test;

class ShipVoidPaceTest {

    @Test
    void theBasePaceIsNeverBelowThePlainOne() {
        // With a plain pace of 20 and 10, a share of 20 gives 40. A share of 5 would give 10, so
        // the floor of 20 holds. A share of 0 also gives the plain 20.
        assertEquals(40.0, Rules.base(20, 10, 20), 1e-9);
        assertEquals(20.0, Rules.base(20, 10, 5), 1e-9);
        assertEquals(20.0, Rules.base(20, 0, 0), 1e-9);
        // 500 is held to 100, which gives 200. This is the same figure a share of exactly 100
        // would give.
        assertEquals(200.0, Rules.base(20, 10, 500), 1e-9, "the share is held to a hundred");
    }

    @Test
    void depthIsTheLesserOfPlaneAndSkyOverTheRamp() {
        // (450 - 200) / 500 = 0.5. The negative plane distance gives the same result, so only its
        // size counts. The MAX_VALUE sky never wins the lesser-of.
        assertEquals(0.5, Rules.depth(450, Double.MAX_VALUE, 200, 1000, 500), 1e-9);
        assertEquals(0.5, Rules.depth(-450, Double.MAX_VALUE, 200, 1000, 500), 1e-9);
        // The plane alone would give 9.6, but the sky gives (1100 - 1000) / 500 = 0.2. The lesser
        // wins.
        assertEquals(0.2, Rules.depth(5000, 1100, 200, 1000, 500), 1e-9);
        assertEquals(0.0, Rules.depth(100, 1e9, 200, 1000, 500), 1e-9);
        // A zero ramp with both distances past their starts yields full depth rather than a
        // division fault.
        assertEquals(1.0, Rules.depth(1e6, 1e9, 200, 1000, 0), 1e-9);
        assertEquals(20.0, Rules.deep(20, 0, 1000), 1e-9);
        // 20 + 0.5 * (1000 - 20) = 510. Depth 3 overshoots, so the result is held at 1000.
        assertEquals(510.0, Rules.deep(20, 0.5, 1000), 1e-9);
        assertEquals(1000.0, Rules.deep(20, 3, 1000), 1e-9);
        assertEquals(2000.0, Rules.deep(2000, 0.5, 1000), 1e-9, "never below its own");
    }

    @Test
    void aCourseClimbsToTheDeepOnlyWhenItPays() {
        // Only the sign of the start height is shown to matter here: 0 climbs to +800 and -1 to
        // -800.
        assertEquals(800.0, Rules.deepHeight(0, 200, 500), 1e-9);
        assertEquals(-800.0, Rules.deepHeight(-1, 200, 500), 1e-9);
        double[] near = {4700, 0, 0};
        // A target at 4700 is aimed at directly, while one at 4701 is not. The switch between a
        // straight line and a climb to the deep lies between these two distances.
        assertArrayEquals(near, Rules.courseAim(new double[]{0, 0, 0}, near, 200, 500, 1000), 1e-9);
        assertArrayEquals(new double[]{1600, 800, 0}, Rules.courseAim(new double[]{0, 0, 0}, new double[]{4701, 0, 0}, 200, 500, 1000), 1e-9);
        assertArrayEquals(new double[]{0, -800, -1580}, Rules.courseAim(new double[]{0, -10, 0}, new double[]{0, 0, -100000}, 200, 500, 1000), 1e-6);
    }
}
