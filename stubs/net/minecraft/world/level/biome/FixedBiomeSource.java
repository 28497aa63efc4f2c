// Stand-in for Minecraft 1.20.1 (not the real class): the one-biome source a flat world uses; own code.
package net.minecraft.world.level.biome;

import java.util.stream.Stream;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;

/** Gives the same biome everywhere ({@code minecraft:fixed}, {"biome": id}). */
public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> f_48251_ = Biome.f_47431_.fieldOf("biome")
            .xmap(FixedBiomeSource::new, s -> s.biome).codec();
    public static final Codec<FixedBiomeSource> CODEC = f_48251_;

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    @Override protected Codec<? extends BiomeSource> m_5820_() { return f_48251_; }
    @Override protected Stream<Holder<Biome>> m_274359_() { return Stream.of(biome); }
    @Override public Holder<Biome> m_203407_(int qx, int qy, int qz, Climate.Sampler sampler) { return biome; }
}
