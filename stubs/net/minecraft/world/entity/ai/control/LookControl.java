// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head toward a point it was told to look at. */
public class LookControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected boolean looking;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }
    public void setLookAt(Entity entity, float yMax, float xMax) { m_24960_(entity, yMax, xMax); }
    public void m_24964_(net.minecraft.world.phys.Vec3 at) { m_24946_(at.f_82479_, at.f_82480_, at.f_82481_); }
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, 10.0F, 40.0F); }
    public void setLookAt(double x, double y, double z) { m_24946_(x, y, z); }
    /**
     * The two limits are ignored and tick snaps head yaw and pitch straight at the point, unlike
     * the game, which turns by a limited step each tick.
     */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        looking = true;
    }
    public void setLookAt(double x, double y, double z, float yMax, float xMax) { m_24950_(x, y, z, yMax, xMax); }
    public boolean m_186069_() { return looking; }
    public boolean isLookingAtTarget() { return looking; }
    public double m_24969_() { return wantedX; }
    public double m_24970_() { return wantedY; }
    public double m_24971_() { return wantedZ; }

    public void m_8128_() {
        // An idle control leaves the head where it is, unlike the game, which turns it back toward
        // the body.
        if (!looking) return;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, flat));
        mob.m_5616_(yaw);
        mob.m_146926_(pitch);
        looking = false;
    }
    public void tick() { m_8128_(); }
}
