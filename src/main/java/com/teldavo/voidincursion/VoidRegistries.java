/*
 * Holds one Forge DeferredRegister per kind of registry the mod adds to, each namespaced by
 * MOD_ID, so that a single call can wire all of them. Class initialization creates the registers
 * in declaration order, and the static block then queues the void_lands chunk generator and biome
 * source codecs. register(IEventBus) attaches every register to the mod bus. Forge writes each
 * register's queued entries into the matching game registry when that registry's event fires.
 * Nothing reaches a game registry until register has been called with the bus.
 */
package com.teldavo.voidincursion;

import com.mojang.serialization.Codec;
import com.teldavo.voidincursion.space.VoidLandsBiomes;
import com.teldavo.voidincursion.space.VoidLandsSource;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every deferred register the mod owns, gathered in one place.
 */
public final class VoidRegistries {
    /**
     * The class is never instantiated; only its static registers and register are used.
     */
    private VoidRegistries() {
    }

    /**
     * Each register is bound to one registry and the MOD_ID namespace, so an entry named "x" here
     * becomes teldavo_void_incursion:x, and Forge refuses a second entry with the same name in the
     * same register.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, TeldavoVoidIncursion.MOD_ID);
    /**
     * This register is built from a vanilla registry key rather than a ForgeRegistries handle;
     * DeferredRegister accepts either form, and its entries are written on the mod bus in the same
     * way.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<PoiType> POI_TYPES = DeferredRegister.create(ForgeRegistries.POI_TYPES, TeldavoVoidIncursion.MOD_ID);
    /**
     * The three tree-part type registers use the same key-based form as the creative tab register.
     */
    public static final DeferredRegister<TrunkPlacerType<?>> TRUNK_PLACER_TYPES =
            DeferredRegister.create(Registries.f_256963_, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<FoliagePlacerType<?>> FOLIAGE_PLACER_TYPES =
            DeferredRegister.create(Registries.f_256905_, TeldavoVoidIncursion.MOD_ID);
    public static final DeferredRegister<TreeDecoratorType<?>> TREE_DECORATOR_TYPES =
            DeferredRegister.create(Registries.f_256845_, TeldavoVoidIncursion.MOD_ID);

    /**
     * Chunk generators are registered as codecs, not instances: the game stores how to read and
     * write a generator, so dimension data can name this generator and have it rebuilt.
     */
    public static final DeferredRegister<Codec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.f_256783_, TeldavoVoidIncursion.MOD_ID);

    /**
     * Biome sources are likewise a registry of codecs rather than of instances.
     */
    public static final DeferredRegister<Codec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.f_256826_, TeldavoVoidIncursion.MOD_ID);

    static {
        // The static block has to follow both register fields, because static initializers run in
        // text order and the fields would still be null above this point; the supplier defers
        // reading VoidLandsSource.CODEC until the registry event, so that class is not loaded
        // here.
        CHUNK_GENERATORS.register("void_lands", () -> VoidLandsSource.CODEC);
        // Reusing the name "void_lands" from the chunk generator is allowed because the two
        // registers fill separate registries; a second "void_lands" in BIOME_SOURCES would be
        // refused.
        BIOME_SOURCES.register("void_lands", () -> VoidLandsBiomes.CODEC);
    }

    /**
     * Each register listens only for the registry event of its own registry, so the order of these
     * calls does not set the order in which the game registries are filled; Forge fires those
     * events in its own registry order.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
        MENU_TYPES.register(modBus);
        PARTICLE_TYPES.register(modBus);
        SOUND_EVENTS.register(modBus);
        RECIPE_TYPES.register(modBus);
        RECIPE_SERIALIZERS.register(modBus);
        CREATIVE_MODE_TABS.register(modBus);
        FEATURES.register(modBus);
        ENTITY_TYPES.register(modBus);
        MOB_EFFECTS.register(modBus);
        POI_TYPES.register(modBus);
        TRUNK_PLACER_TYPES.register(modBus);
        FOLIAGE_PLACER_TYPES.register(modBus);
        TREE_DECORATOR_TYPES.register(modBus);
        CHUNK_GENERATORS.register(modBus);
        BIOME_SOURCES.register(modBus);
    }
}
