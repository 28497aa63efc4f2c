// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Fluid tags. */
public final class FluidTags {
    private FluidTags() {}

    /** WATER */
    public static final TagKey<Fluid> f_13131_ = create(new ResourceLocation("minecraft", "water"));
    /** LAVA */
    public static final TagKey<Fluid> f_13132_ = create(new ResourceLocation("minecraft", "lava"));

    /** create (Forge) */
    public static TagKey<Fluid> create(ResourceLocation name) { return TagKey.m_203882_(Registries.f_256808_, name); }
}
