// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.texture;

import net.minecraft.server.packs.resources.ResourceManager;

/** A texture known by an id; loading reads nothing here. */
public abstract class AbstractTexture implements AutoCloseable {
    protected int f_117950_ = -1;
    protected boolean f_117951_;
    protected boolean f_117952_;

    /** getId */
    public int m_117963_() {
        // Gives -1 until the field is set; Minecraft makes a new GL texture id on the first call.
        return f_117950_;
    }

    public int getId() {
        return m_117963_();
    }

    /** releaseId */
    public void m_117964_() {
        f_117950_ = -1;
    }

    /** load */
    public abstract void m_6704_(ResourceManager manager);

    /** setFilter */
    public void m_117960_(boolean blur, boolean mipmap) {
        this.f_117951_ = blur;
        this.f_117952_ = mipmap;
    }

    @Override
    public void close() {
    }
}
