/*
 * Checks a fruit leaf's cycle in a private garden level. A bearing leaf that was just placed
 * cannot be picked, and direct random-tick calls age it to RIPE. Picking it then drops a fruit
 * whose tag holds 10 under YEARS_TAG and sets the leaf back to age 0, still bearing. The picker
 * stands in the shared overworld while the leaf is in the garden, and is switched to spectator at
 * the end.
 */
package com.teldavo.voidincursion.world.trees;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.world.LivingBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** WO9: fruit leaves ripen on random ticks and are picked by hand. */
class FruitLeavesJobsTest {

    @Test
    void aBearingLeafRipensOnRandomTicksAndIsPickedForAStampedFruit() {
        ServerLevel level = LivingTreesJobsTest.garden("fruit");
        ServerPlayer picker = Launcher.login("i11Picker", Launcher.OVERWORLD, new BlockPos(11000, 100, 11000));
        BlockPos leaf = new BlockPos(11002, 101, 11000);
        // A jade_pine log is set at leaf.m_7495_() before the leaf itself is placed.
        level.m_46597_(leaf.m_7495_(), LivingBlocks.LOGS.get("jade_pine").get().m_49966_());
        FruitLeavesBlock block = (FruitLeavesBlock) FruitTrees.CULTIVATION_FRUIT_LEAVES.get();
        // Only BEARING is set, so AGE keeps the block's default value.
        level.m_46597_(leaf, block.m_49966_().m_61124_(FruitLeavesBlock.BEARING, true));
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(leaf), Direction.UP, leaf, false);
        BlockState unripe = level.m_8055_(leaf);
        // Picking before the leaf is ripe must return PASS.
        assertEquals(InteractionResult.PASS, block.m_6227_(unripe, level, leaf, picker, InteractionHand.MAIN_HAND, hit));

        RandomSource random = RandomSource.m_216327_();
        // Up to 5000 random ticks are applied by hand, stopping as soon as AGE reaches RIPE. Each
        // step checks that the state still reports random ticking.
        for (int i = 0; i < 5000 && level.m_8055_(leaf).m_61143_(FruitLeavesBlock.AGE) < FruitLeavesBlock.RIPE; i++) {
            BlockState now = level.m_8055_(leaf);
            assertTrue(now.m_60823_(), "a ripening leaf keeps its random ticks");
            now.m_60734_().m_213898_(now, level, leaf, random);
        }
        BlockState ripe = level.m_8055_(leaf);
        assertEquals(FruitLeavesBlock.RIPE, ripe.m_61143_(FruitLeavesBlock.AGE));

        // A ripe leaf picked with the main hand returns CONSUME.
        assertEquals(InteractionResult.CONSUME, block.m_6227_(ripe, level, leaf, picker, InteractionHand.MAIN_HAND, hit));
        // The fruit is sought among item entities within two blocks of the leaf's box, skipping
        // empty stacks. orElseThrow fails the test if there is none.
        var fruit = level.m_45976_(ItemEntity.class, new AABB(leaf).m_82400_(2)).stream()
                .map(ItemEntity::m_32055_).filter(s -> !s.m_41619_()).findFirst().orElseThrow();
        assertEquals("teldavo_cultivation:cultivation_fruit",
                net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(fruit.m_41720_()).toString());
        assertEquals(10L, fruit.m_41783_().m_128454_(FruitTrees.YEARS_TAG));
        BlockState after = level.m_8055_(leaf);
        // Picking resets the age to 0 but keeps BEARING, so the same leaf can ripen again.
        assertEquals(0, after.m_61143_(FruitLeavesBlock.AGE));
        assertTrue(after.m_61143_(FruitLeavesBlock.BEARING), "the same leaf bears again");
        picker.setGameMode(ServerPlayer.Mode.SPECTATOR); // then looks on: no rifts tear for it in the shared overworld
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
