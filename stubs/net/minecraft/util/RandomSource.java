// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util;

/**
 * A seedable source of random numbers. Implementations supply setSeed, nextLong and fork;
 * the other draws derive from nextLong.
 */
public interface RandomSource {
    /** create(seed) */
    static RandomSource m_216335_(long seed) { return new Simple(seed); }
    /**
     * The same seed gives other numbers than in Minecraft, whose create(seed) is a linear
     * congruential generator like java.util.Random; this stub uses splitmix64.
     */
    static RandomSource create(long seed) { return m_216335_(seed); }

    /** create() */
    static RandomSource m_216327_() { return new Simple(System.nanoTime() ^ 0x5DEECE66DL); }
    static RandomSource create() { return m_216327_(); }

    /** setSeed */
    void m_188584_(long seed);

    /** nextLong */
    long m_188505_();

    /** fork */
    RandomSource m_213769_();

    default RandomSource fork() { return m_213769_(); }
    default long nextLong() { return m_188505_(); }

    /** nextInt() */
    default int m_188502_() { return (int) (m_188505_() >>> 32); }
    default int nextInt() { return m_188502_(); }

    /** nextInt(bound) */
    default int m_188503_(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        return (int) Math.floorMod(m_188505_() >>> 1, (long) bound);
    }
    default int nextInt(int bound) { return m_188503_(bound); }

    /** nextInt(origin, bound), bound exclusive */
    default int m_216339_(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + m_188503_(bound - origin);
    }

    /** nextIntBetweenInclusive */
    default int m_216332_(int min, int max) { return m_188503_(max - min + 1) + min; }

    /** nextBoolean */
    default boolean m_188499_() { return (m_188505_() & 1L) != 0; }
    default boolean nextBoolean() { return m_188499_(); }

    /** nextFloat in [0, 1) */
    default float m_188501_() { return (m_188505_() >>> 40) * 0x1.0p-24f; }
    default float nextFloat() { return m_188501_(); }

    /** nextDouble in [0, 1) */
    default double m_188500_() { return (m_188505_() >>> 11) * 0x1.0p-53; }
    default double nextDouble() { return m_188500_(); }

    /** nextGaussian */
    default double m_188583_() {
        double u1 = Math.max(m_188500_(), 1e-300);
        double u2 = m_188500_();
        return Math.sqrt(-2.0 * Math.log(u1)) * Math.cos(2.0 * Math.PI * u2);
    }

    /** triangle: a value around centre within +/- spread */
    default double m_216328_(double centre, double spread) { return centre + spread * (m_188500_() - m_188500_()); }

    /** consumeCount */
    default void m_190110_(int count) { for (int i = 0; i < count; i++) m_188505_(); }

    /** A plain splitmix64 generator. */
    final class Simple implements RandomSource {
        private long state;

        public Simple(long seed) { m_188584_(seed); }

        @Override public void m_188584_(long seed) { this.state = seed; }

        @Override public long m_188505_() {
            long z = (state += 0x9E3779B97F4A7C15L);
            z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
            z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
            return z ^ (z >>> 31);
        }

        @Override public RandomSource m_213769_() { return new Simple(m_188505_()); }
    }
}
