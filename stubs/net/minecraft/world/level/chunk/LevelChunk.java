// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A loaded chunk of a level. */
public class LevelChunk extends ChunkAccess {
    public LevelChunk(Level level, ChunkPos pos) { super(level, pos); }

    public Level m_62953_() { return f_187603_; }
    public Level getLevel() { return m_62953_(); }
    public Map<BlockPos, BlockEntity> m_62954_() { return f_187603_.blockEntitiesIn(f_187604_.x, f_187604_.z); }
    public Map<BlockPos, BlockEntity> getBlockEntities() { return m_62954_(); }
}
