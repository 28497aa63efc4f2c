// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (hurt flash, white flash). */
public class OverlayTexture implements AutoCloseable {
    /** NO_OVERLAY: u 0, v 10. */
    public static final int f_118083_ = m_118093_(0, 10);
    public static final int NO_OVERLAY = f_118083_;

    /** pack */
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }

    public static int pack(int u, int v) {
        return m_118093_(u, v);
    }

    /** u for a white flash amount */
    public static int m_118088_(float amount) {
        return (int) (amount * 15.0F);
    }

    /** v: hurt or not */
    public static int m_118096_(boolean hurt) {
        return hurt ? 3 : 10;
    }

    @Override
    public void close() {
    }
}
