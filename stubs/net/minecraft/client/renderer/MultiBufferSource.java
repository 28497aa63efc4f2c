// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;

/** Hands out a vertex consumer per render type. */
public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder, new HashMap<>());
    }

    /**
     * Buffers per render type that count the vertices they were given; endBatch "draws" (forgets)
     * them. Nothing reaches a screen.
     */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        private final Map<RenderType, Counter> open = new HashMap<>();
        private int drawn;

        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixed) {
            this.f_109904_ = builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return open.computeIfAbsent(type, t -> new Counter());
        }

        public VertexConsumer getBuffer(RenderType type) {
            return m_6299_(type);
        }

        /** endBatch: everything open. */
        public void m_109911_() {
            for (Counter c : open.values()) {
                drawn += c.vertices;
            }
            open.clear();
        }

        public void endBatch() {
            m_109911_();
        }

        /** endBatch of one type. */
        public void m_109912_(RenderType type) {
            Counter c = open.remove(type);
            if (c != null) {
                drawn += c.vertices;
            }
        }

        public void endBatch(RenderType type) {
            m_109912_(type);
        }

        /** endLastBatch */
        public void m_173043_() {
            m_109911_();
        }

        /** Vertices finished in buffers still open for a type. */
        public int pending(RenderType type) {
            Counter c = open.get(type);
            return c == null ? 0 : c.vertices;
        }

        /** Vertices "drawn" by endBatch so far. */
        public int drawn() {
            return drawn;
        }

        private static final class Counter implements VertexConsumer {
            int vertices;

            @Override
            public void m_5752_() {
                vertices++;
            }
        }
    }
}
