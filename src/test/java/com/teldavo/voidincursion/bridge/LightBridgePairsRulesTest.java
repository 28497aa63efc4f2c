/*
 * Checks the rules behind light bridge pairs by calling static methods of LightBridgePairs.Rules
 * with plain numbers, ids and flags, with no game running. The three tests cover the search for a
 * partner point and how often it runs, who may pair and why two points join or don't, and which
 * way a point turns and how kinds of land rank.
 */
package com.teldavo.voidincursion.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.bridge.LightBridgePairs.Rules;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class LightBridgePairsRulesTest {

    @Test
    void theQuietSearchTakesFreePointsOfTheSameBuilderNearestFirstWithinItsReach() {
        // As these three cases show, the reach is the smaller of the two figures, kept between 0
        // and 10 000.
        assertEquals(300, Rules.searchReach(500, 300));
        assertEquals(0, Rules.searchReach(-5, 2000));
        assertEquals(10_000, Rules.searchReach(20_000, 20_000));
        int[][] others = {
                {0, 0, 0, 0, 0, 0},      // the point itself
                {100, 0, 0, 0, 0, 0},
                {30, 0, 0, 0, 0, 0},
                {20, 0, 0, 1, 0, 0},     // paired
                {25, 0, 0, 0, 1, 0},     // held
                {26, 0, 0, 0, 0, 1},     // another builder's
                {0, 0, 101, 0, 0, 0},    // past reach
                {0, 30, 0, 0, 0},        // five columns: not another's
        };
        // Rows 2 and 7 both lie 30 away and keep their row order. Row 1, at exactly 100, is still
        // inside the reach.
        assertArrayEquals(new int[] {2, 7, 1}, Rules.order(0, 0, 0, others, 100));
        assertArrayEquals(new int[0], Rules.order(0, 0, 0, others, -1));
        // The squared distance is 60 000 000 squared, 3.6e15, which is far past what an int holds.
        assertEquals(3_600_000_000_000_000L, Rules.apart(-30_000_000, 0, 0, 30_000_000, 0, 0));
        assertTrue(Rules.looksNow(-40, 20));
        // A look happens only on ticks that are a multiple of the interval, which is held between
        // 20 and 1200. 1210 against 1200 leaves 10, so there is no look, while -40 is a multiple
        // of 20.
        assertFalse(Rules.looksNow(1_210, 5_000), "cut to 1200 ticks");
        assertTrue(Rules.looksNow(1_200, 5_000));
        assertFalse(Rules.looksNow(30, 5), "raised to 20 ticks");
    }

    @Test
    void handsPairOnlyTheirOwnPointsAtTheRightRunAndForAsLongAsTheyHoldThem() {
        UUID a = UUID.randomUUID(), b = UUID.randomUUID();
        assertTrue(Rules.mayPair(null, null, false));
        assertFalse(Rules.mayPair(a, null, false));
        assertTrue(Rules.mayPair(a, b, true));
        assertTrue(Rules.mayHandle(null, b, false));
        assertFalse(Rules.mayHandle(a, b, false));
        assertTrue(Rules.mayHandle(a, b, true));
        assertFalse(Rules.handsEmpty(true, false));
        double[] o = {0, 0, 0};
        // A rise of 30 over about 14.1 across would also be too steep, so nearness is judged
        // first.
        assertEquals(Rules.TOO_NEAR, Rules.why(o, new double[] {10, 30, 10}, 2000));
        assertEquals(Rules.TOO_FAR, Rules.why(o, new double[] {2001, 0, 0}, 2000));
        assertEquals(Rules.TOO_STEEP, Rules.why(o, new double[] {150, 40.1, 0}, 2000));
        assertEquals(Rules.JOINS, Rules.why(o, new double[] {150, 40, 0}, 2000));
        // A pick lasts the given seconds at 20 ticks each, with the end included: 60 seconds from
        // tick 100 holds through tick 1300.
        assertTrue(Rules.stillPicked(100, 1_300, 60));
        assertFalse(Rules.stillPicked(100, 1_301, 60));
        assertFalse(Rules.stillPicked(100, 99, 60), "a clock gone back lets go");
        assertTrue(Rules.stillPicked(0, 200, 1), "raised to ten seconds");
    }

    @Test
    void pointsTurnTowardTheirPartnerByTheLongerAxisAndLandIsSpawnBeforeClaim() {
        // When the point may turn, it faces its partner along the longer axis. On a 3 and -3 tie,
        // x wins.
        assertArrayEquals(new int[] {1, 0}, Rules.facing(true, 0, -1, 3, -3));
        assertArrayEquals(new int[] {0, 1}, Rules.facing(true, 1, 0, -2, 5));
        assertArrayEquals(new int[] {0, -1}, Rules.facing(false, 0, -1, 9, 0), "a fixed point keeps its facing");
        assertArrayEquals(new int[] {-1, 0}, Rules.facing(true, -1, 0, 0, 0));
        // Integer.MIN_VALUE is one larger in size than MAX_VALUE, so x is the longer axis and the
        // facing is -x.
        assertArrayEquals(new int[] {-1, 0}, Rules.toward(Integer.MIN_VALUE, Integer.MAX_VALUE));
        assertTrue(Rules.takesHold(false, false, true));
        assertFalse(Rules.takesHold(false, false, false));
        assertEquals(Rules.Land.SPAWN, Rules.land(true, true));
        assertEquals(Rules.Land.CLAIMED, Rules.land(false, true));
        // SPAWN outranks CLAIMED, which outranks FREE, and null counts as FREE.
        assertEquals(Rules.Land.SPAWN, Rules.first(Rules.Land.SPAWN, Rules.Land.CLAIMED));
        assertEquals(Rules.Land.CLAIMED, Rules.first(Rules.Land.FREE, Rules.Land.CLAIMED));
        assertEquals(Rules.Land.FREE, Rules.first(null, null));
    }
}
