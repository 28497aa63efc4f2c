// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/** An immutable 3D vector of doubles. */
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0.0, 0.0, 0.0);
    public static final Vec3 ZERO = f_82478_;

    public final double f_82479_;
    public final double f_82480_;
    public final double f_82481_;
    /** Mojang names of the same three coordinates. */
    public final double x;
    public final double y;
    public final double z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x; this.f_82480_ = y; this.f_82481_ = z;
        this.x = x; this.y = y; this.z = z;
    }

    public static Vec3 m_82512_(BlockPos p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 0.5, p.m_123343_() + 0.5); }
    public static Vec3 atCenterOf(BlockPos p) { return m_82512_(p); }
    public static Vec3 m_82539_(BlockPos p) { return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }
    public static Vec3 atBottomCenterOf(BlockPos p) { return m_82539_(p); }

    /** The unit look vector for a pitch and yaw in degrees. */
    public static Vec3 m_82498_(float pitch, float yaw) {
        // This uses double-precision Math trigonometry, unlike Minecraft, which uses float math
        // with its lookup-table sine and cosine, so the results can differ slightly.
        double yr = -yaw * (Math.PI / 180.0) - Math.PI;
        double pr = -pitch * (Math.PI / 180.0);
        double c = -Math.cos(pr);
        return new Vec3(Math.sin(yr) * c, Math.sin(pr), Math.cos(yr) * c);
    }
    public static Vec3 directionFromRotation(float pitch, float yaw) { return m_82498_(pitch, yaw); }

    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); }
    public Vec3 add(double dx, double dy, double dz) { return m_82520_(dx, dy, dz); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.x, o.y, o.z); }
    public Vec3 add(Vec3 o) { return m_82549_(o); }
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); }
    public Vec3 subtract(double dx, double dy, double dz) { return m_82492_(dx, dy, dz); }
    public Vec3 m_82546_(Vec3 o) { return m_82520_(-o.x, -o.y, -o.z); }
    public Vec3 subtract(Vec3 o) { return m_82546_(o); }
    public Vec3 m_82490_(double s) { return new Vec3(x * s, y * s, z * s); }
    public Vec3 scale(double s) { return m_82490_(s); }
    public Vec3 m_82542_(double sx, double sy, double sz) { return new Vec3(x * sx, y * sy, z * sz); }
    public Vec3 multiply(double sx, double sy, double sz) { return m_82542_(sx, sy, sz); }
    public Vec3 m_82548_() { return m_82490_(-1.0); }
    public Vec3 reverse() { return m_82548_(); }

    public double m_82553_() { return Math.sqrt(m_82556_()); }
    public double length() { return m_82553_(); }
    public double m_82556_() { return x * x + y * y + z * z; }
    public double lengthSqr() { return m_82556_(); }
    public double m_165924_() { return Math.sqrt(x * x + z * z); }
    public double horizontalDistance() { return m_165924_(); }
    public double m_165925_() { return x * x + z * z; }
    public double horizontalDistanceSqr() { return m_165925_(); }

    public Vec3 m_82541_() {
        double l = m_82553_();
        return l < 1.0E-4 ? f_82478_ : new Vec3(x / l, y / l, z / l);
    }
    public Vec3 normalize() { return m_82541_(); }

    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; }
    public double dot(Vec3 o) { return m_82526_(o); }
    public Vec3 m_82537_(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); }
    public Vec3 cross(Vec3 o) { return m_82537_(o); }

    public double m_82531_(double ox, double oy, double oz) {
        double dx = ox - x, dy = oy - y, dz = oz - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(double ox, double oy, double oz) { return m_82531_(ox, oy, oz); }
    public double m_82557_(Vec3 o) { return m_82531_(o.x, o.y, o.z); }
    public double distanceToSqr(Vec3 o) { return m_82557_(o); }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); }
    public double distanceTo(Vec3 o) { return m_82554_(o); }

    /** Rotation about the Y axis by an angle in radians. */
    public Vec3 m_82524_(float a) {
        // This uses plain Math.cos and Math.sin, unlike Minecraft, whose yRot and xRot use its
        // float lookup-table sine and cosine.
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x * c + z * s, y, z * c - x * s);
    }
    public Vec3 yRot(float a) { return m_82524_(a); }
    /** Rotation about the X axis by an angle in radians. */
    public Vec3 m_82496_(float a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new Vec3(x, y * c + z * s, z * c - y * s);
    }
    public Vec3 xRot(float a) { return m_82496_(a); }

    public Vec3 m_165921_(Vec3 to, double t) { return new Vec3(x + (to.x - x) * t, y + (to.y - y) * t, z + (to.z - z) * t); }
    public Vec3 lerp(Vec3 to, double t) { return m_165921_(to, t); }

    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0;
    }
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
