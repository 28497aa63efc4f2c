/*
 * Swaps the Dynamic passed to the Codec.parse call inside readWorldGenSettings for the one
 * VanishedWorlds.withoutUnreadable returns. The settings codec then only ever reads the filtered
 * settings, and nothing else in the load path is touched.
 */
package com.teldavo.voidincursion.mixin;

import com.mojang.serialization.Dynamic;
import com.teldavo.voidincursion.content.VanishedWorlds;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Opens a save without the worlds no mod gives any more: the world-generation settings read from
 * level.dat go through {@link VanishedWorlds#withoutUnreadable} before their codec reads
 * "dimensions".
 */
@Mixin(targets = "net.minecraft.world.level.storage.LevelStorageSource")
public abstract class LevelStorageSourceVanishedWorldMixin {

    /**
     * readWorldGenSettings, named by its descriptor: only library types, the same in every
     * mapping, so the selector is not remapped.
     */
    @ModifyArg(method = "(Lcom/mojang/serialization/Dynamic;Lcom/mojang/datafixers/DataFixer;I)Lcom/mojang/serialization/DataResult;",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/serialization/Codec;parse(Lcom/mojang/serialization/Dynamic;)Lcom/mojang/serialization/DataResult;"),
            remap = false, require = 0)
    private static Dynamic<?> teldavo_void_incursion$withoutUnreadable(Dynamic<?> settings) {
        // Whatever withoutUnreadable returns, the same object or a new one, is what parse reads.
        // Because of require = 0, a save still loads, with its settings unfiltered, if the parse
        // call is not found in the target.
        return VanishedWorlds.withoutUnreadable(settings);
    }
}
