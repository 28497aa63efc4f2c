// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Now and then looks at the nearest entity of a class for a while. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_;
    protected Entity f_25513_;
    protected final float f_25514_;
    protected final float f_25515_;
    protected final Class<? extends LivingEntity> f_25516_;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) {
        this(mob, type, distance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.f_25512_ = mob;
        this.f_25516_ = type;
        this.f_25514_ = distance;
        this.f_25515_ = probability;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= f_25515_) return false;
        if (f_25512_.m_5448_() != null) f_25513_ = f_25512_.m_5448_();
        else {
            Entity best = null;
            double bestD = (double) (f_25514_ * f_25514_);
            // Unlike Minecraft, which also requires the mob to see the candidate, this stub takes
            // the nearest living, non-spectator entity in the box whether or not it is in sight.
            for (LivingEntity e : f_25512_.m_9236_().m_6443_(f_25516_, f_25512_.m_20191_().m_82400_(f_25514_),
                    e -> e != f_25512_ && e.m_6084_() && !e.m_5833_())) {
                double d = e.m_20280_(f_25512_);
                if (d <= bestD) {
                    bestD = d;
                    best = e;
                }
            }
            f_25513_ = best;
        }
        return f_25513_ != null;
    }

    @Override
    public boolean m_8045_() {
        return f_25513_ != null && f_25513_.m_6084_() && f_25512_.m_20280_(f_25513_) <= (double) (f_25514_ * f_25514_)
                && lookTime > 0;
    }

    @Override public void m_8056_() { lookTime = 40 + f_25512_.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { f_25513_ = null; }
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (f_25513_ != null && f_25513_.m_6084_()) f_25512_.m_21563_().m_24960_(f_25513_, 10.0F, 40.0F);
        lookTime--;
    }
}
