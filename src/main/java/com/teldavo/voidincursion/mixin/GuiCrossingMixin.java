/*
 * Cancels Gui.setOverlayMessage whenever SpaceCrossingClient.quiet returns true for the incoming
 * line, so that line never reaches the action bar.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.client.SpaceCrossingClient;

import net.minecraft.client.gui.Gui;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the action bar quiet for lines {@link SpaceCrossingClient#quiet} holds back.
 */
@Mixin(Gui.class)
public abstract class GuiCrossingMixin {

    @Inject(method = "setOverlayMessage", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$crossingQuiet(Component line, boolean animate, CallbackInfo ci) {
        // The animate flag plays no part; only the line itself is checked.
        if (SpaceCrossingClient.quiet(line)) {
            ci.cancel();
        }
    }
}
