// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Keeps away from the nearest entity of a class that passes the test. */
public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final double walkSpeed;
    private final double sprintSpeed;
    protected T f_25016_;
    protected final float f_25017_;
    protected final Class<T> f_25018_;
    private final Predicate<LivingEntity> avoid;
    private Vec3 away;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float distance, double walkSpeed, double sprintSpeed) {
        this(mob, type, distance, walkSpeed, sprintSpeed, e -> true);
    }

    public AvoidEntityGoal(PathfinderMob mob, Class<T> type, float distance, double walkSpeed, double sprintSpeed,
            Predicate<LivingEntity> avoid) {
        this.f_25015_ = mob;
        this.f_25018_ = type;
        this.f_25017_ = distance;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.avoid = avoid;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // The box grows by the distance upward too, and nothing checks line of sight, unlike the
        // game, which grows it by 3 upward and needs the mob to see the entity.
        List<T> near = f_25015_.m_9236_().m_6443_(f_25018_, f_25015_.m_20191_().m_82400_(f_25017_),
                e -> e != f_25015_ && e.m_6084_() && !e.m_5833_() && avoid.test(e));
        T nearest = null;
        double best = Double.MAX_VALUE;
        for (T e : near) {
            double d = e.m_20280_(f_25015_);
            if (d < best && d <= (double) (f_25017_ * f_25017_)) {
                best = d;
                nearest = e;
            }
        }
        if (nearest == null) return false;
        f_25016_ = nearest;
        away = DefaultRandomPos.m_148407_(f_25015_, 16, 7, nearest.m_20182_());
        if (away == null) return false;
        return nearest.m_20275_(away.f_82479_, away.f_82480_, away.f_82481_) > nearest.m_20280_(f_25015_);
    }

    @Override public boolean m_8045_() { return !f_25015_.m_21573_().m_26571_(); }
    /**
     * No path is built before starting, so an unreachable spot can still start the goal, unlike
     * the game, which also needs a path there.
     */
    @Override public void m_8056_() { f_25015_.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, walkSpeed); }
    @Override public void m_8041_() { f_25016_ = null; }

    @Override
    public void m_8037_() {
        if (f_25016_ != null) {
            f_25015_.m_21573_().m_26517_(f_25015_.m_20280_(f_25016_) < 49.0 ? sprintSpeed : walkSpeed);
        }
    }
}
