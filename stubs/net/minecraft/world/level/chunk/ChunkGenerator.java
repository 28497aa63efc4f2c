// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

/** Makes a level's terrain chunk by chunk. */
public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_;

    public ChunkGenerator(BiomeSource biomeSource) { this.f_62137_ = biomeSource; }

    protected abstract Codec<? extends ChunkGenerator> m_6909_();
    public Codec<? extends ChunkGenerator> codec() { return m_6909_(); }

    public BiomeSource m_62218_() { return f_62137_; }
    public BiomeSource getBiomeSource() { return m_62218_(); }

    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk);
    public abstract void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes, StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step);
    public abstract void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk);
    public abstract void m_6929_(WorldGenRegion region);
    public abstract int m_6331_();
    public abstract int m_6337_();
    public abstract int m_142062_();
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random);
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random);
    public abstract void m_213600_(List<String> lines, RandomState random, BlockPos pos);

    /**
     * Places the biomes' features, step by step: every placed feature listed for that step by a biome of the
     * chunk (looked up at the surface of each quart column) runs once from the chunk's lowest corner, with a
     * random seeded from the world seed, the chunk, the feature's index and the step.
     */
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        int x0 = chunk.m_7697_().m_45604_(), z0 = chunk.m_7697_().m_45605_();
        // Biomes come only from the surface of sixteen columns of this chunk; the game gathers
        // every biome stored in the sections of this chunk and its eight neighbours.
        java.util.Set<net.minecraft.world.level.biome.Biome> biomes = new java.util.LinkedHashSet<>();
        for (int qx = 0; qx < 16; qx += 4) {
            for (int qz = 0; qz < 16; qz += 4) {
                int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x0 + qx, z0 + qz);
                var biome = level.m_204166_(new BlockPos(x0 + qx, y, z0 + qz));
                if (biome != null && biome.m_203633_()) biomes.add(biome.m_203334_());
            }
        }
        // The game seeds a Xoroshiro-based random here and gives each feature its fixed place in
        // the game's sorted feature list, not a running count, so results differ from the game's;
        // it also places structure pieces, which this does not.
        var random = new net.minecraft.world.level.levelgen.WorldgenRandom(new net.minecraft.world.level.levelgen.LegacyRandomSource(0L));
        long seed = random.m_64690_(level.m_7328_(), x0, z0);
        BlockPos origin = new BlockPos(x0, level.m_141937_(), z0);
        for (int step = 0; step < GenerationStep.Decoration.values().length; step++) {
            java.util.Set<Object> done = new java.util.HashSet<>();
            int index = 0;
            for (var biome : biomes) {
                var steps = biome.m_47536_().m_47818_();
                if (step >= steps.size()) continue;
                for (var placed : steps.get(step)) {
                    if (!done.add(placed.m_203334_())) continue;
                    random.m_190064_(seed, index++, step);
                    placed.m_203334_().m_226357_(level, this, random, origin);
                }
            }
        }
    }

    public int getGenDepth() { return m_6331_(); }
    public int getSeaLevel() { return m_6337_(); }
    public int getMinY() { return m_142062_(); }
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) { return m_214096_(x, z, type, level, random); }
}
