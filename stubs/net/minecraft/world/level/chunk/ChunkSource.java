// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Hands out chunk views of a level (every chunk counts as loaded). */
public abstract class ChunkSource implements AutoCloseable {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public abstract Level m_7653_();
    public Level getLevel() { return m_7653_(); }

    public LevelChunk m_7131_(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(x, z), k -> new LevelChunk(m_7653_(), new ChunkPos(x, z)));
    }
    public LevelChunk getChunkNow(int x, int z) { return m_7131_(x, z); }
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean create) { return m_7131_(x, z); }
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) { return m_7587_(x, z, status, create); }
    public LevelChunk m_62227_(int x, int z, boolean create) { return m_7131_(x, z); }
    public boolean m_5563_(int x, int z) { return true; }
    public boolean hasChunk(int x, int z) { return m_5563_(x, z); }
    /** The chunk views made so far. */
    public Iterable<LevelChunk> madeChunks() { return chunks.values(); }

    @Override public void close() {}
}
