// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

/** Reads biomes at block positions from a quart-position source. */
public class BiomeManager {
    private final BiomeResolver source;
    private final long seed;

    public BiomeManager(BiomeResolver source, long seed) { this.source = source; this.seed = seed; }

    /**
     * This looks up the plain quart cell with the seed unused, while Minecraft offsets between
     * neighbouring cells by the hashed seed.
     */
    public Holder<Biome> m_204214_(BlockPos pos) { return source.m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2, null); }
    public Holder<Biome> getBiome(BlockPos pos) { return m_204214_(pos); }
}
