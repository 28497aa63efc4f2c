// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** Gives a biome per quart position. */
public interface BiomeResolver {
    Holder<Biome> m_203407_(int qx, int qy, int qz, Climate.Sampler sampler);
}
