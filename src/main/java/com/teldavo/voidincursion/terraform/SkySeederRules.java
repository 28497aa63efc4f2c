package com.teldavo.voidincursion.terraform;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The sky seeder's pure rules — what a release costs, and how much gas reaches
 * the sky for what it spends. Plain constants and arithmetic with no Minecraft types.
 */
public final class SkySeederRules {

    private SkySeederRules() {}

    /** The gas tank's capacity, in millibuckets — ten buckets. */
    public static final int TANK_MB = 10_000;

    /** Released per cycle at most, in millibuckets. */
    public static final int RELEASE_MB = 1_000;

    /** Millibuckets in a bucket. */
    public static final int BUCKET = 1_000;

    /** Forge energy per bucket released. */
    public static final int FE_PER_BUCKET = 2_000;

    /** The seeder's Forge energy buffer. */
    public static final int FE_BUFFER = 20_000;

    /** Per-tick Forge energy receive cap. */
    public static final int FE_RECEIVE = 1_000;

    public static final int BUCKETS_PER_KILOPASCAL = 1_000;

    public static final int AT_RADIUS = 1_000;

    /** Ticks between release cycles. */
    public static final int EVERY = 20;

    /** The gas keys a seeder accepts — each the path of its {@code forge} fluid tag. */
    public static final List<String> GASES = List.of("oxygen", "nitrogen",
            "carbon_dioxide", "argon", "hydrogen", "methane", "helium", "ammonia",
            "sulfur_dioxide", "water_vapour", "raw_air");

    public static final String RAW_AIR = "raw_air";

    private static Map<String, Double> mix(Object... pairs) {
        Map<String, Double> out = new LinkedHashMap<>();
        // Pairs are read two at a time. A trailing key without a value is ignored, and a value
        // that is not a Double fails the cast.
        for (int i = 0; i + 1 < pairs.length; i += 2)
            out.put((String) pairs[i], (Double) pairs[i + 1]);
        return Collections.unmodifiableMap(out);
    }

    /** Raw air's composition in parts; released Pascals are divided among these gases by them. */
    public static final Map<String, Double> RAW_AIR_MIX = mix(
            "nitrogen", 780_840.0, "oxygen", 209_460.0, "argon", 9_340.0,
            "carbon_dioxide", 400.0);

    /** The Pascals one bucket adds to a body of this radius; zero for a non-positive radius. */
    public static double pascalsPerBucket(int radius) {
        // This scales with the inverse square of the radius in thousands: radius 1000 gives 1 Pa
        // per bucket, and 2000 gives 0.25.
        if (radius <= 0) return 0;
        double r = radius / 1000.0;
        return 1.0 / (r * r);
    }

    /** How much one cycle frees, by what the tank and the buffer afford — pure. */
    public static int releasable(int heldMb, int energy) {
        if (heldMb <= 0 || energy <= 0) return 0;
        // Done in long so a large buffer cannot overflow. At 2000 FE per bucket, 1500 FE pays for
        // 750 mB.
        long paid = (long) energy * BUCKET / FE_PER_BUCKET;
        return (int) Math.max(0, Math.min(Math.min(RELEASE_MB, heldMb), paid));
    }

    /** The FE a cycle of this size charges, rounded up — pure. */
    public static int cost(int mb) {
        if (mb <= 0) return 0;
        // Ceiling division in long. With the current constants each mB costs exactly 2 FE, so 750
        // mB costs 1500 FE and 1 mB costs 2.
        return (int) (((long) mb * FE_PER_BUCKET + BUCKET - 1) / BUCKET);
    }

    /** What one cycle's released gas puts into the sky: the gas's entry, or raw air
     *  split across its mix's proportions, scaled by the body's radius. */
    public static Map<String, Double> pascals(String gas, int mb, int radius) {
        Map<String, Double> out = new LinkedHashMap<>();
        if (gas == null || mb <= 0) return out;
        // For 1000 mB on radius 1000, whole is 1.0.
        double whole = (mb / (double) BUCKET) * pascalsPerBucket(radius);
        if (whole <= 0) return out;
        if (RAW_AIR.equals(gas)) {
            double all = 0;
            // The parts sum to 1,000,040, so 1.0 Pa of raw air becomes about 0.7808 nitrogen,
            // 0.2095 oxygen, 0.0093 argon and 0.0004 carbon dioxide.
            for (double v : RAW_AIR_MIX.values()) all += v;
            for (Map.Entry<String, Double> part : RAW_AIR_MIX.entrySet())
                out.put(part.getKey(), whole * part.getValue() / all);
        } else out.put(gas, whole);
        return out;
    }

    /** Whether a cycle happens at all — gates in the order the operator is told of them. */
    public static boolean works(boolean seedable, boolean skyOpen, int heldMb, int energy) {
        return seedable && skyOpen && releasable(heldMb, energy) > 0;
    }

    /** Consume in proportion to what the sky could actually take. */
    public static int taken(int mb, double asked, double done) {
        if (mb <= 0 || asked <= 0 || done <= 0) return 0;
        // Full acceptance charges exactly mb, with no rounding.
        if (done >= asked) return mb;
        // Rounded to nearest: for 1000 mB where 0.25 of 1.0 was accepted, 250 mB is taken.
        return (int) Math.max(0, Math.min(mb, Math.round((double) mb * done / asked)));
    }
}
