// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

/** The one shared builder. */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder(256);

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public static Tesselator getInstance() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }

    public BufferBuilder getBuilder() {
        return builder;
    }

    /** end: finishes the build and "draws" it (nothing is drawn). */
    public void m_85914_() {
        BufferUploader.m_231202_(builder.m_231175_());
    }

    public void end() {
        m_85914_();
    }
}
