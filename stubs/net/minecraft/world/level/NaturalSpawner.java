// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

/** Natural mob spawning (not modelled: the biome spawn lists are not held here). */
public final class NaturalSpawner {
    private NaturalSpawner() {}

    /**
     * Minecraft adds the biome's starting mobs to the new chunk; this body adds none.
     */
    public static void m_220450_(ServerLevelAccessor level, Holder<Biome> biome, ChunkPos pos, RandomSource random) {}
    public static void spawnMobsForChunkGeneration(ServerLevelAccessor level, Holder<Biome> biome, ChunkPos pos, RandomSource random) {}
}
