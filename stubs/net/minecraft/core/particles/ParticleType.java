// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core.particles;

/** A kind of particle. Nothing is drawn here. */
public class ParticleType<T extends ParticleOptions> {
    private final boolean overrideLimiter;

    /**
     * Takes only the limiter flag; the game's constructor also takes a deserializer, and its
     * particle types have a codec, which this stub does not have.
     */
    protected ParticleType(boolean overrideLimiter) { this.overrideLimiter = overrideLimiter; }

    /** getOverrideLimiter */
    public boolean m_123742_() { return overrideLimiter; }
}
