// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags Void Incursion reads. */
public final class BlockTags {
    private BlockTags() {}

    /** DIRT */
    public static final TagKey<Block> f_144274_ = bind("dirt");
    /** SAND */
    public static final TagKey<Block> f_13029_ = bind("sand");
    /** CLIMBABLE */
    public static final TagKey<Block> f_13082_ = bind("climbable");
    /** BASE_STONE_OVERWORLD */
    public static final TagKey<Block> f_13061_ = bind("base_stone_overworld");

    private static TagKey<Block> bind(String name) { return create(new ResourceLocation("minecraft", name)); }

    /** create (Forge) */
    public static TagKey<Block> create(ResourceLocation name) { return TagKey.m_203882_(Registries.f_256747_, name); }
}
