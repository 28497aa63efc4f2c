package com.teldavo.voidincursion.world.trees;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryCodecs;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.configurations.TreeConfiguration;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacer;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;

/**
 * A trunk placer whose wood is laid out by `TreeShapes.plan`: trunk, arms, crowns and
 * roots. The trunk is one or two blocks wide; giants, picked by chance, are always two
 * wide and grow more and longer arms and more roots.
 */
public class CultivationTrunkPlacer extends TrunkPlacer {

    /**
     * The wood shape's numbers, as read from the codec.
     */
    public record Shape(
        int girth,
        int lean,
        IntProvider arms,
        IntProvider armLength,
        int armStart,
        int riseEvery,
        int topCrown,
        int tiers,
        IntProvider roots,
        IntProvider rootLength,
        int giantChance
    ) {

        /**
         * girth is 1 or 2. arm_start and giant_chance run from 0 to 100; giant_chance is a
         * percent.
         */
        public static final MapCodec<Shape> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.intRange(1, 2).fieldOf("girth").forGetter(Shape::girth),
                Codec.intRange(0, 10).fieldOf("lean").forGetter(Shape::lean),
                IntProvider.m_146545_(0, 10).fieldOf("arms").forGetter(Shape::arms),
                IntProvider.m_146545_(1, 10).fieldOf("arm_length").forGetter(Shape::armLength),
                Codec.intRange(0, 100).fieldOf("arm_start").forGetter(Shape::armStart),
                Codec.intRange(0, 10).fieldOf("rise_every").forGetter(Shape::riseEvery),
                Codec.intRange(0, 10).fieldOf("top_crown").forGetter(Shape::topCrown),
                Codec.intRange(0, 10).fieldOf("tiers").forGetter(Shape::tiers),
                IntProvider.m_146545_(0, 10).fieldOf("roots").forGetter(Shape::roots),
                IntProvider.m_146545_(1, 10).fieldOf("root_length").forGetter(Shape::rootLength),
                Codec.intRange(0, 100).fieldOf("giant_chance").forGetter(Shape::giantChance)
            ).apply(i, Shape::new));
    }

    /**
     * can_grow_through is optional and defaults to an empty set, which leaves only the base
     * placement rule.
     */
    public static final Codec<CultivationTrunkPlacer> CODEC = RecordCodecBuilder.create(i -> m_70305_(i)
        .and(Shape.CODEC.forGetter(p -> p.shape))
        .and(RegistryCodecs.m_206277_(Registries.f_256747_).optionalFieldOf("can_grow_through", HolderSet.m_205809_()).forGetter(p -> p.growsThrough))
        .apply(i, CultivationTrunkPlacer::new)
    );

    private final Shape shape;
    private final HolderSet<Block> growsThrough;

    public CultivationTrunkPlacer(int baseHeight, int randA, int randB, Shape shape, HolderSet<Block> growsThrough) {
        super(baseHeight, randA, randB);
        this.shape = shape;
        this.growsThrough = growsThrough;
    }

    @Override
    protected TrunkPlacerType<?> m_7362_() {
        return LivingTrees.CULTIVATION_TRUNK.get();
    }

    @Override
    public int m_226153_(RandomSource random) {
        int height = super.m_226153_(random);
        // A giant_chance of 0 draws no number here, so the random sequence after this differs from
        // any non-zero chance.
        if (this.shape.giantChance() > 0 && random.m_188503_(100) < this.shape.giantChance()) {
            return TreeShapes.giantHeight(height, this.f_70263_, this.f_70264_, this.f_70265_);
        }
        return height;
    }

    /**
     * The trunk may also grow through the blocks listed in `can_grow_through`.
     */
    @Override
    protected boolean m_213554_(LevelSimulatedReader level, BlockPos pos) {
        return super.m_213554_(level, pos)
            || (this.growsThrough.m_203632_() > 0
                && level.m_7433_(pos, state -> state.m_204341_(this.growsThrough)));
    }

    @Override
    public List<FoliagePlacer.FoliageAttachment> m_213934_(
        LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> setter, RandomSource random,
        int height, BlockPos start, TreeConfiguration config
    ) {
        // Giants are found again from the height alone, so giantHeight and isGiant must agree on
        // which heights are giant.
        boolean giant = TreeShapes.isGiant(height, this.f_70263_, this.f_70264_, this.f_70265_);
        // A giant is two blocks wide, with two more arms, longer arms and at least four roots.
        int girth = giant ? 2 : this.shape.girth();

        // For example, if the provider gives 3 arms, a giant gets 5 arms, each one block longer.
        int armCount = this.shape.arms().m_214085_(random) + (giant ? 2 : 0);
        int[] arms = new int[armCount];
        for (int a = 0; a < armCount; a++) {
            arms[a] = this.shape.armLength().m_214085_(random) + (giant ? 1 : 0);
        }
        // For example, if a giant's provider gives 2 roots, the giant gets 4; a count of 6 stays
        // 6.
        int rootCount = giant ? Math.max(4, this.shape.roots().m_214085_(random)) : this.shape.roots().m_214085_(random);
        int[] roots = new int[rootCount];
        for (int k = 0; k < rootCount; k++) {
            roots[k] = this.shape.rootLength().m_214085_(random);
        }

        TreeShapes.Plan plan = TreeShapes.plan(
            height, girth, this.shape.lean(), arms, this.shape.armStart(), this.shape.riseEvery(),
            this.shape.topCrown(), this.shape.tiers(), roots, random.m_188505_()
        );

        // Without a root placer, the blocks below the trunk are set as the ground under a tree.
        if (config.f_225455_.isEmpty()) {
            // This covers one block under a girth of 1, and four blocks under a girth of 2.
            for (int i = 0; i < girth; i++) {
                for (int j = 0; j < girth; j++) {
                    this.m_226169_(level, setter, random, start.m_7918_(i, -1, j), config);
                }
            }
        }

        // Each wood block is oriented by its how value through lying. The crowns that are kept
        // become foliage attachments below.
        List<int[]> kept = TreeShapes.grow(plan, (x, y, z, how) ->
            this.m_226175_(level, setter, random, start.m_7918_(x, y, z), config, lying(how))
        );

        // Roots run out level from the trunk, dropping at most two blocks in all where
        // there is room below, and stop at the first log that cannot be placed.
        for (int[] root : plan.roots) {
            // root[0] and root[1] give the start at trunk-base level, root[2] and root[3] the
            // step, and root[4] the length.
            BlockPos at = start.m_7918_(root[0], 0, root[1]);
            int dropped = 0;
            // A root stepping along x lies along X; otherwise it lies along Z.
            Function<BlockState, BlockState> lies = lying(root[2] != 0 ? 1 : 2);
            for (int step = 0; step < root[4]; step++) {
                if (step > 0) {
                    at = at.m_7918_(root[2], 0, root[3]);
                }
                // The block moves down only where both it and the block below may be replaced. The
                // two-block limit holds over the whole root, not per step.
                while (dropped < 2 && this.m_213554_(level, at.m_7495_()) && this.m_213554_(level, at)) {
                    at = at.m_7495_();
                    dropped++;
                }
                // A failed log ends this root only; the other roots still run.
                if (!this.m_226175_(level, setter, random, at, config, lies)) {
                    break;
                }
            }
        }

        List<FoliagePlacer.FoliageAttachment> crowns = new ArrayList<>();
        boolean twin = girth > 1;
        for (int[] crown : kept) {
            // Only crowns on the trunk of a two-wide tree are marked double; arm crowns never are.
            boolean onTrunk = crown[4] == 0;
            BlockPos pos = start.m_7918_(crown[0], crown[1], crown[2]);
            int radiusOffset = crown[3];
            boolean doubleTrunk = twin && onTrunk;
            crowns.add(new FoliagePlacer.FoliageAttachment(pos, radiusOffset, doubleTrunk));
        }
        return crowns;
    }

    /**
     * Lays a log along X (how 1) or Z (any other non-zero how); how 0 leaves it as it is.
     * Blocks without an axis are left alone.
     */
    private static Function<BlockState, BlockState> lying(int how) {
        if (how == 0) {
            return Function.identity();
        }
        Direction.Axis axis = how == 1 ? Direction.Axis.X : Direction.Axis.Z;
        return state -> state.m_61138_(RotatedPillarBlock.f_55923_) ? state.m_61124_(RotatedPillarBlock.f_55923_, axis) : state;
    }
}
