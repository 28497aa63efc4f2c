// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Leaves: far from any log (distance 7) and not placed by hand, they decay on a random tick. */
public class LeavesBlock extends Block {
    public static final int f_153563_ = 7;
    public static final IntegerProperty f_54418_ = BlockStateProperties.f_61414_;
    public static final IntegerProperty DISTANCE = f_54418_;
    public static final BooleanProperty f_54419_ = BlockStateProperties.f_61447_;
    public static final BooleanProperty PERSISTENT = f_54419_;
    public static final BooleanProperty f_221367_ = BlockStateProperties.f_61362_;
    public static final BooleanProperty WATERLOGGED = f_221367_;

    public LeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_54418_, f_153563_).m_61124_(f_54419_, false).m_61124_(f_221367_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_54418_, f_54419_, f_221367_); }

    @Override
    public boolean m_6724_(BlockState state) { return state.m_61143_(f_54418_) == f_153563_ && !state.m_61143_(f_54419_); }

    /** Re-reads the distance to the nearest log (a RotatedPillarBlock), then decays if none is near. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.m_61143_(f_54419_)) return;
        int best = f_153563_;
        for (int dx = -6; dx <= 6; dx++)
            for (int dy = -6; dy <= 6; dy++)
                for (int dz = -6; dz <= 6; dz++) {
                    int d = Math.abs(dx) + Math.abs(dy) + Math.abs(dz);
                    if (d == 0 || d >= best) continue;
                    // Any RotatedPillarBlock counts here, while Minecraft counts only blocks
                    // tagged as logs and passes the distance from neighbour to neighbour.
                    if (level.m_8055_(new BlockPos(pos.m_123341_() + dx, pos.m_123342_() + dy, pos.m_123343_() + dz)).m_60734_() instanceof RotatedPillarBlock)
                        best = d;
                }
        if (best < f_153563_) {
            if (state.m_61143_(f_54418_) != best) level.m_7731_(pos, state.m_61124_(f_54418_, best), 2);
        } else {
            // Removed with no drops here, unlike Minecraft, which drops the leaves' loot before
            // removing them.
            level.m_7471_(pos, false);
        }
    }
}
