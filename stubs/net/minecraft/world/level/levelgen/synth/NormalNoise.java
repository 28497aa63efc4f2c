// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.synth;

import java.util.List;

import net.minecraft.util.RandomSource;

/** Smooth gradient noise in about -1..1, summed over the parameters' octaves. */
public class NormalNoise {
    private final int[] perm = new int[512];
    private final double[] amplitudes;
    private final int firstOctave;

    private NormalNoise(RandomSource random, NoiseParameters params) {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        for (int i = 255; i > 0; i--) {
            int j = random.m_188503_(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) perm[i] = p[i & 255];
        this.firstOctave = params.f_192851_();
        this.amplitudes = params.f_192852_().stream().mapToDouble(Double::doubleValue).toArray();
    }

    public static NormalNoise m_230504_(RandomSource random, NoiseParameters params) {
        return new NormalNoise(random, params);
    }

    /**
     * Values differ from vanilla for the same seed: here each octave is one Perlin sample and the
     * sum is divided by the amplitudes' total, while vanilla adds two offset octave noises and
     * scales the sum by a factor drawn from the octave count.
     */
    public double m_75380_(double x, double y, double z) {
        double sum = 0.0;
        double norm = 0.0;
        for (int o = 0; o < amplitudes.length; o++) {
            if (amplitudes[o] == 0.0) continue;
            double f = Math.pow(2.0, firstOctave + o);
            sum += amplitudes[o] * noise(x * f + o * 31.7, y * f, z * f - o * 17.3);
            norm += Math.abs(amplitudes[o]);
        }
        return norm == 0.0 ? 0.0 : sum / norm;
    }

    private double noise(double x, double y, double z) {
        int X = (int) Math.floor(x) & 255, Y = (int) Math.floor(y) & 255, Z = (int) Math.floor(z) & 255;
        x -= Math.floor(x);
        y -= Math.floor(y);
        z -= Math.floor(z);
        double u = fade(x), v = fade(y), w = fade(z);
        int a = perm[X] + Y, aa = perm[a] + Z, ab = perm[a + 1] + Z;
        int b = perm[X + 1] + Y, ba = perm[b] + Z, bb = perm[b + 1] + Z;
        return lerp(w,
                lerp(v, lerp(u, grad(perm[aa], x, y, z), grad(perm[ba], x - 1, y, z)),
                        lerp(u, grad(perm[ab], x, y - 1, z), grad(perm[bb], x - 1, y - 1, z))),
                lerp(v, lerp(u, grad(perm[aa + 1], x, y, z - 1), grad(perm[ba + 1], x - 1, y, z - 1)),
                        lerp(u, grad(perm[ab + 1], x, y - 1, z - 1), grad(perm[bb + 1], x - 1, y - 1, z - 1))));
    }

    private static double fade(double t) { return t * t * t * (t * (t * 6 - 15) + 10); }

    private static double lerp(double t, double a, double b) { return a + t * (b - a); }

    private static double grad(int hash, double x, double y, double z) {
        int h = hash & 15;
        double u = h < 8 ? x : y;
        double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    /** The first octave and the amplitude of each octave. */
    public record NoiseParameters(int f_192851_, List<Double> f_192852_) {
        public NoiseParameters(int firstOctave, double first, double... rest) {
            this(firstOctave, toList(first, rest));
        }

        private static List<Double> toList(double first, double[] rest) {
            Double[] all = new Double[rest.length + 1];
            all[0] = first;
            for (int i = 0; i < rest.length; i++) all[i + 1] = rest[i];
            return List.of(all);
        }
    }
}
