/*
 * Checks ShipEscortPlaces.Rules: packing offsets into int mark codes, the hull box and its
 * footprint, the eight sectors around it, clamping and round-tripping Figures, laying places out
 * per direction, claiming and toggling them, accepting whole formations, and each formation
 * shape's order. H, THREE and TWO are built once and only read. A mark is an (across, along)
 * offset in tenths of a block; the numbers 0..399 are old 20 × 20 cell numbers, and −1 means no
 * place.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipEscortPlaces.Rules.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

/** ShipEscortPlaces.Rules: place codes, the hull box, directions, the laid-out places, claiming them, and the formation shapes. */
class ShipEscortPlacesTest {

    /**
     * Arguments run min across, max across, min along, max along: a 4 × 4 box centred on the ship.
     */
    static final Hull H = new Hull(-2, 2, -2, 2);
    /** Three a direction at 3 blocks' spacing round a 4-block box. */
    static final Layout THREE = layout(H, Figures.of(3, 100, 30), 3);
    /** Two a direction, three in all. */
    static final Layout TWO = layout(H, Figures.of(2, 3, 30), 3);

    /**
     * Shorthand for the mark of an offset, so expected places read as coordinates.
     */
    static int at(double across, double along) { return mark(across, along); }

    @Test
    void placesAreCodedToATenthOfABlockWithinReach() {
        // 1.25 rounds half up to 1.3, the range is ±1600, and out-of-range or NaN input gives −1.
        int code = mark(1.25, -3);
        assertTrue(isMark(code));
        assertEquals(1.3, across(code), 1e-9, "half a tenth rounds up");
        assertEquals(-3, along(code), 1e-9);
        int far = mark(1600, -1600);
        assertEquals(1600, across(far), 1e-9);
        assertEquals(-1600, along(far), 1e-9);
        assertEquals(-1, mark(1601, 0));
        assertEquals(-1, mark(Double.NaN, 0));
        assertFalse(isMark(0) || isMark(399) || isMark(-1), "old cell numbers and none are no marks");
        // With a cell size of 3, old cell 9 × 20 + 9 stands at (−1.5, 1.5).
        assertArrayEquals(new double[] {-1.5, 1.5}, where(9 * 20 + 9, 3), 1e-12, "an old cell stands at its middle");
        assertNull(where(-5, 3));
    }

    @Test
    void theHullBoxJoinsBodyAndSeenBoxWhenThatIsSound() {
        List<ShipBlueprintRules.Cell> body = List.of(new ShipBlueprintRules.Cell(-2, 0, -3), new ShipBlueprintRules.Cell(1, 9, 4));
        // Cells fill [c, c + 1]: cell (1, _, 4) reaches across 2 and along 5. The seen box (−3..1,
        // −1..1) stretches across down to −3.
        assertEquals(new Hull(-3, 2, -3, 5), hull(body, -3, 1, -1, 1));
        assertEquals(new Hull(-2, 2, -3, 5), hull(body, 1, -1, -1, 1), "a reversed seen box is ignored");
        assertEquals(new Hull(-2, 2, -3, 5), hull(body, -3, 1, -1, 1600), "so is one past reach");
        // With no body and an unusable seen box, a half-block box around the origin remains.
        assertEquals(new Hull(-0.5, 0.5, -0.5, 0.5), hull(List.of(), Double.NaN, 1, -1, 1));
        assertEquals(new Hull(-1, 1, -2, 2), hull(List.of(), -1, 1, -2, 2));
        assertEquals(1, new Hull(-3, 5, -3, 5).middleAcross(), 1e-12);
        // Rows are grouped by along and y is ignored. Along 0 holds across 0, 1 (twice) and 3,
        // giving runs {0, 0, 2} and {0, 3, 4}; along 1 gives {1, 0, 1}.
        int[][] runs = footprint(List.of(new ShipBlueprintRules.Cell(0, 0, 0), new ShipBlueprintRules.Cell(1, 0, 0),
                new ShipBlueprintRules.Cell(1, 7, 0), new ShipBlueprintRules.Cell(3, 0, 0), new ShipBlueprintRules.Cell(0, 5, 1)));
        assertArrayEquals(new int[][] {{0, 0, 2}, {0, 3, 4}, {1, 0, 1}}, runs);
    }

    @Test
    void aPointFallsInOneOfEightSectorsRoundTheBox() {
        assertEquals(AHEAD, point(0, 10, H));
        assertEquals(ASTERN, point(0, -10, H));
        assertEquals(STARBOARD, point(10, 1, H));
        assertEquals(PORT, point(-10, 1, H));
        assertEquals(AHEAD_STARBOARD, point(5, 5, H));
        assertEquals(ASTERN_PORT, point(-5, -5, H));
        // The points fit an angle taken from the corner (2, 2): an offset of (0.4, 1) is about
        // 21.8° off ahead, and (0.5, 1) is about 26.6°, past the 22.5° edge.
        assertEquals(AHEAD, point(2.4, 3, H), "on the 22.5 degree edge it goes straight");
        assertEquals(AHEAD_STARBOARD, point(2.5, 3, H));
        // Points inside the box are read from its middle, and the very middle counts as ahead.
        assertEquals(STARBOARD, point(1, 0, H), "inside, read from the middle");
        assertEquals(AHEAD, point(0, 0, H));
        // outward is the distance beyond the box: 5 − 2 ahead, and √2 from corner (−2, −2) to (−3,
        // −3).
        assertEquals(3, outward(AHEAD, 0, 5, H), 1e-12);
        assertEquals(6, outward(AHEAD_STARBOARD, 2 + 6 * Math.sqrt(0.5), 2 + 6 * Math.sqrt(0.5), H), 1e-9);
        assertEquals(3, outward(PORT, -5, 0, H), 1e-12);
        assertEquals(2 * Math.sqrt(0.5), outward(ASTERN_PORT, -3, -3, H), 1e-12);
    }

    @Test
    void figuresAreClampedAndToldBack() {
        // Each figure is clamped: 600 → 500, −5 → 0, 5 → 10.
        assertEquals(new Figures(500, 0, 10), Figures.of(600, -5, 5));
        // A null array or one shorter than three gives SHIPPED; the third number is clamped to 200
        // on the way back.
        assertEquals(Figures.SHIPPED, Figures.told(null));
        assertEquals(Figures.SHIPPED, Figures.told(new int[] {1, 2}));
        assertEquals(new Figures(1, 2, 200), Figures.told(new int[] {1, 2, 3000}));
        assertEquals(Figures.of(7, 70, 45), Figures.told(Figures.of(7, 70, 45).told()));
        // The third figure is in tenths of a block: 45 → 4.5.
        assertEquals(4.5, Figures.of(7, 70, 45).blocks(), 1e-12);
        assertEquals(4000, most(Figures.SHIPPED));
        // The overall limit is the second figure held to eight times the first: 10 × 8 = 80 caps
        // 100.
        assertEquals(50, most(Figures.of(10, 50, 30)));
        assertEquals(80, most(Figures.of(10, 100, 30)));
        assertEquals(500, moved(50, 50, 500));
        assertEquals(60, moved(60, 50, 500));
        // The order starts near the middle and spreads outward: 4 → 1, 2, 0, 3 and 5 → 2, 1, 3, 0,
        // 4.
        assertArrayEquals(new int[] {1, 2, 0, 3}, fromTheMiddle(4));
        assertArrayEquals(new int[] {2, 1, 3, 0, 4}, fromTheMiddle(5));
    }

    @Test
    void placesAreLaidOutRowByRowOutFromEachSideAndCorner() {
        // Rows start one spacing past the box edge (2 + 3 = 5) and step by 3 (8). Within a row,
        // places sit at ±1.5 across.
        assertArrayEquals(new int[] {at(-1.5, 5), at(1.5, 5), at(-1.5, 8)}, THREE.places()[AHEAD]);
        assertArrayEquals(new int[] {at(5, -1.5), at(5, 1.5), at(8, -1.5)}, THREE.places()[STARBOARD]);
        assertArrayEquals(new int[] {at(-1.5, -5), at(1.5, -5), at(-1.5, -8)}, THREE.places()[ASTERN]);
        // A corner's first row is too narrow; its second holds one place, its third two.
        assertArrayEquals(new int[] {at(6.2, 6.2), at(7.3, 9.4), at(9.4, 7.3)}, THREE.places()[AHEAD_STARBOARD]);
        // Eight directions with three places each.
        assertEquals(8 * 3, THREE.all().length);
        for (int p = 0; p < POINTS; p++) {
            for (int code : THREE.places()[p]) assertEquals(p, pointOf(code, THREE));
        }
        assertEquals(2, TWO.places()[AHEAD].length);
        // A cell number is placed by its middle (−1.5, 1.5), which falls ahead-port.
        assertEquals(AHEAD_PORT, pointOf(9 * 20 + 9, THREE), "an old cell is placed by where it stands");
        assertEquals(AHEAD, pointOf(at(0, 40), THREE), "a mark off the map by where it stands");
        assertEquals(-1, pointOf(-5, THREE));
    }

    @Test
    void claimingAPlaceHonoursTheLimitsAndTheSpacing() {
        // TWO allows two places a direction and three in all; off lies outside the laid-out
        // places.
        int a0 = TWO.places()[AHEAD][0], a1 = TWO.places()[AHEAD][1], s0 = TWO.places()[STARBOARD][0],
                t0 = TWO.places()[ASTERN][0], p0 = TWO.places()[PORT][0], off = at(100, 100);
        assertEquals(FREE, refused(new int[0], a0, TWO));
        assertEquals(POINT_FULL, refused(new int[] {a0, a1}, a0, TWO));
        assertEquals(ALL_FULL, refused(new int[] {a0, s0, t0}, p0, TWO));
        assertEquals(NO_PLACE, refused(new int[0], off, TWO));
        // A kept place 2.8 across from a0 is nearer than the spacing of 3; one row back, 3 away,
        // is allowed.
        assertEquals(TOO_NEAR, refused(new int[] {at(-1.5 + 2.8, 5)}, a0, TWO));
        assertEquals(FREE, refused(new int[] {at(-1.5, 8)}, a0, TWO), "a kept place a spacing off");
        // toggle adds a free place and removes a held one. When the claim is refused, it returns
        // the same array.
        assertArrayEquals(new int[] {a0}, toggle(new int[0], a0, TWO));
        assertArrayEquals(new int[] {s0}, toggle(new int[] {a0, s0}, a0, TWO));
        int[] full = {a0, s0, t0};
        assertSame(full, toggle(full, p0, TWO));
        assertNull(toggle(null, off, TWO));
        // Counts are kept per direction in index order: a0 and the far-ahead mark go to AHEAD (0),
        // s0 to STARBOARD (2), and −5 is skipped.
        assertArrayEquals(new int[] {2, 0, 1, 0, 0, 0, 0, 0}, counts(new int[] {a0, s0, at(0, 20), -5}, TWO));
        int[] all = TWO.all();
        // free removes held places; a null held list leaves everything free, and a null list of
        // places gives nothing.
        int[] left = free(all, new int[] {a0});
        assertEquals(all.length - 1, left.length);
        assertFalse(holds(left, a0));
        assertTrue(holds(left, a1) && holds(new int[] {a0}, a0));
        assertFalse(holds(null, a0));
        assertArrayEquals(all, free(all, null));
        assertEquals(0, free(null, new int[] {a0}).length);
    }

    @Test
    void aWholeFormationIsAcceptedOnlyWithinItsLimits() {
        int a0 = TWO.places()[AHEAD][0], a1 = TWO.places()[AHEAD][1], s0 = TWO.places()[STARBOARD][0],
                t0 = TWO.places()[ASTERN][0], p0 = TWO.places()[PORT][0];
        int off = at(100, 100), near = at(-1.5 + 1, 5), ahead = at(0, 20);
        // The first argument is the places already kept and the second the whole new set;
        // duplicates and null are refused.
        assertTrue(accepts(null, new int[] {a0, s0}, TWO));
        assertFalse(accepts(null, null, TWO));
        assertFalse(accepts(null, new int[] {a0, a0}, TWO));
        assertFalse(accepts(null, new int[] {off}, TWO), "a new place off the map");
        // A kept place may stay even off the map, but a new one next to it must still keep the
        // spacing.
        assertTrue(accepts(new int[] {off}, new int[] {off, a0}, TWO), "a kept one may stay");
        assertFalse(accepts(new int[] {near}, new int[] {near, a0}, TWO), "too near a kept one");
        assertFalse(accepts(null, new int[] {a0, s0, t0, p0}, TWO), "more than in all");
        // One place a direction, so the far-ahead mark already fills ahead and b0 overfills it.
        Layout one = layout(H, Figures.of(1, 8, 30), 3);
        int b0 = one.places()[AHEAD][0];
        assertFalse(accepts(new int[] {ahead}, new int[] {ahead, b0}, one), "ahead is already full");
        // An unchanged set is accepted even when it exceeds the limits.
        assertTrue(accepts(new int[] {a0, a1}, new int[] {a0, a1}, one), "over the limits, it may be sent again");
        // within checks only the per-direction and overall limits.
        assertTrue(within(new int[] {a0, a1, s0}, TWO));
        assertTrue(within(null, TWO));
        assertFalse(within(new int[] {a0, a1, s0, t0}, TWO));
        assertFalse(within(new int[] {a0, a1, ahead}, TWO));
    }

    @Test
    void eachFormationShapeTakesPlacesInItsOwnOrder() {
        // The wedge's first two are the nearest places either side, trailing aft of the middle.
        assertArrayEquals(new int[] {at(-5, -1.5), at(5, -1.5)}, shape(WEDGE, 2, THREE), "the wedge trails back from the bow");
        List<Integer> wedge = java.util.Arrays.stream(shape(WEDGE, 24, THREE)).boxed().toList();
        for (int astern : THREE.places()[ASTERN]) {
            for (int ahead : THREE.places()[AHEAD]) assertTrue(wedge.indexOf(astern) < wedge.indexOf(ahead), "places before the bow come last");
        }
        assertArrayEquals(new int[] {at(-5, -1.5), at(-5, 1.5), at(5, -1.5), at(5, 1.5), at(-8, -1.5), at(8, -1.5)},
                shape(LINE, 6, THREE), "the line abreast of the middle");
        assertArrayEquals(new int[] {at(-5, -1.5), at(-5, 1.5), at(5, -1.5), at(5, 1.5),
                at(-6.2, -6.2), at(-6.2, 6.2), at(6.2, 6.2), at(6.2, -6.2)}, shape(FILE, 8, THREE), "the file close along the sides");
        // The ring and every share their first 12 picks, starting with each direction's first
        // place in EVEN_ORDER; they differ from the 13th on.
        int[] ring = shape(RING, 13, THREE), even = shape(EVERY, 13, THREE);
        for (int i = 0; i < 8; i++) assertEquals(THREE.places()[EVEN_ORDER[i]][0], ring[i]);
        assertArrayEquals(java.util.Arrays.copyOf(ring, 12), java.util.Arrays.copyOf(even, 12));
        assertEquals(THREE.places()[AHEAD][2], ring[12], "the second ring begins ahead");
        assertEquals(THREE.places()[AHEAD_STARBOARD][1], even[12], "every takes each direction's next in turn");
        // An unknown shape number or a negative count gives an empty result, and the count is
        // capped by the layout's Figures (5).
        assertEquals(0, shape(9, 5, THREE).length);
        assertEquals(0, shape(EVERY, -1, THREE).length);
        assertEquals(5, shape(EVERY, 100, layout(H, Figures.of(3, 5, 30), 3)).length, "no more than the figures allow");
    }
}
