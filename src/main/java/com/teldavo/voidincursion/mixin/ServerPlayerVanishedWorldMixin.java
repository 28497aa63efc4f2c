/*
 * Runs at the head of ServerPlayer.readAdditionalSaveData and rewrites the saved tag in place
 * before any of it is read. It makes two OldNames renames, then calls VanishedWorlds.whenLoaded
 * with this player and the same tag.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.content.OldNames;
import com.teldavo.voidincursion.content.VanishedWorlds;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reads a joining player's save past the worlds of an older name and the worlds that are gone:
 * {@link OldNames#renameSavedWorld} and {@link VanishedWorlds#whenLoaded} get the saved tag before
 * the player reads it, and so before its "Dimension" picks his level.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerVanishedWorldMixin {

    /**
     * With require = 0, the player still loads, unchanged, if the method is not found.
     */
    @Inject(method = "readAdditionalSaveData", at = @At("HEAD"), require = 0)
    private void teldavo_void_incursion$savedWorld(CompoundTag saved, CallbackInfo ci) {
        // At the head, so the spawn world is renamed before the player reads it, and the place
        // whenLoaded sets is the one he keeps.
        OldNames.renameSavedWorld(saved, OldNames.DIMENSION);
        // Both the current and the spawn world keys are renamed, each on its own.
        OldNames.renameSavedWorld(saved, OldNames.SPAWN_DIMENSION);
        // whenLoaded comes after both renames, so it sees the new names. The cast through Object
        // is how the mixin reaches the ServerPlayer it is applied to.
        VanishedWorlds.whenLoaded((ServerPlayer) (Object) this, saved);
    }
}
