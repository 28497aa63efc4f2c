// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The vertical extent of a level or chunk. */
public interface LevelHeightAccessor {
    int m_141928_();
    int m_141937_();

    default int getHeight() { return m_141928_(); }
    default int getMinBuildHeight() { return m_141937_(); }
    default int m_151558_() { return m_141937_() + m_141928_(); }
    default int getMaxBuildHeight() { return m_151558_(); }
    default int m_151559_() { return m_151561_() - m_151560_(); }
    default int getSectionsCount() { return m_151559_(); }
    default int m_151560_() { return Math.floorDiv(m_141937_(), 16); }
    default int m_151561_() { return Math.floorDiv(m_151558_() - 1, 16) + 1; }
    default boolean m_151570_(BlockPos pos) { return m_151562_(pos.m_123342_()); }
    default boolean isOutsideBuildHeight(BlockPos pos) { return m_151570_(pos); }
    default boolean m_151562_(int y) { return y < m_141937_() || y >= m_151558_(); }
    default int m_151564_(int y) { return m_151566_(Math.floorDiv(y, 16)); }
    default int getSectionIndex(int y) { return m_151564_(y); }
    default int m_151566_(int sectionY) { return sectionY - m_151560_(); }
    default int getSectionIndexFromSectionY(int sectionY) { return m_151566_(sectionY); }
}
