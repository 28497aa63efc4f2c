/*
 * Checks the pure drawing rules behind the escort map, the shield window and the core bar. The
 * escort tests share SIX on a 300 by 300 area and trace points through toScreen, toShip, zoomed,
 * panned and pick. The core test spawns a ship, sets its QI and DRAW values through told, then
 * moves its tick counter to drive coreShown and barShown.
 */
package com.teldavo.voidincursion.ships.client;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipEscortPlaces;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;

import net.minecraft.network.syncher.EntityDataAccessor;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The rules the ship windows and the systems panel draw by: the escort map, the shield window, the core bar. */
class ShipScreenRulesTest {

    /**
     * The view's centre (5, 10) lands mid-area at (150, 150), so ship point (6, 12) is at 150 + 1
     * × 6 = 156 across and 150 − 2 × 6 = 138 down, with larger ship y going up the screen.
     */
    static final ShipEscortScreen.Rules.View SIX = new ShipEscortScreen.Rules.View(5, 10, 6);

    @Test
    void theEscortMapFitsABoxAndMapsShipToScreenAndBack() {
        // The box reads min x, max x, min y, max y, and its wider 40-block x span gets 80% of 300
        // pixels, 240 / 40 = 6, centred on the box's middle (0, 10).
        var v = ShipEscortScreen.Rules.fit(new double[]{-20, 20, 0, 20}, 300, 300);
        assertEquals(new ShipEscortScreen.Rules.View(0, 10, 6), v, "40 x 20 on 300 pixels, a tenth left each side");
        assertEquals(240, ShipEscortScreen.Rules.fit(new double[]{3, 3, 0, 0}, 300, 300).scale(), 1e-9, "a point is fitted as one block");
        assertArrayEquals(new double[]{156, 138}, ShipEscortScreen.Rules.toScreen(SIX, 300, 300, 6, 12), 1e-9, "ahead is up the screen");
        assertArrayEquals(new double[]{6, 12}, ShipEscortScreen.Rules.toShip(SIX, 300, 300, 156, 138), 1e-9);
    }

    @Test
    void zoomingKeepsThePointUnderTheCursorAndStaysInBoundsAndPanningFollowsTheDrag() {
        // After the view come notches, cursor x and y, area size, then the lowest and highest
        // scale; one notch gives 6 × 1.2, and the centre shifts so the point under (200, 100)
        // stays put.
        var in = ShipEscortScreen.Rules.zoomed(SIX, 1, 200, 100, 300, 300, 1, 20);
        assertEquals(7.2, in.scale(), 1e-9, "a turn in is x1.2");
        assertArrayEquals(ShipEscortScreen.Rules.toShip(SIX, 300, 300, 200, 100),
                ShipEscortScreen.Rules.toShip(in, 300, 300, 200, 100), 1e-9, "the point under the cursor stays");
        assertEquals(20, ShipEscortScreen.Rules.zoomed(SIX, 10, 0, 0, 300, 300, 1, 20).scale(), 1e-9);
        assertEquals(3, ShipEscortScreen.Rules.zoomed(SIX, -10, 0, 0, 300, 300, 3, 20).scale(), 1e-9);
        // With the extra last argument the factor drops to 1.1, taking 6 to 6.6.
        assertEquals(6.6, ShipEscortScreen.Rules.zoomed(SIX, 1, 150, 150, 300, 300, 1, 20, 100).scale(), 1e-9, "a step is at least 10%");
        var moved = ShipEscortScreen.Rules.panned(SIX, 12, -6);
        assertArrayEquals(ShipEscortScreen.Rules.toShip(SIX, 300, 300, 100, 100),
                ShipEscortScreen.Rules.toShip(moved, 300, 300, 112, 94), 1e-9, "the ship's point stays under the finger");
        // From (0, 0), the move to (6, 7) is √85 ≈ 9.2, under the threshold of 10, while (6, 8) is
        // exactly 10 and already drags.
        assertFalse(ShipEscortScreen.Rules.drags(0, 0, 6, 7, 10), "a small move is still a click");
        assertTrue(ShipEscortScreen.Rules.drags(0, 0, 6, 8, 10));
        assertTrue(ShipEscortScreen.Rules.drags(0, 0, 0, 0.1, 0), "no threshold: any move drags");
    }

    @Test
    void thePickTakesTheNearestPlaceInReachChosenBeforeFree() {
        int a = ShipEscortPlaces.Rules.mark(6, 12), b = ShipEscortPlaces.Rules.mark(6.5, 12);
        // a sits at (156, 138), b at (159, 138)
        assertEquals(b, ShipEscortScreen.Rules.pick(new int[]{a}, new int[]{b}, 160, 138, SIX, 300, 300, 0), "the nearer");
        assertEquals(a, ShipEscortScreen.Rules.pick(new int[]{a}, new int[]{a}, 156, 138, SIX, 300, 300, 0));
        // At 157.5 both marks are 1.5 pixels off and the one in the first array, the chosen
        // places, wins; at 180 the nearest is 21 pixels off, out of reach.
        assertEquals(a, ShipEscortScreen.Rules.pick(new int[]{a}, new int[]{b}, 157.5, 138, SIX, 300, 300, 0), "a tie: the chosen one");
        assertEquals(-1, ShipEscortScreen.Rules.pick(new int[]{a}, new int[]{b}, 180, 138, SIX, 300, 300, 0), "out of reach");
        assertEquals(-1, ShipEscortScreen.Rules.pick(new int[]{-5}, new int[0], 150, 150, SIX, 300, 300, 0), "a code with no place");
        // This distance can never beat a real place, so pick returns -1.
        assertEquals(Double.MAX_VALUE, ShipEscortScreen.Rules.distance(-5, 0, 0, SIX, 300, 300, 0));
    }

    @Test
    void theMapFramesTheHullItsPlacesAndEachFaceOnItsOwn() {
        var hull = new ShipEscortPlaces.Rules.Hull(-5, 5, -15, 15);
        var layout = ShipEscortPlaces.Rules.layout(hull, ShipEscortPlaces.Rules.Figures.of(2, 16, 30), 0);
        // With no chosen places the frame spans the hull and the places, which lie outside it on
        // every side.
        double[] b = ShipEscortScreen.Rules.bounds(layout, null);
        assertTrue(b[0] < -5 && b[1] > 5 && b[2] < -15 && b[3] > 15, "the places lie round the hull");
        int far = ShipEscortPlaces.Rules.mark(0, 400);
        // Max y is exactly 400, so bounds adds no margin.
        assertEquals(400, ShipEscortScreen.Rules.bounds(layout, new int[]{far})[3], 1e-9, "a chosen place far out widens it");
        int ahead = 0;
        // page frames only face 0's places and puts each strictly inside the area; a layout
        // without places yields null.
        var page = ShipEscortScreen.Rules.page(layout, ahead, 300, 300);
        for (int c : layout.places()[ahead]) {
            double[] at = ShipEscortPlaces.Rules.where(c, 0);
            double[] p = ShipEscortScreen.Rules.toScreen(page, 300, 300, at[0], at[1]);
            assertTrue(p[0] > 0 && p[0] < 300 && p[1] > 0 && p[1] < 300, "each of the face's places on the map");
        }
        var none = ShipEscortPlaces.Rules.layout(hull, ShipEscortPlaces.Rules.Figures.of(0, 16, 30), 0);
        assertNull(ShipEscortScreen.Rules.page(none, ahead, 300, 300), "a face with no places has no map");
    }

    @Test
    void dotsRoseKeysAndCountSteps() {
        var f = ShipEscortPlaces.Rules.Figures.of(2, 16, 20); // two blocks apart
        // The dot size stays between 1 and DOT_MOST, as the tiny and huge scales show.
        assertEquals(6, ShipEscortScreen.Rules.dot(SIX, f));
        assertEquals(ShipEscortScreen.Rules.DOT_MOST, ShipEscortScreen.Rules.dot(new ShipEscortScreen.Rules.View(0, 0, 100), f));
        assertEquals(1, ShipEscortScreen.Rules.dot(new ShipEscortScreen.Rules.View(0, 0, 0.01), f));
        // Keys sit on a three by three grid from the given corner, 30 pixels a column and 22 a
        // row: index 4 is column 1, row 1, giving (30, 22), and index 8 adds (60, 44) to (100,
        // 100).
        assertArrayEquals(new int[]{30, 22}, ShipEscortScreen.Rules.roseAt(4, 0, 0), "the middle key");
        assertArrayEquals(new int[]{160, 144}, ShipEscortScreen.Rules.roseAt(8, 100, 100));
        assertEquals(-1, ShipEscortScreen.Rules.ROSE[4], "the middle is the whole ship");
        assertEquals(30, ShipEscortScreen.Rules.stepped(20, ShipEscortScreen.Rules.COUNT_STEP, 40));
        // The step is added and the result clamped to 0 and the given most: 35 + 10 stops at 40, 5
        // − 10 stops at 0.
        assertEquals(40, ShipEscortScreen.Rules.stepped(35, 10, 40));
        assertEquals(0, ShipEscortScreen.Rules.stepped(5, -10, 40));
        // Channels run alpha, red, green, blue, each cut to its low byte, so 0x180 gives 0x80 and
        // 0x1FF gives 0xFF.
        assertEquals(0x80FF0102, ShipEscortScreen.Rules.argb(0x180, 0x1FF, 1, 2), "each channel kept to a byte");
    }

    @Test
    void theShieldWindowFitsTheSmallestScreenAndMasksItsColours() {
        assertTrue(ShipShieldScreen.Rules.fits(), "290 x 233 within 320 x 240");
        assertEquals(0xFF000000, ShipShieldScreen.Rules.argb(255, 0, 0, 0));
        assertEquals(0x01020304, ShipShieldScreen.Rules.argb(0x101, 0x102, 0x103, 0x104), "no spill into the next channel");
    }

    /**
     * Reads VoidShip's static field of that name by reflection and writes value into the ship's
     * entity data under that accessor, so the field must hold an Integer accessor.
     */
    @SuppressWarnings("unchecked")
    static void told(VoidShip ship, String field, int value) throws ReflectiveOperationException {
        var f = VoidShip.class.getDeclaredField(field);
        f.setAccessible(true);
        ship.m_20088_().m_135381_((EntityDataAccessor<Integer>) f.get(null), value);
    }

    @Test
    void theCoreShownRunsDownByTheDrawForAMinuteAndItsBarEases() throws ReflectiveOperationException {
        Launcher.boot(false);
        VoidShip ship = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(Launcher.level(Launcher.OVERWORLD));
        told(ship, "QI", 500);
        told(ship, "DRAW", 50); // 5 qi a second
        assertEquals(500, ShipModulesClient.coreShown(ship, 0f), 1e-9);
        // 40 ticks count as two seconds, so at 5 qi a second the shown core falls from 500 to 490.
        ship.f_19797_ += 40;
        assertEquals(490, ShipModulesClient.coreShown(ship, 0f), 1e-9, "two seconds' draw");
        // 2040 ticks in all is over a minute, so the draw stops at 60 × 5 = 300, leaving 500 − 300
        // = 200.
        ship.f_19797_ += 2000;
        assertEquals(200, ShipModulesClient.coreShown(ship, 0.5f), 1e-9, "at most a minute's");
        told(ship, "QI", 480);
        assertEquals(480, ShipModulesClient.coreShown(ship, 0.5f), 1e-9, "a new figure starts over");
        // A tick counter that runs backwards restarts the count from the current figure, so 20
        // ticks later it shows 480 − 5 = 475.
        ship.f_19797_ -= 100;
        ShipModulesClient.coreShown(ship, 0f);
        ship.f_19797_ += 20;
        assertEquals(475, ShipModulesClient.coreShown(ship, 0f), 1e-9, "time running back starts over too");

        // barShown keeps a value between calls: the first call snaps to the target, then each call
        // moves a fifth of the remaining gap, 0 → 20 → 20 + 80 / 5 = 36.
        assertEquals(0, ShipModulesClient.barShown(ship, 0), 1e-9, "the first frame snaps");
        assertEquals(20, ShipModulesClient.barShown(ship, 100), 1e-9, "then a fifth of the gap a frame");
        assertEquals(36, ShipModulesClient.barShown(ship, 100), 1e-9);
        // This tenths takes a whole count of tenths, so 37 prints 3.7 and 120 prints 12.0.
        assertEquals("3.7", ShipModulesClient.tenths(37));
        assertEquals("12.0", ShipModulesClient.tenths(120));
    }
}
