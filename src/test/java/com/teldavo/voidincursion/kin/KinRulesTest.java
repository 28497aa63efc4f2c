/*
 * Pins the rules wild families follow to exact boundary values. It covers birth rolls and room for
 * young, how a young follows its parent, how a parent moves from a warning to a single blow, which
 * players a milder beast may target, and how grudges and stored places are read. Every call is a
 * static function of its arguments, so each case is checked alone without booting a world.
 */
package com.teldavo.voidincursion.kin;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules wild families live by. */
class KinRulesTest {

    @Test
    void birthsRollUnderTheirChanceWhileThereIsRoomAndTheYoungStartGrowing() {
        // A roll hits only when it is at least 0 and below the chance: 99 against 100 hits, while
        // 100 and -1 miss.
        assertTrue(KinRules.birthRoll(99, 100));
        assertFalse(KinRules.birthRoll(100, 100));
        assertFalse(KinRules.birthRoll(-1, 100));
        // The chance is capped at 1000, so a roll of 999 still hits against a chance of 5000.
        assertTrue(KinRules.birthRoll(999, 5_000), "the chance is held to a thousand");
        assertTrue(KinRules.roomForYoung(9, 9, 10));
        assertFalse(KinRules.roomForYoung(10, 0, 10));
        assertFalse(KinRules.roomForYoung(0, 10, 100), "ten of a kind is the most");
        // Ages are in ticks at 1200 a minute. A newborn starts negative by its argument in
        // minutes, clamped between 10 and 1000, so 1 gives -12000 and 5000 gives -1200000.
        assertEquals(-20 * 1200, KinRules.newbornAge(20));
        assertEquals(-10 * 1200, KinRules.newbornAge(1), "growth takes at least ten minutes");
        assertEquals(-1000 * 1200, KinRules.newbornAge(5_000));
        assertEquals(-0.5, KinRules.youngWeakening());
        assertEquals(0.5F, KinRules.youngScale());
    }

    @Test
    void aYoungStaysWalksOrHopsAndLosesAParentLongUnseen() {
        assertEquals(KinRules.Bond.STAY, KinRules.bond(10, false));
        // A distance of 40 still walks while 40.5 hops, so the hop threshold lies strictly above
        // 40. A player in sight keeps the young walking at any distance.
        assertEquals(KinRules.Bond.WALK, KinRules.bond(40, false));
        assertEquals(KinRules.Bond.HOP, KinRules.bond(40.5, false));
        assertEquals(KinRules.Bond.WALK, KinRules.bond(400, true), "never hops while a player sees");
        // A young is close enough at a distance of 5 or less.
        assertTrue(KinRules.closeEnough(5));
        assertFalse(KinRules.closeEnough(5.1));
        // A last sighting of -1 counts as gone at once. Otherwise the parent is gone only more
        // than 6000 ticks after its sighting, so 6100 against 100 is exactly on the edge and not
        // yet gone.
        assertTrue(KinRules.parentGone(100, -1));
        assertFalse(KinRules.parentGone(6_100, 100));
        assertTrue(KinRules.parentGone(6_101, 100));
    }

    @Test
    void aParentWarnsWaitsThenStrikesOnce() {
        // Without a warning, 10 is the reach: 10.5 stays calm and 8 draws a warning. Once warned,
        // the blow falls when the wait reaches 60, or sooner if the player comes under half the
        // distance it was warned at: 3.9 against 8 strikes, while 4 still waits.
        assertEquals(KinRules.Guard.CALM, KinRules.guard(false, 0, 10.5, 0, 10, 60));
        assertEquals(KinRules.Guard.WARN, KinRules.guard(false, 0, 8, 0, 10, 60));
        assertEquals(KinRules.Guard.WAIT, KinRules.guard(true, 59, 8, 8, 10, 60));
        assertEquals(KinRules.Guard.BLOW, KinRules.guard(true, 60, 8, 8, 10, 60));
        assertEquals(KinRules.Guard.BLOW, KinRules.guard(true, 5, 3.9, 8, 10, 60), "halving the warned distance");
        assertEquals(KinRules.Guard.WAIT, KinRules.guard(true, 5, 4, 8, 10, 60));
        // The damage scales the base by the chance out of 1000, clamped to 0..1000. So 100 gives a
        // tenth of 20, 5000 gives all of it, and a negative chance gives nothing.
        assertEquals(2.0F, KinRules.blowDamage(20, 100));
        assertEquals(20.0F, KinRules.blowDamage(20, 5_000));
        assertEquals(0.0F, KinRules.blowDamage(20, -5));
    }

    @Test
    void aMilderBeastTakesAPlayerOnlyForCauseAndNeverItsOwner() {
        // Marking the owner makes every case false. Any single cause the messages name (fury kept,
        // milder beasts off, struck, grudge) allows a target 99 away, even with the warning flag
        // set. With no cause, only a target within reach (10 of 10 passes, 10.5 fails) and only
        // while not warning.
        assertFalse(KinRules.mayTarget(true, true, true, true, true, true, 1, 10, false), "never the owner");
        assertTrue(KinRules.mayTarget(false, false, false, true, false, false, 99, 10, true));
        assertTrue(KinRules.mayTarget(true, true, false, true, false, false, 99, 10, true), "fury kept");
        assertTrue(KinRules.mayTarget(true, false, false, false, false, false, 99, 10, true), "milder beasts off");
        assertTrue(KinRules.mayTarget(true, false, false, true, true, false, 99, 10, true), "struck");
        assertTrue(KinRules.mayTarget(true, false, false, true, false, true, 99, 10, true), "grudge");
        assertFalse(KinRules.mayTarget(true, false, false, true, false, false, 10.5, 10, false));
        assertTrue(KinRules.mayTarget(true, false, false, true, false, false, 10, 10, false));
        assertFalse(KinRules.mayTarget(true, false, false, true, false, false, 10, 10, true), "not while warning");
        // Only the spawn reasons listed in FURY_SPAWNS keep fury; natural and bred spawns do not.
        for (String reason : KinRules.FURY_SPAWNS) assertTrue(KinRules.keepsFury(reason));
        assertFalse(KinRules.keepsFury("NATURAL"));
        assertFalse(KinRules.keepsFury("BREEDING"));
    }

    @Test
    void grudgesLastTheirMinutesOrForeverAndKinJoinNearby() {
        // Zero minutes means a grudge without end. Otherwise it ends the given minutes times 1200
        // ticks after now, so three minutes from 50 ends at 3650.
        assertEquals(KinRules.FOREVER, KinRules.grudgeUntil(50, 0));
        assertEquals(50 + 3 * 1200, KinRules.grudgeUntil(50, 3));
        // A grudge holds while now is strictly before its end: an end of 100 holds at 99 but not
        // at 100, and FOREVER holds even at Long.MAX_VALUE.
        assertTrue(KinRules.grudgeHolds(KinRules.FOREVER, Long.MAX_VALUE));
        assertTrue(KinRules.grudgeHolds(100, 99));
        assertFalse(KinRules.grudgeHolds(100, 100));
        // Kin within 20 join, and kin at 20.1 do not.
        assertTrue(KinRules.kinJoin(20));
        assertFalse(KinRules.kinJoin(20.1));
        var marks = new net.minecraft.nbt.CompoundTag();
        // place gives null for a missing key and for a value that is not a long. Otherwise it
        // unpacks the stored long into a position, negative y included.
        assertNull(KinRules.place(marks, "nest"));
        marks.m_128359_("nest", "x");
        assertNull(KinRules.place(marks, "nest"), "only a long is a place");
        marks.m_128356_("nest", new net.minecraft.core.BlockPos(3, -4, 5).m_121878_());
        assertEquals(new net.minecraft.core.BlockPos(3, -4, 5), KinRules.place(marks, "nest"));
    }
}
