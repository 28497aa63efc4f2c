/*
 * Checks the pure rule functions behind the rift systems by feeding them edge inputs and pinning
 * exact results, so each test reads as a table of worked values rather than a simulation. No
 * world, clock or random source is involved: every call takes plain numbers, flags or strings, and
 * the tests share no state, so they may run in any order. Boundaries mostly come in pairs, one
 * value just inside and one just outside, which fixes whether each comparison is strict.
 */
package com.teldavo.voidincursion.rift;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The pressure, ward, Lord, guild, Great Incursion, alert, touch and chaos rules the rift jobs rest on. */
class RiftLawsTest {

    @Test
    void pressureRisesDailyLessReliefAndIsSpentByTearsAndSeals() {
        assertEquals(100, RiftPressure.Rules.afterDay(0, 0));
        // With a grade-1 relief the day's rise of 100 falls to 60, so relief(1) must be 40.
        assertEquals(60, RiftPressure.Rules.afterDay(0, RiftPressure.Rules.relief(1)));
        assertEquals(100, RiftPressure.Rules.afterDay(0, -50), "a negative relief counts as none");
        // A relief larger than the daily rise clamps the result at zero instead of going below it.
        assertEquals(0, RiftPressure.Rules.afterDay(0, 500));
        // 990 plus 100 clamps at the 1000 ceiling, the same value full() treats as full.
        assertEquals(1000, RiftPressure.Rules.afterDay(990, 0));
        assertEquals(100, RiftPressure.Rules.relief(9), "grades past supreme read as supreme");
        assertTrue(RiftPressure.Rules.full(1000));
        assertFalse(RiftPressure.Rules.full(999));
        assertTrue(RiftPressure.Rules.warns(800));
        assertFalse(RiftPressure.Rules.warns(799));
        // An incursion halves pressure (1000 to 500), yet 300 drops all the way to 0, while a seal
        // takes off only 50 and also stops at 0.
        assertEquals(500, RiftPressure.Rules.afterIncursion(1000));
        assertEquals(0, RiftPressure.Rules.afterIncursion(300));
        assertEquals(950, RiftPressure.Rules.afterSeal(1000));
        assertEquals(0, RiftPressure.Rules.afterSeal(20));
        // From 100 with no relief, nine rises of 100 reach 1000; already at 1000 the answer is 0.
        assertEquals(9, RiftPressure.Rules.daysAway(100, 0));
        assertEquals(0, RiftPressure.Rules.daysAway(1000, 100));
        // A relief equal to the rise leaves no net growth, so the rift never fills and -1 is
        // returned.
        assertEquals(-1, RiftPressure.Rules.daysAway(0, 100));
        // A net rise of 60 a day needs 1000/60, about 16.7 days, counted up to 17 whole days.
        assertEquals(17, RiftPressure.Rules.daysAway(0, 40));
    }

    @Test
    void stelesReachASquareHoldBackTearsAndTakeFinerStonesForAnHourEach() {
        // Grade 0 reaches a square 50 out on each axis inclusive, so the corner (50, -50) counts
        // and 50.5 does not.
        assertTrue(RiftWards.Rules.covers(0, 50, -50));
        assertFalse(RiftWards.Rules.covers(0, 50.5, 0));
        assertTrue(RiftWards.Rules.covers(3, -400, 400));
        // Grade 0 holds back only below 500, while grade 3 still holds at 999.
        assertTrue(RiftWards.Rules.holdsBack(0, 499));
        assertFalse(RiftWards.Rules.holdsBack(0, 500));
        assertTrue(RiftWards.Rules.holdsBack(3, 999));
        assertFalse(RiftWards.Rules.holdsBack(-1, 0), "no ward holds nothing");
        // A grade-2 ward holds 90 percent.
        assertEquals(90, RiftWards.Rules.holdPercent(2));
        // The stone's grade must be at least the ward's, and a grade-0 ward took nothing even from
        // a grade-4 stone.
        assertTrue(RiftWards.Rules.feeds(1, 1));
        assertTrue(RiftWards.Rules.feeds(1, 3));
        assertFalse(RiftWards.Rules.feeds(2, 1));
        assertFalse(RiftWards.Rules.feeds(0, 4));
        long hour = 60L * RiftRules.MINUTE;
        // Feeding from an expired time starts from now: 0 becomes 1000 plus one hour, while two
        // banked hours grow to three instead of restarting.
        assertEquals(1000 + hour, RiftWards.Rules.fedUntil(0, 1000));
        assertEquals(1000 + 3 * hour, RiftWards.Rules.fedUntil(1000 + 2 * hour, 1000));
        assertEquals(10 * hour, RiftWards.Rules.fedUntil(10 * hour, 0), "never more than ten hours ahead");
        assertTrue(RiftWards.Rules.full(10 * hour, 0));
        assertFalse(RiftWards.Rules.full(9 * hour, 0));
        // One minute and one tick left reads as two minutes, so part minutes round up; a time
        // already past reads zero.
        assertEquals(2, RiftWards.Rules.minutesLeft(RiftRules.MINUTE + 1, 0));
        assertEquals(0, RiftWards.Rules.minutesLeft(5, 10));
        // Warding halves integrity, 60 to 30.
        assertEquals(30, RiftWards.Rules.wardedIntegrity(60));
    }

    @Test
    void theLordComesAtTheLastStageSinksStrikesOnItsBeatAndItsFallCalms() {
        // Stage 4 is the first that calls a Lord, and every later stage does too.
        assertFalse(RiftLords.Rules.calls(3));
        assertTrue(RiftLords.Rules.calls(4));
        assertTrue(RiftLords.Rules.calls(9));
        // With the second argument held at 50, health is 400 at 0 and 800 at 2.
        assertEquals(400, RiftLords.Rules.health(0, 50));
        assertEquals(800, RiftLords.Rules.health(2, 50));
        // Resting height sits 10 above the given 60.
        assertEquals(70, RiftLords.Rules.rest(60));
        // Descent steps down 0.05 per call and stops on the rest height rather than passing it.
        assertEquals(99.95, RiftLords.Rules.descended(100, 70), 1e-9);
        assertEquals(70, RiftLords.Rules.descended(70.01, 70), 1e-9);
        // Bolts fire at 120 but not at 0 or 100, so a zero count is never a beat.
        assertFalse(RiftLords.Rules.bolts(0));
        assertTrue(RiftLords.Rules.bolts(120));
        assertFalse(RiftLords.Rules.bolts(100));
        assertTrue(RiftLords.Rules.storms(200));
        assertFalse(RiftLords.Rules.storms(60));
        // Storms come at 200 but not 60; commands at 100 but not 50.
        assertTrue(RiftLords.Rules.commands(100));
        assertFalse(RiftLords.Rules.commands(50));
        // Calm lasts 240,000 past the fall, and calm() is strict: at exactly the end time it is
        // over.
        assertEquals(1000 + 240_000L, RiftLords.Rules.calmUntil(1000));
        assertTrue(RiftLords.Rules.calm(241_000, 240_999));
        assertFalse(RiftLords.Rules.calm(241_000, 241_000));
        // Warded damage is halved with negative input clamped to zero, while breaking doubles it.
        assertEquals(5.0F, RiftLords.Rules.warded(10), 1e-6);
        assertEquals(0.0F, RiftLords.Rules.warded(-3), 1e-6);
        assertEquals(20.0F, RiftLords.Rules.breaking(10), 1e-6);
    }

    @Test
    void guildRanksFollowMeritAndGearNeedsRankAndShards() {
        // Rank 1 begins at exactly 500 merit, and rank 4 is the cap however high merit goes.
        assertEquals(0, RiftGuild.Rules.rank(499));
        assertEquals(1, RiftGuild.Rules.rank(500));
        assertEquals(4, RiftGuild.Rules.rank(Integer.MAX_VALUE));
        // At 600 merit the next threshold is 2000; past the top there is none, shown as -1.
        assertEquals(2000, RiftGuild.Rules.nextMerit(600));
        assertEquals(-1, RiftGuild.Rules.nextMerit(10_000));
        // Tier 0 gear is open to all, tier 1 needs 500 merit, tier 2 needs 2000, and tier 3 was
        // refused even at 9999.
        assertTrue(RiftGuild.Rules.mayBuy(0, 0));
        assertFalse(RiftGuild.Rules.mayBuy(499, 1));
        assertTrue(RiftGuild.Rules.mayBuy(2000, 2));
        assertFalse(RiftGuild.Rules.mayBuy(9999, 3));
        // Both grade 2 and a negative grade give 0 as the next gear.
        assertEquals(0, RiftGuild.Rules.nextGear(2));
        assertEquals(0, RiftGuild.Rules.nextGear(-1));
        // Ten per stage, with stage 0 still paying 10.
        assertEquals(30, RiftGuild.Rules.bounty(3));
        assertEquals(10, RiftGuild.Rules.bounty(0));
        assertTrue(RiftGuild.Rules.readsMaps(10_000));
        assertFalse(RiftGuild.Rules.readsMaps(9_999));
        // add saturates at Integer.MAX_VALUE instead of wrapping, and a negative balance counts as
        // zero before adding.
        assertEquals(Integer.MAX_VALUE, RiftGuild.Rules.add(Integer.MAX_VALUE - 1, 5));
        assertEquals(5, RiftGuild.Rules.add(-7, 5));
        // Hammering triples the value.
        assertEquals(30.0F, RiftGuild.hammered(10), 1e-6);
    }

    @Test
    void aGreatIncursionComesMonthlyLastsAnHourAndScarsWhenLost() {
        // The first and every later Great Incursion fall 720,000 ticks after the time given.
        assertEquals(720_000L + 5, GreatIncursion.Rules.firstAt(5));
        assertEquals(720_000L + 7, GreatIncursion.Rules.nextAfter(7));
        // -1 marks no first look yet and keeps due() false whatever the time.
        assertFalse(GreatIncursion.Rules.due(100, -1), "never before the first look");
        assertTrue(GreatIncursion.Rules.due(100, 100));
        assertFalse(GreatIncursion.Rules.due(99, 100));
        // An incursion is over at exactly 72,000 ticks, an hour at 20 ticks a second.
        assertTrue(GreatIncursion.Rules.over(72_000, 72_000));
        assertFalse(GreatIncursion.Rules.held(3, 0));
        assertTrue(GreatIncursion.Rules.held(4, 3));
        assertFalse(GreatIncursion.Rules.held(2, 3));
        // The fill ratio is clamped to 1, and a zero total gives 0 instead of dividing by zero.
        assertEquals(0.5F, GreatIncursion.Rules.filled(1, 2), 1e-6);
        assertEquals(1.0F, GreatIncursion.Rules.filled(5, 2), 1e-6);
        assertEquals(0.0F, GreatIncursion.Rules.filled(5, 0), 1e-6);
        // A lost incursion leaves pressure at no less than 800, while a higher value is kept.
        assertEquals(800, GreatIncursion.Rules.scarred(100));
        assertEquals(950, GreatIncursion.Rules.scarred(950));
    }

    @Test
    void coursesPointByEightWindsAndEndWithinThirtyBlocks() {
        // Negative z is north, so (-10, 10) is south-west; a zero offset falls back to north.
        assertEquals("north", RiftAlerts.Rules.WINDS[RiftAlerts.Rules.wind(0, -10)]);
        assertEquals("east", RiftAlerts.Rules.WINDS[RiftAlerts.Rules.wind(10, 0)]);
        assertEquals("south_west", RiftAlerts.Rules.WINDS[RiftAlerts.Rules.wind(-10, 10)]);
        assertEquals("north_west", RiftAlerts.Rules.WINDS[RiftAlerts.Rules.wind(-10, -10)]);
        assertEquals("north", RiftAlerts.Rules.WINDS[RiftAlerts.Rules.wind(0, 0)]);
        // The straight-line distance: offsets 3 and 4 give 5.
        assertEquals(5, RiftAlerts.Rules.apart(3, 4));
        // (18, 24) is exactly 30 away and counts as arrived; 24.1 lies past it.
        assertTrue(RiftAlerts.Rules.arrived(18, 24));
        assertFalse(RiftAlerts.Rules.arrived(18, 24.1));
    }

    @Test
    void theLandIsTouchedAfterTenMinutesWithinAReachThatWidensByStage() {
        // 20 ticks × 60 seconds × 10 minutes gives 12,000 ticks.
        int after = 20 * 60 * 10;
        // True at exactly 12,000 but false 100 before and 50 after, so only that tick touches
        // here; the second flag false or the third true stops it.
        assertTrue(VoidTouch.Rules.touches(after, true, false));
        assertFalse(VoidTouch.Rules.touches(after - 100, true, false));
        assertFalse(VoidTouch.Rules.touches(after + 50, true, false));
        assertFalse(VoidTouch.Rules.touches(after, false, false));
        assertFalse(VoidTouch.Rules.touches(after, true, true), "a warded rift leaves the land be");
        // Reach is 30 at stage 1 and widens to 60 by stage 7.
        assertEquals(30, VoidTouch.Rules.reach(1));
        assertEquals(60, VoidTouch.Rules.reach(7));
        assertTrue(VoidTouch.Rules.lifts(-10));
        assertFalse(VoidTouch.Rules.lifts(3));
        // 19 leaves room but 20 does not, with the second argument at 2.
        assertTrue(VoidTouch.Rules.roomToLift(19, 2));
        assertFalse(VoidTouch.Rules.roomToLift(20, 2));
        assertTrue(VoidTouch.Rules.blooms(20));
        // (18, 24) lies exactly 30 away and counts; (22, 21) is about 30.4 and does not.
        assertTrue(VoidTouch.Rules.within(18, 24, 30));
        assertFalse(VoidTouch.Rules.within(22, 21, 30));
    }

    @Test
    void aChaosStoneTearsOnItsClockInFreeSlotsRoundARing() {
        // A null dimension is not calm, while the sky realm id is.
        assertFalse(ChaosRifts.Rules.calm(null));
        assertTrue(ChaosRifts.Rules.calm("teldavo_realm_expansion:sky_realm"));
        // The fourth flag is peace: with it set, tearing fails even when every other flag matches.
        assertTrue(ChaosRifts.Rules.tearsIn(true, true, false, false, true, true));
        assertFalse(ChaosRifts.Rules.tearsIn(true, true, false, true, true, true), "not in peace");
        assertFalse(ChaosRifts.Rules.tearsIn(true, false, false, false, true, true));
        // Ages below 1 become 1, and Long.MAX_VALUE passes through without overflowing.
        assertEquals(1, ChaosRifts.Rules.lainAfter(-5));
        assertEquals(Long.MAX_VALUE, ChaosRifts.Rules.lainAfter(Long.MAX_VALUE));
        // A first due time of 9999 is cut back to 600.
        assertEquals(600, ChaosRifts.Rules.firstDue(9999));
        assertTrue(ChaosRifts.Rules.due(10, 10));
        assertEquals(20, ChaosRifts.Rules.nextAfter(10, 1), "at least ten seconds apart");
        // Within reach means at most 100: (60, 80) is exactly 100.
        assertTrue(ChaosRifts.Rules.near(60, 80));
        assertFalse(ChaosRifts.Rules.near(60, 80.1));
        assertTrue(ChaosRifts.Rules.mayTear(9, 10));
        assertFalse(ChaosRifts.Rules.mayTear(10, 10));
        // The lowest slot below the size that isn't taken is returned; when all are taken the
        // result is -1, and a null list leaves slot 0 free.
        assertEquals(1, ChaosRifts.Rules.freeSlot(new int[] {0, 2}, 3));
        assertEquals(-1, ChaosRifts.Rules.freeSlot(new int[] {0, 1}, 2));
        assertEquals(0, ChaosRifts.Rules.freeSlot(null, 2));
        // Turns wrap into 0 to 359, so -10 becomes 350.
        assertEquals(350, ChaosRifts.Rules.turn(-10));
        // Slot 1 of 4 lands a quarter turn round, at (0, 100).
        double[] p = ChaosRifts.Rules.place(1, 4, 500, 0);
        assertEquals(0.0, p[0], 1e-9);
        assertEquals(100.0, p[1], 1e-9);
        // Same spot means strictly below 100.
        assertTrue(ChaosRifts.Rules.sameSpot(99.9));
        assertFalse(ChaosRifts.Rules.sameSpot(100));
        // Equal arguments give no second pour, and a negative pour age is lifted to 1.
        assertFalse(ChaosRifts.Rules.poursAgain(10, 10));
        assertEquals(1, ChaosRifts.Rules.pouredAfter(-3));
    }
}
