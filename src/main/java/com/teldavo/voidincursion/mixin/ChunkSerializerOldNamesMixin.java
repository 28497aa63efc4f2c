/*
 * Injects into the chunk serializer's read so the incoming chunk tag is handed to
 * OldNames.renameInChunk first, changed in place, and then given back to read as its own argument.
 */
package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.content.OldNames;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Reads a saved chunk under the new names: its tag goes through {@link OldNames#renameInChunk}
 * before the game reads it.
 */
@Mixin(targets = "net.minecraft.world.level.chunk.storage.ChunkSerializer")
public abstract class ChunkSerializerOldNamesMixin {

    /**
     * require = 0 lets the game start even when no read method matches, in which case chunks are
     * read without renaming.
     */
    @ModifyVariable(method = "read", at = @At("HEAD"), argsOnly = true, require = 0)
    private static CompoundTag teldavo_void_incursion$oldNamesInChunk(CompoundTag chunk) {
        OldNames.renameInChunk(chunk);
        // The same tag object is returned, so any renaming done inside renameInChunk is what read
        // sees.
        return chunk;
    }
}
