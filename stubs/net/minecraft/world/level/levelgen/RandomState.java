// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * A world's seeded noises and random factories. Noises are made on first use from the key (surface: octave -6
 * with three octaves; others: octave -7 with four), seeded from the world seed and the key.
 */
public final class RandomState {
    private final long seed;
    @Nullable private final Climate.Sampler sampler;
    private final PositionalRandomFactory random;
    private final Map<ResourceKey<NormalNoise.NoiseParameters>, NormalNoise> noises = new HashMap<>();
    private final Map<ResourceLocation, PositionalRandomFactory> factories = new HashMap<>();

    public RandomState(long seed, @Nullable Climate.Sampler sampler) {
        this.seed = seed;
        this.sampler = sampler;
        this.random = new PositionalRandomFactory(RandomSupport.m_189329_(seed));
    }

    public long seed() { return seed; }

    public NormalNoise m_224560_(ResourceKey<NormalNoise.NoiseParameters> key) {
        return noises.computeIfAbsent(key, k -> {
            // Minecraft takes each noise's parameters from the registry entry for the key; this
            // stub ignores the registry and picks fixed parameters by the key's path alone.
            NormalNoise.NoiseParameters params = k.m_135782_().m_135815_().equals("surface")
                    ? new NormalNoise.NoiseParameters(-6, 1.0, 1.0, 1.0)
                    : new NormalNoise.NoiseParameters(-7, 1.0, 1.0, 1.0, 1.0);
            return NormalNoise.m_230504_(random.m_224540_(k.m_135782_()), params);
        });
    }

    public PositionalRandomFactory m_224565_(ResourceLocation id) {
        return factories.computeIfAbsent(id, k -> new PositionalRandomFactory(random.m_224540_(k).m_188505_()));
    }

    public PositionalRandomFactory m_224578_() { return random; }

    @Nullable public Climate.Sampler m_224579_() { return sampler; }
}
