package com.teldavo.voidincursion.world;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * Lays the long shores' sand: in every column of the chunk whose floor lies in the long shores,
 * the loose ground below the floor becomes sand, and below that the ground becomes sandstone.
 */
public class ShoreSandFeature extends Feature<NoneFeatureConfiguration> {

    /** How many blocks of sand are laid at most. */
    public static final int SAND_DEPTH = 10;
    /** How many blocks of sandstone are laid below the sand at most. */
    public static final int SANDSTONE_DEPTH = 10;
    /** How many blocks below the floor the column is walked at most. */
    public static final int LOOK_DOWN = 20;

    public ShoreSandFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        // Rounding down to a multiple of 16 gives the chunk's corner. For example, x = 37 gives
        // 32, and x = -5 gives -16.
        int x0 = origin.m_123341_() & ~15;
        int z0 = origin.m_123343_() & ~15;

        boolean any = false;
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int dx = 0; dx < 16; dx++) {
            for (int dz = 0; dz < 16; dz++) {
                int x = x0 + dx;
                int z = z0 + dz;
                // The topmost solid block of the column, under any water.
                int top = level.m_6924_(Heightmap.Types.OCEAN_FLOOR_WG, x, z) - 1;
                at.m_122178_(x, top, z);
                // The biome is checked at the floor block of each column, so only columns whose
                // floor lies in the long shores change.
                if (!level.m_204166_(at).m_203565_(LivingBiome.LONG_SHORES.key)) continue;

                // Walk down: sand over loose ground, then sandstone over loose ground or stone
                // once some sand is laid. Anything else ends the column.
                int sand = 0;
                int sandstone = 0;
                // The walk stops LOOK_DOWN blocks below the floor or above the lowest build
                // height, whichever comes first. LOOK_DOWN equals SAND_DEPTH plus SANDSTONE_DEPTH.
                for (int y = top; y > top - LOOK_DOWN && y > level.m_141937_(); y--) {
                    at.m_122178_(x, y, z);
                    BlockState state = level.m_8055_(at);
                    // Sand comes first. Sandstone is laid only once at least one sand block is
                    // down, so a column whose floor is not loose ground stays as it is.
                    if (sand < SAND_DEPTH && soil(state)) {
                        // Flag 2 is passed to the block placement, as it is for the sandstone
                        // below.
                        level.m_7731_(at, Blocks.f_49992_.m_49966_(), 2);
                        sand++;
                    } else if (sand > 0 && sandstone < SANDSTONE_DEPTH
                            && (soil(state) || m_159747_(state))) {
                        level.m_7731_(at, Blocks.f_50062_.m_49966_(), 2);
                        sandstone++;
                    } else {
                        break;
                    }
                }
                // The feature reports success only when some column got sand.
                any |= sand > 0;
            }
        }
        return any;
    }

    /** The loose ground the sand may replace. */
    static boolean soil(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_) || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50129_) || state.m_204336_(BlockTags.f_13029_);
    }
}
