// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;

/** A kind of point of interest: the block states that are one. */
public record PoiType(Set<BlockState> matchingStates, int maxTickets, int validRange) {
    public Set<BlockState> f_217965_() { return matchingStates; }
    public int f_27325_() { return maxTickets; }
    public int f_27326_() { return validRange; }

    public boolean m_148692_(BlockState state) { return matchingStates.contains(state); }
    public boolean is(BlockState state) { return m_148692_(state); }
}
