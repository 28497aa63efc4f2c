package com.teldavo.voidincursion.world.trees;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.stateproviders.BlockStateProvider;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

/**
 * Hangs fruit below the crown's leaves: the number is counted once over the whole crown
 * (see `TreeShapes.bearing`), and each fruit hangs under a leaf near the wood whose
 * underside is air.
 */
public class FruitDecorator extends TreeDecorator {

    public static final Codec<FruitDecorator> CODEC = RecordCodecBuilder.create(i -> i.group(
            BlockStateProvider.f_68747_.fieldOf("block_provider").forGetter(d -> d.provider),
            Codec.intRange(1, 1000).fieldOf("per_mille").forGetter(d -> d.perMille)
        ).apply(i, FruitDecorator::new));

    private final BlockStateProvider provider;
    private final int perMille;

    public FruitDecorator(BlockStateProvider provider, int perMille) {
        this.provider = provider;
        this.perMille = perMille;
    }

    @Override
    protected TreeDecoratorType<?> m_6663_() {
        return LivingTrees.FRUIT.get();
    }

    @Override
    public void m_214187_(TreeDecorator.Context context) {
        List<BlockPos> leaves = context.m_226069_();
        // If the count is zero, the method returns before any search.
        int count = TreeShapes.bearing(leaves.size(), this.perMille);
        if (count == 0) {
            return;
        }

        // Distance from the logs through the crown's leaves, searched up to six steps.
        Set<BlockPos> crown = new HashSet<>(leaves);
        Map<BlockPos, Integer> distance = new HashMap<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // The search starts from every log at distance 0 and enters only blocks in this tree's
        // leaf list.
        for (BlockPos log : context.m_226068_()) {
            distance.put(log, 0);
            queue.add(log);
        }
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int d = distance.get(at);
            // Blocks at 6 are not expanded, so no leaf gets a distance above 6.
            if (d >= 6) {
                continue;
            }
            for (Direction side : Direction.values()) {
                BlockPos next = at.m_121945_(side);
                if (crown.contains(next) && !distance.containsKey(next)) {
                    distance.put(next, d + 1);
                    queue.add(next);
                }
            }
        }

        // Only leaves closer than six steps to the wood with air below them can bear fruit.
        List<BlockPos> under = new ArrayList<>();
        for (BlockPos p : leaves) {
            Integer d = distance.get(p);
            // Excluding distance 6 keeps a fruit's distance, one more than its leaf's, at 6 or
            // less. For example, a leaf at 5 gives fruit at 6.
            if (d != null && d < 6 && context.m_226059_(p.m_7495_())) {
                under.add(p);
            }
        }
        RandomSource random = context.m_226067_();
        // Each leaf is removed once used, so at most one fruit hangs under it. When fewer leaves
        // qualify than the count, fewer fruit are placed.
        for (int n = 0; n < count && !under.isEmpty(); n++) {
            BlockPos above = under.remove(random.m_188503_(under.size()));
            BlockPos at = above.m_7495_();
            BlockState fruit = this.provider.m_213972_(random, at);
            // A leafy fruit takes its distance from the wood: one more than its leaf's.
            if (fruit.m_61138_(LeavesBlock.f_54418_)) {
                // Every leaf in under has a distance, so this lookup is never null.
                fruit = fruit.m_61124_(LeavesBlock.f_54418_, distance.get(above) + 1);
            }
            context.m_226061_(at, fruit);
        }
    }
}
