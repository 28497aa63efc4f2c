// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.phys.Vec3;

/**
 * Steers a mob toward a wanted position: it turns to face it and its motion points at it with
 * the speed modifier times its movement (or flying) speed. Fliers and mobs without gravity move
 * in three dimensions, others along the ground.
 */
public class MoveControl {
    /** What the control is doing. */
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) { this.mob = mob; }

    public boolean m_24995_() { return operation == Operation.MOVE_TO; }
    public boolean hasWanted() { return m_24995_(); }
    public double m_24999_() { return speedModifier; }
    public double getSpeedModifier() { return speedModifier; }
    public double m_25000_() { return wantedX; }
    public double m_25001_() { return wantedY; }
    public double m_25002_() { return wantedZ; }

    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        operation = Operation.MOVE_TO;
    }
    public void setWantedPosition(double x, double y, double z, double speed) { m_6849_(x, y, z, speed); }

    public void m_8126_() {
        if (operation != Operation.MOVE_TO) {
            mob.m_21564_(0.0F);
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20186_(), dz = wantedZ - mob.m_20189_();
        boolean flies = mob.m_20068_() || mob.m_21573_() instanceof FlyingPathNavigation;
        double dist = flies ? Math.sqrt(dx * dx + dy * dy + dz * dz) : Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0E-4) {
            mob.m_21564_(0.0F);
            return;
        }
        // The mob turns at once to the wanted heading, unlike the game, which turns it at most 90
        // degrees a tick.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.m_5618_(yaw);
        double base = flies && mob.m_21204_().m_22171_(Attributes.f_22280_)
                ? mob.m_21133_(Attributes.f_22280_) : mob.m_21133_(Attributes.f_22279_);
        double speed = Math.min(dist, speedModifier * base);
        mob.m_21564_((float) speed);
        Vec3 was = mob.m_20184_();
        if (flies) {
            // The motion is set outright, capped at the distance left, unlike the game, whose
            // MoveControl only sets the speed and lets the mob's own travel move it.
            mob.m_20334_(dx / dist * speed, dy / dist * speed, dz / dist * speed);
        } else {
            mob.m_20334_(dx / dist * speed, was.f_82480_, dz / dist * speed);
            if (dy > 0.5 && mob.m_20096_() && dist < 2.0) mob.m_21569_().m_24901_();
        }
    }
    public void tick() { m_8126_(); }
}
