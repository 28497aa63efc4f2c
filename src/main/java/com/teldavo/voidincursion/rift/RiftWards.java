package com.teldavo.voidincursion.rift;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The wards of a world's Rift Seal Steles: where each fed stele stands, its grade, and the tick its ward runs out at.
 */
public final class RiftWards extends SavedData {
    /**
     * Key of this data in each world's own saved-data storage, so every world keeps its own wards.
     */
    static final String NAME = "teldavo_void_incursion_rift_wards";

    /**
     * What a ward of each grade reaches and holds back, and how long stones keep it lit. Higher grades are stronger; a stele
     * is fed stones of its own grade or higher.
     */
    public static final class Rules {
        private Rules() {
        }

        /** The grade names, from lowest to highest. */
        public static final String[] GRADES = { "low", "mid", "high", "supreme" };

        /** How far a ward reaches from its stele along each axis, in blocks. */
        public static final int[] REACH = { 50, 100, 200, 400 };

        /** How many rolls in a thousand a ward holds back. */
        public static final int[] HOLD = { 500, 700, 900, 1000 };

        /** Minutes one stone keeps a ward lit. */
        public static final int STONE_MINUTES = 60;

        /** The most minutes a ward can be fed ahead of now. */
        public static final int MOST_MINUTES = 600;

        /** A warded integrity, in percent of the plain one. */
        public static final int WARDED_INTEGRITY = 50;

        /**
         * No reader of this value appears among these rules.
         */
        public static final int LIGHT = 10;

        /** Minutes in an hour. */
        public static final int HOUR = 60;

        /** What a ward of this grade holds back, in percent. */
        public static int holdPercent(int grade) {
            // Example: grade 1 holds 700 in a thousand, shown as 70.
            return HOLD[grade(grade)] / 10;
        }

        /** Clamp a grade to a real one. */
        public static int grade(int grade) {
            return RiftRules.bounded(grade, 0, GRADES.length - 1);
        }

        /** Whether a ward of this grade reaches a spot {@code (dx, dz)} off its stele. */
        public static boolean covers(int grade, double dx, double dz) {
            int r = REACH[grade(grade)];
            // A square, not a circle. A grade 1 ward covers 100 blocks either way on x and on z,
            // corners included.
            return Math.abs(dx) <= r && Math.abs(dz) <= r;
        }

        /** Whether a ward of this grade holds back a roll out of a thousand; a negative grade holds nothing. */
        public static boolean holdsBack(int grade, int thousandth) {
            // Only rolls 0..HOLD-1 are held back. At grade 0, that is rolls 0..499.
            return grade >= 0 && thousandth >= 0 && thousandth < HOLD[grade(grade)];
        }

        /** Whether a stone can feed a stele: one of the stele's grade or higher. */
        public static boolean feeds(int steleGrade, int stoneGrade) {
            // The stele grade is clamped but the stone grade is not, so stone grades of 4 or more
            // are refused.
            return stoneGrade >= grade(steleGrade) && stoneGrade < GRADES.length;
        }

        /**
         * The tick a ward runs to after one more stone: a stone's minutes past the later of now and its current end, but no
         * more than {@link #MOST_MINUTES} ahead of now.
         */
        public static long fedUntil(long until, long now) {
            long from = Math.max(until, now);

            // A run-out ward restarts from now: 60 minutes is 72000 ticks. With 560 minutes left,
            // the cap at 600 allows only 40 more.
            return Math.min(from + (long) STONE_MINUTES * RiftRules.MINUTE, now + (long) MOST_MINUTES * RiftRules.MINUTE);
        }

        /** Whether another stone would add nothing. */
        public static boolean full(long until, long now) {
            // True once the ward already ends 600 minutes ahead of now.
            return fedUntil(until, now) <= until;
        }

        /** Minutes a ward still holds, rounded up. */
        public static long minutesLeft(long until, long now) {
            long ticks = Math.max(0L, until - now);

            // Example: 1 tick left shows 1 minute, and 1201 ticks show 2.
            return (ticks + RiftRules.MINUTE - 1L) / RiftRules.MINUTE;
        }

        /** An integrity once warded. */
        public static int wardedIntegrity(int integrity) {
            // Rounds down. Example: 180 becomes 90, and 45 becomes 22.
            return integrity * WARDED_INTEGRITY / 100;
        }
    }

    /** One fed stele: its grade, and the tick its ward runs out at. */
    record Ward(int grade, long until) {
    }

    /**
     * Keyed by at.m_121878_(), which warding turns back into a position with BlockPos.m_122022_.
     * There is one ward per spot.
     */
    private final Map<Long, Ward> wards = new HashMap<>();

    /** The world's wards. */
    static RiftWards of(ServerLevel level) {
        return level.m_8895_().m_164861_(RiftWards::load, RiftWards::new, NAME);
    }

    /** Record the stele at {@code at} as warding until {@code until}. */
    void seal(BlockPos at, int grade, long until) {
        wards.put(at.m_121878_(), new Ward(grade, until));

        m_77762_();
    }

    /** Forget the stele at {@code at}. */
    void forget(BlockPos at) {
        // Only changes state when a ward was actually there.
        if (wards.remove(at.m_121878_()) != null) m_77762_();
    }

    /** The tick the ward at {@code at} runs out at, or zero for none. */
    long until(BlockPos at) {
        Ward w = wards.get(at.m_121878_());

        return w == null ? 0L : w.until;
    }

    /** The highest grade of a live ward covering {@code (x, z)}, or -1 for none. */
    int warding(double x, double z, long now) {
        int best = -1;

        for (Map.Entry<Long, Ward> e : wards.entrySet()) {
            Ward w = e.getValue();

            // A run-out ward stays stored until its stele's tick forgets it, so it has to be
            // skipped here.
            if (now >= w.until) continue;

            BlockPos at = BlockPos.m_122022_(e.getKey());

            // Distance is measured from the stele block's centre.
            if (Rules.covers(w.grade, at.m_123341_() + 0.5 - x, at.m_123343_() + 0.5 - z)) {
                // Where wards overlap, the highest grade wins.
                best = Math.max(best, w.grade);
            }
        }

        return best;
    }

    /** The daily relief of every live ward in this world, added up. */
    int relief(long now) {
        int relief = 0;

        for (Ward w : wards.values()) {
            // Reliefs add up without a cap. Two grade 3 wards give 200, more than the daily rise
            // of 100.
            if (now < w.until) relief += RiftPressure.Rules.relief(w.grade);
        }

        return relief;
    }

    static RiftWards load(CompoundTag tag) {
        RiftWards out = new RiftWards();

        // 10: compound tags.
        for (Tag t : tag.m_128437_("Wards", 10)) {
            CompoundTag one = (CompoundTag) t;

            // Grades are clamped on load, while position and end tick are read as saved.
            out.wards.put(one.m_128454_("At"), new Ward(Rules.grade(one.m_128451_("Grade")), one.m_128454_("Until")));
        }

        return out;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();

        // The map has no order, so the list order in saves can change between writes.
        for (Map.Entry<Long, Ward> e : wards.entrySet()) {
            CompoundTag one = new CompoundTag();

            one.m_128356_("At", e.getKey());
            one.m_128405_("Grade", e.getValue().grade);
            one.m_128356_("Until", e.getValue().until);
            list.add(one);
        }

        tag.m_128365_("Wards", list);

        return tag;
    }
}
