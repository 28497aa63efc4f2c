package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.space.SpaceGravity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Weighs primed TNT where it is: the per-tick fall constant in {@code tick} is replaced by
 * whatever {@link SpaceGravity#dropFall} gives for the entity's position.
 */
@Mixin(PrimedTnt.class)
public abstract class PrimedTntVoidWeightMixin {

    /**
     * Only the -0.04 literal in tick is replaced. dropFall receives both the entity and that
     * vanilla value, so its result stands in for the constant on each tick.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = -0.04D), require = 0)
    private double teldavo_void_incursion$weighedWhereItLies(double fall) {
        return SpaceGravity.dropFall((Entity) (Object) this, fall);
    }
}
