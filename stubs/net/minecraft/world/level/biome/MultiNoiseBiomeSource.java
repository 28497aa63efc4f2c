// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import java.util.List;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

/** Picks the biome whose climate box lies nearest the sampled climate point. */
public class MultiNoiseBiomeSource extends BiomeSource {
    private final List<Pair<Climate.ParameterPoint, Holder<Biome>>> entries;

    public MultiNoiseBiomeSource(List<Pair<Climate.ParameterPoint, Holder<Biome>>> entries) { this.entries = List.copyOf(entries); }

    @Override protected Codec<? extends BiomeSource> m_5820_() { return BiomeSource.f_47888_; }
    @Override protected Stream<Holder<Biome>> m_274359_() { return entries.stream().map(Pair::getSecond); }

    public Holder<Biome> m_204269_(Climate.TargetPoint point) {
        Holder<Biome> best = null;
        long bestD = Long.MAX_VALUE;
        for (Pair<Climate.ParameterPoint, Holder<Biome>> e : entries) {
            long d = e.getFirst().m_186882_(point);
            if (d < bestD) { bestD = d; best = e.getSecond(); }
        }
        // With no entries this gives null. The real class cannot be built from an empty list
        // because its search tree needs at least one value.
        return best;
    }
    public Holder<Biome> getNoiseBiome(Climate.TargetPoint point) { return m_204269_(point); }

    @Override
    public Holder<Biome> m_203407_(int qx, int qy, int qz, Climate.Sampler sampler) {
        // A null sampler falls back to a climate point of all zeros here; the real class samples
        // the climate directly and would fail on null.
        return m_204269_(sampler == null ? new Climate.TargetPoint(0, 0, 0, 0, 0, 0) : sampler.m_183445_(qx, qy, qz));
    }
}
