// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/** For each of a chunk's 16x16 columns, one above the highest block that counts for the type. */
public class Heightmap {
    private final Types type;
    private final int minY;
    private final int[] heights = new int[256];

    public Heightmap(Types type, int minY) {
        this.type = type;
        this.minY = minY;
        Arrays.fill(heights, minY);
    }

    public Heightmap(net.minecraft.world.level.chunk.ChunkAccess chunk, Types type) {
        this(type, chunk.m_141937_());
    }

    public Types type() { return type; }

    /** Records a block set at (x, y, z); true when the column's height changed. */
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16;
        int top = heights[i];
        if (y <= top - 2) return false;
        if (type.m_64299_().test(state)) {
            if (y >= top) {
                heights[i] = y + 1;
                return true;
            }
        } else if (top - 1 == y) {
            // When the top counting block is replaced by one that does not count, the height drops
            // to the world's bottom here; the game searches down the column for the next counting
            // block.
            heights[i] = minY;
            return true;
        }
        return false;
    }

    /** One above the top counting block of the column (the world's bottom when none). */
    public int m_13507_(int x, int z) { return heights[(x & 15) + (z & 15) * 16]; }

    public int m_64242_(int x, int z) { return m_13507_(x, z); }

    public int m_158368_(int x, int z) { return m_13507_(x, z) - 1; }

    public void m_158364_(int x, int z, int height) { heights[(x & 15) + (z & 15) * 16] = height; }

    public enum Types {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", false, s -> !s.m_60795_()),
        WORLD_SURFACE("WORLD_SURFACE", true, s -> !s.m_60795_()),
        /**
         * The game counts blocks that block motion for both ocean floor types, and for
         * MOTION_BLOCKING also blocks holding a fluid; simpler tests stand in here.
         */
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", false, Types::solid),
        OCEAN_FLOOR("OCEAN_FLOOR", true, Types::solid),
        MOTION_BLOCKING("MOTION_BLOCKING", true, s -> !s.m_60795_()),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES", true,
                s -> !s.m_60795_() && !(s.m_60734_() instanceof LeavesBlock));

        private final String key;
        private final boolean keep;
        private final Predicate<BlockState> counts;

        Types(String key, boolean keep, Predicate<BlockState> counts) {
            this.key = key;
            this.keep = keep;
            this.counts = counts;
        }

        private static boolean solid(BlockState s) {
            return !s.m_60795_() && s.m_60819_().m_76178_();
        }

        public String m_64294_() { return key; }
        public boolean m_64297_() { return keep; }
        public boolean m_64298_() { return keep; }
        public Predicate<BlockState> m_64299_() { return counts; }
    }
}
