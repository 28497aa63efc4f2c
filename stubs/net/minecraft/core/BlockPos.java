// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** A block position. Packs into a long as 26 bits x, 26 bits z, 12 bits y. */
public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    public static final BlockPos ZERO = f_121853_;

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long X_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;
    private static final long Z_MASK = (1L << XZ_BITS) - 1;
    private static final int Z_OFFSET = Y_BITS;
    private static final int X_OFFSET = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** containing(x, y, z): the block holding that point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos containing(double x, double y, double z) { return m_274561_(x, y, z); }

    /** containing(Position) */
    public static BlockPos m_274446_(net.minecraft.world.phys.Vec3 p) {
        // Minecraft's containing accepts any Position; this stub accepts only a Vec3 and floors
        // its three coordinates through m_274561_.
        return m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /** asLong */
    public long m_121878_() { return m_121882_(x, y, z); }
    public long asLong() { return m_121878_(); }

    /** asLong(x, y, z) */
    public static long m_121882_(int x, int y, int z) {
        return ((long) x & X_MASK) << X_OFFSET | ((long) y & Y_MASK) | ((long) z & Z_MASK) << Z_OFFSET;
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        return new BlockPos(m_121983_(packed), m_122008_(packed), m_121995_(packed));
    }
    public static BlockPos of(long packed) { return m_122022_(packed); }

    /** getX(long) */
    public static int m_121983_(long packed) { return (int) (packed << 64 - X_OFFSET - XZ_BITS >> 64 - XZ_BITS); }
    /** getY(long) */
    public static int m_122008_(long packed) { return (int) (packed << 64 - Y_BITS >> 64 - Y_BITS); }
    /** getZ(long) */
    public static int m_121995_(long packed) { return (int) (packed << 64 - Z_OFFSET - XZ_BITS >> 64 - XZ_BITS); }

    /** offset(dx, dy, dz) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }
    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }

    /** offset(Vec3i) */
    public BlockPos m_121955_(Vec3i v) { return m_7918_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
    public BlockPos offset(Vec3i v) { return m_121955_(v); }

    /** subtract */
    public BlockPos m_121996_(Vec3i v) { return m_7918_(-v.m_123341_(), -v.m_123342_(), -v.m_123343_()); }

    /** above */
    public BlockPos m_7494_() { return m_5484_(Direction.UP, 1); }
    public BlockPos above() { return m_7494_(); }
    /** above(n) */
    public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    public BlockPos above(int n) { return m_6630_(n); }
    /** below */
    public BlockPos m_7495_() { return m_5484_(Direction.DOWN, 1); }
    public BlockPos below() { return m_7495_(); }
    /** below(n) */
    public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    public BlockPos below(int n) { return m_6625_(n); }
    /** north */
    public BlockPos m_122012_() { return m_5484_(Direction.NORTH, 1); }
    /** north(n) */
    public BlockPos m_122013_(int n) { return m_5484_(Direction.NORTH, n); }
    /** south */
    public BlockPos m_122019_() { return m_5484_(Direction.SOUTH, 1); }
    /** south(n) */
    public BlockPos m_122020_(int n) { return m_5484_(Direction.SOUTH, n); }
    /** west */
    public BlockPos m_122024_() { return m_5484_(Direction.WEST, 1); }
    /** west(n) */
    public BlockPos m_122025_(int n) { return m_5484_(Direction.WEST, n); }
    /** east */
    public BlockPos m_122029_() { return m_5484_(Direction.EAST, 1); }
    /** east(n) */
    public BlockPos m_122030_(int n) { return m_5484_(Direction.EAST, n); }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos relative(Direction d) { return m_121945_(d); }

    /** relative(Direction, n) */
    public BlockPos m_5484_(Direction d, int n) {
        return n == 0 ? this : new BlockPos(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
    }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }

    /** atY */
    public BlockPos m_175288_(int newY) { return new BlockPos(x, newY, z); }

    /** immutable */
    public BlockPos m_7949_() { return this; }
    public BlockPos immutable() { return m_7949_(); }

    /** mutable */
    public MutableBlockPos m_122032_() { return new MutableBlockPos(x, y, z); }

    /** getCenter */
    public net.minecraft.world.phys.Vec3 m_252807_() {
        return new net.minecraft.world.phys.Vec3(x + 0.5, y + 0.5, z + 0.5);
    }

    /** betweenClosed: every position in the box, corners included; the same mutable position is handed out each step. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.x, b.x), y0 = Math.min(a.y, b.y), z0 = Math.min(a.z, b.z);
        int x1 = Math.max(a.x, b.x), y1 = Math.max(a.y, b.y), z1 = Math.max(a.z, b.z);
        return () -> new Iterator<>() {
            private final MutableBlockPos at = new MutableBlockPos();
            private long index = 0;
            private final long sx = x1 - x0 + 1L, sy = y1 - y0 + 1L, sz = z1 - z0 + 1L;

            @Override public boolean hasNext() { return index < sx * sy * sz; }

            @Override public BlockPos next() {
                if (!hasNext()) throw new NoSuchElementException();
                long i = index++;
                int dx = (int) (i % sx);
                int dy = (int) ((i / sx) % sy);
                int dz = (int) (i / (sx * sy));
                return at.m_122178_(x0 + dx, y0 + dy, z0 + dz);
            }
        };
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return m_121940_(a, b); }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos(double x, double y, double z) {
            this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int nx, int ny, int nz) {
            this.x = nx;
            this.y = ny;
            this.z = nz;
            return this;
        }
        public MutableBlockPos set(int nx, int ny, int nz) { return m_122178_(nx, ny, nz); }

        /** set(double x, y, z) */
        public MutableBlockPos m_122169_(double nx, double ny, double nz) {
            return m_122178_((int) Math.floor(nx), (int) Math.floor(ny), (int) Math.floor(nz));
        }

        /** set(Vec3i) */
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.m_123341_(), v.m_123342_(), v.m_123343_()); }
        public MutableBlockPos set(Vec3i v) { return m_122190_(v); }

        /** setWithOffset(Vec3i, Direction) */
        public MutableBlockPos m_122159_(Vec3i v, Direction d) {
            return m_122178_(v.m_123341_() + d.m_122429_(), v.m_123342_() + d.m_122430_(), v.m_123343_() + d.m_122431_());
        }

        /** setWithOffset(Vec3i, dx, dy, dz) */
        public MutableBlockPos m_122154_(Vec3i v, int dx, int dy, int dz) {
            return m_122178_(v.m_123341_() + dx, v.m_123342_() + dy, v.m_123343_() + dz);
        }

        /** move(Direction) */
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); }
        public MutableBlockPos move(Direction d) { return m_122173_(d); }

        /** move(Direction, n) */
        public MutableBlockPos m_122175_(Direction d, int n) {
            return m_122178_(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
        }

        /** move(dx, dy, dz) */
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); }

        /** setX */
        public MutableBlockPos m_142451_(int nx) { this.x = nx; return this; }
        /** setY */
        public MutableBlockPos m_142448_(int ny) { this.y = ny; return this; }
        /** setZ */
        public MutableBlockPos m_142443_(int nz) { this.z = nz; return this; }

        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }

        @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }

        @Override public BlockPos m_5484_(Direction d, int n) {
            return new BlockPos(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n);
        }
    }
}
