// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** Reads used by world generation, by test. */
public interface LevelSimulatedReader {
    boolean m_7433_(BlockPos pos, Predicate<BlockState> test);
}
