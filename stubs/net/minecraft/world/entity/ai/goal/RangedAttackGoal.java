// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps the distance of a ranged attacker (attacks themselves are the mob's own). */
public class RangedAttackGoal extends Goal {
    private final Mob mob;

    /**
     * Speed, interval and radius are ignored; Minecraft's goal also moves and makes the ranged
     * attack.
     */
    public RangedAttackGoal(Mob mob, double speed, int interval, float radius) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() { return mob.m_5448_() != null && mob.m_5448_().m_6084_(); }

    @Override
    public void m_8037_() {
        if (mob.m_5448_() != null) mob.m_21563_().m_24960_(mob.m_5448_(), 30.0F, 30.0F);
    }
}
