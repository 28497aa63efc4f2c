// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
     * Buffers per render type that keep the vertices they were given (place and alpha); endBatch
     * "draws" them: they are counted and kept as shown until the screen is cleared. Nothing reaches a screen.
     */
    class BufferSource implements MultiBufferSource {
        protected final BufferBuilder f_109904_;
        private final Map<RenderType, Counter> open = new HashMap<>();
        private final Map<RenderType, List<float[]>> shown = new LinkedHashMap<>();
        private int drawn;

        /**
         * The fixed map is ignored and the builder is only kept, so every type gets its own open
         * list, unlike the game, where types without a fixed buffer share one builder.
         */
        protected BufferSource(BufferBuilder builder, Map<RenderType, BufferBuilder> fixed) {
            this.f_109904_ = builder;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // An earlier type stays open here when another is asked for, while the game ends the
            // shared builder's previous batch first.
            return open.computeIfAbsent(type, t -> new Counter());
        }

        public VertexConsumer getBuffer(RenderType type) {
            return m_6299_(type);
        }

        /** endBatch: everything open. */
        public void m_109911_() {
            for (RenderType type : List.copyOf(open.keySet())) {
                m_109912_(type);
            }
        }

        public void endBatch() {
            m_109911_();
        }

        /** endBatch of one type. */
        public void m_109912_(RenderType type) {
            Counter c = open.remove(type);
            if (c != null) {
                drawn += c.vertices.size();
                shown.computeIfAbsent(type, t -> new ArrayList<>()).addAll(c.vertices);
            }
        }

        public void endBatch(RenderType type) {
            m_109912_(type);
        }

        /** endLastBatch */
        public void m_173043_() {
            // This ends every open type, whereas the game's endLastBatch ends only the last type
            // that was asked for.
            m_109911_();
        }

        /** Vertices finished in buffers still open for a type. */
        public int pending(RenderType type) {
            Counter c = open.get(type);
            return c == null ? 0 : c.vertices.size();
        }

        /** The screen is cleared (a frame's start): nothing drawn is shown. */
        public void clearShown() {
            shown.clear();
        }

        /** The vertices (x, y, z, alpha) drawn in a type since the screen was cleared, by type in drawing order. */
        public Map<RenderType, List<float[]>> shown() {
            return shown;
        }

        /** Vertices "drawn" by endBatch so far. */
        public int drawn() {
            return drawn;
        }

        private static final class Counter implements VertexConsumer {
            final List<float[]> vertices = new ArrayList<>();
            final float[] vertex = new float[4];

            @Override
            public VertexConsumer m_5483_(double x, double y, double z) {
                vertex[0] = (float) x;
                vertex[1] = (float) y;
                vertex[2] = (float) z;
                return this;
            }

            @Override
            public VertexConsumer m_6122_(int r, int g, int b, int a) {
                vertex[3] = a;
                return this;
            }

            @Override
            public void m_5752_() {
                vertices.add(vertex.clone());
            }
        }
    }
}
