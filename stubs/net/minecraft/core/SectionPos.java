// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

/** Chunk-section coordinates (16 blocks). */
public class SectionPos extends Vec3i {
    public SectionPos(int x, int y, int z) { super(x, y, z); }

    /** blockToSectionCoord */
    public static int m_123171_(int block) { return block >> 4; }
    /** sectionToBlockCoord */
    public static int m_123223_(int section) { return section << 4; }
    /** sectionRelative */
    public static int m_123207_(int block) { return block & 15; }
}
