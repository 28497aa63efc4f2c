/*
 * Checks RealmRooms.Rules: when a room stamp counts as fresh, and how heat and air lines are
 * written.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.RealmRooms.Rules;
import com.teldavo.voidincursion.space.SolarSystem.Gas;

import java.util.List;

import org.junit.jupiter.api.Test;

class RealmRoomsTest {

    @Test
    void aRoomsStampCountsForFortyTicksAndWordsCarryHeatAndAir() {
        // A stamp counts for 40 ticks inclusive, never for a time before it was set, and never
        // when it is 0.
        assertTrue(Rules.fresh(100, 140));
        assertFalse(Rules.fresh(100, 141));
        assertFalse(Rules.fresh(100, 99));
        assertFalse(Rules.fresh(0, 10));
        assertEquals("w 2.725", Rules.heat("w", 2.725));
        assertEquals("w 300", Rules.heat("w", 300.0));
        // A pressure of -3 is written as 0.
        assertEquals("w 0 oxygen 210000000 t 7", Rules.air("w", -3, List.of(new Gas("oxygen", 2100)), List.of(new Gas("t", 7))));
    }
}
