package com.teldavo.voidincursion.slumber;

/**
 * The Might rule and the lull's numbers in one place -- pure (no game
 * classes besides ints and floats), so the rule is checkable where a
 * test runner can't reach Minecraft.
 *
 * <p>The whole mechanic is one check: Might against a lull's Might.
 * Might that matches or beats it resists; a shortfall becomes sleep.
 */
public final class SlumberRules {

    /**
     * Points of Might short per added step of sleep, and the seconds each
     * step adds.
     */
    public static final int SLEEP_PER_SHORT = 10;

    /**
     * Anything put to sleep sleeps at least this long (seconds).
     */
    public static final int SLEEP_LEAST = 60;

    /**
     * Anything put to sleep sleeps at most this long (seconds).
     */
    public static final int SLEEP_MOST = 120;

    /** The jelly lull's reach. */
    public static final int JELLY_LULL_REACH = 10;

    /** The Might that resists the jelly lull: Realm 3. */
    public static final int JELLY_LULL_MIGHT = 30;

    /** Ticks between the jelly lull's rounds (30s). */
    public static final int JELLY_LULL_TICKS = 10 * 60;

    /** The Kun lull's reach. */
    public static final int KUN_LULL_REACH = 30;

    /** The Might that resists the Kun lull: Realm 10. */
    public static final int KUN_LULL_MIGHT = 100;

    /** Ticks between the Kun lull's rounds (60s). */
    public static final int KUN_LULL_TICKS = 20 * 60;

    /** Points of Might from each realm. */
    public static final int MIGHT_PER_REALM = 10;

    /** The Hunter's lull's reach. */
    public static final int HUNT_REACH = 60;

    /** The thieves' lull's reach. */
    public static final int THIEVES_KEPT = 10;

    /** The tracking talisman's search reach around the keeper. */
    public static final int TRACK_REACH = 160;

    /** How long the talisman's beam holds (seconds). */
    public static final int BEAM_SECONDS = 10;

    /** Ticks between the beam's redraws (0.5s). */
    public static final int BEAM_EVERY = 10;

    /** The beam's length in particles (bounded; real reach stays the talisman's). */
    public static final int BEAM_MOST = 60;

    /** The talisman's own recovery between uses (2s). */
    public static final int TALISMAN_COOLDOWN = 40;

    /**
     * How long a thing sleeps for the Might that fell short of the
     * lull's -- zero when it resists -- in ticks.
     */
    public static int sleepTicks(int might, int lull) {
        // Equal Might already resists, so a thing exactly at the lull's Might never sleeps.
        if (resists(might, lull)) return 0;
        // Negative Might counts as zero, and the shortfall is truncated to whole steps: Might 12
        // against the jelly lull's 30 is 18 short, which makes 1 step.
        int short10 = (lull - Math.max(0, might)) / SLEEP_PER_SHORT;
        // Clamped in seconds, then turned into ticks at 20 per second. Might 12 against 30 gives
        // 60 + 10 = 70s, or 1400 ticks. Might 0 against the Kun lull's 100 gives 60 + 100 = 160s,
        // capped to 120s, or 2400 ticks.
        return Math.min(SLEEP_MOST, SLEEP_LEAST + short10 * SLEEP_PER_SHORT) * 20;
    }

    /** Whether a might breaks a lull. */
    public static boolean resists(int might, int lull) {
        return might >= lull;
    }

    /**
     * A thing's Might -- whichever is greater of its realm (ten points
     * apiece) and its current health, rounded up.
     */
    public static int might(int realm, float health) {
        // Negative realm or health counts as zero. Realm 3 with health 12.5 gives max(30, 13) =
        // 30.
        return Math.max(Math.max(0, realm) * MIGHT_PER_REALM, (int) Math.ceil(Math.max(0f, health)));
    }

    /** Whether a lull's tick falls on this moment (every > 0). */
    public static boolean lulls(long tick, int every) {
        // A non-positive period never lulls, which also keeps floorMod from dividing by zero.
        // floorMod keeps negative ticks on the same grid.
        return every > 0 && Math.floorMod(tick, every) == 0;
    }

    /** The beam's points for a distance, bounded to {@link #BEAM_MOST}. */
    public static int beamPoints(double distance) {
        // A partial block earns no point. 7.9 gives 7 and 200 gives 60, and negatives give 0.
        return (int) Math.max(0.0, Math.min(BEAM_MOST, Math.floor(distance)));
    }

    private SlumberRules() {}
}
