// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Now and then strolls to a random spot nearby. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected final double f_25729_;
    protected double f_25726_, f_25727_, f_25728_;
    protected int f_25730_ = 120;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.f_25725_ = mob;
        this.f_25729_ = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Water is not avoided here; Minecraft seeks land spots when the mob is in water.
     */
    protected Vec3 m_7037_() { return DefaultRandomPos.m_148403_(f_25725_, 10, 7); }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_() || f_25725_.m_217043_().m_188503_(f_25730_) != 0) return false;
        Vec3 to = m_7037_();
        if (to == null) return false;
        f_25726_ = to.f_82479_;
        f_25727_ = to.f_82480_;
        f_25728_ = to.f_82481_;
        return true;
    }

    @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_(); }
    @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }
    @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); }
}
