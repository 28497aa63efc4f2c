// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/**
 * The game's registries. Every registry (these, and any other a DeferredRegister names by key) is one
 * {@link ForgeRegistry}, found by its key's location through {@link #forKey}.
 */
public final class ForgeRegistries {
    private ForgeRegistries() {
    }

    private static final Map<ResourceLocation, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    /**
     * Starts empty, unlike the game's block registry, which holds every vanilla block once the
     * game has bootstrapped; entries come only from register calls.
     */
    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Fluid> FLUIDS = make("fluid");
    public static final IForgeRegistry<Item> ITEMS = ForgeRegistries.<Item>make("item").defaulted(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");
    public static final IForgeRegistry<RecipeType<?>> RECIPE_TYPES = make("recipe_type");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer");
    public static final IForgeRegistry<PoiType> POI_TYPES = make("point_of_interest_type");
    public static final IForgeRegistry<Feature<?>> FEATURES = make("worldgen/feature");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make("attribute");
    public static final IForgeRegistry<FluidType> FLUID_TYPES = make(new ResourceLocation("forge", "fluid_type"));

    private static <T> ForgeRegistry<T> make(String path) {
        return make(new ResourceLocation("minecraft", path));
    }

    private static <T> ForgeRegistry<T> make(ResourceLocation name) {
        ResourceKey<Registry<T>> key = ResourceKey.m_135788_(name);
        ForgeRegistry<T> r = new ForgeRegistry<>(key);
        synchronized (ALL) {
            ALL.put(key.m_135782_(), r);
        }
        return r;
    }

    /** The registry for a registry key (made empty on first ask), matched by the key's location. */
    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        synchronized (ALL) {
            ForgeRegistry<?> r = ALL.get(key.m_135782_());
            if (r == null) {
                r = new ForgeRegistry<>((ResourceKey<Registry<T>>) key);
                ALL.put(key.m_135782_(), r);
            }
            return (ForgeRegistry<T>) r;
        }
    }

    /** Every registry known so far, in creation order (the launcher fires a RegisterEvent for each). */
    public static List<ForgeRegistry<?>> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }
}
