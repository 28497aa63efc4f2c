package com.teldavo.voidincursion.rift;

/**
 * The rules of void rifts: when and where one opens, how it grows and pours, its anchors, and what a closed one leaves behind.
 * Plain functions with no game state.
 */
public final class RiftRules {

    private RiftRules() {
    }

    /** Ticks per second, and per minute. */
    public static final int SECOND = 20;
    /**
     * 1200 ticks. The time rules below multiply minutes by this.
     */
    public static final int MINUTE = 60 * SECOND;

    /** Ticks between two looks for each player. */
    public static final int LOOK_TICKS = MINUTE;

    /** How many looks in a thousand open a rift. */
    public static final int OPEN_CHANCE = 10;

    /** The most {@link #OPEN_CHANCE} can be set to. */
    public static final int OPEN_CHANCE_MOST = 1_000;

    /** The least distance from the player a rift opens at, in blocks. */
    public static final int LEAST_FROM_PLAYER = 40;

    /** The most distance from the player a rift opens at, in blocks. */
    public static final int MOST_FROM_PLAYER = 80;

    /** How far above the ground a rift opens, in blocks. */
    public static final int HEIGHT = 40;

    /** Blocks kept between a rift and the top of the world. */
    public static final int HEADROOM = 10;

    /** The least distance between two rifts, in blocks. */
    public static final int SPACING = 200;

    /** How many rifts a world holds open at once. */
    public static final int WORLD_CAP = 10;

    /** The most {@link #WORLD_CAP} can be set to. */
    public static final int WORLD_CAP_MOST = 100;

    /** Anchors a rift has for each of its stages. */
    public static final int ANCHORS_PER_STAGE = 10;

    /** The radius of the innermost ring of anchors, in blocks. */
    public static final int FIRST_RING = 20;

    /** Anchors on each ring, and how much wider each ring is than the one inside it. */
    public static final int RING_STEP = 10;

    /** How far an anchor is lifted, in tenths of a block. */
    public static final int ANCHOR_LIFT_TENTHS = 20;

    /** An anchor's integrity for each stage, and what each rank of the strongest player near adds to it. */
    public static final int INTEGRITY = 20;

    public static final int INTEGRITY_PER_RANK = 20;

    /** How many times a minute a rift pours, for each of its stages. */
    public static final int POUR_PER_MINUTE = 10;

    /** How many of a rift's creatures may be alive at once, for each of its stages. */
    public static final int ALIVE_PER_STAGE = 10;

    /** How much stronger a rift's creatures are per rank, in hundredths. */
    public static final int MIGHT_PER_RANK = 50;

    /** The most {@link #MIGHT_PER_RANK} can be set to. */
    public static final int MIGHT_PER_RANK_MOST = 1_000;

    public static final int REACH = 100;

    public static final int FALL_SECONDS = 30;

    /** Minutes a rift needs near a player to grow one stage. */
    public static final int GROW_MINUTES = 10;

    /** The least distance between a spread rift and another, in blocks. */
    public static final int SPREAD = 100;

    /** Minutes without a player near after which a rift fades. */
    public static final int FADE_MINUTES = 10;

    /** Rift Shards a closed rift leaves for each of its stages. */
    public static final int SHARDS_PER_STAGE = 10;

    /** The most {@link #SHARDS_PER_STAGE} can be set to. */
    public static final int SHARDS_MOST = 1_000;

    /** Clamp a value to a range. */
    public static int bounded(int value, int least, int most) {
        return Math.max(least, Math.min(most, value));
    }

    /** The stage a rift has reached after this long near a player: one more for every {@link #GROW_MINUTES}. */
    public static int stageAfter(long nearTicks) {
        // GROW_MINUTES * MINUTE is 12000 ticks. Example: 30000 ticks near gives 1 + 2 = stage 3.
        // Stage 4 is the cap, and negative time counts as none.
        return stage((int) Math.min(STAGES.length, 1 + Math.max(0, nearTicks) / (GROW_MINUTES * MINUTE)));
    }

    /** Whether a rift that has stood this long near a player has grown past the stage it is at. */
    public static boolean grows(int stage, long nearTicks) {
        // The stage passed in is clamped first, so 0 or 9 compare as 1 or 4.
        return stageAfter(nearTicks) > stage(stage);
    }

    /** Whether a spread rift stands far enough from another. */
    public static boolean spreadSpaced(double distanceSquared) {
        // Squares are compared so no root is taken. The cast makes the product a double before it
        // is multiplied.
        return distanceSquared >= (double) SPREAD * SPREAD;
    }

    /** The stage of one pour, from 1 up to the rift's own stage. */
    public static int pourStage(int stage, int roll) {
        // Any roll, negative too, folds into 1..stage. At stage 3, a roll of 7 gives 2.
        return 1 + Math.floorMod(roll, stage(stage));
    }

    /** Stage names, from the first stage up. */
    public static final String[] STAGES = {"tremor", "fissure", "breach", "cataclysm"};

    /** Clamp a stage to one that has a name. */
    public static int stage(int stage) {
        return bounded(stage, 1, STAGES.length);
    }

    /** The name a stage goes by. */
    public static String stageName(int stage) {
        return STAGES[stage(stage) - 1];
    }

    /**
     * Whether a look opens a rift.
     *
     * @param roll   a value in {@code [0, 1000)}
     * @param chance out of a thousand
     */
    public static boolean opens(int roll, int chance) {
        // Rolls below the chance open a rift. A chance of 10 means rolls 0..9, one look in a
        // hundred, and 0 never opens. Rolls outside [0, 1000) never open.
        return roll >= 0 && roll < bounded(chance, 0, OPEN_CHANCE_MOST);
    }

    /** How far from the player a rift opens, from {@link #LEAST_FROM_PLAYER} to {@link #MOST_FROM_PLAYER}. */
    public static int fromPlayer(int roll) {
        int span = MOST_FROM_PLAYER - LEAST_FROM_PLAYER;
        // The span is 40, so the result runs 40..80 with both ends reachable. Negative rolls fold
        // in too.
        return LEAST_FROM_PLAYER + Math.floorMod(roll, span + 1);
    }

    /** The height a rift opens at: {@link #HEIGHT} over the ground, but no nearer than {@link #HEADROOM} to the top. */
    public static int riftY(int ground, int worldTop) {
        // Example: ground 300, top 320 gives min(340, 310) = 310.
        return Math.min(ground + HEIGHT, worldTop - HEADROOM);
    }

    /** Whether a new rift stands far enough from those already open. */
    public static boolean spaced(double distanceSquared) {
        return distanceSquared >= (double) SPACING * SPACING;
    }

    /** Whether a world has room for one more rift. */
    public static boolean roomFor(int open, int cap) {
        // A cap of 0 allows no rifts, and caps above 100 count as 100.
        return open < bounded(cap, 0, WORLD_CAP_MOST);
    }

    /** The highest of the given ranks, or zero for none. */
    public static int might(int[] ranks) {
        // Starting at zero means null, empty or all-negative ranks all give 0.
        int most = 0;
        if (ranks != null) {
            for (int r : ranks) {
                most = Math.max(most, r);
            }
        }
        return most;
    }

    /**
     * The strength of a rift's creatures, in hundredths: a hundred, plus {@code perRank} for each rank of might, plus a hundred
     * for each stage past the first.
     */
    public static int strength(int might, int stage, int perRank) {
        // Example: might 2, stage 3, perRank 50 gives 100 + 100 + 200 = 400, four times base.
        return 100 + Math.max(0, might) * bounded(perRank, 0, MIGHT_PER_RANK_MOST) + (stage(stage) - 1) * 100;
    }

    /** How many anchors a rift of this stage has. */
    public static int anchors(int stage) {
        return ANCHORS_PER_STAGE * stage(stage);
    }

    /** The ring an anchor stands on, counted out from the rift. */
    public static int ring(int index) {
        // RING_STEP is also the number of anchors per ring, so indexes 0..9 sit on ring 0 and
        // 10..19 on ring 1.
        return Math.max(0, index) / RING_STEP;
    }

    /** The radius of an anchor's ring. */
    public static int ringRadius(int index) {
        return FIRST_RING + RING_STEP * ring(index);
    }

    /**
     * The heading of an anchor around its rift, in degrees. Every second ring is turned by half a step.
     */
    public static double anchorAngle(int index) {
        double step = 360.0 / RING_STEP;
        int onRing = Math.floorMod(index, RING_STEP);

        // Each step is 36 degrees. Example: index 13 is on ring 1, position 3, giving 108 + 18 =
        // 126 degrees.
        return onRing * step + (ring(index) % 2 == 1 ? step / 2 : 0);
    }

    /** Where an anchor stands, as (dx, dz) off its rift. */
    public static double[] anchorPlace(int index) {
        double a = Math.toRadians(anchorAngle(index));
        // Example: index 13 gives radius 20 + 10 = 30.
        int r = ringRadius(index);

        return new double[] { Math.cos(a) * r, Math.sin(a) * r };
    }

    /** An anchor's integrity, by the might near it and the rift's stage. */
    public static int integrity(int might, int stage) {
        // Example: might 2 at stage 3 gives (20 + 40) * 3 = 180.
        return (INTEGRITY + INTEGRITY_PER_RANK * Math.max(0, might)) * stage(stage);
    }

    /** Ticks between two pours at this stage. */
    public static int pourTicks(int stage) {
        // Intervals by stage: 120, 60, 40 and 30 ticks. Stage is clamped, so the divisor is never
        // zero.
        return MINUTE / (POUR_PER_MINUTE * stage(stage));
    }

    /** How many creatures a rift of this stage keeps alive at once. */
    public static int aliveCap(int stage) {
        return ALIVE_PER_STAGE * stage(stage);
    }

    /** Whether a pour is due at this age, with a player near. */
    public static boolean pourDue(long age, int stage, boolean playerNear) {
        // Age 0 is left out, so a rift never pours on the tick it opens.
        return playerNear && age > 0 && age % pourTicks(stage) == 0;
    }

    /** Whether there is room for another pour. */
    public static boolean roomToPour(int alive, int stage) {
        return alive < aliveCap(stage);
    }

    /** Rift Shards a closed rift leaves behind. */
    public static int shards(int stage, int perStage) {
        return bounded(perStage, 0, SHARDS_MOST) * stage(stage);
    }

    /** Whether a rift has gone without a player near for {@link #FADE_MINUTES}. */
    public static boolean faded(long lastNear, long now) {
        // 12000 ticks.
        return now - lastNear >= FADE_MINUTES * MINUTE;
    }

    /** Whether the last anchor is broken. */
    public static boolean closed(int anchorsLeft) {
        // Negative counts also close a rift.
        return anchorsLeft <= 0;
    }
}
