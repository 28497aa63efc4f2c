// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;

/** The built-in registries, looked up by their keys (see {@link Registry}). */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = Registry.of(Registries.f_256747_);
    public static final Registry<net.minecraft.world.item.Item> ITEM = Registry.of(Registries.f_256913_);
    /** ENTITY_TYPE */
    public static final Registry<net.minecraft.world.entity.EntityType<?>> f_256780_ = Registry.of(Registries.f_256939_);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = f_256780_;
    /** FLUID */
    public static final Registry<net.minecraft.world.level.material.Fluid> f_257020_ = Registry.of(Registries.f_256808_);
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = f_257020_;
    public static final Registry<net.minecraft.world.level.block.entity.BlockEntityType<?>> BLOCK_ENTITY_TYPE = Registry.of(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = Registry.of(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPE = Registry.of(Registries.PARTICLE_TYPE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = Registry.of(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = Registry.of(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeType<?>> RECIPE_TYPE = Registry.of(Registries.RECIPE_TYPE);
    public static final Registry<net.minecraft.world.item.crafting.RecipeSerializer<?>> RECIPE_SERIALIZER = Registry.of(Registries.RECIPE_SERIALIZER);
    public static final Registry<net.minecraft.world.inventory.MenuType<?>> MENU = Registry.of(Registries.MENU);
    public static final Registry<net.minecraft.world.entity.ai.village.poi.PoiType> POINT_OF_INTEREST_TYPE = Registry.of(Registries.POINT_OF_INTEREST_TYPE);
    public static final Registry<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURE = Registry.of(Registries.FEATURE);
    public static final Registry<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TAB = Registry.of(Registries.f_279569_);
    public static final Registry<net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType<?>> TRUNK_PLACER_TYPE = Registry.of(Registries.f_256963_);
    public static final Registry<net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType<?>> FOLIAGE_PLACER_TYPE = Registry.of(Registries.f_256905_);
    public static final Registry<net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType<?>> TREE_DECORATOR_TYPE = Registry.of(Registries.f_256845_);
    public static final Registry<com.mojang.serialization.Codec<? extends net.minecraft.world.level.chunk.ChunkGenerator>> CHUNK_GENERATOR = Registry.of(Registries.f_256783_);
    public static final Registry<com.mojang.serialization.Codec<? extends net.minecraft.world.level.biome.BiomeSource>> BIOME_SOURCE = Registry.of(Registries.f_256826_);
}
