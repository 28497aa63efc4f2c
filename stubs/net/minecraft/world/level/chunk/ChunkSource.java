// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** Hands out chunk views of a level (every chunk counts as loaded; a view is made when first asked for). */
public abstract class ChunkSource implements AutoCloseable {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    public abstract Level m_7653_();
    public Level getLevel() { return m_7653_(); }

    /** The chunk view; the first time it is asked for, the chunk loads: Forge's ChunkEvent.Load (not a new chunk). */
    public LevelChunk m_7131_(int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.m_45589_(x, z));
        if (chunk != null) return chunk;
        chunk = new LevelChunk(m_7653_(), new ChunkPos(x, z));
        chunks.put(ChunkPos.m_45589_(x, z), chunk);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.ChunkEvent.Load(chunk, m_7653_(), false));
        return chunk;
    }
    public LevelChunk getChunkNow(int x, int z) { return m_7131_(x, z); }
    /**
     * Status and create are ignored, so a view is always returned; the game gives null for a chunk
     * not yet at that status when create is false.
     */
    public ChunkAccess m_7587_(int x, int z, ChunkStatus status, boolean create) { return m_7131_(x, z); }
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean create) { return m_7587_(x, z, status, create); }
    public LevelChunk m_62227_(int x, int z, boolean create) { return m_7131_(x, z); }
    public boolean m_5563_(int x, int z) { return true; }
    public boolean hasChunk(int x, int z) { return m_5563_(x, z); }
    /** The chunk views made so far. */
    public Iterable<LevelChunk> madeChunks() { return chunks.values(); }

    @Override public void close() {}
}
