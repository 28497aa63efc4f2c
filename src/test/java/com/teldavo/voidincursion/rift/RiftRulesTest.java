/*
 * Pins the core rift rules as pure functions: stage growth with age, the checks before a rift
 * opens, strength and anchor layout, and pour and shard timing. Each test is independent, uses no
 * world or random source, and probes values at or just past each edge.
 */
package com.teldavo.voidincursion.rift;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RiftRulesTest {

    @Test
    void aRiftGrowsOneStageForEachSpellNearAPlayerUpToTheLast() {
        // Negative ages clamp to stage 1, and any huge age stops at stage 4; a rift at stage 9 no
        // longer grows.
        assertEquals(1, RiftRules.stageAfter(-5));
        assertEquals(3, RiftRules.stageAfter(30_000));
        assertEquals(4, RiftRules.stageAfter(Long.MAX_VALUE / 2));
        assertTrue(RiftRules.grows(0, 12_000));
        assertFalse(RiftRules.grows(9, Long.MAX_VALUE / 2));
        // Names clamp too: below range reads "tremor", above it "cataclysm".
        assertEquals("tremor", RiftRules.stageName(-3));
        assertEquals("cataclysm", RiftRules.stageName(12));
    }

    @Test
    void openingNeedsARollUnderTheChanceRoomAndSpace() {
        // Opening needs 0 <= roll < chance, so a zero chance never opens.
        assertTrue(RiftRules.opens(9, 10));
        assertFalse(RiftRules.opens(10, 10));
        assertFalse(RiftRules.opens(-1, 10));
        assertFalse(RiftRules.opens(0, 0));
        // Distance 0 gives 40, while 40 and -1 both give 80.
        assertEquals(40, RiftRules.fromPlayer(0));
        assertEquals(80, RiftRules.fromPlayer(40));
        assertEquals(80, RiftRules.fromPlayer(-1));
        // Between 300 and 320 the rift sits at 310; from 100 it sits at 140.
        assertEquals(310, RiftRules.riftY(300, 320));
        assertEquals(140, RiftRules.riftY(100, 320));
        // Spacing takes squared distance: 199 squared is too close, while a spread of 100 squared
        // passes.
        assertFalse(RiftRules.spaced(199.0 * 199));
        assertTrue(RiftRules.spreadSpaced(100.0 * 100));
        // Zero capacity never has room, and a count of 100 fills a cap of 500.
        assertFalse(RiftRules.roomFor(0, 0));
        assertTrue(RiftRules.roomFor(99, 500));
        assertFalse(RiftRules.roomFor(100, 500));
    }

    @Test
    void mightStrengthAndAnchorsScaleWithStage() {
        assertEquals(0, RiftRules.might(null));
        // Might is the largest entry, 5 here; a null list gives 0.
        assertEquals(5, RiftRules.might(new int[] {-2, 5, 3}));
        assertEquals(400, RiftRules.strength(2, 3, 50));
        assertEquals(30, RiftRules.anchors(3));
        assertEquals(0, RiftRules.ring(9));
        assertEquals(1, RiftRules.ring(10));
        // Anchor 13 is in ring 1 at ten per ring; 126 degrees is three and a half 36-degree steps,
        // and it sits 30 out.
        assertEquals(126.0, RiftRules.anchorAngle(13), 1e-9);
        double[] p = RiftRules.anchorPlace(13);
        assertEquals(30.0, Math.hypot(p[0], p[1]), 1e-9);
        assertEquals(180, RiftRules.integrity(2, 3));
    }

    @Test
    void poursComeOnTheirBeatWhileThereIsRoomAndShardsFollowTheStage() {
        // The pour interval shrinks from 120 at stage 1 to 30 at stage 4, and a pour needs a
        // nonzero age on that beat with room.
        assertEquals(120, RiftRules.pourTicks(1));
        assertEquals(30, RiftRules.pourTicks(4));
        assertFalse(RiftRules.pourDue(0, 1, true));
        assertTrue(RiftRules.pourDue(120, 1, true));
        assertFalse(RiftRules.pourDue(120, 1, false));
        assertFalse(RiftRules.pourDue(100, 1, true));
        assertTrue(RiftRules.roomToPour(19, 2));
        assertFalse(RiftRules.roomToPour(20, 2));
        assertEquals(2, RiftRules.pourStage(3, 7));
        assertEquals(3, RiftRules.pourStage(3, -1));
        assertEquals(30, RiftRules.shards(3, 10));
        // Shards are 10 per stage here, but 5000 at stage 4 is capped to 4000.
        assertEquals(4000, RiftRules.shards(4, 5000));
        assertTrue(RiftRules.faded(0, 12_000));
        assertFalse(RiftRules.faded(1, 12_000));
        assertTrue(RiftRules.closed(-1));
    }
}
