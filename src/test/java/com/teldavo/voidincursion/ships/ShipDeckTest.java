/*
 * Tests ShipDeck's frame geometry against one small parsed ShipShape. The areas covered are
 * carrying points between world and ship frames, where feet go on a tilted frame, floor, wall and
 * aboard checks, when a figure is carried, the Wake's short history of frames, standing up from a
 * seat, picking a seat or door along a look ray, and finding screen boxes. Shape figures are in
 * sixteenths, and ShipDeck hands them back in blocks (16 units = 6 blocks). The Wake test is the
 * only one whose calls depend on each other's order.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ShipDeck: carrying points between poses, feet on tilted decks, floors, walls, roofs, seats, doors and glass. */
class ShipDeckTest {

    /**
     * Sixteenths are 0.375 blocks: a low deck 3 blocks up (across -3..3, along -6..6), an upper one 6 up
     * over along 0..3, a roof 9..10.5 up over along -6..-1.5, and glass above and below the first floor.
     */
    static final ShipShape SHAPE = ShipShape.parse(String.join("\n",
            "texture\t64\t32",
            "seat\t0\t8\t-8\thelm",
            "deck\t-8\t-16\t8\t16\t8",
            "deck\t-8\t0\t8\t8\t16",
            "solid\t-8\t24\t-16\t8\t28\t-4",
            "spot\tscreen\t0\t8\t10",
            "spot\tfloor1\t0\t6\t0",
            "box\t0\tglass\t0\t0\t0\t0\t0\t0\t0\t0\t0\t-4\t-12\t2\t8\t4\t1",
            "box\t1\tglass\t0\t0\t0\t0\t0\t0\t0\t0\t0\t-4\t-5\t2\t8\t4\t1",
            "box\t2\tglass\t0\t0\t0\t0\t0\t30\t0\t0\t0\t-4\t-12\t5\t8\t4\t1",
            "box\t3\tsolid\t0\t0\t0\t0\t0\t0\t0\t0\t0\t-4\t-12\t2\t8\t4\t1"));

    /**
     * The carried point sits 2 blocks ahead (+z) of a ship at the origin with yaw 0. After the
     * ship moves to x 10 and turns to yaw 90, ahead points to -x, so the point lands at x 10 - 2 =
     * 8.
     */
    @Test
    void aPointOnDeckKeepsItsPlaceAsTheHullMovesAndTurns() {
        // Two blocks ahead of a ship at the origin facing south; the ship moves 10 east and turns west.
        assertArrayEquals(new double[] {8, 0, 0}, ShipDeck.carry(0, 0, 2, 0, 0, 0, 0f, 10, 0, 0, 90f), 1e-9);
        // frame builds a full frame from a position, a yaw and an attitude, while the four-number
        // array {x, y, z, yaw} is the short form; carry must accept both.
        double[] from = ShipDeck.frame(0, 0, 0, 0f, ShipAttitude.ofYaw(0f));
        double[] to = {10, 0, 0, 90f};
        assertArrayEquals(new double[] {8, 0, 0}, ShipDeck.carry(0, 0, 2, from, to), 1e-9, "a full frame and a yaw frame agree");
        assertArrayEquals(ShipAttitude.ofYaw(90f), ShipDeck.attitude(to), 1e-12, "a yaw frame's attitude comes from its yaw");
        // A frame rolled onto its side carries the up axis across.
        double[] side = ShipDeck.frame(0, 0, 0, 0f, ShipPlane.Rules.tiltTo(new double[] {1, 0, 0}));
        // tiltTo(1, 0, 0) lays the ship's up along world +x, so ship up maps to world +x and
        // frameToShip maps it back.
        assertArrayEquals(new double[] {1, 0, 0}, ShipDeck.frameToWorld(side, 0, 1, 0), 1e-9);
        assertArrayEquals(new double[] {0, 1, 0}, ShipDeck.frameToShip(side, 1, 0, 0), 1e-9);
    }

    @Test
    void feetLieHalfAHeightDownTheFramesUp() {
        // A level frame leaves the point where it is. Both cases fit foot = point + h/2 × (world
        // up − frame up): on the side frame (up = +x, h = 2) that gives (5 − 1, 6 + 1, 7).
        double[] level = ShipDeck.frame(0, 0, 0, 0f, ShipAttitude.level());
        assertArrayEquals(new double[] {5, 6, 7}, ShipDeck.footOf(level, 5, 6, 7, 2), 1e-12);
        double[] side = ShipDeck.frame(0, 0, 0, 0f, ShipPlane.Rules.tiltTo(new double[] {1, 0, 0}));
        double[] foot = ShipDeck.footOf(side, 5, 6, 7, 2);
        assertArrayEquals(new double[] {4, 7, 7}, foot, 1e-9);
        // placeFor undoes footOf for the same frame and height.
        assertArrayEquals(new double[] {5, 6, 7}, ShipDeck.placeFor(side, foot, 2), 1e-9);
    }

    @Test
    void floorsWallsAndStandingAreReadInTheShipsFrame() {
        // The arguments are across, along and feet height in blocks. The low deck's floor sits at
        // 8 × 0.375 = 3.
        assertEquals(3, ShipDeck.floor(SHAPE, 0, -3, 3), 1e-9);
        assertEquals(3, ShipDeck.floor(SHAPE, 0, 1.5, 3), 1e-9, "the upper deck is more than a step up");
        // Feet at 5.5 are within a step of the upper deck's top at 6, so that deck wins over the
        // one at 3.
        assertEquals(6, ShipDeck.floor(SHAPE, 0, 1.5, 5.5), 1e-9, "within a step the higher deck is underfoot");
        assertEquals(3, ShipDeck.floor(SHAPE, 3.2, -3, 3), 1e-9, "0.3 of slack beside a deck");
        // The deck's edge is at across 3. At 3.4 the point is past the 0.3 slack, so there is no
        // floor and the result is NaN.
        assertTrue(Double.isNaN(ShipDeck.floor(SHAPE, 3.4, -3, 3)));
        // With feet at 3 and along 1.5, the upper deck rises from 3 to 6 in front of the feet, so
        // it counts as a wall.
        assertTrue(ShipDeck.wall(SHAPE, 0, 1.5, 3), "the upper deck's side stands before the feet");
        assertFalse(ShipDeck.wall(SHAPE, 0, -3, 3));
        assertFalse(ShipDeck.wall(SHAPE, 0, 1.5, -2), "too far below for any deck to be a wall");
        // aboard(floor, y) accepts heights from 2.25 up to 5.9 over a floor of 3, and rejects 2.1,
        // 6.1 and any NaN floor.
        assertTrue(ShipDeck.aboard(3, 5.9) && ShipDeck.aboard(3, 2.25));
        assertFalse(ShipDeck.aboard(3, 6.1) || ShipDeck.aboard(3, 2.1) || ShipDeck.aboard(Double.NaN, 3));
        // standing is tighter above the floor: 3.05 passes and 3.15 fails.
        assertTrue(ShipDeck.standing(3, 3.05) && ShipDeck.standing(3, 2.25));
        assertFalse(ShipDeck.standing(3, 3.15) || ShipDeck.standing(Double.NaN, 3));
        // The world point lies (0, 3, −5) from the ship, which is on the low deck at along −5.
        // Turned 90, the same offset falls across, past the deck's ±3 beam.
        assertTrue(ShipDeck.aboardAt(SHAPE, 100, 53, 195, 100, 50, 200, 0f));
        assertFalse(ShipDeck.aboardAt(SHAPE, 100, 53, 195, 100, 50, 200, 90f), "turned, that point is off the beam");
    }

    @Test
    void aFigureIsCarriedNearTheDeckUnderARoofOrFalling() {
        // The arguments are across, along, feet height, figure height, falling, and a height that
        // the cases below show a figure may be within 3 of.
        assertTrue(ShipDeck.carried(SHAPE, 0, -3, 3, 1.8, false, 3));
        assertTrue(ShipDeck.carried(SHAPE, 0, -3, 5.9, 1.8, false, 0), "within 3 of the floor");
        assertTrue(ShipDeck.carried(SHAPE, 0, -1, 6.5, 1.8, false, 3.5), "within 3 of the deck top");
        // The roof covers along −6..−1.5 from 9 to 10.5. A head at 6.5 + 1.8 = 8.3 is under it.
        assertTrue(ShipDeck.carried(SHAPE, 0, -5, 6.5, 1.8, false, 3), "under the roof");
        assertFalse(ShipDeck.carried(SHAPE, 0, -1, 6.5, 1.8, false, 3), "clear of the roof");
        assertTrue(ShipDeck.carried(SHAPE, 0, -1, 6.5, 1.8, true, 3), "falling, below the ship's top");
        // A falling figure is carried only below the ship's top, 28 × 0.375 = 10.5.
        assertFalse(ShipDeck.carried(SHAPE, 0, -1, 11, 1.8, true, 3), "falling, above the ship's top");
        // Feet at 2.1 are 0.9 under the deck at 3, more than a step down.
        assertFalse(ShipDeck.carried(SHAPE, 0, -3, 2.1, 1.8, false, 3), "more than a step below the deck");
        assertFalse(ShipDeck.carried(SHAPE, 5, -3, 3, 1.8, false, 3), "no deck under it");
        assertTrue(ShipDeck.roofed(SHAPE, 0, -5, 8.3));
        // The roof is read by the head height alone: 8.3 is below the roof's 9, while 10.5 is
        // already at its top.
        assertFalse(ShipDeck.roofed(SHAPE, 0, -5, 10.5), "a head at the roof's top is over it");
        // Relative to the frame, the world point is at along −3 and height 3 on the low deck.
        assertTrue(ShipDeck.carriedAt(SHAPE, 100, 53, 197, 1.8, new double[] {100, 50, 200, 0}, false, 3));
    }

    @Test
    void theWakeFindsTheNewestFrameAPointStoodIn() {
        // The wake holds two frames, and index 0 is the newest added; aboard and carried return
        // the index of the newest frame that takes the point, or −1.
        ShipDeck.Wake wake = new ShipDeck.Wake(2);
        wake.add(0, 50, 0, 0f);
        wake.add(100, 50, 0, 0f);
        // x 100 is the ship's spot in the newest frame (0); x 0 only matches the older one (1).
        assertEquals(0, wake.aboard(SHAPE, 100, 53, -3));
        assertEquals(1, wake.aboard(SHAPE, 0, 53, -3));
        assertEquals(1, wake.carried(SHAPE, 0, 53.9, -3, 1.8, false, 3));
        // A third add pushes the x 0 frame out, and the x 100 frame moves to index 1.
        wake.add(200, 50, 0, 0f);
        assertEquals(-1, wake.aboard(SHAPE, 0, 53, -3), "the oldest frame fell off the back");
        // This overload adds a figure height; feet 3.9 over the deck are still inside the aboard
        // window.
        assertEquals(1, wake.aboard(SHAPE, 100, 53.9, -3, 1.8));
        wake.clear();
        assertEquals(-1, wake.aboard(SHAPE, 200, 53, -3));
    }

    @Test
    void standingUpTakesTheFirstFreeSpotBesideTheSeat() {
        // The seat at sixteenths (0, 8, −8) becomes blocks (0, 3, −3).
        double[] seat = ShipDeck.seat(SHAPE.seats.get(0));
        assertArrayEquals(new double[] {0, 3, -3}, seat, 1e-12);
        // With nothing in the way, the first spot tried is one block aft, at along −4. Obstacles
        // are boxes {minX, minY, minZ, maxX, maxY, maxZ}.
        assertArrayEquals(new double[] {0, 3, -4}, ShipDeck.standUp(SHAPE, List.of(), seat, 0.6, 1.8, 1), 1e-12);
        List<double[]> aft = List.of(new double[] {-10, 0, -10, 10, 10, -3.5});
        // The box reaching to along −3.5 covers −4, so the next spot, one block forward at −2, is
        // used.
        assertArrayEquals(new double[] {0, 3, -2}, ShipDeck.standUp(SHAPE, aft, seat, 0.6, 1.8, 1), 1e-12);
        // The four walls leave only 0.4 across and along around the seat, so a width of 0.3 fits
        // only at the seat itself.
        List<double[]> walled = List.of(new double[] {-10, 0, -10, -0.2, 10, 10}, new double[] {0.2, 0, -10, 10, 10, 10},
                new double[] {-10, 0, -10, 10, 10, -3.2}, new double[] {-10, 0, -2.8, 10, 10, 10});
        assertArrayEquals(seat, ShipDeck.standUp(SHAPE, walled, seat, 0.3, 1.8, 1), 1e-12, "boxed in: the seat itself");
        // When even the seat is covered, null comes back.
        assertNull(ShipDeck.standUp(SHAPE, List.of(new double[] {-10, 0, -10, 10, 10, 10}), seat, 0.6, 1.8, 1));
    }

    @Test
    void theSeatLookedAtIsTheOpenOneNearestTheRayWithinReach() {
        // Each row is a seat place (x, y, z); the eye looks down +z.
        double[][] places = {{0, 0.5, 4}, {0, 0, 2}, {0, 0, 7}, {0, 0, -2}};
        double[] eye = {0, 0, 0}, ahead = {0, 0, 1};
        // Seat 1 lies on the ray at 2; seat 0, at 4 and 0.5 off the ray, only wins once seat 1 is
        // closed.
        assertEquals(1, ShipDeck.seatLooked(places, new boolean[] {true, true, true, true}, eye, ahead));
        assertEquals(0, ShipDeck.seatLooked(places, new boolean[] {true, false, true, true}, eye, ahead));
        // With 0 and 1 closed, seat 2 at 7 is out of reach and seat 3 is behind the eye.
        assertEquals(-1, ShipDeck.seatLooked(places, new boolean[] {false, false, true, true}, eye, ahead), "too far, or behind");
        // A zero look direction picks nothing, and neither does a ray along +x that passes every
        // seat.
        assertEquals(-1, ShipDeck.seatLooked(places, new boolean[] {true, true, true, true}, eye, new double[] {0, 0, 0}));
        assertEquals(-1, ShipDeck.seatLooked(places, new boolean[] {true, true, true, true}, eye, new double[] {1, 0, 0}));
        // seatNearest measures to a point: seat 2 is 0.5 from z 6.5. With seat 2 closed, seat 0 at
        // about 2.55 beats seat 1 at 4.5 and seat 3 at 8.5.
        assertEquals(2, ShipDeck.seatNearest(places, new boolean[] {true, true, true, true}, new double[] {0, 0, 6.5}));
        assertEquals(0, ShipDeck.seatNearest(places, new boolean[] {true, true, false, true}, new double[] {0, 0, 6.5}));
        assertEquals(-1, ShipDeck.seatNearest(places, new boolean[4], new double[] {0, 0, 6.5}));
    }

    @Test
    void doorsAndBoxesAreHitAlongTheRay() {
        // A door 6 blocks wide and high, 0.375 thick; open, its leaf swings back to z -6..0 at x 0..0.375.
        ShipShape.Solid door = new ShipShape.Solid(0, 0, 0, 16, 16, 1);
        // The hit is given in blocks from the eye, not in ray steps: a direction of length 2 still
        // gives 10, the distance to z 0.
        assertEquals(10, ShipDeck.doorLooked(door, new double[] {3, 3, -10}, new double[] {0, 0, 2}, 20), 1e-9);
        // At x 0.2 the ray crosses the open leaf at z −6, 4 blocks away, before the closed face at
        // 10.
        assertEquals(4, ShipDeck.doorLooked(door, new double[] {0.2, 3, -10}, new double[] {0, 0, 1}, 20), 1e-9, "the open leaf is nearer");
        // A reach of 5 falls short of the hit at 10, and a ray looking away never meets the door;
        // both give −1.
        assertEquals(-1, ShipDeck.doorLooked(door, new double[] {3, 3, -10}, new double[] {0, 0, 1}, 5), 1e-9);
        assertEquals(-1, ShipDeck.doorLooked(door, new double[] {3, 3, -10}, new double[] {0, 0, -1}, 20), 1e-9);
        // From x −1 the box face at x 0 is 1 block away; an eye already inside gives 0; at height
        // 7 the ray passes over the 6-block top.
        assertEquals(1, ShipDeck.boxLooked(door, new double[] {-1, 3, 0.2}, new double[] {1, 0, 0}, 5), 1e-9);
        assertEquals(0, ShipDeck.boxLooked(door, new double[] {1, 3, 0.2}, new double[] {1, 0, 0}, 5), 1e-9, "from inside");
        assertEquals(-1, ShipDeck.boxLooked(door, new double[] {-1, 7, 0.2}, new double[] {1, 0, 0}, 5), 1e-9, "passes above");
    }

    @Test
    void screensAreTheFrameRoundTheScreenSpotAndUnturnedGlassAboveTheFirstFloor() {
        // The first expected box is a frame around the screen spot (0, 8, 10), in sixteenths. The
        // second is the one glass box that is neither turned nor below floor1; the solid box is
        // left out.
        assertEquals(List.of(new ShipShape.Solid(-3, 5, 9, 3, 8, 11), new ShipShape.Solid(-4, 8, 2, 4, 12, 3)),
                ShipDeck.screens(SHAPE));
    }
}
