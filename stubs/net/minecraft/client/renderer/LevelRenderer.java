// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;

/** The world drawer: nothing is drawn; every chunk counts as built. */
public class LevelRenderer {
    /** isChunkCompiled */
    public boolean m_202430_(BlockPos pos) {
        return true;
    }

    public boolean isChunkCompiled(BlockPos pos) {
        return m_202430_(pos);
    }

    /** needsUpdate */
    public void m_109826_() {
    }
}
