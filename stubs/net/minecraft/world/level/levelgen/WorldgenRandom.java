// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** World generation's random source, reseeded per chunk and feature. */
public class WorldgenRandom extends LegacyRandomSource {
    private final RandomSource randomSource;

    public WorldgenRandom(RandomSource source) {
        super(0L);
        this.randomSource = source;
    }

    @Override public void m_188584_(long seed) { if (randomSource != null) randomSource.m_188584_(seed); }
    @Override public long m_188505_() { return randomSource.m_188505_(); }
    /**
     * In Minecraft, nextInt draws one 32-bit step from the legacy source; this stub takes the high
     * half of a whole m_188505_, so it uses two steps.
     */
    @Override public int m_188502_() { return (int) (randomSource.m_188505_() >>> 32); }
    @Override public int m_188503_(int bound) { return randomSource.m_188503_(bound); }

    /** Seeds for a chunk's decoration from the world seed and the chunk's block origin; returns the seed. */
    public long m_64690_(long worldSeed, int x, int z) {
        m_188584_(worldSeed);
        long a = m_188505_() | 1L;
        long b = m_188505_() | 1L;
        long seed = (long) x * a + (long) z * b ^ worldSeed;
        m_188584_(seed);
        return seed;
    }

    public void m_190064_(long decorationSeed, int index, int step) {
        m_188584_(decorationSeed + index + 10000L * step);
    }
}
