/*
 * Exercises ShipMeeting's box packing, overlap test and move resolution, using one box shape
 * placed at different centres. Boxes are double arrays built by box and then handed to meet and
 * resolve.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class ShipMeetingTest {

    /**
     * The attitude copied into the last four slots of every box.
     */
    static final double[] LEVEL = {1, 0, 0, 0};

    /**
     * Bounds run -1..1 in x, 0..2 in y and -2..2 in z, so each box is 2 by 2 by 4.
     */
    static double[] box(double x, double y, double z) {
        return ShipMeeting.box(x, y, z, LEVEL, new double[] {-1, 0, -2, 1, 2, 2});
    }

    @Test
    void aBoxIsCentredOnItsBoundsAndBoxesMeetAlongTheLeastOverlap() {
        // The centre is the middle of the bounds (y 20 + 1), then the half sizes 1, 1, 2, then the
        // attitude.
        assertArrayEquals(new double[] {10, 21, 30, 1, 1, 2, 1, 0, 0, 0}, box(10, 20, 30), 1e-9);
        assertNull(ShipMeeting.meet(box(0, 0, 0), box(2.005, 0, 0)), "touching is apart");
        // At centres 1.5 apart the 2-wide boxes overlap 0.5 along x; slot 3 holds that depth and
        // slots 0 to 2 the unit push.
        double[] m = ShipMeeting.meet(box(1.5, 0, 0), box(0, 0, 0));
        assertEquals(0.5, m[3], 1e-9);
        assertEquals(1, Math.abs(m[0]), 1e-9);
        assertTrue(m[0] > 0, "a is pushed away from b");
    }

    @Test
    void aMoveStopsAtTheOtherBoxAndFreeMovesPassUntouched() {
        // The result holds the move in its first three slots and the speed in the last three.
        double[] free = ShipMeeting.resolve(box(0, 0, 0), new double[] {0, 0, 3}, List.of(box(10, 0, 0)));
        assertArrayEquals(new double[] {0, 0, 3, 0, 0, 3}, free, 1e-9);
        // The other box is 3 away with a gap of 1, so the move stops near 1.
        double[] met = ShipMeeting.resolve(box(0, 0, 0), new double[] {3, 0, 0}, List.of(box(3, 0, 0)));
        assertTrue(met[0] >= 0 && met[0] <= 1.01, "stopped at the other: " + met[0]);
        assertTrue(met[3] <= 0, "the speed into the other is gone: " + met[3]);
    }
}
