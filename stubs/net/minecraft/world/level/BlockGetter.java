// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** Reads blocks and block entities. */
public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);

    default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }
    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    default FluidState getFluidState(BlockPos pos) { return m_6425_(pos); }
    default int m_7146_(BlockPos pos) { return m_8055_(pos).m_60791_(); }
}
