/*
 * Checks ShipShield.Rules as plain functions with no server running. The tests cover the gauge and
 * inside checks for each shell form, fitting a shell around corners with a margin, the bounded
 * side, growth and size-share sums, and charge and qi prices for blows. They also cover where a
 * straight path first meets a shell, film widths, and which decisions spare a thing. Each check
 * pins an exact worked value, so any change to a formula shows up here.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.ShipModules.Settings.Shape;

import org.junit.jupiter.api.Test;

/** ShipShield.Rules: the shell's forms, fitting, sizing, price and who it spares. */
class ShipShieldTest {

    @Test
    void eachFormGaugesItsOwnSurface() {
        // A gauge of 1 means on the surface. Here (2,0,0) lies on an ellipse of half-sizes 2, 3
        // and 4.
        assertEquals(1.0, ShipShield.Rules.gauge(Shape.ELLIPSE, 2, 0, 0, 2, 3, 4), 1e-12);
        // For (1,0,2), (1/2)² + (2/4)² = 0.5, and the gauge is its root, about 0.707. A gauge
        // below 1 therefore means inside.
        assertEquals(Math.sqrt(0.5), ShipShield.Rules.gauge(Shape.ELLIPSE, 1, 0, 2, 2, 3, 4), 1e-12);
        assertEquals(1.0, ShipShield.Rules.gauge(Shape.BOX, 2, 3, 4, 2, 3, 4), 1e-12, "a box corner is on the box");
        // Together with the next line, this shows the pyramid runs from -up at its base to 2 × up
        // at its tip.
        assertEquals(1.0, ShipShield.Rules.gauge(Shape.PYRAMID, 0, 2 * 3, 0, 2, 3, 4), 1e-12, "the tip at twice up");
        assertEquals(1.0, ShipShield.Rules.gauge(Shape.PYRAMID, 0, -3, 0, 2, 3, 4), 1e-12, "the base at -up");
        // A zero half-size gives Double.MAX_VALUE rather than a division by zero, so nothing
        // counts as inside.
        assertEquals(Double.MAX_VALUE, ShipShield.Rules.gauge(Shape.BOX, 0, 0, 0, 0, 3, 4));
        // This is a bubble of radius 2 centred at x 10. The point at 11.9 is inside and 12.1 is
        // outside.
        var shell = new ShipShield.Shell(10, 0, 0, 2, 2, 2);
        assertTrue(ShipShield.Rules.inside(Shape.BUBBLE, 11.9, 0, 0, shell));
        assertFalse(ShipShield.Rules.inside(Shape.BUBBLE, 12.1, 0, 0, shell));
        // The point (8,0,0) is projected onto the ellipse along its direction, which gives
        // (2,0,0).
        assertArrayEquals(new double[]{2, 0, 0}, ShipShield.Rules.onFace(Shape.ELLIPSE, 8, 0, 0, 2, 3, 4), 1e-12);
        assertArrayEquals(new double[]{0, 6, 0}, ShipShield.Rules.onFace(Shape.PYRAMID, 0, 0, 0, 2, 3, 4), 1e-12,
                "no direction gives the crown");
    }

    /**
     * The box is centred at y 1 with half-sizes 2, 1 and 4. A margin of 10 scales them by 1.1,
     * giving across 2.2 and up 1.1.
     */
    @Test
    void aFittedShellHoldsEveryCornerWithItsMargin() {
        double[] box = {-2, 0, -4, 2, 2, 4};
        double[][] corners = {{-2, 0, -4}, {2, 2, 4}, {2, 0, 4}, {-2, 2, -4}};
        var boxShell = ShipShield.Rules.fitted(Shape.BOX, box, corners, 10);
        assertEquals(2.2, boxShell.across(), 1e-9);
        assertEquals(1.1, boxShell.up(), 1e-9);
        assertEquals(1.0, boxShell.y(), 1e-9);
        for (Shape form : Shape.values()) {
            var s = ShipShield.Rules.fitted(form, box, corners, 0);
            for (double[] c : corners) assertTrue(ShipShield.Rules.inside(form, c[0], c[1], c[2], s), form + " holds its corners");
        }
        var bubble = ShipShield.Rules.fitted(Shape.BUBBLE, box, corners, 500);
        // The margin of 500 is held to 100, which doubles the bubble. Its radius is the distance
        // from the centre (0,1,0) to the corner (2,2,4): 2 × sqrt(4 + 1 + 16).
        assertEquals(2 * Math.sqrt(4 + 1 + 16), bubble.across(), 1e-9, "the margin is held to 100");
    }

    @Test
    void sidesGrowthAndShareAreBounded() {
        // These values fit 100 + count × step, held between the bounds: 3 × 10 gives 130, 100 × 10
        // is held at 300, and -100 × 10 is held at 50.
        assertEquals(130, ShipShield.Rules.side(3, 10, 50, 300));
        assertEquals(300, ShipShield.Rules.side(100, 10, 50, 300));
        assertEquals(50, ShipShield.Rules.side(-100, 10, 50, 300));
        assertEquals(150, ShipShield.Rules.side(1, 500, 50, 300), "the step is held to 50");
        // Stepping up from 20 would need 100 + 21 × 10 = 310, which is past 300, so the count
        // stays at 20. Stepping down gives 19.
        assertEquals(20, ShipShield.Rules.stepped(20, true, 10, 50, 300), "past the bound the count stays");
        assertEquals(19, ShipShield.Rules.stepped(20, false, 10, 50, 300));
        // These fit (count - 1) × step, held to the last bound: 3 gives 20, 1 gives 0, and 50 is
        // held at 100.
        assertEquals(20, ShipShield.Rules.growth(3, 10, 100));
        assertEquals(0, ShipShield.Rules.growth(1, 10, 100));
        assertEquals(100, ShipShield.Rules.growth(50, 10, 100));
        assertEquals(360, ShipShield.Rules.whole(200, 150, 20));
        assertEquals(230, ShipShield.Rules.sizeShare(37, 16));
        // A share never drops below 100, as 8 and 0 against 16 both show.
        assertEquals(100, ShipShield.Rules.sizeShare(8, 16));
        assertEquals(100, ShipShield.Rules.sizeShare(0, 16));
    }

    @Test
    void blowsAreChargedBySizeAndUnpaidChargeCostsQi() {
        // A nonzero value stays at least 1 even at half share, while zero stays zero.
        assertEquals(0, ShipShield.Rules.bySize(0, 300));
        assertEquals(1, ShipShield.Rules.bySize(50, 1));
        assertEquals(150, ShipShield.Rules.bySize(100, 150));
        // These fit points × price × percent / 100: 4 × 100 × 200 / 100 gives 800. In the next
        // line the price of 1,000,000 is first held to 100,000.
        assertEquals(800, ShipShield.Rules.strikeCost(4, 100, 200));
        assertEquals(100_000 * 2L, ShipShield.Rules.strikeCost(2, 1_000_000, 100), "the price per point is capped");
        assertEquals(0, ShipShield.Rules.strikeCost(0, 100, 100));
        // These fit whole hundreds rounded up: 250 gives 3 and 100 gives 1.
        assertEquals(3, ShipShield.Rules.strikeQi(250));
        assertEquals(1, ShipShield.Rules.strikeQi(100));
        assertEquals(0, ShipShield.Rules.strikeQi(0));
    }

    @Test
    void aPathCrossesTheShellWhereItFirstReachesIt() {
        // The path from x -10 to 10 meets the radius-2 bubble at x -2, which is (−2 + 10) / 20 =
        // 0.4 of the way.
        double t = ShipShield.Rules.crossing(Shape.BUBBLE, new double[]{-10, 0, 0}, new double[]{10, 0, 0}, 2, 2, 2);
        assertEquals(0.4, t, 1e-6);
        assertEquals(-1, ShipShield.Rules.crossing(Shape.BUBBLE, new double[]{0, 0, 0}, new double[]{10, 0, 0}, 2, 2, 2),
                "a path from inside does not cross");
        // A path at y 5 passes above a radius of 2 and never meets the bubble.
        assertEquals(-1, ShipShield.Rules.crossing(Shape.BUBBLE, new double[]{-10, 5, 0}, new double[]{10, 5, 0}, 2, 2, 2));
        assertArrayEquals(new double[]{-2, 0, 0},
                ShipShield.Rules.along(new double[]{-10, 0, 0}, new double[]{10, 0, 0}, 0.4), 1e-9);
    }

    @Test
    void filmsWidenToReachAndTheShellSparesItsOwn() {
        var film = new ShipShield.Shell(0, 0, 0, 4, 4, 4);
        // The film's value grows with distance from a film of size 4: 100 at its centre, 200 at 6
        // out and 1500 at 400.
        assertEquals(200, ShipShield.Rules.filmFor(6, 0, 0, film));
        assertEquals(100, ShipShield.Rules.filmFor(0, 0, 0, film));
        assertEquals(1500, ShipShield.Rules.filmFor(400, 0, 0, film));
        assertEquals(10_000, ShipShield.Rules.widest(1_000_000));
        // With every other flag false, the last flag alone decides whether the thing is spared.
        assertTrue(ShipShield.Rules.spares(false, false, false, false, false, false, true));
        assertFalse(ShipShield.Rules.spares(false, false, false, false, false, false, false));
        assertFalse(ShipShield.Rules.sparesShot(false, true, true), "a shot with no owner is never spared");
        assertTrue(ShipShield.Rules.sparesShot(true, false, true));
        // An escort turns back at 5 of 10 but not at 6. A count of 0 against 0 does not turn back.
        assertTrue(ShipShield.Rules.escortTurnsBack(5, 10));
        assertFalse(ShipShield.Rules.escortTurnsBack(6, 10));
        assertFalse(ShipShield.Rules.escortTurnsBack(0, 0));
    }
}
