/*
 * Pins the pure numbers of ShipwrightRules with plain assertions: which outline a seat count picks
 * and how many slots each outline has, how grid cells map to slot numbers and back, and how a text
 * pattern is matched against the outlines. Each case sits on a boundary, so a change to any table
 * or bound fails here.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ShipwrightRulesTest {

    @Test
    void theSeatsPickTheSmallestOutlineWithRoom() {
        // A negative seat count still picks outline 0. Forty seats fit outline 3 and 41 need
        // outline 4, so 40 is the top of outline 3's range.
        assertEquals(0, ShipwrightRules.outlineOf(-5));
        assertEquals(1, ShipwrightRules.outlineOf(4));
        assertEquals(2, ShipwrightRules.outlineOf(15));
        assertEquals(3, ShipwrightRules.outlineOf(40));
        assertEquals(4, ShipwrightRules.outlineOf(41));
        // Outline indexes past the table, 5 and -1, give 0 slots and do not throw.
        assertArrayEquals(new int[] {20, 36, 48, 55, 65, 0, 0},
                new int[] {ShipwrightRules.slotsOf(0), ShipwrightRules.slotsOf(1), ShipwrightRules.slotsOf(2),
                        ShipwrightRules.slotsOf(3), ShipwrightRules.slotsOf(4), ShipwrightRules.slotsOf(5),
                        ShipwrightRules.slotsOf(-1)});
        assertTrue(ShipwrightRules.inOutline(0, 0, 4));
        assertFalse(ShipwrightRules.inOutline(0, 0, 3));
        assertFalse(ShipwrightRules.inOutline(0, 65));
    }

    @Test
    void slotsAreNumberedAlongTheRowsOfTheWholeGrid() {
        assertFalse(ShipwrightRules.isSlot(0, 0));
        assertTrue(ShipwrightRules.isSlot(0, 1));
        assertFalse(ShipwrightRules.isSlot(7, 1));
        assertFalse(ShipwrightRules.isSlot(0, 10));
        // Numbering runs on along the rows. Row 0 starts at column 1 with slot 0 and row 1 starts
        // at column 0 with slot 7, so row 0 holds slots 0 to 6. Slot 64, at row 6 column 8, is the
        // last, and a cell that is not a slot gives -1.
        assertEquals(0, ShipwrightRules.slot(0, 1));
        assertEquals(7, ShipwrightRules.slot(1, 0));
        assertEquals(64, ShipwrightRules.slot(6, 8));
        assertEquals(-1, ShipwrightRules.slot(6, 9));
        assertNull(ShipwrightRules.place(65));
        assertNull(ShipwrightRules.place(-1));
        // place and slot must undo each other for every slot from 0 to 64.
        for (int s = 0; s < 65; s++) {
            int[] at = ShipwrightRules.place(s);
            assertEquals(s, ShipwrightRules.slot(at[0], at[1]));
        }
        // Both pairs fit a step of 18 per column and per row from 9, 21: column 1 of row 0 gives 9
        // + 18 = 27, and column 0 of row 1 gives 21 + 18 = 39.
        assertArrayEquals(new int[] {27, 21}, ShipwrightRules.slotXY(0));
        assertArrayEquals(new int[] {9, 39}, ShipwrightRules.slotXY(7));
        assertNull(ShipwrightRules.slotXY(65));
    }

    @Test
    void aPatternMustMarkOneOutlineExactly() {
        String[] two = ShipwrightRules.OUTLINES[2];
        assertEquals(2, ShipwrightRules.outlineOf(two));
        // Any non-blank mark counts, and a row may end early once its trailing blanks are cut.
        String[] marked = Arrays.stream(two).map(r -> r.replace('#', 'x').stripTrailing()).toArray(String[]::new);
        assertEquals(2, ShipwrightRules.outlineOf(marked));
        String[] extra = two.clone();
        // A mark on row 0 column 0, which is not a slot, makes the pattern match no outline.
        extra[0] = "# " + extra[0].substring(2);
        assertEquals(-1, ShipwrightRules.outlineOf(extra));
        assertEquals(-1, ShipwrightRules.outlineOf((String[]) null));
        // A six-row copy, a row longer than the grid even by one blank, and a null row are all
        // refused with -1.
        assertEquals(-1, ShipwrightRules.outlineOf(Arrays.copyOf(two, 6)));
        String[] tooLong = two.clone();
        tooLong[3] = tooLong[3] + " ";
        assertEquals(-1, ShipwrightRules.outlineOf(tooLong));
        String[] nullRow = two.clone();
        nullRow[4] = null;
        assertEquals(-1, ShipwrightRules.outlineOf(nullRow));
        // mark reads the character at a slot's cell, so slots the pattern leaves unmarked read as
        // a blank.
        assertEquals('x', ShipwrightRules.mark(marked, 1));
        assertEquals(' ', ShipwrightRules.mark(marked, 0));
        assertEquals(' ', ShipwrightRules.mark(marked, 64));
        // filled counts the marked slots, 48 here, the same number as slotsOf(2).
        assertEquals(48, ShipwrightRules.filled(marked));
        // The pinned cases: 5 against 3 and 0 against 0 are true, 2 against 3 and 1 against 0 are
        // false.
        assertTrue(ShipwrightRules.enough(5, 3));
        assertFalse(ShipwrightRules.enough(2, 3));
        assertFalse(ShipwrightRules.enough(1, 0));
        assertTrue(ShipwrightRules.enough(0, 0));
    }
}
