// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

/** An immutable integer triple; BlockPos builds on it. */
public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i ZERO = new Vec3i(0, 0, 0);
    public static final Vec3i f_123288_ = ZERO;

    protected int x;
    protected int y;
    protected int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getX */
    public int m_123341_() { return x; }
    public int getX() { return x; }
    /** getY */
    public int m_123342_() { return y; }
    public int getY() { return y; }
    /** getZ */
    public int m_123343_() { return z; }
    public int getZ() { return z; }

    /** distSqr */
    public double m_123331_(Vec3i o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distSqr(Vec3i o) { return m_123331_(o); }

    /** distToLowCornerSqr */
    public double m_203202_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr */
    public double m_203198_(double px, double py, double pz) {
        double dx = x + 0.5 - px, dy = y + 0.5 - py, dz = z + 0.5 - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distToCenterSqr(Position) */
    public double m_203193_(net.minecraft.world.phys.Vec3 p) {
        return m_203198_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /** closerThan */
    public boolean m_123314_(Vec3i o, double distance) { return m_123331_(o) < distance * distance; }

    /** distManhattan */
    public int m_123333_(Vec3i o) {
        return Math.abs(o.x - x) + Math.abs(o.y - y) + Math.abs(o.z - z);
    }

    @Override public boolean equals(Object o) {
        return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z;
    }

    @Override public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override public int compareTo(Vec3i o) {
        if (y != o.y) return Integer.compare(y, o.y);
        if (z != o.z) return Integer.compare(z, o.z);
        return Integer.compare(x, o.x);
    }

    /**
     * Gives the bare triple, e.g. "[1, 2, 3]"; the game's Vec3i builds its text with
     * MoreObjects.toStringHelper, giving the class name followed by {x=1, y=2, z=3}.
     */
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
