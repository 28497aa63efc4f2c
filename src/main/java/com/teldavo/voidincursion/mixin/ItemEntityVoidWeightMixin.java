package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.space.SpaceGravity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Weighted where it lies.
 *
 * <p>A {@code ModifyConstant} on the {@code -0.04} fall literal of the item
 * entity's tick, handed to {@link SpaceGravity#dropFall}.</p>
 */
@Mixin(ItemEntity.class)
public abstract class ItemEntityVoidWeightMixin {

    /**
     * Every -0.04 literal in the item entity's tick goes through dropFall; if none matches,
     * require = 0 leaves its fall unchanged.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = -0.04), require = 0)
    private double teldavo_void_incursion$weighedWhereItLies(double fall) {
        return SpaceGravity.dropFall((Entity) (Object) this, fall);
    }
}
