// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkAccess;

/** The server's chunk holder; saving a chunk only clears its unsaved mark here. */
public class ChunkMap {
    final ServerLevel f_140133_;

    public ChunkMap(ServerLevel level) { this.f_140133_ = level; }

    public ServerLevel level() { return f_140133_; }

    /** Saves every chunk view of the level that is marked unsaved. */
    public void saveAll() {
        for (var chunk : f_140133_.m_7726_().madeChunks()) if (chunk.m_6344_()) m_140258_(chunk);
    }

    /** save */
    private boolean m_140258_(ChunkAccess chunk) {
        // Minecraft's save writes the chunk to region storage; here only the flag is cleared.
        chunk.m_8092_(false);
        return true;
    }
}
