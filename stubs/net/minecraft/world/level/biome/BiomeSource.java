// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/** Chooses the biome at each quart position. */
public abstract class BiomeSource implements BiomeResolver {
    /** Reads a biome source by its "type", through the codecs registered for biome sources. */
    @SuppressWarnings("unchecked")
    public static final Codec<BiomeSource> f_47888_ = ResourceLocation.f_135803_.dispatch("type",
            s -> Registry.of(Registries.f_256826_).m_7981_(s.m_5820_()),
            id -> (Codec<? extends BiomeSource>) Registry.of(Registries.f_256826_).m_7745_(id));
    public static Codec<BiomeSource> CODEC() { return f_47888_; }

    private Set<Holder<Biome>> possible;

    protected BiomeSource() {}

    protected abstract Codec<? extends BiomeSource> m_5820_();
    public Codec<? extends BiomeSource> codec() { return m_5820_(); }
    protected abstract Stream<Holder<Biome>> m_274359_();

    public Set<Holder<Biome>> m_207840_() {
        if (possible == null) possible = m_274359_().collect(Collectors.toUnmodifiableSet());
        return possible;
    }
    public Set<Holder<Biome>> possibleBiomes() { return m_207840_(); }

    @Override
    public abstract Holder<Biome> m_203407_(int qx, int qy, int qz, Climate.Sampler sampler);
    public Holder<Biome> getNoiseBiome(int qx, int qy, int qz, Climate.Sampler sampler) { return m_203407_(qx, qy, qz, sampler); }
}
