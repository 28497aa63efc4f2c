/*
 * Replaces the SoundManager.stop call inside Minecraft's updateScreenAndTick with
 * SpaceCrossingClient.endSounds, which receives the same sound manager and decides what stops in
 * its place.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.client.SpaceCrossingClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Keeps a crossing's music as the client's level changes: the game's stopping of every sound
 * there goes to {@link SpaceCrossingClient#endSounds}.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftCrossingMixin {

    @Redirect(method = "updateScreenAndTick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/sounds/SoundManager;stop()V"),
            require = 0)
    private void teldavo_void_incursion$crossingKeepsMusic(SoundManager sounds) {
        // The stop call no longer runs at this point, so any sound endSounds leaves alone keeps
        // playing.
        SpaceCrossingClient.endSounds(sounds);
    }
}
