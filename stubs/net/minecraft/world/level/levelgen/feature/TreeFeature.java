// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecorator;

/**
 * A tree: the trunk placer lays the trunk (and dirt under it), the foliage placer puts leaves at each
 * attachment, the decorators run, and the leaves get their distance to the nearest log.
 */
public class TreeFeature extends Feature<TreeConfiguration> {
    private static final TagKey<Block> REPLACEABLE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("minecraft", "replaceable_by_trees"));

    public TreeFeature(Codec<TreeConfiguration> codec) {
        super(codec);
    }

    TreeFeature() {
        super(TreeConfiguration.CODEC);
    }

    /** Whether a tree may put a block here: air, leaves, or something trees replace. */
    public static boolean m_67272_(LevelSimulatedReader level, BlockPos pos) {
        return level.m_7433_(pos, s -> s.m_60795_() || s.m_60734_() instanceof LeavesBlock || s.m_204336_(REPLACEABLE));
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<TreeConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();
        BlockPos origin = context.m_159777_();
        TreeConfiguration config = context.m_159778_();

        int height = config.f_68187_.m_226153_(random);
        int foliageHeight = config.f_68188_.m_214116_(random, height, config);
        int foliageRadius = config.f_68188_.m_5969_(random, height - foliageHeight);
        // Only the build-height bounds are checked here; Minecraft also measures the free space
        // above the origin and gives up when the trunk cannot fit.
        if (origin.m_123342_() < level.m_141937_() + 1 || origin.m_123342_() + height + 1 > level.m_151558_()) return false;

        Set<BlockPos> logs = new HashSet<>();
        Set<BlockPos> leaves = new HashSet<>();
        Set<BlockPos> decorations = new HashSet<>();
        BiConsumer<BlockPos, BlockState> trunkSetter = (p, s) -> {
            logs.add(p.m_7949_());
            level.m_7731_(p, s, 19);
        };
        FoliagePlacer.FoliageSetter leafSetter = new FoliagePlacer.FoliageSetter() {
            @Override
            public void m_271838_(BlockPos p, BlockState s) {
                leaves.add(p.m_7949_());
                level.m_7731_(p, s, 19);
            }

            @Override
            public boolean m_271785_(BlockPos p) { return leaves.contains(p); }
        };

        List<FoliagePlacer.FoliageAttachment> attachments =
                config.f_68187_.m_213934_(level, trunkSetter, random, height, origin, config);
        for (FoliagePlacer.FoliageAttachment a : attachments) {
            config.f_68188_.m_272156_(level, leafSetter, random, config, height, a, foliageHeight, foliageRadius);
        }
        if (logs.isEmpty() && leaves.isEmpty()) return false;

        if (!config.f_68184_.isEmpty()) {
            TreeDecorator.Context ctx = new TreeDecorator.Context(level, (p, s) -> {
                decorations.add(p.m_7949_());
                level.m_7731_(p, s, 19);
            }, random, logs, leaves, new HashSet<>());
            for (TreeDecorator d : config.f_68184_) d.m_214187_(ctx);
        }
        setLeafDistances(level, logs, leaves);
        return true;
    }

    /** Each leaf's DISTANCE is its step count (up to 7) from the nearest log of this tree. */
    private static void setLeafDistances(WorldGenLevel level, Set<BlockPos> logs, Set<BlockPos> leaves) {
        Map<BlockPos, Integer> distance = new HashMap<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        for (BlockPos log : logs) {
            distance.put(log, 0);
            queue.add(log);
        }
        while (!queue.isEmpty()) {
            BlockPos at = queue.poll();
            int d = distance.get(at);
            if (d >= 6) continue;
            for (Direction dir : Direction.values()) {
                BlockPos next = at.m_121945_(dir);
                if (leaves.contains(next) && !distance.containsKey(next)) {
                    distance.put(next, d + 1);
                    queue.add(next);
                }
            }
        }
        for (BlockPos leaf : leaves) {
            BlockState s = level.m_8055_(leaf);
            if (s.m_61138_(LeavesBlock.f_54418_)) {
                level.m_7731_(leaf, s.m_61124_(LeavesBlock.f_54418_, distance.getOrDefault(leaf, 7)), 19);
            }
        }
    }
}
