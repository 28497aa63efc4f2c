package com.teldavo.voidincursion.world;

import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;

/**
 * Splits vanilla's overworld multi-noise entries so that the living biomes take a weighted share
 * of their hosts' temperature ranges, and the long shores a share of beaches and of flat coastal
 * lowlands.
 */
public final class LivingWorldPlan {

    private LivingWorldPlan() {}

    /** The parts of its temperature range every host keeps for itself. */
    public static final long HOST_PARTS = 100L;

    /** Continentalness at which a coast entry starts. */
    public static final long COAST_START = Climate.m_186779_(-0.19F);
    /** Continentalness of the inland edge of the coast. */
    public static final long COAST_INLAND_EDGE = Climate.m_186779_(-0.11F);
    /** Continentalness up to which the long shores reach inland. */
    public static final long SHORE_REACH_END = Climate.m_186779_(0.03F);
    /** Lowest erosion an entry may start at and still count as flat coast. */
    public static final long FLAT_EROSION_FROM = Climate.m_186779_(-0.2225F);
    public static final String BEACH = "beach";
    /** The lowland hosts the long shores may reach over where they touch the coast. */
    public static final Set<String> SHORE_LOWLANDS = Set.of(
            "plains", "sunflower_plains", "forest", "flower_forest", "birch_forest",
            "savanna", "jungle", "sparse_jungle", "bamboo_jungle");

    public interface Weights {
        /** The parts of each host's land this biome takes; zero takes nothing. */
        int weight(LivingBiome biome);
    }

    public static Weights defaults() {
        return biome -> biome.defaultWeight;
    }

    /** Which living biomes take a share of each host, in their declared order. The long shores
     *  and biomes without weight are left out. */
    public static Map<String, List<LivingBiome>> guestsByHost(Weights weights) {
        Map<String, List<LivingBiome>> out = new HashMap<>();
        for (LivingBiome biome : LivingBiome.values()) {
            // The long shores are left out here because they take their share only through
            // shoreShare.
            if (biome == LivingBiome.LONG_SHORES || weights.weight(biome) <= 0) continue;
            for (String host : biome.hosts) out.computeIfAbsent(host, h -> new ArrayList<>()).add(biome);
        }
        return out;
    }

    /**
     * Wraps the consumer the climate entries are written to, so every vanilla entry is passed on
     * either whole or split between its host and the living biomes that take a share of it.
     */
    public static Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> into(
            Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out, Weights weights) {
        Map<String, List<LivingBiome>> guests = guestsByHost(weights);
        Map<LivingBiome, Integer> weightOf = new EnumMap<>(LivingBiome.class);
        // Negative weights count as zero, so they take nothing.
        for (LivingBiome biome : LivingBiome.values()) weightOf.put(biome, Math.max(0, weights.weight(biome)));
        // The weights are read once, when wrapping. Later config changes reach only consumers
        // wrapped after them.
        int shore = weightOf.get(LivingBiome.LONG_SHORES);
        return box -> place(box, out, guests, weightOf, shore);
    }

    private static void place(Pair<Climate.ParameterPoint, ResourceKey<Biome>> box,
                              Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out,
                              Map<String, List<LivingBiome>> guests,
                              Map<LivingBiome, Integer> weightOf, int shore) {
        ResourceKey<Biome> key = box.getSecond();
        // Entries of other namespaces pass through untouched.
        if (!"minecraft".equals(key.m_135782_().m_135827_())) {
            out.accept(box);
            return;
        }
        String host = key.m_135782_().m_135815_();
        // A host without guests gets an empty list, so share passes its entries whole.
        List<LivingBiome> mine = guests.getOrDefault(host, List.of());
        Climate.ParameterPoint p = box.getFirst();
        // Beaches give the long shores their share.
        if (shore > 0 && BEACH.equals(host)) {
            // The whole beach entry goes through shoreShare, even when it lies inland.
            shoreShare(p, key, mine, weightOf, shore, out);
            return;
        }
        // Flat lowlands at the coast give the long shores their share up to SHORE_REACH_END.
        if (shore > 0 && SHORE_LOWLANDS.contains(host) && reachesShore(p)) {
            Climate.Parameter c = p.f_186865_();
            // reachesShore already ensured reachEnd > min, so the shore slice is never empty.
            long reachEnd = Math.min(c.f_186814_(), SHORE_REACH_END);
            shoreShare(withContinentalness(p, c.f_186813_(), reachEnd), key, mine, weightOf, shore, out);
            if (c.f_186814_() > reachEnd) {
                // The part further inland is shared as usual.
                share(withContinentalness(p, reachEnd, c.f_186814_()), key, mine, weightOf, out);
            }
            return;
        }
        share(p, key, mine, weightOf, out);
    }

    /**
     * Whether this entry starts at the coast, reaches inland past its start within the shore's
     * reach, and is flat enough by erosion.
     */
    public static boolean reachesShore(Climate.ParameterPoint p) {
        Climate.Parameter c = p.f_186865_();
        // Only entries that start exactly at one of these two values count; an entry starting
        // anywhere else is shared as usual.
        boolean atCoast = c.f_186813_() == COAST_START || c.f_186813_() == COAST_INLAND_EDGE;
        return atCoast && c.f_186814_() > c.f_186813_()
                && Math.min(c.f_186814_(), SHORE_REACH_END) > c.f_186813_()
                && p.f_186866_().f_186813_() >= FLAT_EROSION_FROM;
    }

    /**
     * Gives the long shores the upper end of this entry's temperature range, in proportion to
     * their weight against {@link #HOST_PARTS}; the rest is shared as usual.
     */
    private static void shoreShare(Climate.ParameterPoint p, ResourceKey<Biome> host,
                                   List<LivingBiome> mine, Map<LivingBiome, Integer> weightOf,
                                   int shore, Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out) {
        Climate.Parameter t = p.f_186863_();
        long width = t.f_186814_() - t.f_186813_();
        if (width <= 0) {
            share(p, host, mine, weightOf, out);
            return;
        }
        // The long shores take shore/(shore + HOST_PARTS) of the width from the top. For example,
        // width 300 with shore weight 50 cuts 300*50/150 = 100 off, so cut = max - 100. Since the
        // share is always under the full width, cut stays above min for any positive width.
        long cut = t.f_186814_() - width * shore / (shore + HOST_PARTS);
        // The lower part goes back through share, so a beach's own guests still split what the
        // long shores leave.
        if (cut > t.f_186813_()) share(withTemperature(p, t.f_186813_(), cut), host, mine, weightOf, out);
        out.accept(Pair.of(withTemperature(p, cut, t.f_186814_()), LivingBiome.LONG_SHORES.key));
    }

    /**
     * Cuts this entry's temperature range between the host, which keeps {@link #HOST_PARTS}
     * parts, and each living biome taking a share of it, which gets its weight in parts. Without
     * guests or without a range the entry passes whole.
     */
    private static void share(Climate.ParameterPoint p, ResourceKey<Biome> host,
                              List<LivingBiome> mine, Map<LivingBiome, Integer> weightOf,
                              Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> out) {
        Climate.Parameter t = p.f_186863_();
        long width = t.f_186814_() - t.f_186813_();
        if (mine.isEmpty() || width <= 0) {
            out.accept(Pair.of(p, host));
            return;
        }
        int n = mine.size() + 1;
        long[] parts = new long[n];
        List<ResourceKey<Biome>> keys = new ArrayList<>(n);
        parts[0] = HOST_PARTS;
        keys.add(host);
        long total = HOST_PARTS;
        for (int i = 0; i < mine.size(); i++) {
            parts[i + 1] = weightOf.get(mine.get(i));
            keys.add(mine.get(i).key);
            total += parts[i + 1];
        }
        // Which part comes first depends on the entry's other axes, not on the host.
        int turn = (int) Math.floorMod(turnOf(p), n);
        long sum = 0;
        long lo = t.f_186813_();
        for (int i = 0; i < n; i++) {
            int at = (i + turn) % n;
            sum += parts[at];
            // The last part always ends at the range's own end; empty slices are skipped.
            long hi = i == n - 1 ? t.f_186814_() : t.f_186813_() + (width * sum) / total;
            // Each slice keeps every axis but temperature, so the pieces tile the original box.
            if (hi > lo) out.accept(Pair.of(withTemperature(p, lo, hi), keys.get(at)));
            lo = hi;
        }
    }

    /** A hash of the entry's humidity, continentalness, erosion and weirdness, used to rotate the
     *  order of the parts. */
    static int turnOf(Climate.ParameterPoint p) {
        long h = p.f_186864_().f_186813_() * 31 + p.f_186864_().f_186814_() * 13
                + p.f_186865_().f_186813_() * 17 + p.f_186866_().f_186813_() * 7
                + p.f_186868_().f_186813_() * 3 + p.f_186868_().f_186814_();
        // floorMod keeps the hash in [0, 999999], so it fits an int and is never negative.
        return (int) Math.floorMod(h, 1_000_000L);
    }

    /** The same point with another temperature range. */
    static Climate.ParameterPoint withTemperature(Climate.ParameterPoint p, long min, long max) {
        return new Climate.ParameterPoint(new Climate.Parameter(min, max), p.f_186864_(),
                p.f_186865_(), p.f_186866_(), p.f_186867_(), p.f_186868_(), p.f_186869_());
    }

    /** The same point with another continentalness range. */
    static Climate.ParameterPoint withContinentalness(Climate.ParameterPoint p, long min, long max) {
        return new Climate.ParameterPoint(p.f_186863_(), p.f_186864_(),
                new Climate.Parameter(min, max), p.f_186866_(), p.f_186867_(), p.f_186868_(),
                p.f_186869_());
    }
}
