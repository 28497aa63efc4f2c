// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core.particles;

/** A particle kind with its settings, as sent to clients. */
public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
