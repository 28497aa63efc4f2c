// Stand-in for Minecraft 1.20.1 / Blaze3D (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.pipeline;

/** An off-screen surface of a given size. */
public class TextureTarget extends RenderTarget {
    public TextureTarget(int width, int height, boolean useDepth, boolean onOsx) {
        super(useDepth);
        m_83941_(width, height, onOsx);
    }
}
