// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util;

/** Plain maths helpers. */
public final class Mth {
    private Mth() {}

    /** PI as a float */
    public static final float f_144830_ = (float) Math.PI;
    /** DEG_TO_RAD */
    public static final float f_14136_ = (float) (Math.PI / 180.0);
    public static final float DEG_TO_RAD = f_14136_;
    /** RAD_TO_DEG */
    public static final float f_144851_ = (float) (180.0 / Math.PI);

    /** sin */
    public static float m_14031_(float a) { return (float) Math.sin(a); }
    /** cos */
    public static float m_14089_(float a) { return (float) Math.cos(a); }
    /** sqrt */
    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    /** floor(float) */
    public static int m_14143_(float v) { return (int) Math.floor(v); }
    /** floor(double) */
    public static int m_14107_(double v) { return (int) Math.floor(v); }
    /** lfloor */
    public static long m_14134_(double v) { return (long) Math.floor(v); }
    /** ceil(float) */
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
    /** ceil(double) */
    public static int m_14165_(double v) { return (int) Math.ceil(v); }

    /** clamp(int) */
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }
    public static int clamp(int v, int lo, int hi) { return m_14045_(v, lo, hi); }
    /** clamp(float) */
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); }
    public static float clamp(float v, float lo, float hi) { return m_14036_(v, lo, hi); }
    /** clamp(double) */
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); }
    public static double clamp(double v, double lo, double hi) { return m_14008_(v, lo, hi); }
    /** clampedLerp */
    public static double m_14085_(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b); }

    /** lerp(float) */
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }
    public static float lerp(float t, float a, float b) { return m_14179_(t, a, b); }
    /** lerp(double) */
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }
    public static double lerp(double t, double a, double b) { return m_14139_(t, a, b); }

    /** wrapDegrees(int) */
    public static int m_14098_(int a) {
        int w = a % 360;
        if (w >= 180) w -= 360;
        if (w < -180) w += 360;
        return w;
    }
    /** wrapDegrees(float): into [-180, 180) */
    public static float m_14177_(float a) {
        float w = a % 360.0F;
        if (w >= 180.0F) w -= 360.0F;
        if (w < -180.0F) w += 360.0F;
        return w;
    }
    public static float wrapDegrees(float a) { return m_14177_(a); }
    /** wrapDegrees(double) */
    public static double m_14175_(double a) {
        double w = a % 360.0;
        if (w >= 180.0) w -= 360.0;
        if (w < -180.0) w += 360.0;
        return w;
    }
    public static double wrapDegrees(double a) { return m_14175_(a); }

    /** degreesDifference */
    public static float m_14118_(float a, float b) { return m_14177_(b - a); }

    /** rotLerp: angle lerp the short way round */
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); }
    public static float rotLerp(float t, float a, float b) { return m_14189_(t, a, b); }

    /** square */
    public static int m_144944_(int v) { return v * v; }
    public static float m_144944_(float v) { return v * v; }
    public static double m_144944_(double v) { return v * v; }
    public static long m_144944_(long v) { return v * v; }

    /** abs */
    public static float m_14154_(float v) { return Math.abs(v); }
    /** abs */
    public static int m_14040_(int v) { return Math.abs(v); }

    /** positiveModulo */
    public static int m_14100_(int a, int b) { return Math.floorMod(a, b); }

    /** frac */
    public static double m_14185_(double v) { return v - Math.floor(v); }

    /** sign */
    public static int m_14205_(double v) { return v == 0 ? 0 : v > 0 ? 1 : -1; }

    /** length */
    public static double m_184648_(double x, double z) { return Math.sqrt(x * x + z * z); }

    /** nextInt(random, lo, hi) inclusive */
    public static int m_216271_(RandomSource random, int lo, int hi) {
        return lo >= hi ? lo : random.m_188503_(hi - lo + 1) + lo;
    }
    /** nextFloat(random, lo, hi) */
    public static float m_216283_(RandomSource random, float lo, float hi) {
        return lo >= hi ? lo : random.m_188501_() * (hi - lo) + lo;
    }
    /** nextDouble(random, lo, hi) */
    public static double m_216263_(RandomSource random, double lo, double hi) {
        return lo >= hi ? lo : random.m_188500_() * (hi - lo) + lo;
    }
}
