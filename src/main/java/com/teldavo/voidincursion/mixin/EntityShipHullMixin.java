package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipHulls;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Meets a ship's body as a thing moves, and lets a move past the sweep unchecked.
 *
 * <p>A move {@link ShipFleet.Rules#pastSweep} accepts skips collision entirely;
 * otherwise, once vanilla collision has run, the remaining move is met against
 * ship hulls when {@link ShipHulls#mayMeet} allows.</p>
 */
@Mixin(Entity.class)
public abstract class EntityShipHullMixin {

    /**
     * At the head, so an accepted move returns the asked vector untouched, skipping both vanilla
     * collision and the hull step below.
     */
    @Inject(method = "collide", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$pastSweep(Vec3 asked, CallbackInfoReturnable<Vec3> cir) {
        if (ShipFleet.Rules.pastSweep(asked.f_82479_, asked.f_82480_, asked.f_82481_)) {
            cir.setReturnValue(asked);
        }
    }

    /**
     * At return, so hulls only cut down what vanilla collision already left.
     */
    @Inject(method = "collide", at = @At("RETURN"), cancellable = true, require = 0)
    private void teldavo_void_incursion$shipBody(Vec3 asked, CallbackInfoReturnable<Vec3> cir) {
        Entity mover = (Entity) (Object) this;

        // Anything mayMeet throws skips the hull step and keeps vanilla's result.
        try {
            if (!ShipHulls.mayMeet(mover)) {
                return;
            }
        } catch (Throwable ignored) {
            return;
        }

        Vec3 left = cir.getReturnValue();
        Vec3 met = FailSoft.get("Void ships' bodies",
                "meeting a ship's body as a thing moves", () -> ShipHulls.meet(mover, left), left);
        // Identity compare: a failure hands back left itself, so only a fresh answer from meet
        // replaces the result.
        if (met != left) {
            cir.setReturnValue(met);
        }
    }
}
