// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tags Void Incursion reads. */
public final class DamageTypeTags {
    private DamageTypeTags() {}

    /** BYPASSES_SHIELD */
    public static final TagKey<DamageType> f_268738_ = bind("bypasses_shield");
    /** IS_FIRE */
    public static final TagKey<DamageType> f_268745_ = bind("is_fire");

    private static TagKey<DamageType> bind(String name) {
        return TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("minecraft", name));
    }
}
