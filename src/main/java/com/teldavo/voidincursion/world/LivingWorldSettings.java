/*
 * Registers a config section with one switch for the mod's tree shapes and, for each living biome,
 * an enabled flag and a weight, and reads them back for the world plan. register() hands the
 * section to VoidIncursionConfig, whose define callback fills the static fields. ownTrees() and
 * current() fall back to their defaults (true, and the biomes' default weights) until that
 * callback has run and the spec is loaded. current() turns a disabled biome into weight zero,
 * which LivingWorldPlan reads as taking no share.
 */
package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.TeldavoVoidIncursion;
import com.teldavo.voidincursion.config.VoidIncursionConfig;

import java.util.EnumMap;
import java.util.Map;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The living-world config section: whether the game's own trees take the mod's shapes, and for
 * each living biome whether it takes its share of the Overworld and how large that share is.
 */
public final class LivingWorldSettings {

    private LivingWorldSettings() {}

    public static final String SECTION = "living_world";

    /**
     * Both maps stay empty until define runs; current() reads an empty ON as a config not yet
     * registered.
     */
    private static final Map<LivingBiome, ForgeConfigSpec.BooleanValue> ON = new EnumMap<>(LivingBiome.class);
    private static final Map<LivingBiome, ForgeConfigSpec.IntValue> WEIGHT = new EnumMap<>(LivingBiome.class);

    public static final String OWN_TREES = "own_trees";
    /**
     * Null until define runs, which is why ownTrees() checks it before reading.
     */
    private static ForgeConfigSpec.BooleanValue ownTrees;

    /** What each biome is, for the config comments. */
    private static final Map<LivingBiome, String> WHAT = new EnumMap<>(LivingBiome.class);

    static {
        // Each biome needs an entry here, since define joins WHAT.get(biome) into that biome's
        // comment text.
        WHAT.put(LivingBiome.FLOWER_SEA_PLAINS, "Flower Sea Plains: flat land under carpets of flowers of every colour");
        WHAT.put(LivingBiome.TALL_GRASS_STEPPE, "Tall Grass Steppe: open land of grass taller than a cultivator");
        WHAT.put(LivingBiome.SHORT_GRASS_MEADOW, "Short Grass Meadow: soft, short grass and little else, for walking far");
        WHAT.put(LivingBiome.BAMBOO_SEA, "Bamboo Sea: bamboo packed so close the light comes green");
        WHAT.put(LivingBiome.JADE_PINE_FOREST, "Jade Pine Forest: a dense wood of green-needled pines");
        WHAT.put(LivingBiome.SPIRIT_MAPLE_FOREST, "Spirit Maple Forest: a dense wood of red and gold maples");
        WHAT.put(LivingBiome.ANCIENT_CEDAR_FOREST, "Ancient Cedar Forest: a dense wood of broad old cedars");
        WHAT.put(LivingBiome.PLUM_BLOSSOM_FOREST, "Plum Blossom Forest: a dense wood of pink and white blossom");
        WHAT.put(LivingBiome.MIST_WILLOW_FOREST, "Mist Willow Forest: weeping willows over wet ground, in mist");
        WHAT.put(LivingBiome.GIANT_MUSHROOM_GLADES, "Giant Mushroom Glades: mushrooms as tall as trees, in the shade of the woods");
        WHAT.put(LivingBiome.HEAVEN_PIERCING_WOODS, "Heaven-Piercing Woods: trees that reach the clouds, with tree houses in their crowns");
        WHAT.put(LivingBiome.LONG_SHORES, "Long Shores: sand beaches several times as wide as the usual ones, reaching inland over the flat coast");
    }

    public static void register() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder builder) {
                // The key passed to define matches OWN_TREES, so the constant names the same
                // setting.
                ownTrees = builder
                        .comment("Whether every tree of the game itself - oak, birch, spruce and pine, jungle,"
                                        + " acacia, dark oak,",
                                "mangrove, cherry and azalea, with their big, tall and bee-nest forms -"
                                        + " grows in the cultivation",
                                "world's own shapes: gnarled, leaning trunks, crowns in layers of cloud,"
                                        + " roots over the ground and",
                                "now and then an old giant, each keeping its own wood, leaves, bees' nests,"
                                        + " vines, cocoa and",
                                "propagules. Read each time a world is made or opened: a change reaches"
                                        + " land made after it, and",
                                "land already explored keeps its trees. Other mods' trees are never touched.")
                        .define("own_trees", true);
                for (LivingBiome biome : LivingBiome.values()) {
                    // push(biome.id) nests enabled and weight in a subsection named by the biome's
                    // id; the pop below closes it, so the next biome's subsection is not nested
                    // inside this one.
                    builder.comment(WHAT.get(biome) + ".",
                            "It takes its share of: " + String.join(", ", biome.hosts) + ".",
                            "New chunks only: a change here reaches land made after it, and land already"
                                    + " explored keeps",
                            "the biomes it was made with.").push(biome.id);
                    ON.put(biome, builder
                            .comment("Whether this biome takes its share of the Overworld.")
                            .define("enabled", true));
                    // The 10 to 1000 range means an enabled biome always takes some share. For
                    // example, a sole guest of weight 50 against the host's 100 parts gets 50 of
                    // 150 parts, a third of each host entry's temperature range.
                    WEIGHT.put(biome, builder
                            .comment("How large that share is: the parts of each of those biomes' land"
                                            + " it takes,",
                                    "against the " + LivingWorldPlan.HOST_PARTS
                                            + " parts each of them keeps for itself. 10 to 1000.")
                            .defineInRange("weight", biome.defaultWeight, 10, 1000));
                    builder.pop();
                }
            }
        });
    }

    /** Whether the game's own trees take the mod's shapes; true while the config is not loaded. */
    public static boolean ownTrees() {
        ForgeConfigSpec spec = VoidIncursionConfig.spec();
        // Any of the three missing means the saved value cannot be read yet, so the default of
        // true is returned.
        if (spec == null || !spec.isLoaded() || ownTrees == null) return true;
        return ownTrees.get();
    }

    /**
     * The configured weights, zero for disabled biomes, and a log line with how many biomes take
     * a share. While the config is not loaded, the default weights.
     */
    public static LivingWorldPlan.Weights current() {
        ForgeConfigSpec spec = VoidIncursionConfig.spec();
        if (spec == null || !spec.isLoaded() || ON.isEmpty()) {
            // Config not loaded or not registered yet: the default weights.
            return LivingWorldPlan.defaults();
        }
        // The values are copied into this map at the time of the call, so the returned Weights
        // keeps them even if the config changes later.
        Map<LivingBiome, Integer> now = new EnumMap<>(LivingBiome.class);
        int on = 0;
        for (LivingBiome biome : LivingBiome.values()) {
            // A disabled biome gets zero whatever its weight, and guestsByHost leaves zero-weight
            // biomes out of every host.
            int w = ON.get(biome).get() ? WEIGHT.get(biome).get() : 0;
            now.put(biome, w);
            if (w > 0) on++;
        }
        // Logged on each call that reads a loaded config, counting only biomes with a weight above
        // zero.
        TeldavoVoidIncursion.LOGGER.info("[{}] The living world: {} of {} biomes take their share"
                        + " of new Overworld land.",
                "teldavo_void_incursion", on, LivingBiome.values().length);
        // Every biome was put into now above, so the default of zero only covers a biome passed in
        // that the loop did not see.
        return biome -> now.getOrDefault(biome, 0);
    }
}
