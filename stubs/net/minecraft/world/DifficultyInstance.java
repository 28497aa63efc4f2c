// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

/** The local difficulty at a place: the base difficulty and a 0..? effective value. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effective;

    public DifficultyInstance(Difficulty base, long dayTime, long inhabitedTime, float moonBrightness) {
        this.base = base;
        // dayTime and inhabitedTime are ignored here, while in Minecraft both raise the effective
        // difficulty.
        this.effective = base == Difficulty.PEACEFUL ? 0.0F : base.m_19028_() * 0.75F + 0.75F
                + Math.min(1.0F, moonBrightness) * 0.25F;
    }

    public Difficulty m_19048_() { return base; }
    public float m_19056_() { return effective; }
    public boolean m_19049_(float other) { return effective > other; }
    public float m_19057_() {
        if (effective < 2.0F) return 0.0F;
        return effective > 4.0F ? 1.0F : (effective - 2.0F) / 2.0F;
    }
}
