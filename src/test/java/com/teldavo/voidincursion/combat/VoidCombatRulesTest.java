/*
 * Pins the arithmetic of VoidCombatRules with worked values: recoil and push, rooting and flame
 * costs, rams and hurt-back, shrapnel directions, hook reeling, hunt timers, lead solving, shot
 * lifetimes, held time and veils. Every method is static and is called directly, so the tests
 * share no state apart from the SolarSystem lookups in the last one. NaN and infinite inputs are
 * checked alongside ordinary ones, so the cases that answer zero, false or true stay fixed.
 */
package com.teldavo.voidincursion.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SolarSystem;
import org.junit.jupiter.api.Test;

class VoidCombatRulesTest {

    @Test
    void blowsPushByTheRecoilOfTheirPaceAndRootingAndFlamesCostQi() {
        // Recoil falls as pace rises (10 gives 200, 100 gives 50) and climbs below that (5 gives
        // 300), while a pace of zero still yields a finite 100.
        assertEquals(200, VoidCombatRules.recoil(10));
        assertEquals(50, VoidCombatRules.recoil(100));
        assertEquals(300, VoidCombatRules.recoil(5));
        assertEquals(100, VoidCombatRules.recoil(0));
        // The offset (3, 0, 4) has length 5, so its unit direction (0.6, 0, 0.8) scaled by 0.4
        // gives the expected push.
        assertArrayEquals(new double[] {0.24, 0, 0.32}, VoidCombatRules.push(3, 0, 4, 100), 1e-12);
        // A zero offset, or one with a NaN component, yields no push at all rather than NaN.
        assertArrayEquals(new double[] {0, 0, 0}, VoidCombatRules.push(0, 0, 0, 100), 0);
        assertArrayEquals(new double[] {0, 0, 0}, VoidCombatRules.push(Double.NaN, 1, 0, 100), 0);
        // Both flags being true is not enough when the third argument is zero.
        assertFalse(VoidCombatRules.roots(true, true, 0));
        // 5 000 costs 50, a hundredth, yet 500 costs 10 rather than 5.
        assertEquals(50, VoidCombatRules.rootCost(5_000));
        assertEquals(10, VoidCombatRules.rootCost(500));
        // Flames burn at half, and the loss is paid in qi, rounded up.
        assertEquals(3.5f, VoidCombatRules.flameKept(7), 1e-6);
        // NaN flames keep nothing, and an infinite flame costs no qi instead of an unbounded
        // amount.
        assertEquals(0f, VoidCombatRules.flameKept(Float.NaN), 0);
        assertEquals(40, VoidCombatRules.flameCost(7));
        assertEquals(0, VoidCombatRules.flameCost(Float.POSITIVE_INFINITY));
        assertTrue(VoidCombatRules.tellAgain(1_200, 1_000));
        assertTrue(VoidCombatRules.touched(72));
        // NaN never counts as touching.
        assertFalse(VoidCombatRules.touched(Double.NaN));
    }

    @Test
    void ramsStrikeFromTenBlocksASecondAndHurtBackUnlessTougher() {
        // Toughness is a tenth of the hull value: 35 gives 3.5.
        assertEquals(3.5, VoidCombatRules.hullToughness(35), 1e-12);
        // Pace is twenty times the per-tick speed, so 0.5 becomes the ten blocks a second named in
        // the test; an infinite speed gives 0.
        assertEquals(10.0, VoidCombatRules.pace(0.5), 1e-12);
        assertEquals(0.0, VoidCombatRules.pace(Double.POSITIVE_INFINITY), 0);
        // 20 at 100 gives 40 and 100 at 1000 gives 1000; 9.9, just under ten, does nothing, and
        // neither does a zero second argument.
        assertEquals(40f, VoidCombatRules.ramDamage(20, 100), 1e-4);
        assertEquals(1000f, VoidCombatRules.ramDamage(100, 1000), 1e-4);
        assertEquals(0f, VoidCombatRules.ramDamage(9.9, 100), 0);
        assertEquals(0f, VoidCombatRules.ramDamage(20, 0), 0);
        // Equal toughness still hurts back; only a strictly tougher rammer escapes, and the
        // hurt-back is half the blow (40 gives 20).
        assertTrue(VoidCombatRules.hurtBack(3, 3));
        assertFalse(VoidCombatRules.hurtBack(4, 3));
        assertEquals(20f, VoidCombatRules.hurtBackDamage(40), 1e-6);
        assertTrue(VoidCombatRules.rested(120, 100));
    }

    @Test
    void shrapnelSpreadsOverTheSphereAndHooksReelTheLighter() {
        // Zero shards give an empty array, and a single shard leaves along +x.
        assertEquals(0, VoidCombatRules.burst(0).length);
        assertArrayEquals(new double[] {1, 0, 0}, VoidCombatRules.burst(1)[0], 1e-12);
        double[][] shards = VoidCombatRules.burst(20);
        assertEquals(20, shards.length);
        // With twenty shards the first sits at height 0.95, one twentieth below the top.
        assertEquals(0.95, shards[0][1], 1e-12);
        // Taking j up to and including i compares each pair once and each shard with itself.
        for (int i = 0; i < shards.length; i++) for (int j = 0; j <= i; j++) {
            double dot = shards[i][0] * shards[j][0] + shards[i][1] * shards[j][1] + shards[i][2] * shards[j][2];
            // Each is a unit direction, and no two leave along the same line.
            if (i == j) assertEquals(1.0, dot, 1e-9); else assertTrue(Math.abs(dot) < 1 - 1e-6, i + " and " + j);
        }
        // The line goes slack only beyond 40, and a NaN length counts as slack.
        assertFalse(VoidCombatRules.slack(40));
        assertTrue(VoidCombatRules.slack(40.01));
        assertTrue(VoidCombatRules.slack(Double.NaN));
        // 0.6 squared times 1.8 is 0.648.
        assertEquals(0.648, VoidCombatRules.heft(0.6, 1.8), 1e-12);
        // Equal heft reels nothing; only a lighter one is reeled in.
        assertFalse(VoidCombatRules.reelsIn(1, 1));
        assertTrue(VoidCombatRules.reelsIn(1, 0.5));
        // Reeling moves a fifth of the way, so 10 becomes 2, and a zero offset stays at zero.
        assertArrayEquals(new double[] {0, 0, 2}, VoidCombatRules.reel(0, 0, 10), 1e-12);
        assertArrayEquals(new double[] {0, 0, 0}, VoidCombatRules.reel(0, 0, 0), 0);
    }

    @Test
    void marksHuntTenMinutesAndLeadsMeetTheTarget() {
        // A hunt lasts 12 000 ticks from its start, so one begun at 5 ends at 12 005; the end tick
        // itself no longer counts as hunting.
        assertEquals(12_005, VoidCombatRules.huntEnds(5));
        assertTrue(VoidCombatRules.hunting(12_004, 12_005));
        assertFalse(VoidCombatRules.hunting(12_005, 12_005));
        assertFalse(VoidCombatRules.tellsHunt(-19));
        assertTrue(VoidCombatRules.above(0));
        // NaN is treated as above.
        assertTrue(VoidCombatRules.above(Double.NaN));
        // A still target 10 away meets a shot of speed 1 in 10 ticks; coming closer at 1, the
        // closing speed is 2, so 5 ticks.
        assertEquals(10.0, VoidCombatRules.leadTicks(10, 0, 0, 0, 0, 0, 1), 1e-9);
        assertEquals(5.0, VoidCombatRules.leadTicks(10, 0, 0, -1, 0, 0, 1), 1e-9);
        // A target receding as fast as the shot, or crossing sideways faster than it, can never be
        // met, which is answered with -1.
        assertEquals(-1.0, VoidCombatRules.leadTicks(10, 0, 0, 1, 0, 0, 1), 0);
        assertEquals(-1.0, VoidCombatRules.leadTicks(10, 0, 0, 0, 0, 2, 1), 0);
        // At 100 the answer is 100 ticks, but at 200 there is none.
        assertEquals(100.0, VoidCombatRules.leadTicks(100, 0, 0, 0, 0, 0, 1), 1e-9);
        assertEquals(-1.0, VoidCombatRules.leadTicks(200, 0, 0, 0, 0, 0, 1), 0);
        assertTrue(VoidCombatRules.leads(100, 10));
        assertFalse(VoidCombatRules.leads(100.1, 5));
    }

    @Test
    void shotsFlyUnpulledForTheirClampedLifeAndStretchedThingsAgeSlower() {
        // Springing holds up to exactly 10 and stops just past it.
        assertTrue(VoidCombatRules.springs(10));
        assertFalse(VoidCombatRules.springs(10.01));
        // Blocks round up (2.5 gives 3) and clamp at Integer.MAX_VALUE instead of overflowing.
        assertEquals(3, VoidCombatRules.blocks(2.5));
        assertEquals(Integer.MAX_VALUE, VoidCombatRules.blocks(1e12));
        // With the flag set there is neither drag (1 is kept) nor fall.
        assertEquals(1f, VoidCombatRules.drag(true, 0.99f), 0);
        assertEquals(0.0, VoidCombatRules.fall(true, 0.05), 0);
        // Shot life is twenty times the seconds, with a floor of 200 ticks at zero and a cap of 12
        // 000 for very large values.
        assertEquals(1_200, VoidCombatRules.shotTicks(60));
        assertEquals(200, VoidCombatRules.shotTicks(0));
        assertEquals(12_000, VoidCombatRules.shotTicks(10_000));
        // A shot fades exactly when its age reaches shotTicks(60), 1 200, but never when the
        // second flag is set.
        assertTrue(VoidCombatRules.fades(true, false, 1_200, 60));
        assertFalse(VoidCombatRules.fades(true, false, 1_199, 60));
        assertFalse(VoidCombatRules.fades(true, true, 5_000, 60));
        assertEquals(4, VoidCombatRules.held(5, 4, 3));
        assertEquals(5, VoidCombatRules.held(5, 3, 3));
        // Long.MIN_VALUE is passed through unchanged rather than shifted.
        assertEquals(101, VoidCombatRules.heldHour(100, 4, 3));
        assertEquals(Long.MIN_VALUE, VoidCombatRules.heldHour(Long.MIN_VALUE, 4, 3));
        // 10 with 2 and 10 gives 8.2, while a first argument of 1 gives 0 and a third argument of
        // 1 leaves the distance at 10.
        assertEquals(8.2, VoidCombatRules.heldDistance(10, 2, 10), 1e-12);
        assertEquals(0.0, VoidCombatRules.heldDistance(1, 2, 10), 0);
        assertEquals(10.0, VoidCombatRules.heldDistance(10, 2, 1), 0);
        // 600 at 60 stretches by 2, whereas 2 000 at 60 stretches by 1.
        assertEquals(2, VoidCombatRules.stretch(600, 60));
        assertEquals(1, VoidCombatRules.stretch(2_000, 60));
    }

    @Test
    void veilsAreRadiusAndBandAndBeltsHaveNone() {
        double[] e = SolarSystem.place("earth");
        // A belt has no veil, which is answered with -1.
        assertEquals(-1.0, VoidCombatRules.veil(SolarSystem.get("belt")), 0);
        // Straight above Earth the veil reaches exactly 3 520 blocks, inclusive.
        assertTrue(VoidCombatRules.inVeil(e[0], e[1] + 3_520, e[2]));
        assertFalse(VoidCombatRules.inVeil(e[0], e[1] + 3_521, e[2]));
        assertTrue(VoidCombatRules.inVeil(0, 13_000, 0));
        assertFalse(VoidCombatRules.inVeil(0, 20_000, 0));
    }
}
