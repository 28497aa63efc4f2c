// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/** The keys of the vanilla noises the mod samples. */
public final class Noises {
    public static final ResourceKey<NormalNoise.NoiseParameters> f_189256_ = key("surface");
    public static final ResourceKey<NormalNoise.NoiseParameters> f_189285_ = key("jagged");

    private Noises() {}

    private static ResourceKey<NormalNoise.NoiseParameters> key(String name) {
        return ResourceKey.m_135785_(Registries.f_256865_, new ResourceLocation("minecraft", name));
    }
}
