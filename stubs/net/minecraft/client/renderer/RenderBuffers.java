// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;

/** The shared buffer sources. */
public class RenderBuffers {
    /**
     * Made with no fixed buffers, unlike the game's main source, which holds one per fixed render
     * type.
     */
    private final MultiBufferSource.BufferSource bufferSource = MultiBufferSource.m_109898_(new BufferBuilder(256));
    private final MultiBufferSource.BufferSource outlineSource = MultiBufferSource.m_109898_(new BufferBuilder(256));

    /** bufferSource */
    public MultiBufferSource.BufferSource m_110104_() {
        return bufferSource;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    /** crumblingBufferSource */
    public MultiBufferSource.BufferSource m_110108_() {
        return outlineSource;
    }
}
