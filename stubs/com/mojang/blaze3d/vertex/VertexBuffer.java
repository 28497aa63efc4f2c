// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/** A kept mesh: upload once, draw often. Nothing reaches a screen here. */
public class VertexBuffer implements AutoCloseable {
    private final Usage usage;
    private BufferBuilder.RenderedBuffer uploaded;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    /** bind */
    public void m_85921_() {
    }

    public void bind() {
        m_85921_();
    }

    /** unbind */
    public static void m_85931_() {
    }

    public static void unbind() {
        m_85931_();
    }

    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        // This only keeps a reference to the built buffer here; Minecraft copies its vertices to
        // the graphics card.
        this.uploaded = buffer;
    }

    public void upload(BufferBuilder.RenderedBuffer buffer) {
        m_231221_(buffer);
    }

    /** Draws of kept meshes so far, and the shader colour of the last ones (the colour the mesh is drawn in). */
    private static int draws;
    private static final java.util.ArrayDeque<float[]> DRAWN = new java.util.ArrayDeque<>();

    /** drawWithShader: nothing reaches a screen; the draw and its shader colour are kept. */
    public void m_253207_(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {
        draws++;
        if (DRAWN.size() == 4096) {
            DRAWN.removeFirst();
        }
        DRAWN.addLast(com.mojang.blaze3d.systems.RenderSystem.getShaderColor().clone());
    }

    /** How many kept meshes were drawn so far. */
    public static int draws() {
        return draws;
    }

    /** The shader colours (r, g, b, a) of the draws after the first {@code since} (of the last 4096 kept). */
    public static java.util.List<float[]> drawnSince(int since) {
        java.util.List<float[]> all = new java.util.ArrayList<>(DRAWN);
        return all.subList(Math.max(0, all.size() - (draws - since)), all.size());
    }

    public void drawWithShader(Matrix4f pose, Matrix4f projection, ShaderInstance shader) {
        m_253207_(pose, projection, shader);
    }

    /** draw */
    public void m_166882_() {
    }

    /** The vertices last uploaded (0 when none). */
    public int vertexCount() {
        return uploaded == null ? 0 : uploaded.vertexCount();
    }

    public boolean m_166892_() {
        return closed;
    }

    @Override
    public void close() {
        // This only sets a flag here; Minecraft deletes the buffers on the graphics card.
        closed = true;
    }

    /** How often the mesh changes. */
    public enum Usage {
        STATIC,
        DYNAMIC
    }
}
