/*
 * Holds the config switches for asteroids in the void: one on/off switch and three per-mille
 * chances. `init` registers the section, and its `define` callback fills the handles. The chance
 * accessors share `thousandths`, which falls back to defaults equal to `VoidAsteroidRules`
 * `FIELDS`, `BELT_FIELDS` and `GIANTS` (20, 500, 50) and clamps the result to 0..1000. Those match
 * the per-mille `fields`, `beltFields` and `giants` parameters of `VoidAsteroidRules.rocks`.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The settings of the void's asteroids.
 */
public final class VoidAsteroidSettings {

    public static final String SECTION = "void_asteroids";

    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue fields;
    private static ForgeConfigSpec.IntValue beltFields;
    private static ForgeConfigSpec.IntValue giants;

    private VoidAsteroidSettings() {
    }

    public static void init() {
        // Assigns the handles only when `VoidIncursionConfig` calls this section's `define`.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override public String name() { return SECTION; }
            @Override public void define(ForgeConfigSpec.Builder b) {
                enabled = b
                        .comment("Whether asteroids hang in the void: fields of rocks - stony, metallic, veined with spirit stone or icy,",
                                "with ore in their cores - thickest in the belt between Mars and Jupiter and in Saturn's rings, and now and",
                                "then a great asteroid on its own. Never in a world's sky, on a road from Earth or by a station. A change",
                                "reaches void made after it.")
                        .define("enabled", true);
                fields = b
                        .comment("Of every thousand stretches of the open void two thousand blocks square, how many hold a field of asteroids.")
                        .defineInRange("fields", 20, 0, 1000);
                beltFields = b
                        .comment("Of every thousand such stretches in the belt or in Saturn's rings, how many hold a field - twice as",
                                "thick as the open void's.")
                        .defineInRange("beltFields", 500, 0, 1000);
                giants = b
                        .comment("Of every thousand such stretches anywhere, how many hold a great asteroid on its own, forty to seventy",
                                "blocks from its middle to its face.")
                        .defineInRange("giants", 50, 0, 1000);
            }
        });
    }

    // Until the config is loaded, the shipped values hold.
    public static boolean enabled() {
        // A null handle means `define` has not run yet, so asteroids count as enabled.
        if (enabled == null) return true;
        try { return enabled.get(); } catch (IllegalStateException ignored) { return true; }
    }

    /**
     * The literal defaults passed here must stay equal to the spec's defaults above, or reads
     * before and after loading would disagree.
     */
    public static int fields() { return thousandths(fields, 20); }
    public static int beltFields() { return thousandths(beltFields, 500); }
    public static int giants() { return thousandths(giants, 50); }

    /**
     * Starts from `dflt`, replaces it with the stored value when the handle exists and is loaded,
     * then clamps: 1200 would return 1000 and -5 would return 0.
     */
    private static int thousandths(ForgeConfigSpec.IntValue v, int dflt) {
        int n = dflt;
        if (v != null) try { n = v.get(); } catch (IllegalStateException ignored) { }
        return Math.max(0, Math.min(1000, n));
    }
}
