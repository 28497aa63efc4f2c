package com.teldavo.voidincursion.terraform;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pure design numbers for <b>sky siphons</b> — machines that draw a gas out
 * of a world's air into a tank, or burn it off when it has no fluid.
 * <p>
 * Drawing is priced on the same pascals-per-bucket scale as
 * {@link SkySeederRules}, so one ledger prices a spill either way.
 */
public final class SkySiphonRules {

    /** Tank capacity in millibuckets: 10 buckets. */
    public static final int TANK_MB = 10_000;

    /** Most millibuckets one cycle keeps: one bucket. */
    public static final int MOST_MB = 1_000;

    /** Energy spent per working cycle (one cycle a second). */
    public static final int FE_PER_SECOND = 2_000;

    /** Energy buffer: ten cycles of drawing. */
    public static final int FE_BUFFER = 20_000;

    /** Most energy taken in per insert. */
    public static final int FE_RECEIVE = 1_000;

    /** One planetary atmosphere, in pascals — the pricing baseline. */
    public static final int ATMOSPHERE = 101330;

    private SkySiphonRules() {}

    /**
     * Millibuckets kept in one cycle from a gas at this partial pressure:
     * proportional to it, one bucket at one atmosphere, capped at
     * {@link #MOST_MB}.
     */
    public static double keeps(double partialPascals) {
        // NaN, infinite, zero and negative partials keep nothing. For example, 50665 Pa is half an
        // atmosphere and keeps 500 mB; 101330 Pa or more keeps the full 1000.
        if (!(partialPascals > 0) || !Double.isFinite(partialPascals)) return 0;
        return Math.min(MOST_MB, partialPascals / ATMOSPHERE * MOST_MB);
    }

    /** Pascals one cycle of this much drawing costs the world. */
    public static double drawn(double millibuckets, int homeRadius) {
        if (!(millibuckets > 0)) return 0;
        // Priced per bucket, so 250 mB costs a quarter of pascalsPerBucket for that radius; NaN or
        // a non-positive amount costs 0.
        return millibuckets / 1000.0 * SkySeederRules.pascalsPerBucket(homeRadius);
    }

    /**
     * Whole millibuckets worth delivering this cycle, given what the carry
     * holds and how much tank room is left. A burnt gas is not limited by
     * the tank: all of the carry's whole part is taken and burnt.
     */
    public static int whole(double carry, int tankSpace, boolean burnt) {
        if (!(carry >= 1)) return 0;
        // For example, carry 3.7 with 2 mB of room gives 2, or 3 when burnt; below 1 or NaN gives
        // 0.
        long whole = (long) Math.floor(carry);
        return (int) Math.max(0, burnt ? Math.min(Integer.MAX_VALUE, whole) : Math.min(tankSpace, whole));
    }

    /** The one gate: a cycle draws only with the gas present, open sky, a
     *  chosen gas, enough energy, and somewhere for it to go — room in the
     *  tank, or a flare for a gas that is burnt. */
    public static boolean works(boolean gasHere, boolean openSky, boolean hasGas,
                         int energy, int tankSpace, boolean burnt) {
        // Tank space only matters for a stored gas.
        return gasHere && openSky && hasGas && energy >= FE_PER_SECOND
                && (burnt || tankSpace > 0);
    }

    /**
     * The next gas in largest-first order, stepping {@code back} or forward
     * and wrapping. Absent current → the largest one present. Null when
     * there is nothing to choose at all.
     */
    public static String next(Map<String, Double> partials, String current, boolean back) {
        List<String> order = largestFirst(partials);
        if (order.isEmpty()) return null;
        int at = current == null ? -1 : order.indexOf(current);
        if (at < 0) return order.get(0);
        // floorMod wraps both ways: stepping back from the first gas lands on the last.
        return order.get(Math.floorMod(at + (back ? -1 : 1), order.size()));
    }

    /** Ids with positive partials, largest first, ties alphabetical. */
    public static List<String> largestFirst(Map<String, Double> partials) {
        List<String> out = new ArrayList<>();
        if (partials == null) return out;
        List<Map.Entry<String, Double>> kept = new ArrayList<>(partials.entrySet());
        // Null, zero, negative and NaN partials are dropped.
        kept.removeIf(e -> !(e.getValue() != null && e.getValue() > 0));
        kept.sort((a, b) -> {
            // Ties fall back to the key, so the order never depends on the map's iteration.
            int by = Double.compare(b.getValue(), a.getValue());
            return by != 0 ? by : a.getKey().compareTo(b.getKey());
        });
        for (var e : kept) out.add(e.getKey());
        return out;
    }
}
