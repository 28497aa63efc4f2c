// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

/** Collects vertices between begin and end; here it only counts them. */
public class BufferBuilder implements VertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    /**
     * The capacity is ignored here, where Minecraft allocates a byte buffer for the vertex data.
     */
    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertices = 0;
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format) {
        m_166779_(mode, format);
    }

    public boolean m_85732_() {
        return building;
    }

    public boolean building() {
        return building;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    /** end: gives what was built. */
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        // Only the count of finished vertices is kept here, not their data.
        return new RenderedBuffer(mode, format, vertices);
    }

    public RenderedBuffer end() {
        return m_231175_();
    }

    /** What a finished build holds. */
    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertices;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertices) {
            this.mode = mode;
            this.format = format;
            this.vertices = vertices;
        }

        public VertexFormat.Mode mode() {
            return mode;
        }

        public VertexFormat format() {
            return format;
        }

        public int vertexCount() {
            return vertices;
        }

        public void m_231200_() {
        }

        public void release() {
        }
    }
}
