/*
 * Checks VoidReach.Rules, which keep a thing within a reach on each coordinate: past it the
 * position is held at the edge and only speed heading further out is removed.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidReach.Rules;

import org.junit.jupiter.api.Test;

class VoidReachTest {

    @Test
    void pastTheReachAThingIsHeldOnItAndLosesOnlyItsOutwardMotion() {
        // Exactly on the reach is not past; held clamps to plus or minus the reach and leaves
        // inner values alone.
        assertFalse(Rules.past(1000, 1000));
        assertTrue(Rules.past(1000.01, 1000));
        assertTrue(Rules.past(-1000.01, 1000));
        assertEquals(1000, Rules.held(1003.5, 1000), 1e-12);
        assertEquals(-1000, Rules.held(-1200, 1000), 1e-12);
        assertEquals(40, Rules.held(40, 1000), 1e-12);
        // Speed pointing outward, positive past +1000 or negative past -1000, becomes 0, while
        // speed back inward is kept.
        assertEquals(0, Rules.speedKept(1003, 0.8), 1e-12);
        assertEquals(-0.3, Rules.speedKept(1003, -0.3), 1e-12);
        assertEquals(0, Rules.speedKept(-1003, -0.8), 1e-12);
        assertEquals(0.3, Rules.speedKept(-1003, 0.3), 1e-12);
        // tells holds up to 80 and for negatives, but not at 81.
        assertTrue(Rules.tells(80));
        assertFalse(Rules.tells(81));
        assertTrue(Rules.tells(-40));
    }
}
