// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys;

/** What a ray or projectile struck, and where. */
public abstract class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) { this.f_82445_ = location; }

    public Vec3 m_82450_() { return f_82445_; }
    public Vec3 getLocation() { return m_82450_(); }
    public abstract Type m_6662_();
    public Type getType() { return m_6662_(); }
}
