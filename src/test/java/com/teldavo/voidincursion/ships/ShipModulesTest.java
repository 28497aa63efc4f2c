/*
 * Exercises ShipModules' item names, the Rules figures for bays, the qi core, generators,
 * batteries, shields, hulls and stores, and the Settings flags. Item paths round-trip through of,
 * which returns the kind's ordinal and grade; settings are single-bit flags combined in an int.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ShipModules: item paths, bays, and the pure rules the ship's systems run on. */
class ShipModulesTest {

    @Test
    void itemPathsAndBackAgain() {
        // Graded kinds carry a grade suffix; ungraded ones have none.
        assertEquals("ship_hull_module_low", ShipModules.Kind.HULL.item(0));
        assertEquals("ship_detection_module", ShipModules.Kind.DETECTION.item(0));
        List<String> items = ShipModules.items();
        assertEquals(items.size(), items.stream().distinct().count());
        for (String path : items) {
            int[] at = ShipModules.of(path);
            // of gives the kind's ordinal and grade, and item turns them back into the same path.
            assertEquals(path, ShipModules.Kind.values()[at[0]].item(at[1]));
        }
        // A graded kind named without its grade is not recognised.
        assertNull(ShipModules.of("ship_hull_module"));
    }

    @Test
    void baysGrowWithTheHullInTensAndAreShownInRows() {
        // Ten gives 5, NaN falls back to the same 5, 20 gives 10, and 25 or more is held at 20.
        assertEquals(5, ShipModules.Rules.bays(10, 10));
        assertEquals(5, ShipModules.Rules.bays(Double.NaN, 10));
        assertEquals(10, ShipModules.Rules.bays(20, 10));
        assertEquals(20, ShipModules.Rules.bays(25, 10));
        assertEquals(20, ShipModules.Rules.bays(500, 10));
        assertEquals(5, ShipModules.Rules.bays(ShipFleet.Kind.JADE_LEAF_SKIFF));
        // Rows hold ten bays, rounded up: 11 bays need 2 rows.
        assertEquals(0, ShipModules.Rules.bayRows(0));
        assertEquals(1, ShipModules.Rules.bayRows(10));
        assertEquals(2, ShipModules.Rules.bayRows(11));
        // The second argument is the count already fitted: a spirit module fits only when none is
        // in place.
        assertTrue(ShipModules.Rules.fits(ShipModules.Kind.SHIELD, 3), "graded kinds fit again");
        assertTrue(ShipModules.Rules.fits(ShipModules.Kind.SPIRIT, 0));
        assertFalse(ShipModules.Rules.fits(ShipModules.Kind.SPIRIT, 1));
    }

    @Test
    void theCoreFillsFromStonesDocksAndBatteries() {
        // The sum is capped at 2,000,000,000, and a negative addition adds nothing.
        assertEquals(2_000_000_000L, ShipModules.Rules.coreMost(1_500_000_000L, 1_000_000_000L));
        assertEquals(1000L, ShipModules.Rules.coreMost(1000L, -5L));
        // The addition must be positive and fit: 900 + 100 fills 1000 exactly, 901 + 100
        // overflows.
        assertTrue(ShipModules.Rules.coreFits(1000, 900, 100));
        assertFalse(ShipModules.Rules.coreFits(1000, 901, 100));
        assertFalse(ShipModules.Rules.coreFits(1000, 0, 0));
        // Fuel is wanted below half the core.
        assertTrue(ShipModules.Rules.wantsFuel(1000, 499));
        assertFalse(ShipModules.Rules.wantsFuel(1000, 500));
        // 150 missing asks 15000; a negative fill is held to 20000.
        assertEquals(15000L, ShipModules.Rules.dockWant(1000, 850));
        assertEquals(20000L, ShipModules.Rules.dockWant(1000, -5));
        assertEquals(5000L, ShipModules.Rules.dockForBatteries(15000, 8000));
        // With the third argument at 20000 the draw is 200; at 90000 the full 500 is drawn.
        assertEquals(200L, ShipModules.Rules.coreDraw(500, 1000, 20000));
        assertEquals(500L, ShipModules.Rules.coreDraw(500, 1000, 90000));
        assertFalse(ShipModules.Rules.coreDraws(500, 1000));
    }

    @Test
    void generatorsTakeStonesOnlyWhereTheCoreCannot() {
        // 100 charges 10000.
        assertEquals(10000L, ShipModules.Rules.stoneCharge(100));
        // A generator takes stones only when the second figure reaches the first and the flag is
        // clear.
        assertTrue(ShipModules.Rules.generatorTakes(10000, 10000, false));
        assertFalse(ShipModules.Rules.generatorTakes(10000, 10000, true));
        assertFalse(ShipModules.Rules.generatorTakes(10000, 9999, false));
        // Output is the least of the limits, and a negative third gives 0.
        assertEquals(2000L, ShipModules.Rules.generatorMakes(2000, 10000, 50000));
        assertEquals(300L, ShipModules.Rules.generatorMakes(2000, 300, 50000));
        assertEquals(0L, ShipModules.Rules.generatorMakes(2000, 300, -1));
        // 100000 gives a flow of 1000, and 0 still gives 1.
        assertEquals(1000, ShipModules.Rules.batteryFlow(100000));
        assertEquals(1, ShipModules.Rules.batteryFlow(0));
    }

    @Test
    void shieldsRestoreATenthASecondAndSplitBlows() {
        // Restoring stops at the most: 980 of 1000 gets 20; from empty, 45000 gives 45, a large
        // figure is held to a tenth of the most, 100, and a tiny shield gets at least 1.
        assertEquals(20, ShipModules.Rules.shieldRestored(980, 1000, 45000));
        assertEquals(45, ShipModules.Rules.shieldRestored(0, 1000, 45000));
        assertEquals(100, ShipModules.Rules.shieldRestored(0, 1000, 10_000_000));
        assertEquals(1, ShipModules.Rules.shieldRestored(0, 5, 1000));
        assertEquals(0, ShipModules.Rules.shieldRestored(1000, 1000, 1_000_000));
        // The shield takes what it can of the blow and passes the rest: 30 of 50 leaves 20, 80
        // takes all 50; a negative shield takes nothing, a negative blow does nothing.
        assertArrayEquals(new int[]{30, 20}, ShipModules.Rules.shieldTakes(30, 50));
        assertArrayEquals(new int[]{50, 0}, ShipModules.Rules.shieldTakes(80, 50));
        assertArrayEquals(new int[]{0, 50}, ShipModules.Rules.shieldTakes(-3, 50));
        assertArrayEquals(new int[]{0, 0}, ShipModules.Rules.shieldTakes(30, -5));
    }

    @Test
    void hullsAndStoresAreBoundedAndRescaled() {
        // Hull most is the sum, capped at 2,000,000,000 even for a long past int range.
        assertEquals(1500, ShipModules.Rules.hullMost(1000, 500));
        assertEquals(2_000_000_000, ShipModules.Rules.hullMost(1000, Long.MAX_VALUE));
        // Hull keeps its share: 50 of 100 becomes 150 of 300; a zero old most leaves it, a zero
        // new most empties it.
        assertEquals(150, ShipModules.Rules.hullRescaled(50, 100, 300));
        assertEquals(300, ShipModules.Rules.hullRescaled(100, 100, 300));
        assertEquals(80, ShipModules.Rules.hullRescaled(80, 0, 300));
        assertEquals(0, ShipModules.Rules.hullRescaled(80, 100, 0));
        // Store room is held to 50, and the shown figure never passes 50 here.
        assertEquals(50, ShipModules.Rules.storeRoom(70));
        assertEquals(20, ShipModules.Rules.storeShown(20, -1));
        assertEquals(35, ShipModules.Rules.storeShown(20, 34));
        assertEquals(50, ShipModules.Rules.storeShown(60, 10));
    }

    @Test
    void settingsBelongToTheirModulesAndStepThroughTheirChoices() {
        // Settings map to the module kind that owns them; KEY_LEFT has none.
        assertSame(ShipModules.Kind.SHIELD, ShipModules.Settings.of(ShipModules.Settings.SHIELD_DOWN));
        assertSame(ShipModules.Kind.DETECTION, ShipModules.Settings.of(ShipModules.Settings.PLAYERS_HIDDEN));
        assertSame(ShipModules.Kind.SPIRIT, ShipModules.Settings.of(ShipModules.Settings.AIR_TWO));
        assertNull(ShipModules.Settings.of(ShipModules.Settings.KEY_LEFT));
        // with sets or clears one flag, and a mask of two flags changes nothing.
        int set = ShipModules.Settings.with(0, ShipModules.Settings.KEY_LEFT, true);
        assertEquals(ShipModules.Settings.KEY_LEFT, set, "the ship's own setting is accepted");
        assertEquals(0, ShipModules.Settings.with(set, ShipModules.Settings.KEY_LEFT, false));
        int both = ShipModules.Settings.SHIELD_WIDE | ShipModules.Settings.SHIELD_CLOSE;
        assertEquals(0, ShipModules.Settings.with(0, both, true), "a combined mask is no setting");
        // Wide scales to 150, close to 70, and both together fall back to 100.
        assertEquals(100, ShipModules.Settings.shellScale(0));
        assertEquals(150, ShipModules.Settings.shellScale(ShipModules.Settings.SHIELD_WIDE));
        assertEquals(70, ShipModules.Settings.shellScale(ShipModules.Settings.SHIELD_CLOSE));
        assertEquals(100, ShipModules.Settings.shellScale(both));
        // Refill is 20 by default, 50 with AIR_ONE, and 20 again with both.
        assertEquals(20, ShipModules.Settings.airRefill(0));
        assertEquals(50, ShipModules.Settings.airRefill(ShipModules.Settings.AIR_ONE));
        assertEquals(20, ShipModules.Settings.airRefill(ShipModules.Settings.AIR_ONE | ShipModules.Settings.AIR_TWO));
        // Choices come as mask and on-flag pairs, here AIR_ONE on and AIR_TWO off.
        assertArrayEquals(new int[][]{{ShipModules.Settings.AIR_ONE, 1}, {ShipModules.Settings.AIR_TWO, 0}},
                ShipModules.Settings.nextAirRefill(0));
    }
}
