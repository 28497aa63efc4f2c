/*
 * Hooks the head of DivineSenseHandler.singleScan and reports the casting player to
 * VoidSense.pulsed before the scan does any of its own work.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.cultivation.event.DivineSenseHandler;
import com.teldavo.voidincursion.combat.VoidSense;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells {@link VoidSense} of every divine sense pulse as it starts.
 */
@Mixin(value = DivineSenseHandler.class, remap = false)
public abstract class DivineSenseVoidPulseMixin {

    /** {@code singleScan(ServerPlayer caster)}. */
    @Inject(method = "singleScan", at = @At("HEAD"), require = 0)
    private static void teldavo_void_incursion$pulseTold(ServerPlayer caster,
                                                           CallbackInfo ci) {
        // The callback is not cancellable, so nothing here stops the scan; VoidSense gets the same
        // caster the scan was given.
        VoidSense.pulsed(caster);
    }
}
