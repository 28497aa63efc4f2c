package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.space.SpaceGravity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ExperienceOrb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Weighted where it lies.
 *
 * <p>A {@code ModifyConstant} on the {@code -0.03} fall literal of the orb's
 * tick, handed to {@link SpaceGravity#dropFall}.</p>
 */
@Mixin(ExperienceOrb.class)
public abstract class ExperienceOrbVoidWeightMixin {

    /**
     * Every -0.03 literal in the orb's tick goes through dropFall; if none matches, require = 0
     * leaves the orb's fall unchanged.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = -0.03), require = 0)
    private double teldavo_void_incursion$weighedWhereItLies(double fall) {
        return SpaceGravity.dropFall((Entity) (Object) this, fall);
    }
}
