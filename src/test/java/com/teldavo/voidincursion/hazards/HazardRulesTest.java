/*
 * Pins the rule functions of creature air, gas regions and meteors by asserting their results at
 * and just past each boundary; no world is booted, so every call stands alone.
 */
package com.teldavo.voidincursion.hazards;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules of the creature hazards, the gas regions and the meteors. */
class HazardRulesTest {

    @Test
    void creaturesReadTheirAirWithinABudgetThatAdaptsAndStaleReadsAlwaysPass() {
        // Equal inputs count as breathless; one below does not.
        assertTrue(CreatureHazards.Rules.breathless(9, 9));
        assertFalse(CreatureHazards.Rules.breathless(8, 9));
        assertTrue(CreatureHazards.Rules.breathless(0, -3));
        assertTrue(CreatureHazards.Rules.mayRead(500, 200, 100, 100, 50), "stale ignores the budget");
        assertTrue(CreatureHazards.Rules.mayRead(199, 200, 50, 100, 50));
        assertFalse(CreatureHazards.Rules.mayRead(200, 200, 50, 100, 50));
        assertFalse(CreatureHazards.Rules.mayRead(0, 200, 49, 100, 50));
        assertFalse(CreatureHazards.Rules.mayRead(0, -1, 99, 100, 0));
        // The threshold steps up by one only on a true flag and stops at the cap 100; with a cap
        // of 5 below the floor 10, the floor wins and 10 comes back.
        assertEquals(11, CreatureHazards.Rules.nextThreshold(10, true, 10, 100));
        assertEquals(10, CreatureHazards.Rules.nextThreshold(10, false, 10, 100));
        assertEquals(100, CreatureHazards.Rules.nextThreshold(100, true, 10, 100));
        assertEquals(10, CreatureHazards.Rules.nextThreshold(50, true, 10, 5));
        assertTrue(CreatureHazards.Rules.onItsSecond(37, 3));
        assertFalse(CreatureHazards.Rules.onItsSecond(38, 3));
        assertTrue(CreatureHazards.Rules.onItsSecond(-3, 3));
        // Damage equal to the health kills, as does an infinite amount.
        assertTrue(CreatureHazards.Rules.survives(5.0F, 4.9F));
        assertFalse(CreatureHazards.Rules.survives(5.0F, 5.0F));
        assertFalse(CreatureHazards.Rules.survives(5.0F, Float.POSITIVE_INFINITY));
    }

    @Test
    void gasRegionsAreFixedByWorldAndCellAndFitTheirCell() {
        int[] figures = GasRegions.Rules.figures(true, 160, 100, 10, 30, 10);
        assertArrayEquals(new int[] {1, 160, 100, 10, 30, 10}, figures);
        // Out-of-range figures are clamped: 5 becomes 60, -4 becomes 0, 1 becomes 10, 500 becomes
        // 29 and 900 becomes 60.
        assertArrayEquals(new int[] {0, 60, 0, 10, 29, 60}, GasRegions.Rules.figures(false, 5, -4, 1, 500, 900));
        assertArrayEquals(GasRegions.Rules.shipped(), new int[] {1, 160, 30, 10, 30, 10});
        int[] region = GasRegions.Rules.regionAt("io", 1000, -1000, figures);
        assertNotNull(region, "a full share gives every cell a region");
        assertArrayEquals(region, GasRegions.Rules.regionAt("io", 1000, -1000, figures));
        // floorDiv rounds down, so z = -1000 falls in cell -7, spanning -1120 to -961.
        int cx = Math.floorDiv(1000, 160), cz = Math.floorDiv(-1000, 160);
        assertTrue(region[2] >= 10 && region[2] <= 30);
        assertTrue(region[0] - region[2] >= cx * 160 && region[0] + region[2] < (cx + 1) * 160);
        assertTrue(region[1] - region[2] >= cz * 160 && region[1] + region[2] < (cz + 1) * 160);
        // A point at exactly the radius is inside; one block farther along z is not.
        assertTrue(GasRegions.Rules.inside(region[0] + region[2], region[1], region));
        assertFalse(GasRegions.Rules.inside(region[0] + region[2], region[1] + 1, region));
        // A share of 0 gives no cell a region.
        assertNull(GasRegions.Rules.region("io", cx, cz, GasRegions.Rules.figures(true, 160, 0, 10, 30, 10)));
        assertTrue(GasRegions.Rules.inBand(69, 70, 10));
        assertFalse(GasRegions.Rules.inBand(68.9, 70, 10));
        assertFalse(GasRegions.Rules.inBand(80, 70, 10));
        assertTrue(GasRegions.Rules.lowEnough(99, true));
        assertFalse(GasRegions.Rules.lowEnough(100, true));
        assertTrue(GasRegions.Rules.lowEnough(300, false));
        // 20 against 20 scales down to 0.4, while a large second argument leaves the full 20.
        assertEquals(0.4F, GasRegions.Rules.life(20, 20), 1.0E-6);
        assertEquals(20F, GasRegions.Rules.life(20, 5000), 1.0E-6);
        assertNotNull(GasRegions.Rules.gasOf("venus"));
        assertNull(GasRegions.Rules.gasOf("moon"));
    }

    @Test
    void meteorsFallThroughThinAirAndCarveABallThatHarmsLessFartherOut() {
        assertTrue(Meteors.Rules.struck(999));
        assertFalse(Meteors.Rules.struck(1000));
        assertTrue(Meteors.Rules.comes(0.099, 10));
        assertFalse(Meteors.Rules.comes(0.1, 10));
        assertFalse(Meteors.Rules.comes(0.0, 0));
        assertEquals(30.0, Meteors.Rules.distance(0.5, 40, 20));
        assertEquals(3, Meteors.Rules.reach(25));
        assertEquals(0, Meteors.Rules.reach(-5));
        assertTrue(Meteors.Rules.inCrater(2, 0, 0, 25));
        assertFalse(Meteors.Rules.inCrater(2, 1, 2, 25));
        // Harm falls off linearly: 10 × (1 − 2 / 4) = 5, and nothing is left at the edge 4.
        assertEquals(10.0F, Meteors.Rules.blow(10, 0, 4));
        assertEquals(5.0F, Meteors.Rules.blow(10, 2, 4));
        assertEquals(0.0F, Meteors.Rules.blow(10, 4, 4));
        // 30 against the limit 30 finds nothing; below it, a second value under 20 gives ice and
        // 20 gives iron.
        assertEquals(Meteors.Rules.NOTHING, Meteors.Rules.find(30, 0, 30));
        assertEquals(Meteors.Rules.ICE, Meteors.Rules.find(29, 19, 30));
        assertEquals(Meteors.Rules.IRON, Meteors.Rules.find(29, 20, 30));
        assertEquals("minecraft:prismarine", Meteors.Rules.stone("spirit_moon"));
        // Unknown world names fall back to plain stone and an empty natural list.
        assertEquals("minecraft:stone", Meteors.Rules.stone("nowhere"));
        assertTrue(Meteors.Rules.natural("nowhere").isEmpty());
    }
}
