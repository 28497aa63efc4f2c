// Stand-in for Minecraft 1.20.1 / Blaze3D (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.pipeline;

/** A drawing surface, as sizes and a made-up texture id: nothing is allocated or drawn. */
public abstract class RenderTarget {
    private static int nextId = 1;

    public int f_83915_;
    public int f_83916_;
    public int f_83917_;
    public int f_83918_;
    public final boolean f_83919_;
    protected int colorTextureId = -1;
    private final float[] clearColour = {1f, 1f, 1f, 0f};
    private boolean bound;

    protected RenderTarget(boolean useDepth) {
        this.f_83919_ = useDepth;
    }

    /** resize */
    public void m_83941_(int width, int height, boolean onOsx) {
        this.f_83915_ = width;
        this.f_83916_ = height;
        this.f_83917_ = width;
        this.f_83918_ = height;
        if (colorTextureId < 0) {
            // The id here comes from a counter and is kept across resizes, while Minecraft's
            // resize makes real textures on the graphics card.
            colorTextureId = nextId++;
        }
    }

    public void resize(int width, int height, boolean onOsx) {
        m_83941_(width, height, onOsx);
    }

    /** getColorTextureId */
    public int m_83975_() {
        return colorTextureId;
    }

    /** setClearColor */
    public void m_83931_(float r, float g, float b, float a) {
        clearColour[0] = r;
        clearColour[1] = g;
        clearColour[2] = b;
        clearColour[3] = a;
    }

    /** clear */
    public void m_83954_(boolean onOsx) {
    }

    /** bindWrite */
    public void m_83947_(boolean setViewport) {
        // Only a flag is set; Minecraft binds the framebuffer for drawing.
        bound = true;
    }

    /** unbindWrite */
    public void m_83970_() {
        bound = false;
    }

    /** bindRead / unbindRead */
    public void m_83956_() {
    }

    public void m_83963_() {
    }

    /** destroyBuffers */
    public void m_83930_() {
        colorTextureId = -1;
    }

    public boolean isBound() {
        return bound;
    }
}
