/*
 * Replaces both forms of getEyePosition for the local player while ShipPlaneClient reports being
 * aboard, taking the eye from ShipPlaneClient.eye with the player's eye height; other entities,
 * and a player not aboard, get vanilla's value. The no-argument form passes a partial of 1.0, the
 * whole current tick, and the other passes the caller's partial.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipPlaneClient;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stands the local player's eye where the deck does while aboard.
 *
 * <p>The two injections cover both forms of {@code getEyePosition}.</p>
 */
@Mixin(Entity.class)
public abstract class EntityShipEyeMixin {

    @Inject(method = "getEyePosition()Lnet/minecraft/world/phys/Vec3;", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$eyeAboard(CallbackInfoReturnable<Vec3> cir) {
        Object me = this;
        // Checking the type first keeps every other entity, server players included, off this
        // path.
        if (!(me instanceof LocalPlayer self) || !ShipPlaneClient.aboard()) {
            return;
        }

        Vec3 eye = FailSoft.get("Void ships' plane", "finding the eye of one aboard",
                () -> ShipPlaneClient.eye(self, 1.0F, self.m_20192_()), null);
        // A null answer, returned or the fallback, lets vanilla compute the eye, so the player
        // then sees the eye without the deck's shift.
        if (eye != null) {
            cir.setReturnValue(eye);
        }
    }

    @Inject(method = "getEyePosition(F)Lnet/minecraft/world/phys/Vec3;", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$eyeAboardBetweenTicks(float partial, CallbackInfoReturnable<Vec3> cir) {
        Object me = this;
        if (!(me instanceof LocalPlayer self) || !ShipPlaneClient.aboard()) {
            return;
        }

        Vec3 eye = FailSoft.get("Void ships' plane", "finding the eye of one aboard between two ticks",
                () -> ShipPlaneClient.eye(self, partial, self.m_20192_()), null);
        if (eye != null) {
            cir.setReturnValue(eye);
        }
    }
}
