// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** A tame animal follows its owner, and jumps to it when left far behind. */
public class FollowOwnerGoal extends Goal {
    private final TamableAnimal tamable;
    private LivingEntity owner;
    private final double speed;
    private final float startDistance;
    private final float stopDistance;
    private final boolean canFly;

    public FollowOwnerGoal(TamableAnimal tamable, double speed, float startDistance, float stopDistance,
            boolean canFly) {
        this.tamable = tamable;
        this.speed = speed;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.canFly = canFly;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity o = tamable.m_269323_();
        if (o == null || o.m_5833_() || tamable.m_21827_() || tamable.m_21523_()) return false;
        if (tamable.m_20280_(o) < (double) (startDistance * startDistance)) return false;
        owner = o;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return owner != null && !tamable.m_21827_() && tamable.m_20280_(owner) > (double) (stopDistance * stopDistance);
    }

    @Override public void m_8041_() {
        owner = null;
        tamable.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (owner == null) return;
        tamable.m_21563_().m_24960_(owner, 10.0F, tamable.m_8132_());
        if (tamable.m_20280_(owner) >= 144.0) {
            // The animal is put exactly on the owner's spot, unlike the game, which tries up to
            // ten nearby safe spots and may not move it.
            tamable.m_7678_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_(), tamable.m_146908_(), tamable.m_146909_());
            tamable.m_21573_().m_26573_();
        } else {
            // A path is asked for every tick, unlike the game, which waits about ten ticks between
            // paths.
            tamable.m_21573_().m_5624_(owner, speed);
        }
    }
}
