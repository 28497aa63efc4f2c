/*
 * Checks that two living biomes reshape the ground as their chunks generate. Each test builds its
 * own flat world whose only biome is the one under test, has Launcher generate chunks of it, then
 * reads the blocks back. count tallies one block kind over a box and serves both tests. Both tests
 * finish by requiring FailSoft.down() to be an empty set.
 */
package com.teldavo.voidincursion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.flat.FlatLayerInfo;
import net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** WO2 shore sand and WO3 giant mushrooms, laid by their biomes' features as chunks are generated. */
class LivingFeaturesJobsTest {

    /** A flat world of one living biome: 20 stone, 3 dirt and grass on top (y -64 to -41). */
    static ServerLevel flat(String name, LivingBiome biome) {
        Launcher.boot(false);
        // Layers stack upward from y -64, so 20 + 3 + 1 = 24 layers put the top layer at y -64 +
        // 23 = -41. Every height probed in the tests counts from there.
        var settings = new FlatLevelGeneratorSettings(List.of(new FlatLayerInfo(20, Blocks.f_50069_),
                new FlatLayerInfo(3, Blocks.f_50493_), new FlatLayerInfo(1, Blocks.f_50440_)),
                Registry.of(Registries.f_256952_).reference(biome.key.m_135782_()));
        // The name changes only the level key, so each caller gets a separate level. Seed 11 is
        // given to both the random state and the level.
        return new ServerLevel(Launcher.server(), Launcher.levelKey("teldavo_void_incursion:i11_" + name),
                DimensionType.OVERWORLD_LIKE, RegistryAccess.f_243945_, new FlatLevelSource(settings),
                new RandomState(11L, null), 11L);
    }

    static int count(ServerLevel level, Block block, BlockPos from, BlockPos to) {
        int n = 0;
        // Both corners are included. The shores test expects 256 columns from a box running 10992
        // to 11007 on each side, which is 16 by 16 only when both ends count.
        for (BlockPos p : BlockPos.m_121940_(from, to)) if (level.m_8055_(p).m_60713_(block)) n++;
        return n;
    }

    @Test
    void theLongShoresTurnTheirGroundToSandOverSandstone() {
        ServerLevel level = flat("shores", LivingBiome.LONG_SHORES);
        // 11000 >> 4 is chunk 687 on both axes, which covers x and z from 10992 to 11007. That
        // holds the probed column at 11005, 11003 and the whole counted box.
        Launcher.generate(level, 11000 >> 4, 11000 >> 4);
        // The top layer at -41 and the three layers under it, -41 to -44, must all have turned to
        // sand.
        for (int y = -41; y >= -44; y--) assertTrue(level.m_8055_(new BlockPos(11005, y, 11003)).m_60713_(Blocks.f_49992_), "sand at " + y);
        // Ten layers of sandstone must follow, from -45 to -54. The stone still at -55 shows the
        // sandstone stops there.
        for (int y = -45; y >= -54; y--) assertTrue(level.m_8055_(new BlockPos(11005, y, 11003)).m_60713_(Blocks.f_50062_), "sandstone at " + y);
        assertTrue(level.m_8055_(new BlockPos(11005, -55, 11003)).m_60713_(Blocks.f_50069_), "ten of sandstone at most");
        // 16 × 16 = 256 columns with four sand blocks each gives 1024, so every column of the
        // chunk was converted, not just the probed one.
        assertEquals(256 * 4, count(level, Blocks.f_49992_, new BlockPos(10992, -64, 10992), new BlockPos(11007, -40, 11007)));

        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    @Test
    void giantMushroomGladesGrowHalfTheirPlacementsIntoCrossStemmedGiants() {
        ServerLevel level = flat("glades", LivingBiome.GIANT_MUSHROOM_GLADES);
        int grown = 0;
        // Sixteen chunks along x, every second one from chunk 687 up to 687 + 30 = 717, all on the
        // same z.
        for (int c = 0; c < 16; c++) {
            int cx = (11000 >> 4) + 2 * c, cz = 11000 >> 4;
            Launcher.generate(level, cx, cz);
            // lo is the chunk's corner one block above the top layer, at y -40. The stem box runs
            // from there up to y 5 within the chunk.
            BlockPos lo = new BlockPos(cx * 16, -40, cz * 16);
            int stem = count(level, Blocks.f_50182_, lo, lo.m_7918_(15, 45, 15));
            if (stem == 0) continue;
            grown++;
            // A cross stem puts five stem blocks in each layer, so 20 to 40 layers means 100 to
            // 200 blocks.
            assertTrue(stem >= 5 * 20 && stem <= 5 * 40, "a cross stem 20 to 40 tall: " + stem);
            // Caps are counted over the chunk and one chunk all round it, 48 by 48 and from y -40
            // to 50, with both cap block kinds summed.
            int caps = count(level, Blocks.f_50181_, lo.m_7918_(-16, 0, -16), lo.m_7918_(31, 90, 31))
                    + count(level, Blocks.f_50180_, lo.m_7918_(-16, 0, -16), lo.m_7918_(31, 90, 31));
            assertTrue(caps > 100, "a cap of radius ten: " + caps);
        }
        // Only chunks holding stem blocks count as grown. Anything from 3 to 13 of the 16 is taken
        // as about half.
        assertTrue(grown > 2 && grown < 14, "about half the placements: " + grown);
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
