// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A chunk's column coordinates. */
public class ChunkPos {
    public final int f_45578_;
    public final int f_45579_;
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) { this.f_45578_ = this.x = x; this.f_45579_ = this.z = z; }
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public ChunkPos(long packed) { this(m_45592_(packed), m_45602_(packed)); }

    public static long m_45589_(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }
    public static long asLong(int x, int z) { return m_45589_(x, z); }
    public static int m_45592_(long packed) { return (int) (packed & 0xFFFFFFFFL); }
    public static int getX(long packed) { return m_45592_(packed); }
    public static int m_45602_(long packed) { return (int) (packed >>> 32 & 0xFFFFFFFFL); }
    public static int getZ(long packed) { return m_45602_(packed); }

    public long m_45588_() { return m_45589_(x, z); }
    public long toLong() { return m_45588_(); }
    public int m_45604_() { return x << 4; }
    public int getMinBlockX() { return m_45604_(); }
    public int m_45605_() { return z << 4; }
    public int getMinBlockZ() { return m_45605_(); }
    public int m_45608_() { return (x << 4) + 15; }
    public int getMaxBlockX() { return m_45608_(); }
    public int m_45609_() { return (z << 4) + 15; }
    public int getMaxBlockZ() { return m_45609_(); }
    public int m_151390_() { return (x << 4) + 7; }
    public int getMiddleBlockX() { return m_151390_(); }
    public int m_151393_() { return (z << 4) + 7; }
    public int getMiddleBlockZ() { return m_151393_(); }
    public BlockPos m_45615_() { return new BlockPos(m_45604_(), 0, m_45605_()); }
    public BlockPos getWorldPosition() { return m_45615_(); }
    public BlockPos m_151384_(int lx, int y, int lz) { return new BlockPos(m_45604_() + lx, y, m_45605_() + lz); }
    public int m_45594_(ChunkPos o) { return Math.max(Math.abs(x - o.x), Math.abs(z - o.z)); }

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Equal positions hash alike, but the value differs from the game's ChunkPos, which mixes x
     * and z its own way.
     */
    @Override public int hashCode() { return Long.hashCode(m_45588_()); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
