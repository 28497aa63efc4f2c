/*
 * Checks how living trees grow. garden builds a private flat level. grow sets a sapling in it,
 * random-ticks it until it turns to wood, asserts a trunk and some of its own leaves, and returns
 * the number of logs around it. The first test compares the jade pine and heaven tree saplings.
 * The second finds the trees' pack among the server data packs, reads its oak feature file, and
 * grows an oak sapling to find fruit leaves under the crown. FruitLeavesJobsTest reuses garden.
 */
package com.teldavo.voidincursion.world.trees;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.world.LivingBlocks;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** WO7 saplings grow their configured trees; WO8 the trees' own data pack. */
class LivingTreesJobsTest {

    /** A private flat world (grass at y -61) of its own, so nothing here ticks in the shared overworld. */
    static ServerLevel garden(String name) {
        Launcher.boot(false);
        // Three dirt layers and grass stacked from y -64 put the grass top at -61, with the single
        // vanilla biome key given below.
        var settings = new net.minecraft.world.level.levelgen.flat.FlatLevelGeneratorSettings(List.of(
                new net.minecraft.world.level.levelgen.flat.FlatLayerInfo(3, Blocks.f_50493_),
                new net.minecraft.world.level.levelgen.flat.FlatLayerInfo(1, Blocks.f_50440_)),
                net.minecraft.core.Registry.of(net.minecraft.core.registries.Registries.f_256952_)
                        .reference(net.minecraft.world.level.biome.Biomes.f_48202_.m_135782_()));
        // The key takes the name, so each caller gets a distinct level. Seed 11 goes to both the
        // random state and the level.
        ServerLevel level = new ServerLevel(Launcher.server(), Launcher.levelKey("teldavo_void_incursion:i11_" + name),
                net.minecraft.world.level.dimension.DimensionType.OVERWORLD_LIKE, net.minecraft.core.RegistryAccess.f_243945_,
                new net.minecraft.world.level.levelgen.FlatLevelSource(settings), new net.minecraft.world.level.levelgen.RandomState(11L, null), 11L);
        return level;
    }

    /** Random-ticks a stage-1 sapling set on dirt until it has grown; what stands above it then. */
    static int grow(ServerLevel level, BlockPos at, Block sapling, Block log, Block leaves) {
        // Dirt is set at at.m_7495_() before the sapling, so the sapling has soil under it.
        level.m_46597_(at.m_7495_(), Blocks.f_50493_.m_49966_());
        // In vanilla's SaplingBlock, stage 1 means the next growth step grows the tree itself
        // instead of only advancing the stage.
        level.m_46597_(at, sapling.m_49966_().m_61124_(SaplingBlock.f_55973_, 1));
        RandomSource random = RandomSource.m_216327_();
        // At most 500 ticks are applied. The loop stops once the position holds anything but the
        // sapling, and the next assertion fails if that is not the log.
        for (int i = 0; i < 500 && level.m_8055_(at).m_60713_(sapling); i++) {
            BlockState s = level.m_8055_(at);
            s.m_60734_().m_213898_(s, level, at, random);
        }
        assertTrue(level.m_8055_(at).m_60713_(log), "the trunk stands where the sapling was");
        int logs = 0, leaf = 0;
        // The box is 25 × 61 × 25, from the sapling's level upward. Only logs are returned; leaves
        // just have to be present.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-12, 0, -12), at.m_7918_(12, 60, 12))) {
            if (level.m_8055_(p).m_60713_(log)) logs++;
            if (level.m_8055_(p).m_60713_(leaves)) leaf++;
        }
        assertTrue(leaf > 0, "a crown of its own leaves");
        return logs;
    }

    @Test
    void saplingsGrowTheirWoodsConfiguredTrees() {
        ServerLevel level = garden("saplings");
        int pine = grow(level, new BlockPos(11100, 100, 11000), LivingBlocks.SAPLINGS.get("jade_pine").get(),
                LivingBlocks.LOGS.get("jade_pine").get(), LivingBlocks.LEAVES.get("jade_pine").get());
        int heaven = grow(level, new BlockPos(11200, 100, 11000), LivingBlocks.SAPLINGS.get("heaven_tree").get(),
                LivingBlocks.LOGS.get("heaven_tree").get(), LivingBlocks.LEAVES.get("heaven_tree").get());
        // Both saplings grow in the same level, 100 blocks apart, and the heaven tree must lay
        // more logs than the pine.
        assertTrue(heaven > pine, "the young heaven tree outgrows a pine: " + heaven + " against " + pine);
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    @Test
    void theTreesPackIsOfferedOnTopAndTheGamesOakGrowsInTheWorldsOwnShape() throws Exception {
        Launcher.boot(false);
        // The pack is looked up by LivingTrees.PACK_ID among the packs Launcher lists as server
        // data, and orElseThrow fails the test if it is absent.
        Pack pack = Launcher.packs(PackType.SERVER_DATA).stream()
                .filter(p -> p.m_10446_().equals(LivingTrees.PACK_ID)).findFirst().orElseThrow();
        assertEquals(Pack.Position.TOP, pack.m_10451_());
        // The cast expects path-based resources, which lets the test read the pack's files
        // straight from disk.
        var root = ((PathPackResources) pack.m_10445_()).root();
        assertTrue(Files.exists(root.resolve("pack.mcmeta")));
        // The pack's file for the minecraft oak configured feature must name the cultivation trunk
        // placer.
        assertTrue(Files.readString(root.resolve("data/minecraft/worldgen/configured_feature/oak.json"))
                .contains("teldavo_void_incursion:cultivation_trunk_placer"));
        assertTrue(Launcher.packs(PackType.CLIENT_RESOURCES).isEmpty(), "only server data gets it");

        ServerLevel level = garden("oaks");
        BlockPos at = new BlockPos(11300, 100, 11000);
        // The oak sapling grows through the pack's oak feature, and grow asserts the oak trunk and
        // leaves.
        grow(level, at, Blocks.f_50746_, Blocks.f_49999_, Blocks.f_50050_);
        int fruit = 0;
        // A shorter box, up to 40 above, is searched for fruit leaves. Each must be bearing and
        // ripening, and the block at p.m_7494_() must be an oak leaf or another fruit leaf.
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-12, 0, -12), at.m_7918_(12, 40, 12))) {
            BlockState s = level.m_8055_(p);
            if (s.m_60734_() instanceof FruitLeavesBlock) {
                fruit++;
                assertTrue(s.m_61143_(FruitLeavesBlock.BEARING) && FruitLeavesBlock.ripening(s), "hung bearing, to ripen");
                assertTrue(level.m_8055_(p.m_7494_()).m_60713_(Blocks.f_50050_) || level.m_8055_(p.m_7494_()).m_60734_() instanceof FruitLeavesBlock);
            }
        }
        assertTrue(fruit > 0, "the fruit decorator hung fruit under the crown");
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
