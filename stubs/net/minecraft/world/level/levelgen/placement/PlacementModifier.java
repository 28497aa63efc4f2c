// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.placement;

import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;

/** Turns one position into the positions a placed feature is tried at. */
public abstract class PlacementModifier {
    public abstract Stream<BlockPos> positions(WorldGenLevel level, RandomSource random, BlockPos origin);
}
