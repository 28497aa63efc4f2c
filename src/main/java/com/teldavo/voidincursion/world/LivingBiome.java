package com.teldavo.voidincursion.world;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/**
 * The living biomes, each with its id, default weight and the names of its host biomes.
 */
public enum LivingBiome {
    /**
     * Host names are plain biome paths with no namespace. Every default weight here lies within
     * MIN_WEIGHT to MAX_WEIGHT.
     */
    FLOWER_SEA_PLAINS("flower_sea_plains", 60, "plains", "sunflower_plains", "flower_forest"),
    TALL_GRASS_STEPPE("tall_grass_steppe", 40, "plains", "savanna"),
    SHORT_GRASS_MEADOW("short_grass_meadow", 40, "plains", "meadow"),
    BAMBOO_SEA("bamboo_sea", 60, "jungle", "bamboo_jungle", "sparse_jungle", "forest"),
    JADE_PINE_FOREST("jade_pine_forest", 50, "taiga", "old_growth_pine_taiga"),
    SPIRIT_MAPLE_FOREST("spirit_maple_forest", 50, "forest", "birch_forest"),
    ANCIENT_CEDAR_FOREST("ancient_cedar_forest", 40, "old_growth_spruce_taiga", "taiga"),
    PLUM_BLOSSOM_FOREST("plum_blossom_forest", 50, "cherry_grove", "flower_forest", "birch_forest"),
    MIST_WILLOW_FOREST("mist_willow_forest", 50, "swamp", "dark_forest"),
    GIANT_MUSHROOM_GLADES("giant_mushroom_glades", 30, "dark_forest", "swamp"),
    /**
     * This key is what HeavenGroveWorld.woods tests each column's biome against.
     */
    HEAVEN_PIERCING_WOODS("heaven_piercing_woods", 30, "forest", "old_growth_birch_forest", "dark_forest"),
    LONG_SHORES("long_shores", 100, "beach");

    /** The least and most weight a living biome may be given. */
    public static final int MIN_WEIGHT = 10;
    public static final int MAX_WEIGHT = 1000;

    /** The id, the path of the biome's key. */
    public final String id;
    /** The weight a living biome starts with. */
    public final int defaultWeight;
    /** The names of its host biomes. */
    public final List<String> hosts;
    /** The biome's key, in the mod's own namespace. */
    public final ResourceKey<Biome> key;

    LivingBiome(String id, int defaultWeight, String... hosts) {
        this.id = id;
        this.defaultWeight = defaultWeight;
        // List.of gives an unmodifiable list and rejects a null name.
        this.hosts = List.of(hosts);
        // Built as each constant is created, so an id that is not a valid resource path fails the
        // whole enum's initialisation.
        this.key = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("teldavo_void_incursion", id));
    }
}
