// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** A 48-bit linear congruential random source (the classic java.util.Random steps). */
public class LegacyRandomSource implements RandomSource {
    /**
     * A plain long here; the game keeps the seed in an AtomicLong and throws when two threads step
     * it at once.
     */
    private long seed;

    public LegacyRandomSource(long seed) {
        m_188584_(seed);
    }

    @Override
    public void m_188584_(long seed) {
        this.seed = (seed ^ 0x5DEECE66DL) & ((1L << 48) - 1);
    }

    private int next(int bits) {
        seed = (seed * 0x5DEECE66DL + 0xBL) & ((1L << 48) - 1);
        return (int) (seed >>> (48 - bits));
    }

    @Override
    public long m_188505_() {
        return ((long) next(32) << 32) + next(32);
    }

    @Override
    public int m_188502_() { return next(32); }

    @Override
    public int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits;
        int val;
        do {
            bits = next(31);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }

    @Override
    public RandomSource m_213769_() { return new LegacyRandomSource(m_188505_()); }

    /** A positional factory seeded from this source. */
    public PositionalRandomFactory m_188582_() { return new PositionalRandomFactory(m_188505_()); }
}
