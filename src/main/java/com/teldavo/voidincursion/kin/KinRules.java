package com.teldavo.voidincursion.kin;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/**
 * The numbers and the rules for a spirit beast's family.
 * {@link KinSettings} reads its dials out of the config and keeps them to the ranges here.
 */
public final class KinRules {

    public static final int TICKS_A_SECOND = 20;

    /**
     * 20 * 60 = 1200 ticks.
     */
    public static final int TICKS_A_MINUTE = KinRules.TICKS_A_SECOND * 60;

    /** How often a grown beast is asked whether a birth happens. */
    public static final int BIRTH_EVERY_TICKS = KinRules.TICKS_A_MINUTE;

    /** The chances out of a thousand of a birth for every one of those asks. **/
    public static final int BIRTH_CHANCE = 100;
    /**The limit of BIRTH_CHANCE*/
    public static final int BIRTH_CHANCE_MOST = 1_000;
    /**
     * How close two of the same beast must be to one another to mate, in blocks.
     */
    public static final int MATE_REACH = 10;

    /** The size of the area whose population decides whether another is born into it, in blocks. */
    public static final int AREA_REACH = 40;

    /** How many young of one kind an area may hold before no more are born in it. */
    public static final int YOUNG_CAP = 10;

    /** The limit of young each kind. */
    public static final int YOUNG_CAP_MOST = 100;

    /**
     * How many of the same beast an area may hold at all, young or grown.
     */
    public static final int KIND_CAP = 10;

    /**
     * How long a parent rests: a full game day.
     */
    public static final int REST_TICKS = 24_000;
    /** How long a young beast takes to come of age, in minutes. */
    public static final int GROWTH_MINUTES = 20;
    /**The least minutes it takes to come of age*/
    public static final int GROWTH_MINUTES_LEAST = 10;
    /**The limit of minutes it takes to come of age*/
    public static final int GROWTH_MINUTES_MOST = 1_000;

    /** A young's size, in hundredths of its parent's. */
    public static final int YOUNG_SIZE = 50;

    /**
     * How strong a young is, in hundredths of its parent.
     */
    public static final int YOUNG_STRENGTH = 50;

    public static final int HEARTS = 10;

    /** How often a young looks for its parent, in ticks: twice a second. */
    public static final int BOND_EVERY_TICKS = 10;
    /** How close is near enough to follow. */
    public static final int IMPRINT_REACH = 20;
    /** The distance beyond which a young follows its parent. */
    public static final int FOLLOW_FROM = 10;
    /**
     * How far a parent may have gone before a young that cannot see it hops back to it rather
     * than walking.
     */
    public static final int WAY_BACK = 40;

    /**
     * How far a young may be from a parent it cannot see before it hops rather than walks.
     */
    public static final int UNSEEN_REACH = 40;

    /**
     * Equal to FOLLOW_FROM: 10 blocks.
     */
    public static final int WALK_STEP = (FOLLOW_FROM);

    /**
     * How long a young holds to a parent it has lost before it forgets it: five minutes.
     */
    public static final int LOST_TICKS = 6_000;

    /** The distance at which a parent is back at its nest. */
    public static final int HOME_REACH = 10;

    /** How many young a parent may know of. */
    public static final int YOUNG_KEPT = 10;

    /**
     * How often a parent looks for a player near its young: twice a second.
     */
    public static final int GUARD_EVERY_TICKS = 10;

    /** The distance at which a beast will come for a player on its own, without any young near. */
    public static final int BEAST_REACH = 10;

    /**
     * How close a player must come to the young before the parent stands up for it.
     */
    public static final int GUARD_REACH = 10;

    /** How long a parent warns before the blow lands: three seconds. */
    public static final int WARNING_TICKS = 60;

    /** The warning blow, in thousandths of the player's whole life. */
    public static final int BLOW_SHARE = 100;

    /**
     * How hard the warning blow pushes the player back.
     */
    public static final double BLOW_PUSH = 1.0D;

    /**
     * How far a parent goes for one who harmed its young, in blocks.
     */
    public static final int HUNT_REACH = 40;

    /**
     * How close one of a kind must be for it to come and help.
     */
    public static final int KIN_REACH = 20;

    /** How long a parent holds a grudge, in minutes; 0 is for ever. */
    public static final int GRUDGE_MINUTES = 0;

    /** How many grudges a beast keeps. */
    public static final int GRUDGES_KEPT = 10;

    /** How often a strike may land, in ticks: once a second. */
    public static final int STRIKE_EVERY_TICKS = TICKS_A_SECOND;

    public static final int GROWL_PITCH = 60;

    /** The most blocks any reach may be set to. */
    public static final int REACH_MOST = 100;

    /**
     * The most ticks of warning the config may set: one minute.
     */
    public static final int WARNING_TICKS_MOST = TICKS_A_SECOND * 60;

    /**
     * The end of a grudge that never ends.
     */
    public static final long FOREVER = -1L;

    private KinRules() {
    }

    /** Whether a roll out of a thousand finds a birth at the given chance. */
    public static boolean birthRoll(int roll, int chance) {
        // The chance is first kept to 0..1000. A roll r finds a birth when 0 <= r < chance, so 100
        // finds one in ten rolls drawn from 0..999. A chance of 0 never finds one, and 1000 always
        // does.
        return roll >= 0 && roll < bounded(chance, 0, BIRTH_CHANCE_MOST);
    }

    /**
     * Whether an area has room for another young: fewer young than the cap, and fewer of the
     * kind than {@code KIND_CAP}.
     */
    public static boolean roomForYoung(int youngNear, int kindNear, int youngCap) {
        // KIND_CAP is fixed; only the young cap comes from the config. A youngCap of 0 leaves no
        // room for any birth.
        return youngNear < youngCap && kindNear < KIND_CAP;
    }

    /**
     * The age a newborn is stamped with, so that it takes the config's minutes to grow up.
     */
    public static int newbornAge(int growthMinutes) {
        // The age is negative and counts up to grown. The default of 20 minutes gives -24000.
        // Under 10 minutes becomes 10 (-12000), and over 1000 becomes 1000 (-1,200,000), which
        // still fits an int.
        int minutes = bounded(growthMinutes, GROWTH_MINUTES_LEAST, GROWTH_MINUTES_MOST);
        return -(minutes * TICKS_A_MINUTE);
    }

    /** How much of a young's attributes is taken away, as a share. */
    public static double youngWeakening() {
        // With YOUNG_SIZE at 50 this gives -0.5, half taken away.
        return -YOUNG_SIZE / 100D;
    }

    /** A young's size against its parent's. */
    public static float youngScale() {
        // With YOUNG_SIZE at 50: 0.5.
        return YOUNG_SIZE / 100F;
    }

    /**
     * What to do with a young, given how far it is from its parent and whether it can see it.
     */
    public enum Bond {
        /** Close enough: let it be. */
        STAY,
        /** Walk after it. */
        WALK,
        /** Far and unseen: hop to it. */
        HOP,
    }

    /**
     * Up to FOLLOW_FROM (10) the young stays. Beyond that it walks, and it hops only when both
     * past UNSEEN_REACH (40) and unseen. So at 50 unseen it hops, at 50 seen it walks, and at 30
     * unseen it walks.
     */
    public static Bond bond(double distance, boolean seen) {
        if (distance <= FOLLOW_FROM) return Bond.STAY;
        return distance > UNSEEN_REACH && !seen ? Bond.HOP : Bond.WALK;
    }

    /**
     * Whether a young has caught up with its parent.
     */
    public static boolean closeEnough(double distance) {
        // Half of FOLLOW_FROM, 5 blocks, well inside the 10 at which following starts again. This
        // keeps a young from stopping and starting at one edge.
        return distance <= FOLLOW_FROM / 2D;
    }

    /**
     * Whether a young has lost its parent for good: it never saw one, or has not for longer
     * than {@link #LOST_TICKS}.
     */
    public static boolean parentGone(long now, long lastSeen) {
        // With LOST_TICKS at 6000, a parent last seen at tick 1000 is still held at 7000 and gone
        // at 7001.
        return lastSeen < 0 || now - lastSeen > LOST_TICKS;
    }

    /**
     * What a parent does for a player close to its young: nothing, or the
     * {@link #WARNING_TICKS warning} before the {@link #BLOW_SHARE blow}.
     */
    public enum Guard {
        CALM,
        /**
         * Begins the warning.
         */
        WARN,
        /**
         * Keeps warning.
         */
        WAIT,
        /**
         * Strikes the warning blow.
         */
        BLOW,
    }

    /**
     * @param warned      whether the player is already being warned
     * @param sinceWarned how long the warning has stood against him
     * @param distance    how far he is from the young being kept
     * @param warnedFrom  how far he was when the warning began
     * @param reach       how close he must come first
     * @param warningTicks how long he gets before it hurts him
     */
    public static Guard guard(boolean warned, long sinceWarned, double distance, double warnedFrom, int reach,
                              int warningTicks) {
        // Beyond reach is always CALM, even while a warning runs. A reach of 0 leaves only
        // distance 0 to warn at.
        if (distance > reach) return Guard.CALM;
        if (!warned) return Guard.WARN;
        // The blow lands once the warning runs out, or sooner if he comes in to half the distance he was warned from.
        if (sinceWarned < warningTicks && !(distance < warnedFrom / 2D)) return Guard.WAIT;
        return Guard.BLOW;
    }

    /**
     * Whether a beast may target a player: never its owner; a milder beast that keeps no fury
     * only one that struck it, one it holds a grudge against, or one within reach while no
     * warning runs.
     */
    public static boolean mayTarget(boolean beast, boolean keepsFury, boolean owner, boolean milder, boolean struckIt,
                                    boolean grudge, double distance, int reach, boolean warningRuns) {
        // The owner check comes before everything, so an owner is never a target, even of a beast
        // that keeps its fury.
        if (owner) return false;
        // Non-beasts, beasts that keep their fury, and every beast while milder is off may always
        // target.
        if (!beast || keepsFury || !milder) return true;
        if (struckIt || grudge) return true;
        if (distance > reach) return false;
        return !warningRuns;
    }

    /**
     * The tick a grudge ends, or {@link #FOREVER} when minutes is 0 or less.
     */
    public static long grudgeUntil(long now, int minutes) {
        // The cast makes the product long, so no int minutes can overflow. Now 5000 with 2 minutes
        // gives 7400.
        return minutes <= 0 ? FOREVER : now + minutes * (long) TICKS_A_MINUTE;
    }

    /**
     * The block position saved under a mark, or null when it is not there.
     */
    public static BlockPos place(CompoundTag marks, String mark) {
        // Only a long-typed entry counts; anything else under the mark gives null.
        return marks.m_128425_(mark, Tag.TAG_LONG) ? BlockPos.m_122022_(marks.m_128454_(mark)) : null;
    }

    /** Whether a recorded grudge still holds. FOREVER never lapses. */
    public static boolean grudgeHolds(long until, long now) {
        // FOREVER is -1 and would otherwise read as a tick long past.
        return until == FOREVER || now < until;
    }

    /** The warning blow's damage: a share, in thousandths, of the player's whole life. */
    public static float blowDamage(float maxHealth, int shareThousandths) {
        // The share is kept to 0..1000. A life of 20 at the default share of 100 gives 2.0.
        return maxHealth * bounded(shareThousandths, 0, 1000) / 1000.0F;
    }

    /**
     * The kinds of spawn whose mobs keep their fury.
     */
    public static final Set<String> FURY_SPAWNS = Set.of("SPAWNER", "STRUCTURE", "EVENT", "MOB_SUMMONED", "TRIGGERED",
            "PATROL", "REINFORCEMENT", "JOCKEY");

    /**
     * Whether a mob keeps its fury, judged by the name of its spawn type.
     */
    public static boolean keepsFury(String spawnType) {
        // Matched on the exact name. Set.of's contains throws NullPointerException on null, so a
        // name must be passed.
        return FURY_SPAWNS.contains(spawnType);
    }

    /** Whether one of a kind is close enough to join in: within {@link #KIN_REACH}. */
    public static boolean kinJoin(double distance) {
        return distance <= KIN_REACH;
    }

    /**
     * A config value kept to its dial's range.
     */
    public static int bounded(int value, int least, int most) {
        // Should least exceed most, least is returned.
        return Math.max(least, Math.min(most, value));
    }
}
