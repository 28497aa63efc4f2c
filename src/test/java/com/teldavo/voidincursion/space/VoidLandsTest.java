/*
 * Checks VoidLands: no body is a land now, so ground, air and pull lookups at a place all give
 * null while former lands keep table order, and the pure Rules for air radius, fading, pull,
 * ground top and bottom, water and craters are tested with plain numbers.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidLands.Rules;
import java.util.List;
import org.junit.jupiter.api.Test;

class VoidLandsTest {

    @Test
    void noBodyIsALandNowSoNothingStandsOnOneAndFormerLandsKeepTableOrder() {
        SolarSystem.Body mars = SolarSystem.get("mars");
        assertTrue(VoidLands.lands().isEmpty());
        assertTrue(VoidLands.wasLand(mars));
        assertFalse(VoidLands.wasLand(SolarSystem.get("earth")));
        assertFalse(VoidLands.wasLand(null));
        List<String> former = VoidLands.formerLands().stream().map(SolarSystem.Body::id).toList();
        assertEquals(13, former.size());
        assertEquals(List.of("venus", "moon", "spirit_moon", "mars"), former.subList(0, 4));
        double[] p = SolarSystem.place("mars");
        assertArrayEquals(new double[] {p[0], p[2]}, VoidLands.middle(mars), 0);
        // Distance is measured in three dimensions from the middle at height 0: 3 and 4 across
        // with 12 up gives the square root of 169, which is 13.
        assertEquals(13.0, VoidLands.from(mars, p[0] + 3, 12, p[2] + 4), 1e-6);
        assertNull(VoidLands.under(p[0], p[2], 100));
        assertNull(VoidLands.airAt(p[0], 0, p[2]));
        assertNull(VoidLands.pullAt(p[0], 0, p[2]));
        assertEquals(0, VoidLands.airShare(null, 0, 0, 0));
    }

    @Test
    void airIsWholeInsideAndFadesOverTheBlendAtItsEdge() {
        // Air reaches twice the given radius, 90 for 45; the blend is half the radius, at most
        // 100, and 1 for a radius of 1.
        assertEquals(90, Rules.airRadius(45));
        assertEquals(50, Rules.blend(100));
        assertEquals(100, Rules.blend(300));
        assertEquals(1, Rules.blend(1));
        // airShare is in thousandths and falls 20 a block between these points: 800 at 160, 500 at
        // 175, 0 just short of 200, and 0 for NaN.
        assertEquals(800, Rules.airShare(160, 100));
        assertEquals(500, Rules.airShare(175, 100));
        assertEquals(0, Rules.airShare(199.99, 100));
        assertEquals(0, Rules.airShare(Double.NaN, 100));
        // pulled holds at 110 across and 130 below but not half a block beyond either, nor with
        // 200 in place of 150.
        assertTrue(Rules.pulled(110, -130, 150, 100));
        assertFalse(Rules.pulled(110.5, 0, 150, 100));
        assertFalse(Rules.pulled(0, -130.5, 150, 100));
        assertFalse(Rules.pulled(0, 0, 200, 100));
    }

    @Test
    void theGroundRisesWithHillsAndPeaksAndDropsAwayOverTheRim() {
        // edge is 0.5 at 85 of 100 and 1 by 130.
        assertEquals(0.5, Rules.edge(85, 100), 1e-12);
        assertEquals(1.0, Rules.edge(130, 100), 0);
        int none = Integer.MIN_VALUE;
        assertEquals(32, Rules.top(0, 100, 10, 8, 50, none, 0.5, 0.6, 0));
        // Past the radius there is no ground, and top returns Integer.MIN_VALUE, the same none
        // value passed in.
        assertEquals(none, Rules.top(100.5, 100, 10, 8, 50, none, 0.5, 0.6, 0));
        assertEquals(110, Rules.top(0, 100, 10, 0, 300, none, 0, 2, 0));
        assertEquals(13, Rules.top(0, 100, 10, 0, 0, none, 0, 0, -3));
        assertEquals(-5, Rules.top(85, 100, 0, 0, 0, none, 0, 0, 0));
        // The sixth argument changes the top near the rim: at 85 it is -5 with none and 1 with 5,
        // and at 50 with 5 it is 0.
        assertEquals(1, Rules.top(85, 100, 0, 0, 0, 5, 0, 0, 0));
        assertEquals(0, Rules.top(50, 100, 0, 0, 0, 5, 0, 0, 0));
        // A height of 500 is held to 150, and -500 to -140.
        assertEquals(150, Rules.top(0, 100, 500, 0, 0, none, 0, 0, 0));
        assertEquals(-140, Rules.top(0, 100, -500, 0, 0, none, 0, 0, 0));
    }

    @Test
    void theUndersideThinsToTheEdgeAndStaysBelowTheTop() {
        // bottom is -98 in the middle and -10 at 150, sinks further with the last argument, keeps
        // 10 under a low top such as -95 or -140, and passes a none top through unchanged.
        assertEquals(-98, Rules.bottom(0, 100, 100, 0));
        assertEquals(-120, Rules.bottom(0, 100, 100, 5));
        assertEquals(-10, Rules.bottom(150, 100, 100, 0));
        assertEquals(-105, Rules.bottom(50, 100, -95, 0));
        assertEquals(-150, Rules.bottom(0, 100, -140, 0));
        assertEquals(Integer.MIN_VALUE, Rules.bottom(0, 100, Integer.MIN_VALUE, 0));
        // watered holds at 50 of 100 but not at 71, and never with no top.
        assertTrue(Rules.watered(50, 100, 5, 4));
        assertFalse(Rules.watered(71, 100, 5, 4));
        assertFalse(Rules.watered(50, 100, Integer.MIN_VALUE, 4));
    }

    @Test
    void cratersAreBowlsUpToAQuarterOfTheirRadiusWithLowLips() {
        // crater gives the same value for the same inputs, stays between -4 and 10 on this grid,
        // shows bowls above zero and lips below, and changes with its second argument.
        assertEquals(0L, Rules.mix(0));
        int bowls = 0, lips = 0, differ = 0;
        for (int x = -800; x < 800; x += 7) {
            for (int z = -800; z < 800; z += 11) {
                double c = Rules.crater(42L, 3, x, z);
                assertEquals(c, Rules.crater(42L, 3, x, z), 0);
                assertTrue(c > -4.0 - 1e-9 && c < 10.0, "crater " + c);
                if (c > 0) bowls++;
                if (c < 0) lips++;
                if (c != Rules.crater(42L, 4, x, z)) differ++;
            }
        }
        assertTrue(bowls > 0 && lips > 0 && differ > 0);
    }
}
