/*
 * Checks VoidAir.Rules, the pure functions that judge air from pressure and gas shares, meter out
 * a breath supply, weaken choking blows, decide when shelter, light or a suit keep the breath, and
 * time the messages shown to a player. Shares are out of 10000, so a share of 1000 at 100000 Pa is
 * 10000 Pa of oxygen.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidAir.Rules;

import org.junit.jupiter.api.Test;

class VoidAirTest {

    @Test
    void airIsVacuumWhenThinFoulWithoutOxygenOrWithCarbonDioxideAndStaleBetween() {
        // At 999 Pa even an all-oxygen share of 10000 counts as vacuum.
        assertEquals(Rules.VACUUM, Rules.airOf(999, 10000));
        assertEquals(Rules.AIR, Rules.airOf(101330, 2100));
        // A 900 share at 101330 Pa is about 9120 Pa of oxygen, which is foul, while the next
        // line's 10000 Pa breathes.
        assertEquals(Rules.FOUL, Rules.airOf(101330, 900));
        assertEquals(Rules.AIR, Rules.airOf(100000, 1000), "10000 Pa of oxygen breathes");
        // The third argument is a carbon dioxide share: 400 at 101330 Pa, about 4053 Pa, fouls
        // otherwise good air, while 300, about 3040 Pa, does not.
        assertEquals(Rules.FOUL, Rules.airOf(101330, 2100, 400));
        assertEquals(Rules.AIR, Rules.airOf(101330, 2100, 300));
        assertEquals(Rules.VACUUM, Rules.airOf(500, 2100, 9000), "carbon dioxide never lifts vacuum");
        // Stale starts at 1000 Pa of carbon dioxide, a share of 100 at 100000 Pa, and 990 Pa is
        // not stale.
        assertTrue(Rules.stale(100000, 100));
        assertFalse(Rules.stale(100000, 99));
        assertFalse(Rules.stale(100000, 400), "from 4000 Pa it is foul, not stale");
        // 2_000_000_000 times 10000 does not fit an int, so getting the full pressure back shows
        // the partial is worked out without overflow; a negative pressure gives 0.
        assertEquals(2_000_000_000, Rules.partial(2_000_000_000, 10000), "no overflow");
        assertEquals(0, Rules.partial(-5, 5000));
    }

    @Test
    void foulAirTakesOneATickAndVacuumSpreadsTheSupplyOverTheHeldBreath() {
        // Clean air takes nothing, and foul air takes one a tick even at rank 5.
        assertEquals(0, Rules.spent(Rules.AIR, 0, 300, 300, 0, 10));
        assertEquals(1, Rules.spent(Rules.FOUL, 5, 300, 300, 0, 10));
        // At rank 0 vacuum takes the whole 300 at once.
        assertEquals(300, Rules.spent(Rules.VACUUM, 0, 300, 300, 0, 10), "no rank, no hold");
        assertEquals(1, Rules.spent(Rules.VACUUM, 3, 300, 0, 0, 10), "an empty supply still drowns");
        assertEquals(1, Rules.spent(Rules.VACUUM, 1, 300, 300, 0, 10));
        // At rank 1 the draw depends on the tick, 1 at tick 0 and 2 at tick 1, and the loop below
        // shows 200 ticks in a row adding up to exactly 300.
        assertEquals(2, Rules.spent(Rules.VACUUM, 1, 300, 300, 1, 10));
        int taken = 0;
        for (int t = -200; t < 0; t++) taken += Rules.spent(Rules.VACUUM, 1, 300, 300, t, 10);
        assertEquals(300, taken, "one hold's ticks take the whole supply");
        // The draw is capped by what remains, 5 here, though an empty supply still takes 1 as
        // shown above.
        assertEquals(5, Rules.spent(Rules.VACUUM, 0, 300, 5, 0, 10), "never more than is left");
    }

    @Test
    void aChokingBlowWeakensWithRankAndMiasmaHarmsPastItsThreshold() {
        // The blow strength starts at 500 thousandths and drops 50 a rank, 350 at rank 3, and rank
        // 20 gives 50.
        assertEquals(500, Rules.blowThousandths(0));
        assertEquals(350, Rules.blowThousandths(3));
        assertEquals(50, Rules.blowThousandths(20));
        // A blow of 20 at rank 3 keeps 350 thousandths, which is 7; at rank 0 half of 0.5 would be
        // 0.25, which is raised to 1.
        assertEquals(7, Rules.blow(20, 3), 1e-6);
        assertEquals(1, Rules.blow(0.5f, 0), 1e-6, "every blow takes at least one");
        // A full 101330 Pa against 50000 gives 5 times, and zero pressure gives none.
        assertEquals(5, Rules.baneTimes(101330, 50000), 1e-9);
        assertEquals(0, Rules.baneTimes(0, 50000), 1e-9);
        // Damage taken grows with the times value: 0.2 at 5, two thirds at 10, 2 at 100, while
        // under 1 time or with a NaN blow nothing is taken.
        assertEquals(0.2f, Rules.baneTaken(20, 5), 1e-6);
        assertEquals(20f / 30, Rules.baneTaken(20, 10), 1e-6);
        assertEquals(2f, Rules.baneTaken(20, 100), 1e-6);
        assertEquals(0, Rules.baneTaken(20, 0.99), 1e-6);
        assertEquals(0, Rules.baneTaken(Float.NaN, 50), 1e-6);
    }

    @Test
    void shelterLightAndSuitKeepTheBreathAndOnlyAnUnshelteredSuitSpendsAir() {
        // Any one of the three flags set alone makes the breath clean air whatever the outside air
        // is; with none set the outside air stands.
        assertEquals(Rules.VACUUM, Rules.breathed(Rules.VACUUM, false, false, false));
        assertEquals(Rules.AIR, Rules.breathed(Rules.FOUL, true, false, false));
        assertEquals(Rules.AIR, Rules.breathed(Rules.VACUUM, false, true, false));
        assertEquals(Rules.AIR, Rules.breathed(Rules.VACUUM, false, false, true));
        // The suit keeps the breath in vacuum with the suit on, but not when either of the other
        // flags is set or the air is clean.
        assertTrue(Rules.suitKeeps(Rules.VACUUM, false, false, true));
        assertFalse(Rules.suitKeeps(Rules.VACUUM, true, false, true));
        assertFalse(Rules.suitKeeps(Rules.VACUUM, false, true, true));
        assertFalse(Rules.suitKeeps(Rules.AIR, false, false, true));
        // sealed holds with only the middle flag set; lit needs the first value strictly below the
        // second.
        assertTrue(Rules.sealed(false, true, false));
        assertFalse(Rules.sealed(false, false, false));
        assertTrue(Rules.lit(99, 100));
        assertFalse(Rules.lit(100, 100));
        // The pavilion keeps air, the array platform does not, and a null kind never does.
        assertTrue(Rules.keepsAir("star_pavilion"));
        assertFalse(Rules.keepsAir("array_platform"));
        assertFalse(Rules.keepsAir(null));
        // The box is min x, y, z then max x, y, z in block coordinates, so a point counts up to
        // max plus one: x 5 is inside a box ending at 4, while 5.01 is not.
        int[] box = {0, 10, 0, 4, 20, 4};
        assertTrue(Rules.inBuilding(5, 99, 5, box, false, 0), "a base is not bounded in height");
        assertFalse(Rules.inBuilding(5, 99, 5, box, true, 0));
        // With height bounded, y 21 fits a top of 20 but 99 does not; the last argument widens the
        // box, so x -2 passes with 2, and within fails with -3.
        assertTrue(Rules.inBuilding(5, 21, 5, box, true, 0));
        assertFalse(Rules.inBuilding(5.01, 15, 0, box, true, 0));
        assertTrue(Rules.inBuilding(-2, 15, 0, box, true, 2));
        assertTrue(Rules.within(-1, 0, 0, new double[] {0, 0, 0, 1, 1, 1}, 1));
        assertFalse(Rules.within(-1, 0, 0, new double[] {0, 0, 0, 1, 1, 1}, -3));
    }

    @Test
    void whatIsToldAndWhen() {
        // A change of air is told at once; the same air again is told only after 100 ticks.
        assertTrue(Rules.tells(Rules.VACUUM, Rules.AIR, 0));
        assertFalse(Rules.tells(Rules.AIR, Rules.AIR, 99));
        assertTrue(Rules.tells(Rules.AIR, Rules.AIR, 100));
        assertTrue(Rules.warned(Rules.AIR, 7));
        assertFalse(Rules.warned(Rules.VACUUM, 7));
        assertTrue(Rules.warned(Rules.VACUUM, 80));
        assertTrue(Rules.suitTold(95, true));
        assertTrue(Rules.suitTold(10, false));
        assertTrue(Rules.suitTold(90, false));
        assertFalse(Rules.suitTold(95, false));
        // clock shows seconds as minutes and two-digit seconds, and anything below zero as 0:00.
        assertEquals("1:15", Rules.clock(75));
        assertEquals("0:05", Rules.clock(5));
        assertEquals("0:00", Rules.clock(-3));
        // ahead needs the first value above the second and never passes NaN, yet 499 over 498
        // fails against 600 where 550 over 549 passes.
        assertTrue(Rules.ahead(550, 549, 600));
        assertFalse(Rules.ahead(499, 498, 600));
        assertFalse(Rules.ahead(550, 551, 600));
        assertFalse(Rules.ahead(550, Double.NaN, 600));
        // fresh holds for fewer than 10 ticks after a start that is not negative, and not for a
        // time before the start.
        assertTrue(Rules.fresh(100, 109));
        assertFalse(Rules.fresh(100, 110));
        assertFalse(Rules.fresh(-1, 0));
        assertFalse(Rules.fresh(100, 99));
        // With the first flag set, lowTold skips a count of 7 but tells at 400.
        assertTrue(Rules.lowTold(false, 7));
        assertFalse(Rules.lowTold(true, 7));
        assertTrue(Rules.lowTold(true, 400));
        // takes holds with the first two flags on and the last two off; either of the last two set
        // stops it.
        assertTrue(Rules.takes(true, true, false, false));
        assertFalse(Rules.takes(true, true, false, true));
        assertFalse(Rules.takes(true, true, true, false));
    }
}
