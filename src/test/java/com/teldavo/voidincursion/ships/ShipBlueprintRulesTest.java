/*
 * Checks ShipBlueprintRules, which turns a ShipShape's solids into block cells, orders them in
 * layers, picks the keel and places each cell in the world by a quarter-turn heading. shape wraps
 * the given solids in minimal shape text, so each test depends only on those boxes.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** ShipBlueprintRules: a hull's cells from its solids, its keel, its layers and where the cells land. */
class ShipBlueprintRulesTest {

    static ShipShape shape(String... solids) {
        StringBuilder t = new StringBuilder("texture\t16\t16\nseat\t0\t0\t0\nbox\t0\tsolid\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t1\t1\t1\n");
        // Each solid's six numbers are written with spaces here and changed to the tab-separated
        // form the text uses.
        for (String s : solids) t.append("solid\t").append(s.replace(' ', '\t')).append('\n');
        return ShipShape.parse(t.toString());
    }

    @Test
    void solidsBecomeCellsLayerByLayerOnceEach() {
        // Two identical 16 by 8 by 16 solids give 6 by 3 by 6 cells, 108 in all, with no cell
        // repeated.
        List<ShipBlueprintRules.Cell> body = ShipBlueprintRules.body(shape("-8 0 -8 8 8 8", "-8 0 -8 8 8 8"));
        assertEquals(6 * 3 * 6, body.size(), "16 px is 6 blocks; overlapping solids claim a cell once");
        assertEquals(new ShipBlueprintRules.Cell(-3, 0, -3), body.get(0));
        for (int i = 1; i < body.size(); i++) assertTrue(body.get(i - 1).y() <= body.get(i).y(), "bottom layer first");
        List<ShipBlueprintRules.Cell> thin = ShipBlueprintRules.body(shape("0 0 0 16 1 16"));
        assertEquals(36, thin.size(), "a sheet thinner than a block is widened to one");
        // layers holds, for each y layer, the index of its first cell and its count, as layers[1]
        // = {36, 36} shows. layerOf maps a cell index back, so index 35 is still layer 0.
        int[][] layers = ShipBlueprintRules.layers(body);
        assertEquals(3, layers.length);
        assertArrayEquals(new int[]{36, 36}, layers[1]);
        assertEquals(0, ShipBlueprintRules.layerOf(layers, 35));
        assertEquals(1, ShipBlueprintRules.layerOf(layers, 36));
        assertEquals(2, ShipBlueprintRules.layerOf(layers, body.size() - 1));
    }

    @Test
    void theKeelIsTheBottomCellNearestTheMiddle() {
        List<ShipBlueprintRules.Cell> body = ShipBlueprintRules.body(shape("-8 0 -8 8 8 8"));
        // The six cells across run -3..2, so -1 and 0 tie for the middle and the lower values win.
        // An empty body gives the origin cell.
        assertEquals(new ShipBlueprintRules.Cell(-1, 0, -1), ShipBlueprintRules.keel(body), "ties keep the lowest z, then x");
        assertEquals(new ShipBlueprintRules.Cell(0, 0, 0), ShipBlueprintRules.keel(List.of()));
    }

    @Test
    void cellsLandTurnedByTheQuarterTheBuilderFaces() {
        // heading snaps a yaw to a quarter turn: 10 goes to 0, -90 to 270, and 135, exactly
        // halfway, to 180.
        assertEquals(0, ShipBlueprintRules.heading(10f));
        assertEquals(270, ShipBlueprintRules.heading(-90f));
        assertEquals(180, ShipBlueprintRules.heading(135f));
        var c = new ShipBlueprintRules.Cell(0, 0, 0);
        assertArrayEquals(new int[]{-1, 0, 0}, ShipBlueprintRules.placed(c, 0), "across is mirrored to -x");
        assertArrayEquals(new int[]{0, 0, -1}, ShipBlueprintRules.placed(c, 180));
        // A hull longer than it is wide gives a different footprint at each heading, and each must
        // place its cells one to one.
        List<ShipBlueprintRules.Cell> body = ShipBlueprintRules.body(shape("-8 0 -16 8 8 16"));
        for (int heading : new int[]{0, 90, 180, 270}) {
            Set<List<Integer>> landed = new HashSet<>();
            for (var cell : body) {
                int[] p = ShipBlueprintRules.placed(cell, heading);
                landed.add(List.of(p[0], p[1], p[2]));
            }
            assertEquals(body.size(), landed.size(), "no two cells land together at " + heading);
        }
        var keel = ShipBlueprintRules.keel(body);
        // origin is chosen so that the keel, once placed, lands exactly on the given point.
        int[] origin = ShipBlueprintRules.origin(100, 64, 200, keel, 90);
        int[] k = ShipBlueprintRules.placed(keel, 90);
        assertArrayEquals(new int[]{100, 64, 200}, new int[]{origin[0] + k[0], origin[1] + k[1], origin[2] + k[2]});
        // wakeTicks is one more than the count over 2000, rounded up: 0 gives 1, 2000 gives 2 and
        // 2001 gives 3.
        assertEquals(1, ShipBlueprintRules.wakeTicks(0));
        assertEquals(2, ShipBlueprintRules.wakeTicks(2000));
        assertEquals(3, ShipBlueprintRules.wakeTicks(2001));
    }
}
