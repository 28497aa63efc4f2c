// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.biome;

/** Climate parameters: quantized ranges, points, and the sampler that gives a point per place. */
public final class Climate {
    private Climate() {}

    /** A float climate value as the long the points hold (x 10000). */
    public static long m_186779_(float v) { return (long) (v * 10000.0F); }
    public static long quantizeCoord(float v) { return m_186779_(v); }
    public static float m_186796_(long v) { return v / 10000.0F; }

    /** A min..max range. */
    public record Parameter(long f_186813_, long f_186814_) {
        public long min() { return f_186813_; }
        public long max() { return f_186814_; }
        public static Parameter m_186820_(float v) { return m_186822_(v, v); }
        public static Parameter point(float v) { return m_186820_(v); }
        public static Parameter m_186822_(float min, float max) { return new Parameter(m_186779_(min), m_186779_(max)); }
        public static Parameter span(float min, float max) { return m_186822_(min, max); }
        /** How far a value lies outside the range (0 inside). */
        public long m_186825_(long v) {
            long over = v - f_186814_, under = f_186813_ - v;
            return over > 0 ? over : Math.max(under, 0);
        }
    }

    /** A biome's box in the six climate dimensions, plus an offset. */
    public record ParameterPoint(Parameter f_186863_, Parameter f_186864_, Parameter f_186865_,
                                 Parameter f_186866_, Parameter f_186867_, Parameter f_186868_, long f_186869_) {
        public Parameter temperature() { return f_186863_; }
        public Parameter humidity() { return f_186864_; }
        public Parameter continentalness() { return f_186865_; }
        public Parameter erosion() { return f_186866_; }
        public Parameter depth() { return f_186867_; }
        public Parameter weirdness() { return f_186868_; }
        public long offset() { return f_186869_; }

        /** Squared distance from a target point (plus the offset). */
        public long m_186882_(TargetPoint t) {
            long a = f_186863_.m_186825_(t.f_187003_()), b = f_186864_.m_186825_(t.f_187004_()), c = f_186865_.m_186825_(t.f_187005_());
            long d = f_186866_.m_186825_(t.f_187006_()), e = f_186867_.m_186825_(t.f_187007_()), f = f_186868_.m_186825_(t.f_187008_());
            return a * a + b * b + c * c + d * d + e * e + f * f + f_186869_ * f_186869_;
        }
    }

    /** One place's climate. */
    public record TargetPoint(long f_187003_, long f_187004_, long f_187005_, long f_187006_, long f_187007_, long f_187008_) {
        public long temperature() { return f_187003_; }
        public long humidity() { return f_187004_; }
        public long continentalness() { return f_187005_; }
        public long erosion() { return f_187006_; }
        public long depth() { return f_187007_; }
        public long weirdness() { return f_187008_; }
    }

    /** Gives the climate at a quart position. */
    @FunctionalInterface
    public interface Sampler {
        TargetPoint m_183445_(int qx, int qy, int qz);
        default TargetPoint sample(int qx, int qy, int qz) { return m_183445_(qx, qy, qz); }
    }
}
