package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.combat.VoidCombat;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gives arrows and their kin void-flight through the tests in {@link VoidCombat}.
 */
@Mixin(AbstractArrow.class)
public abstract class AbstractArrowVoidFlightMixin {

    /** Arrow state handed to the fade test. */
    @Shadow
    protected boolean f_36703_;

    /**
     * Discards an arrow that {@link VoidCombat#fadesNow} says fades, and skips the
     * rest of its tick.
     */
    @Inject(method = "tick", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$fadeInTheVoid(CallbackInfo ci) {
        // Sits at the head of tick, so a fading arrow is discarded before it moves or hits
        // anything that tick.
        if (VoidCombat.fadesNow((Entity) (Object) this, f_36703_)) {
            ((Entity) (Object) this).m_146870_();
            // Cancelling skips the rest of this tick, so the discarded arrow takes no further
            // step.
            ci.cancel();
        }
    }

    /**
     * The air drag of an arrow's tick, as {@link VoidCombat#drag} has it.
     */
    @ModifyConstant(method = "tick", constant = @Constant(floatValue = 0.99F), require = 0)
    private float teldavo_void_incursion$noDragInTheVoid(float drag) {
        // Every 0.99F literal in tick goes through here; require = 0 leaves vanilla drag if none
        // is found.
        return VoidCombat.drag((Entity) (Object) this, drag);
    }

    /**
     * The fall an arrow's tick takes off its speed, as {@link VoidCombat#fall} has it.
     */
    @ModifyConstant(method = "tick", constant = @Constant(doubleValue = 0.05000000074505806), require = 0)
    private double teldavo_void_incursion$noFallInTheVoid(double fall) {
        // The literal is 0.05F widened to double, so only this exact double value matches it.
        return VoidCombat.fall((Entity) (Object) this, fall);
    }
}
