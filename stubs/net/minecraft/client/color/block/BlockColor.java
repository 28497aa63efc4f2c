// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.color.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** The tint of a block's layer (-1 for none); level and pos may be null. */
@FunctionalInterface
public interface BlockColor {
    /** getColor */
    int m_92566_(BlockState state, BlockGetter level, BlockPos pos, int layer);
}
