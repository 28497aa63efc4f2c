/*
 * Checks the numeric rules of VoidBeastRules at their edges. Each assert pairs values just either
 * side of where a rule flips, caps or clamps, so a changed threshold fails here. Every rule is a
 * static call checked on its own, except the sky checks, which take live positions from
 * SolarSystem.place and SolarSystem.get.
 */
package com.teldavo.voidincursion.beasts;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SolarSystem;
import org.junit.jupiter.api.Test;

class VoidBeastRulesTest {

    @Test
    void timeInTheVoidIsCappedAndLooksComeOnTheirBeat() {
        // 12,000 is the ceiling: 11,000 with 3,000 lands on it, and two Integer.MAX_VALUE inputs
        // still give 12,000 rather than a wrapped value.
        assertEquals(12_000, VoidBeastRules.voidTicks(11_000, 3_000));
        assertEquals(12_000, VoidBeastRules.voidTicks(Integer.MAX_VALUE, Integer.MAX_VALUE));
        // With a second argument of 5, turnsStarry flips between 5,999 and 6,000; a second
        // argument of 0 keeps it false even at 12,000.
        assertFalse(VoidBeastRules.turnsStarry(5_999, 5));
        assertTrue(VoidBeastRules.turnsStarry(6_000, 5));
        assertTrue(VoidBeastRules.turnsStarry(12_000, 60));
        assertFalse(VoidBeastRules.turnsStarry(12_000, 0));
        // listens is false at 0 and 300 but true at 400, so 300 and 400 sit on opposite sides of
        // its beat.
        assertFalse(VoidBeastRules.listens(0));
        assertTrue(VoidBeastRules.listens(400));
        assertFalse(VoidBeastRules.listens(300));
        assertTrue(VoidBeastRules.feeds(20));
    }

    @Test
    void spawnsRollUnderTheChanceAndFitTheRoomLeft() {
        // A roll passes only when strictly below the chance: 299 of 300 passes, 300 of 300 does
        // not.
        assertTrue(VoidBeastRules.rolls(299, 300));
        assertFalse(VoidBeastRules.rolls(300, 300));
        assertEquals(10, VoidBeastRules.bounded(5, 10, 1));
        // clusterOf never gives more than the room left: wanting 8 with 15 of 20 taken gives 5.
        // With none taken, 50 still gives only 10. With 25 already past the 20 it gives 0, never a
        // negative count.
        assertEquals(5, VoidBeastRules.clusterOf(8, 15, 20));
        assertEquals(10, VoidBeastRules.clusterOf(50, 0, 20));
        assertEquals(0, VoidBeastRules.clusterOf(5, 25, 20));
        assertEquals(45.0, VoidBeastRules.clusterFrom(0.5), 1e-9);
        assertEquals(60.0, VoidBeastRules.clusterFrom(2.0), 1e-9);
        // eaterChance of 12 and 10 is 120, and it tops out at 1,000 even for two Integer.MAX_VALUE
        // inputs.
        assertEquals(120, VoidBeastRules.eaterChance(12, 10));
        assertEquals(1000, VoidBeastRules.eaterChance(Integer.MAX_VALUE, Integer.MAX_VALUE));
        assertEquals(3, VoidBeastRules.swarm(45, 0));
        assertEquals(0, VoidBeastRules.swarm(200, 12));
    }

    @Test
    void restsMarksAndHurtsCountFromTheirTick() {
        // Each rest counts from the tick in its second argument: from tick 100, stings opens at
        // 120 and not at 119.
        assertFalse(VoidBeastRules.stings(119, 100));
        assertTrue(VoidBeastRules.stings(120, 100));
        assertTrue(VoidBeastRules.brews(1_600, 1_000));
        assertEquals(1, VoidBeastRules.bloodMark(0));
        // A mark of 0 never reads as bloodied, and bloodMark(0) returns 1 rather than 0. With a
        // mark of 1, tick 6,000 is inside the window, while 6,001 and 0 fall outside it.
        assertFalse(VoidBeastRules.bloodied(5, 0));
        assertTrue(VoidBeastRules.bloodied(6_000, 1));
        assertFalse(VoidBeastRules.bloodied(6_001, 1));
        assertFalse(VoidBeastRules.bloodied(0, 1));
        // A hunt from tick 100 ends at 36,100, which is 36,000 ticks later.
        assertEquals(36_100, VoidBeastRules.huntEnds(100));
        // badlyHurt holds at 120 of 400 and fails at 121.
        assertTrue(VoidBeastRules.badlyHurt(120, 400));
        assertFalse(VoidBeastRules.badlyHurt(121, 400));
    }

    @Test
    void turningEasingSeatsAndFollowingKeepTheirExamplesAndRanges() {
        // With the same second argument of 10, eased gives 1.0 for 0 and 1.9 for 1.0.
        assertEquals(1.0, VoidBeastRules.eased(0, 10), 1e-12);
        assertEquals(1.9, VoidBeastRules.eased(1.0, 10), 1e-12);
        // wrapDegrees keeps angles in [-180, 180): 190 becomes -170, and 180 itself maps to -180.
        assertEquals(-170f, VoidBeastRules.wrapDegrees(190), 1e-4);
        assertEquals(-180f, VoidBeastRules.wrapDegrees(180), 1e-4);
        // turned moves at most 10 degrees the short way. From 170 toward -170 it crosses the wrap
        // and lands on -180, and from 0 toward -90 it stops at -10.
        assertEquals(-180f, VoidBeastRules.turned(170, -170, 10), 1e-4);
        assertEquals(-10f, VoidBeastRules.turned(0, -90, 10), 1e-4);
        // seat gives -2.0 and 3.0 for these pairs, and 0.0 when the first argument, 5, is past the
        // second, 1.
        assertEquals(-2.0, VoidBeastRules.seat(0, 3), 1e-12);
        assertEquals(3.0, VoidBeastRules.seat(3, 4), 1e-12);
        assertEquals(0.0, VoidBeastRules.seat(5, 1), 1e-12);
        assertTrue(VoidBeastRules.mayRide(6));
        // Leaving, following and lighting are judged on squared distances.
        assertTrue(VoidBeastRules.kunLeaves(90_001, false));
        assertFalse(VoidBeastRules.kunLeaves(1e9, true));
        // follow switches from DRIFT to BESIDE just past 1,600, a distance of 40, and gives STAY
        // at 25, a distance of 5.
        assertEquals(VoidBeastRules.Follow.BESIDE, VoidBeastRules.follow(1_601));
        assertEquals(VoidBeastRules.Follow.DRIFT, VoidBeastRules.follow(1_600));
        assertEquals(VoidBeastRules.Follow.STAY, VoidBeastRules.follow(25));
        // 200 with 400 lights, but 200 with 401 does not, and neither does 150 with 0.
        assertTrue(VoidBeastRules.lights(200, 400));
        assertFalse(VoidBeastRules.lights(150, 0));
        assertFalse(VoidBeastRules.lights(200, 401));
    }

    @Test
    void leechesAndEatersStayWithinTheirCounts() {
        // drag gives 0.2 for 4 but stops at 0.5 for 15; latched passes 10 through and floors -3 at
        // 0.
        assertEquals(0.2, VoidBeastRules.drag(4), 1e-12);
        assertEquals(0.5, VoidBeastRules.drag(15), 1e-12);
        assertEquals(10, VoidBeastRules.latched(10));
        assertEquals(0, VoidBeastRules.latched(-3));
        // burned(15) is 9 and bites(25) is 10; swollen gives 100 for 50 but stops at 300 for 295.
        assertEquals(9, VoidBeastRules.burned(15));
        assertEquals(10, VoidBeastRules.bites(25));
        assertEquals(100, VoidBeastRules.swollen(50));
        assertEquals(300, VoidBeastRules.swollen(295));
        // drained takes 50 from 1,000 with 5,000 and passes a smaller 30 through whole. It gives 0
        // when the second argument is 99 or the first is 0.
        assertEquals(50, VoidBeastRules.drained(1_000, 5_000));
        assertEquals(30, VoidBeastRules.drained(30, 5_000));
        assertEquals(0, VoidBeastRules.drained(1_000, 99));
        assertEquals(0, VoidBeastRules.drained(0, 5_000));
    }

    @Test
    void skiesDecideWhereEachBeastMayBe() {
        // e and m are the positions SolarSystem.place returns for earth and moon, read as x, y, z,
        // so each probe below is offset straight up along y.
        double[] e = SolarSystem.place("earth");
        double[] m = SolarSystem.place("moon");
        // Earth's sky lies 3200 + 320 out; the sun's 12000 + 1000 out; the belt round the sun is skipped.
        assertEquals(1000.0, VoidBeastRules.pastSky(SolarSystem.get("earth"), e[0], e[1] + 4_520, e[2]), 1e-6);
        // gasThick holds 4,520 above the earth but not 6,000, and not 1,990 above the moon, where
        // leechGround holds instead.
        assertTrue(VoidBeastRules.gasThick(e[0], e[1] + 4_520, e[2]));
        assertFalse(VoidBeastRules.gasThick(e[0], e[1] + 6_000, e[2]));
        assertFalse(VoidBeastRules.gasThick(m[0], m[1] + 1_990, m[2]));
        assertTrue(VoidBeastRules.leechGround(m[0], m[1] + 1_990, m[2]));
        assertFalse(VoidBeastRules.leechGround(e[0], e[1] + 3_000, e[2]));
        // A point exactly on the earth's sky edge is not clear of worlds. 20,000 up from the
        // origin is clear and is deep void, while 14,000 up is not deep void.
        assertFalse(VoidBeastRules.clearOfWorlds(e[0], e[1] + 3_520, e[2]));
        assertTrue(VoidBeastRules.clearOfWorlds(0, 20_000, 0));
        assertTrue(VoidBeastRules.deepVoid(0, 20_000, 0));
        assertFalse(VoidBeastRules.deepVoid(0, 14_000, 0));
        // kunMayGo flips between 13,500 and 13,501 up from the origin.
        assertTrue(VoidBeastRules.kunMayGo(0, 13_501, 0));
        assertFalse(VoidBeastRules.kunMayGo(0, 13_500, 0));
        // nearestWorld names the sun far above the origin and the earth at the earth's own
        // position.
        assertEquals("sun", VoidBeastRules.nearestWorld(0, 20_000, 0).id());
        assertEquals("earth", VoidBeastRules.nearestWorld(e[0], e[1], e[2]).id());
    }
}
