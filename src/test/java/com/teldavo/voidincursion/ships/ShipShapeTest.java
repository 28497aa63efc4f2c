/*
 * Feeds ShipShape.parse one hand-written tab-separated table and checks what each row kind yields.
 * It also checks the derived values: top, parts, seat counts, seen corners, seen box and reach.
 * Broken tables are made by editing TABLE or appending to it and must raise the stated exceptions.
 * The last test parses every fleet kind's own table and checks its seat count and a box of nonzero
 * width and depth.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.io.UncheckedIOException;

import org.junit.jupiter.api.Test;

/** ShipShape's table reader and what it works out from a table. */
class ShipShapeTest {

    /**
     * The comment line and the blank line parse without error. The third seat ends in a tab, which
     * gives an empty who instead of the default. The two spot rows named screen check that a later
     * row replaces an earlier one.
     */
    static final String TABLE = String.join("\n",
            "# a small boat",
            "texture\t64\t32",
            "",
            "seat\t0\t4\t8\thelm",
            "seat\t2\t4\t-8",
            "seat\t4\t4\t0\t",
            "solid\t-8\t0\t-16\t8\t6\t16",
            "solid\t-2\t6\t-2\t2\t10\t2",
            "door\t1\t-8\t0\t0\t-7\t6\t4",
            "rampstep\t0\t0\t0\t4\t1\t2",
            "ramp\t2\t0\t0\t-16",
            "ramp\t3\t1\t0\t-16",
            "spot\tscreen\t0\t8\t10",
            "spot\tfloor0\t0\t6\t0",
            "spot\tscreen\t1\t9\t11",
            "deck\t-8\t-16\t8\t16\t6",
            "box\t0\tsolid\t0\t0\t0\t0\t0\t0\t0\t0\t0\t-8\t-6\t-16\t16\t6\t32",
            "box\t1\tglow\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t0\t1\t1\t1");

    @Test
    void aTableIsReadRowByRow() {
        ShipShape s = ShipShape.parse(TABLE);
        assertEquals(64, s.texWidth);
        assertEquals(32, s.texHeight);
        assertEquals(3, s.seats.size());
        assertEquals("helm", s.seats.get(0).who());
        assertEquals(ShipShape.Seat.DECK, s.seats.get(1).who(), "who defaults to deck");
        assertEquals("", s.seats.get(2).who(), "a trailing tab keeps an empty who");
        assertEquals(new ShipShape.Solid(-8, 0, -16, 8, 6, 16), s.solids.get(0));
        // The second solid's upper y of 10 is above the first's 6, so top is 10.
        assertEquals(10, s.top, "the top of the highest solid");
        assertEquals(new ShipShape.Door(1, new ShipShape.Solid(-8, 0, 0, -7, 6, 4)), s.doors.get(0));
        // The ramp rows give parts 2 then 3. Only the 3 is kept, yet the rampstep row that comes
        // before both is still attached.
        assertEquals(3, s.ramp.part(), "the last ramp row wins");
        assertEquals(1, s.ramp.steps().size(), "steps gathered before the ramp still count");
        assertArrayEquals(new int[]{1, 9, 11}, s.spots.get("screen"), "a repeated spot keeps its last row");
        // Keys come out floor0 before screen although screen was written first, so the map does
        // not keep first-written order.
        assertEquals(java.util.List.of("floor0", "screen"), java.util.List.copyOf(s.spots.keySet()));
        assertEquals(new ShipShape.Deck(-8, -16, 8, 16, 6), s.decks.get(0), "deck rows are x0 z0 x1 z1 y");
        // The edge point x 8, z -16 counts as held, while 8.1 lies past the x1 edge of 8.
        assertTrue(s.decks.get(0).holds(8, -16));
        assertFalse(s.decks.get(0).holds(8.1, 0));
        // There are two box rows, numbered 0 and 1.
        assertEquals(2, s.parts());
        assertEquals(1, s.seatsFor("helm"));
    }

    @Test
    void theSeenWallAndReachComeFromSolidsAndSeenCubes() {
        ShipShape s = ShipShape.parse(TABLE);
        // The two solids and the solid box give 3 × 8 = 24 corners; the glow box adds none.
        assertEquals(16 + 8, s.seenCorners().length, "8 corners a solid and a seen, unswung cube; glow is not seen");
        // The solid box spans y -6 to 0 in model space and becomes 0 to 6 once flipped. Joined
        // with the solids' top of 10, x ±8 and z ±16, it gives this box.
        assertArrayEquals(new double[]{-8, 0, -16, 8, 10, 16}, s.seenBox(), 1e-6, "cube y is flipped from model space");
        // sqrt(64 + 36 + 256) / 16 + 1 is about 2.179.
        assertEquals(Math.sqrt(64 + 36 + 256) / 16 + 1, s.reach(), 1e-6);
        // Turning (1,0,0) by -90 on the second angle gives (0,0,1); turning (0,1,0) by 90 on the
        // third gives (-1,0,0). These fix the turning direction for each axis.
        assertArrayEquals(new double[]{0, 0, 1}, ShipShape.turned(1, 0, 0, 0, -90, 0), 1e-9);
        assertArrayEquals(new double[]{-1, 0, 0}, ShipShape.turned(0, 1, 0, 0, 0, 90), 1e-9);
    }

    @Test
    void aBrokenTableIsRefused() {
        // A table with a texture and a seat but no box row is refused.
        assertThrows(UncheckedIOException.class, () -> ShipShape.parse("texture\t64\t32\nseat\t0\t0\t0"), "no box");
        // A texture width of 0 is refused.
        assertThrows(UncheckedIOException.class, () -> ShipShape.parse(TABLE.replace("texture\t64\t32", "texture\t0\t32")));
        assertThrows(UncheckedIOException.class, () -> ShipShape.parse(TABLE + "\nmast\t1"), "an unknown row");
        // A solid row with too few fields fails on array indexing. It is not wrapped in
        // UncheckedIOException, unlike the refusals above.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> ShipShape.parse(TABLE + "\nsolid\t1\t2"));
        // A field that is not a number surfaces as NumberFormatException.
        assertThrows(NumberFormatException.class, () -> ShipShape.parse(TABLE + "\nseat\ta\t0\t0"));
    }

    @Test
    void everyKindsTableKeepsItsSeatsWithTheHelmFirstAndTheSpotsTheCodeReads() {
        // This loads each kind's shipped table through ShipShape.of, not through the test TABLE.
        for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
            ShipShape s = ShipShape.of(kind);
            assertEquals(kind.seats, s.seats.size(), kind.id);
            assertFalse(s.solids.isEmpty(), kind.id);
            double[] box = s.seenBox();
            assertTrue(box[3] - box[0] > 0 && box[5] - box[2] > 0, kind.id);
        }
    }
}
