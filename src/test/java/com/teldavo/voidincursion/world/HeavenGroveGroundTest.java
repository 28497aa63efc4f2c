/*
 * Checks HeavenGroveGround's three queries on real block states after a launcher boot. kind sorts
 * a state into a Ground value. lowestOver finds the lowest earth over a rectangle of columns,
 * ignoring anything at or under a clearance height. open tells whether a box holds only air and
 * leaves, looking only inside a chunk region. The last two are run against blocks set by hand in a
 * flat level from LivingFeaturesJobsTest.flat.
 */
package com.teldavo.voidincursion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.world.HeavenGroves.Ground;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The ground a giant looks at before it grows: what each block counts as, what hangs over it, what is open. */
class HeavenGroveGroundTest {

    @Test
    void blocksCountAsEarthWoodLeavesOrOtherAndOnlyEarthAboveTheClearanceHangsOverATree() {
        // Blocks and the LivingBlocks logs are read only after the boot.
        Launcher.boot(false);
        assertEquals(Ground.AIR, HeavenGroveGround.kind(Blocks.f_50016_.m_49966_()));
        assertEquals(Ground.OTHER, HeavenGroveGround.kind(Blocks.f_49990_.m_49966_()), "fluids are in the way");
        assertEquals(Ground.LEAVES, HeavenGroveGround.kind(Blocks.f_50050_.m_49966_()));
        // Only the wood of the tree named heaven_tree counts as its own; the jade_pine log on the
        // next line falls to OTHER.
        assertEquals(Ground.OWN_WOOD, HeavenGroveGround.kind(LivingBlocks.LOGS.get("heaven_tree").get().m_49966_()));
        assertEquals(Ground.OTHER, HeavenGroveGround.kind(LivingBlocks.LOGS.get("jade_pine").get().m_49966_()), "another tree's wood");
        assertEquals(Ground.EARTH, HeavenGroveGround.kind(Blocks.f_50493_.m_49966_()));
        assertEquals(Ground.EARTH, HeavenGroveGround.kind(Blocks.f_50069_.m_49966_()));
        assertEquals(Ground.EARTH, HeavenGroveGround.kind(Blocks.f_49992_.m_49966_()));
        assertEquals(Ground.OTHER, HeavenGroveGround.kind(Blocks.f_50705_.m_49966_()), "built things are not earth");

        ServerLevel level = LivingFeaturesJobsTest.flat("ground", LivingBiome.HEAVEN_PIERCING_WOODS);
        int x = 11600, z = 11000;
        // Layout: earth at y 99 in column x, just under the clearance of 100; a built block at y
        // 130 in x+1; earth at y 170 to 172 in x+2, z+2; and earth at y 150 in x+3.
        level.m_46597_(new BlockPos(x, 99, z), Blocks.f_50493_.m_49966_());
        level.m_46597_(new BlockPos(x + 1, 130, z), Blocks.f_50705_.m_49966_());
        for (int y = 170; y <= 172; y++) level.m_46597_(new BlockPos(x + 2, y, z + 2), Blocks.f_50069_.m_49966_());
        level.m_46597_(new BlockPos(x + 3, 150, z), Blocks.f_50493_.m_49966_());
        // With the rectangle reaching x+3, the earth at 150 is the lowest above the clearance,
        // beating 170.
        assertEquals(150, HeavenGroveGround.lowestOver(level, x, z, x + 3, z + 2, 100), "the lowest hanging earth");
        // Narrowed to x+2, the lowest earth left is the bottom of the 170 to 172 stack; the built
        // block at 130 and the earth at 99 are skipped.
        assertEquals(170, HeavenGroveGround.lowestOver(level, x, z, x + 2, z + 2, 100), "planks do not hang, ground under the clearance neither");
        // Narrowed to x+1, nothing qualifies, and Integer.MAX_VALUE stands for no hanging earth.
        assertEquals(Integer.MAX_VALUE, HeavenGroveGround.lowestOver(level, x, z, x + 1, z + 2, 100));

        // The region starts at the chunk corner: 11600 & ~15 stays 11600, and 11000 & ~15 gives
        // 10992.
        HeavenTreeFeature.Region region = new HeavenTreeFeature.Region(x & ~15, z & ~15, level);
        level.m_46597_(new BlockPos(x, 200, z), Blocks.f_50050_.m_49966_());
        // The box around the single leaf block at y 200 counts as open.
        assertTrue(HeavenGroveGround.open(level, region, HeavenGroves.Rules.box(x - 2, 195, z - 2, x + 2, 205, z + 2)), "leaves and air");
        assertFalse(HeavenGroveGround.open(level, region, HeavenGroves.Rules.box(x, 125, z, x + 2, 135, z + 2)), "planks stand there");
        // The built block sits one past region.maxX, and the box reaches four blocks beyond it,
        // yet the box still counts as open.
        level.m_46597_(new BlockPos(region.maxX + 1, 200, z), Blocks.f_50705_.m_49966_());
        assertTrue(HeavenGroveGround.open(level, region, HeavenGroves.Rules.box(x, 195, z, region.maxX + 5, 205, z)),
                "what lies beyond the chunk's reach is not looked at");
    }
}
