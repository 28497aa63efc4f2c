// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.monster.Monster;

/** A crossbowman's attack goal. */
public class RangedCrossbowAttackGoal<T extends Monster> extends RangedAttackGoal {
    public RangedCrossbowAttackGoal(T mob, double speed, float radius) {
        // No crossbow charging happens here, unlike Minecraft.
        super(mob, speed, 20, radius);
    }
}
