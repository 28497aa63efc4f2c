package com.teldavo.voidincursion.mixin;

import com.mojang.datafixers.util.Pair;
import com.teldavo.voidincursion.world.LivingWorldPlan;
import com.teldavo.voidincursion.world.LivingWorldSettings;

import java.util.function.Consumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.biome.OverworldBiomeBuilder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Hooks the overworld biome builder: {@code addBiomes} is handed the consumer that receives every
 * climate point and biome pair, so wrapping it here lets the living world add or change pairs.
 */
@Mixin(OverworldBiomeBuilder.class)
public abstract class OverworldBiomeBuilderLivingWorldMixin {

    /**
     * Catches the consumer and hands back {@link LivingWorldPlan#into}, wrapped around it with the
     * current living-world settings.
     */
    @ModifyVariable(method = "addBiomes", at = @At("HEAD"), argsOnly = true, require = 0)
    private Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> teldavo_void_incursion$livingWorld(
            Consumer<Pair<Climate.ParameterPoint, ResourceKey<Biome>>> consumer) {
        // This runs at the head of addBiomes, so every pair the builder emits goes through the
        // wrapper. The settings are read on each call rather than held. With require = 0, the game
        // still loads if this hook cannot be applied.
        return LivingWorldPlan.into(consumer, LivingWorldSettings.current());
    }
}
