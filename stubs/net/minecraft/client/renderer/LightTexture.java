// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

/** Packed light: block light in bits 4..7, sky light in bits 20..23. */
public class LightTexture implements AutoCloseable {
    public static final int f_173040_ = 15728880;
    public static final int FULL_BRIGHT = f_173040_;
    public static final int f_173041_ = 15728640;
    public static final int f_173042_ = 240;

    /** pack */
    public static int m_109885_(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int pack(int block, int sky) {
        return m_109885_(block, sky);
    }

    /** block */
    public static int m_109883_(int packed) {
        return packed >> 4 & 0xFFFF;
    }

    /** sky */
    public static int m_109894_(int packed) {
        return packed >> 20 & 0xFFFF;
    }

    /**
     * The close here does nothing, unlike the game's, which frees its light map texture.
     */
    @Override
    public void close() {
    }
}
