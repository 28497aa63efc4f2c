// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/** Chases the target and strikes it when in reach, once every twenty ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob f_25540_;
    private final double speed;
    private final boolean followWithoutSeeing;
    private int cooldown;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followWithoutSeeing) {
        this.f_25540_ = mob;
        this.speed = speed;
        // followWithoutSeeing is stored but never read here; in Minecraft, false ends the goal
        // once the mob's path is finished.
        this.followWithoutSeeing = followWithoutSeeing;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = f_25540_.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override public void m_8056_() { cooldown = 0; }
    @Override public void m_8041_() { f_25540_.m_21573_().m_26573_(); }
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t == null) return;
        f_25540_.m_21563_().m_24960_(t, 30.0F, 30.0F);
        f_25540_.m_21573_().m_5624_(t, speed);
        cooldown = Math.max(cooldown - 1, 0);
        double reach = f_25540_.m_20205_() * 2.0F * f_25540_.m_20205_() * 2.0F + t.m_20205_();
        if (cooldown <= 0 && f_25540_.m_20280_(t) <= reach) {
            cooldown = 20;
            f_25540_.m_6674_(net.minecraft.world.InteractionHand.MAIN_HAND);
            f_25540_.m_7327_(t);
        }
    }
}
