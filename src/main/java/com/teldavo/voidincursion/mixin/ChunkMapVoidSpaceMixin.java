package com.teldavo.voidincursion.mixin;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.server.level.ChunkMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Saves nothing in space.
 *
 * <p>A chunk of a space world with no block entities and only empty sections
 * is not written.</p>
 */
@Mixin(ChunkMap.class)
public abstract class ChunkMapVoidSpaceMixin {

    /** The level this chunk map serves. */
    @Shadow
    @Final
    ServerLevel f_140133_;

    /**
     * Injected at the head, so an empty space chunk never reaches vanilla's save, and false is
     * returned in its place.
     */
    @Inject(method = "save(Lnet/minecraft/world/level/chunk/ChunkAccess;)Z", at = @At("HEAD"), cancellable = true, require = 0)
    private void teldavo_void_incursion$nothingToWrite(ChunkAccess chunk, CallbackInfoReturnable<Boolean> cir) {
        // A failed test counts as not empty, so the chunk is saved as usual.
        if (!FailSoft.get("Empty space left unwritten", "looking whether a chunk of space is empty",
                () -> empty(chunk), Boolean.FALSE)) {
            return;
        }
        // Mark it clean so it is not taken up for saving again.
        chunk.m_8092_(false);
        cir.setReturnValue(false);
    }

    @Unique
    private boolean empty(ChunkAccess chunk) {
        // Only a space world qualifies, and a non-empty m_5928_ keeps the chunk saved.
        if (!VoidSpaceWorlds.isSpace(this.f_140133_) || !chunk.m_5928_().isEmpty()) {
            return false;
        }
        for (LevelChunkSection part : chunk.m_7103_()) {
            // Null sections count as empty; a single section failing m_188008_ is enough to save.
            if (part != null && !part.m_188008_()) {
                return false;
            }
        }
        return true;
    }
}
