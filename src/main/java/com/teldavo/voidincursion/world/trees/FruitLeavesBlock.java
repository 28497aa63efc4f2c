package com.teldavo.voidincursion.world.trees;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The fruit-bearing leaves of the world's own trees.
 *
 * <p>A bearing leaf that was not placed by hand ripens one age at a time on random ticks, at
 * the fruit's {@code ripenPerMille}. A ripe leaf can be picked, which drops the fruit and sets
 * its age back to zero; a ripe leaf that is broken drops its fruit with its ordinary drops.
 */
public class FruitLeavesBlock extends LeavesBlock {
    public static final int RIPE = 3;
    /**
     * AGE runs from 0 to RIPE. ripening() holds only below RIPE, so the +1 on a random tick can
     * never step past the top of the range.
     */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, RIPE);
    public static final BooleanProperty BEARING = BooleanProperty.m_61465_("bearing");

    public static final int FIRE_SPREAD = 30;
    public static final int FLAMMABILITY = 60;

    private final FruitTrees.Fruit fruit;

    public FruitLeavesBlock(FruitTrees.Fruit fruit) {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50050_));
        this.fruit = fruit;
        // A new leaf starts at age 0 and not bearing. Only a state with BEARING set ever ripens or
        // counts as ripe.
        m_49959_(m_49966_().m_61124_(AGE, 0).m_61124_(BEARING, false));
    }

    public FruitTrees.Fruit fruit() {
        return fruit;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        builder.m_61104_(AGE, BEARING);
    }

    /** Bearing, not placed by hand, and not yet ripe. */
    public static boolean ripening(BlockState state) {
        return state.m_61143_(BEARING) && !state.m_61143_(f_54419_) && state.m_61143_(AGE) < RIPE;
    }

    /** Bearing and at full age. */
    public static boolean ripe(BlockState state) {
        return state.m_61143_(BEARING) && state.m_61143_(AGE) >= RIPE;
    }

    @Override
    public boolean m_6724_(BlockState state) {
        // A ripening leaf answers true here even where the base leaf answers false, so it keeps
        // getting the random ticks it ripens on.
        return super.m_6724_(state) || ripening(state);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.m_213898_(state, level, pos, random);
        // The state is read again at pos instead of using the passed state, so only a block still
        // of this kind and still ripening is aged after the base tick ran.
        FailSoft.run(LivingTrees.FEATURE, "ripening a fruit tree's fruit", () -> {
            BlockState now = level.m_8055_(pos);
            // The chance is ripenPerMille in 1000 per tick. CULTIVATION's 50 gives 5%, so the
            // three steps from 0 to RIPE take about 60 random ticks on average.
            if (now.m_60713_(this) && ripening(now) && random.m_188503_(1000) < fruit.ripenPerMille()) {
                level.m_7731_(pos, now.m_61124_(AGE, now.m_61143_(AGE) + 1), 2);
            }
        });
    }

    /** Picking a ripe leaf drops its fruit and sets the leaf's age back to zero. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!ripe(state)) {
            return InteractionResult.PASS;
        }
        // On this branch nothing drops and the age stays. Only the branch below picks the fruit
        // and resets the leaf.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        return FailSoft.get(LivingTrees.FEATURE, "picking a fruit tree's fruit", () -> {
            ItemStack picked = FruitTrees.pick(fruit);
            // When the fruit item is not registered, the leaf stays ripe and the use passes, so a
            // leaf is never reset without a drop.
            if (picked.m_41619_()) {
                return InteractionResult.PASS;
            }
            Block.m_49840_(level, pos, picked);
            level.m_5594_(null, pos, SoundEvents.f_12457_, SoundSource.BLOCKS,
                    1.0F, 0.8F + level.f_46441_.m_188501_() * 0.4F);
            // Only AGE goes back to 0. BEARING stays set, so the same leaf ripens again.
            level.m_7731_(pos, state.m_61124_(AGE, 0), 2);
            // A failure while picking is reported under LivingTrees.FEATURE and answers PASS.
            return InteractionResult.CONSUME;
        }, InteractionResult.PASS);
    }

    /** The ordinary leaf drops, plus the fruit itself when the leaf is ripe. */
    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = super.m_49635_(state, params);
        if (!ripe(state)) {
            return drops;
        }
        // A failing or empty pick leaves the ordinary drops as they are.
        ItemStack fallen = FailSoft.get(LivingTrees.FEATURE, "letting a fruit fall",
                () -> FruitTrees.pick(fruit), ItemStack.f_41583_);
        if (fallen.m_41619_()) {
            return drops;
        }
        // The fruit goes into a new list, so the list returned by the base call is never changed.
        List<ItemStack> all = new ArrayList<>(drops);
        all.add(fallen);
        return all;
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return FLAMMABILITY;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return FIRE_SPREAD;
    }
}
