// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;

/** A bowman's attack goal. */
public class RangedBowAttackGoal<T extends Monster> extends RangedAttackGoal {
    public RangedBowAttackGoal(T mob, double speed, int interval, float radius) {
        // No bow drawing or strafing happens here, unlike Minecraft.
        super(mob, speed, interval, radius);
    }
}
