// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

/** What a feature or generator may touch while a chunk is made. */
public interface WorldGenLevel extends ServerLevelAccessor {
    long m_7328_();

    default long getSeed() { return m_7328_(); }
}
