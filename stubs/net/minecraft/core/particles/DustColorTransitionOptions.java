// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core.particles;

import org.joml.Vector3f;

/** Dust that fades from one colour to another. */
public class DustColorTransitionOptions extends DustParticleOptions {
    private final Vector3f toColor;

    public DustColorTransitionOptions(Vector3f fromColor, Vector3f toColor, float scale) {
        super(fromColor, scale);
        this.toColor = toColor;
    }

    /** getFromColor */
    public Vector3f m_175763_() { return m_252837_(); }
    /** getToColor */
    public Vector3f m_175765_() { return toColor; }

    @Override public ParticleType<?> m_6012_() { return ParticleTypes.f_175836_; }
}
