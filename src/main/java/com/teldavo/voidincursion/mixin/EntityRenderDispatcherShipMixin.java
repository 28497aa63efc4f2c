/*
 * Before EntityRenderDispatcher.shouldRender decides on an entity, records that entity with
 * ShipSeen.weighing; the decision itself is left to vanilla, since the callback is never
 * cancelled.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.ships.client.ShipSeen;

import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tells {@link ShipSeen} which entity the renderer is weighing for drawing.
 */
@Mixin(EntityRenderDispatcher.class)
public abstract class EntityRenderDispatcherShipMixin {

    @Inject(method = "shouldRender", at = @At("HEAD"), require = 0)
    private <E extends Entity> void teldavo_void_incursion$weighing(
            E entity, Frustum frustum, double camX, double camY, double camZ,
            CallbackInfoReturnable<Boolean> cir) {
        // Runs for every entity passing through shouldRender, not only ships, and ahead of the
        // frustum test, so ShipSeen is told of a candidate even if it is then culled.
        ShipSeen.weighing(entity);
    }
}
