// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

/**
 * A biome: only its colours are kept (sky, fog, water, grass). The holder codec reads a biome id
 * and looks it up in the biome registry.
 */
public class Biome {
    /** A biome by its id in the biome registry. */
    public static final Codec<Holder<Biome>> f_47431_ = ResourceLocation.f_135803_.xmap(
            id -> Registry.of(Registries.f_256952_).reference(id),
            h -> h.m_203543_().orElseThrow().m_135782_());
    /**
     * This reads only a biome id, while Minecraft's holder codec also accepts a biome written out
     * inline.
     */
    public static final Codec<Holder<Biome>> CODEC = f_47431_;

    private final Effects effects;
    private final BiomeGenerationSettings generation;

    public Biome(Effects effects, BiomeGenerationSettings generation) { this.effects = effects; this.generation = generation; }

    public BiomeGenerationSettings m_47536_() { return generation; }
    public BiomeGenerationSettings getGenerationSettings() { return m_47536_(); }
    public Effects m_47518_() { return effects; }
    public Effects getSpecialEffects() { return m_47518_(); }
    public int m_47539_() { return effects.fogColor; }
    public int getFogColor() { return effects.fogColor; }
    public int m_47463_() { return effects.skyColor; }
    public int getSkyColor() { return m_47463_(); }

    /** The colours. */
    public static class Effects {
        final int fogColor;
        final int skyColor;
        final int waterColor;
        final int waterFogColor;

        public Effects(int fogColor, int skyColor, int waterColor, int waterFogColor) {
            this.fogColor = fogColor;
            this.skyColor = skyColor;
            this.waterColor = waterColor;
            this.waterFogColor = waterFogColor;
        }

        public int m_47967_() { return fogColor; }
        public int m_48018_() { return skyColor; }
        public int m_48019_() { return waterColor; }
        public int m_48020_() { return waterFogColor; }
    }
}
