// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Runs to a random spot after being hurt or while burning. */
public class PanicGoal extends Goal {
    protected final PathfinderMob f_25684_;
    protected final double f_25685_;
    protected double f_25686_, f_25687_, f_25688_;

    public PanicGoal(PathfinderMob mob, double speed) {
        this.f_25684_ = mob;
        this.f_25685_ = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    /**
     * Unlike Minecraft, freezing does not cause panic here; only a recorded attacker or burning
     * does.
     */
    protected boolean m_202729_() { return f_25684_.m_21188_() != null || f_25684_.m_6060_(); }

    @Override
    public boolean m_8036_() {
        if (!m_202729_()) return false;
        Vec3 to = DefaultRandomPos.m_148403_(f_25684_, 5, 4);
        if (to == null) return false;
        f_25686_ = to.f_82479_;
        f_25687_ = to.f_82480_;
        f_25688_ = to.f_82481_;
        return true;
    }

    @Override public void m_8056_() { f_25684_.m_21573_().m_26519_(f_25686_, f_25687_, f_25688_, f_25685_); }
    @Override public boolean m_8045_() { return !f_25684_.m_21573_().m_26571_(); }
}
