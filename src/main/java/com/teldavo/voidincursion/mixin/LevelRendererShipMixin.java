/*
 * Answers isChunkCompiled with true for positions ShipSeen.drawnAnyway picks, so the renderer
 * treats those chunks as ready, and calls ShipSeen.done once renderLevel returns; within a frame,
 * ShipSeen is told of entities as shouldRender weighs them and then hears this closing call.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipSeen;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets ships be drawn over chunks the renderer has not compiled, and tells
 * {@link ShipSeen} when a frame is done.
 */
@Mixin(LevelRenderer.class)
public abstract class LevelRendererShipMixin {

    @Inject(method = "isChunkCompiled", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$shipsDrawnAnyway(BlockPos at, CallbackInfoReturnable<Boolean> cir) {
        // False is the fallback, so a failing check leaves vanilla's own answer in place.
        if (FailSoft.get("Void ships", "drawing a ship over ground the screen has not built",
                () -> ShipSeen.drawnAnyway(at), Boolean.FALSE)) {
            cir.setReturnValue(Boolean.TRUE);
        }
    }

    @Inject(method = "renderLevel", at = @At("RETURN"), require = 0)
    private void teldavo_void_incursion$frameDrawn(CallbackInfo ci) {
        // Injected at RETURN, so this call comes after every shouldRender and isChunkCompiled call
        // made while that frame was drawn.
        ShipSeen.done();
    }
}
