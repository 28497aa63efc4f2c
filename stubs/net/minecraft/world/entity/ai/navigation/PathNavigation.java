// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Plain navigation: moveTo keeps a target and each tick the mob's move control steers straight
 * toward it until it is close enough. No path finding around blocks.
 */
public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    protected final Mob mob;
    protected final Level level;
    private Vec3 target;
    private Entity following;
    private double speed;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = this.mob = mob;
        this.f_26495_ = this.level = level;
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.following = null;
        this.speed = speed;
        // Always true here; Minecraft returns false when no path to the spot can be built.
        return true;
    }
    public boolean moveTo(double x, double y, double z, double speed) { return m_26519_(x, y, z, speed); }

    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        // Unlike Minecraft, whose path stays aimed at where the entity stood, this stub re-aims at
        // the entity every tick until it is removed.
        this.following = entity;
        return true;
    }
    public boolean moveTo(Entity entity, double speed) { return m_5624_(entity, speed); }

    public void m_26573_() {
        target = null;
        following = null;
    }
    public void stop() { m_26573_(); }
    public boolean m_26571_() { return target == null; }
    public boolean isDone() { return m_26571_(); }
    public boolean m_26572_() { return target != null; }
    public boolean isInProgress() { return m_26572_(); }
    public BlockPos m_26567_() { return target == null ? null : BlockPos.m_274561_(target.f_82479_, target.f_82480_, target.f_82481_); }
    public BlockPos getTargetPos() { return m_26567_(); }
    public void m_26517_(double speed) { this.speed = speed; }
    public void setSpeedModifier(double speed) { m_26517_(speed); }

    /** Whether the mob counts as arrived. */
    protected boolean reached(double dx, double dy, double dz) {
        return dx * dx + dz * dz < 0.5 * 0.5 && Math.abs(dy) < 1.5;
    }

    public void m_7638_() {
        if (target == null) return;
        if (following != null) {
            if (following.m_213877_()) {
                m_26573_();
                return;
            }
            target = following.m_20182_();
        }
        double dx = target.f_82479_ - mob.m_20185_();
        double dy = target.f_82480_ - mob.m_20186_();
        double dz = target.f_82481_ - mob.m_20189_();
        if (reached(dx, dy, dz)) {
            m_26573_();
            return;
        }
        mob.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, speed);
    }
    public void tick() { m_7638_(); }
}
