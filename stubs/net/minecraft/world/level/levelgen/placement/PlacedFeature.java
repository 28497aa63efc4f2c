// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.placement;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

/** A configured feature and where it goes: each modifier maps positions; the feature is tried at each result. */
public record PlacedFeature(Holder<ConfiguredFeature<?, ?>> f_191775_, List<PlacementModifier> f_191776_) {
    public boolean m_226357_(WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        Stream<BlockPos> positions = Stream.of(origin);
        for (PlacementModifier m : f_191776_) positions = positions.flatMap(p -> m.positions(level, random, p));
        ConfiguredFeature<?, ?> feature = f_191775_.m_203334_();
        boolean placed = false;
        for (BlockPos p : (Iterable<BlockPos>) positions::iterator) {
            if (feature.m_224953_(level, generator, random, p)) placed = true;
        }
        return placed;
    }
}
