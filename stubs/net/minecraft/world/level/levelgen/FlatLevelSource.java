// Stand-in for Minecraft 1.20.1 (not the real class): the flat world generator ("minecraft:flat"); own code.
package net.minecraft.world.level.levelgen;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

/** Lays the same layers in every column from the world's floor up ({"settings": {...}}); no caves, no features. */
public class FlatLevelSource extends ChunkGenerator {
    public static final Codec<FlatLevelSource> f_64164_ = FlatLevelGeneratorSettings.f_70349_.fieldOf("settings")
            .xmap(FlatLevelSource::new, FlatLevelSource::m_64191_).codec();
    public static final Codec<FlatLevelSource> CODEC = f_64164_;

    private final FlatLevelGeneratorSettings settings;

    public FlatLevelSource(FlatLevelGeneratorSettings settings) {
        super(new FixedBiomeSource(settings.m_204919_()));
        this.settings = settings;
    }

    public FlatLevelGeneratorSettings m_64191_() { return settings; }
    public FlatLevelGeneratorSettings settings() { return m_64191_(); }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return f_64164_; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        List<BlockState> layers = settings.m_204917_();
        int floor = chunk.m_141937_();
        // No heightmap is updated as layers are laid; the game's flat generator updates
        // OCEAN_FLOOR_WG and WORLD_SURFACE_WG for each block it sets.
        for (int i = 0; i < Math.min(layers.size(), chunk.m_141928_()); i++) {
            BlockState state = layers.get(i);
            if (state == null || state.m_60795_()) continue;
            int y = floor + i;
            var section = chunk.m_183278_(chunk.m_151564_(y));
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) section.m_62991_(x, y & 15, z, state, false);
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes, StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {}
    @Override public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {}
    @Override public void m_6929_(WorldGenRegion region) {}
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return -63; }
    @Override public int m_142062_() { return 0; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState random) {
        List<BlockState> layers = settings.m_204917_();
        for (int i = Math.min(layers.size(), level.m_141928_()) - 1; i >= 0; i--) {
            BlockState state = layers.get(i);
            if (state != null && type.m_64299_().test(state)) return level.m_141937_() + i + 1;
        }
        return level.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState random) {
        // The column is padded with air to the full level height; the game's flat generator
        // returns only as many states as there are layers, capped at that height.
        BlockState[] states = new BlockState[level.m_141928_()];
        List<BlockState> layers = settings.m_204917_();
        for (int i = 0; i < states.length; i++) {
            BlockState state = i < layers.size() ? layers.get(i) : null;
            states[i] = state == null ? Blocks.f_50016_.m_49966_() : state;
        }
        return new NoiseColumn(level.m_141937_(), states);
    }

    @Override public void m_213600_(List<String> lines, RandomState random, BlockPos pos) {}
}
