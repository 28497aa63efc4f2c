// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

/** Biome-quart coordinates (4 blocks). */
public final class QuartPos {
    private QuartPos() {}

    /** fromBlock */
    public static int m_175400_(int block) { return block >> 2; }
    /** toBlock */
    public static int m_175402_(int quart) { return quart << 2; }
    /** fromSection */
    public static int m_175404_(int section) { return section << 2; }
    /** toSection */
    public static int m_175406_(int quart) { return quart >> 2; }
}
