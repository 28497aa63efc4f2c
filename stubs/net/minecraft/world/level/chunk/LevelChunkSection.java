// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** A 16x16x16 part of a chunk, read and written through the level. */
public class LevelChunkSection {
    private final Level level;
    private final int minX, minY, minZ;

    public LevelChunkSection(Level level, int chunkX, int sectionY, int chunkZ) {
        this.level = level;
        this.minX = chunkX << 4;
        this.minY = sectionY << 4;
        this.minZ = chunkZ << 4;
    }

    public int bottomBlockY() { return minY; }

    public BlockState m_62982_(int x, int y, int z) { return level.m_8055_(new BlockPos(minX + x, minY + y, minZ + z)); }
    public BlockState getBlockState(int x, int y, int z) { return m_62982_(x, y, z); }

    /** Sets a state without block callbacks (as generation does) and returns the old one. */
    public BlockState m_62991_(int x, int y, int z, BlockState state, boolean locked) {
        BlockPos pos = new BlockPos(minX + (x & 15), minY + (y & 15), minZ + (z & 15));
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 2 | 16 | Level.RAW);
        return old;
    }
    public BlockState setBlockState(int x, int y, int z, BlockState state, boolean locked) { return m_62991_(x, y, z, state, locked); }
    public BlockState m_62986_(int x, int y, int z, BlockState state) { return m_62991_(x, y, z, state, true); }

    /**
     * These do nothing here, and the locked flag of setBlockState is ignored; the game's section
     * takes and frees a thread-check lock around its palette writes.
     */
    public void m_62981_() {}
    public void acquire() {}
    public void m_63006_() {}
    public void release() {}

    public boolean m_188008_() { return !m_63002_(s -> !s.m_60795_()); }
    public boolean hasOnlyAir() { return m_188008_(); }

    /** True when some block of the section passes the test (air is counted when no block is stored). */
    public boolean m_63002_(Predicate<BlockState> test) {
        boolean anyAir = false;
        for (int x = 0; x < 16; x++)
            for (int z = 0; z < 16; z++) {
                Map<Integer, BlockState> col = level.columnAt(minX + x, minZ + z).subMap(minY, true, minY + 15, true);
                for (BlockState s : col.values()) if (test.test(s)) return true;
                if (col.size() < 16) anyAir = true;
            }
        return anyAir && test.test(Blocks.f_50016_.m_49966_());
    }
    public boolean maybeHas(Predicate<BlockState> test) { return m_63002_(test); }
}
