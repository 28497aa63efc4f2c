package com.teldavo.voidincursion.mixin;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes a mob's ambient sound. {@link Mob#getAmbientSound} is {@code protected}, which is why
 * there is anything here at all.
 */
@Mixin(Mob.class)
public interface MobAmbientSoundAccessor {

    /** The ambient sound the mob would play right now. */
    @Invoker("getAmbientSound")
    SoundEvent teldavo$ambientSound();
}
