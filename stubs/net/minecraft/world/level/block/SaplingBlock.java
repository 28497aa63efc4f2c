// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.grower.AbstractTreeGrower;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A sapling: a random tick moves it to stage 1, the next asks its grower for a tree. */
public class SaplingBlock extends BushBlock {
    public static final IntegerProperty f_55973_ = BlockStateProperties.f_61387_;
    public static final IntegerProperty STAGE = f_55973_;
    protected final AbstractTreeGrower f_55974_;

    public SaplingBlock(AbstractTreeGrower grower, BlockBehaviour.Properties properties) {
        super(properties);
        this.f_55974_ = grower;
        m_49959_(f_49792_.m_61090_().m_61124_(f_55973_, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_55973_); }

    @Override
    public boolean m_6724_(BlockState state) { return true; }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // No light check here, while Minecraft also needs light level 9 or more above the sapling,
        // so this stub grows saplings in the dark.
        if (random.m_188503_(7) == 0) m_222000_(level, pos, state, random);
    }

    public void m_222000_(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.m_61143_(f_55973_) == 0) level.m_7731_(pos, state.m_61122_(f_55973_), 4);
        else f_55974_.m_213817_(level, level.m_7726_().m_8481_(), pos, state, random);
    }
}
