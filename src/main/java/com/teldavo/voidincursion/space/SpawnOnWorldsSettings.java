package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The "coming in" config section.
 *
 * <p>{@link #overTop} is how many blocks above a world's top a joining player may be and still be
 * left where they are; higher than that, or under the world's floor, they are set down on the ground
 * under where they stand.
 *
 * <p>{@link #wakeIn} is the world whoever comes back to life in the void wakes in, at that world's
 * spawn, written as the game names the world.
 */
public final class SpawnOnWorldsSettings {

    /**
     * The default 60 and the bounds 0 to 10,000 are repeated in overTop() below, and the two must
     * be kept the same.
     */
    private SpawnOnWorldsSettings() {}

    /** The section's name. */
    public static final String SECTION = "coming_in";

    /** Above this, you were not coming in. */
    private static ForgeConfigSpec.IntValue overTop;
    /** Where whoever comes back to life in the void wakes. */
    private static ForgeConfigSpec.ConfigValue<String> wakeIn;

    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override public String name() { return SECTION; }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                overTop = b.comment(
                        "How many blocks over a world's top a player may be when they join and still be left where they are: a",
                        "jump, a pillar, a flight. Higher than that, or under the world's floor, no world holds them, and they are",
                        "set down softly on the ground under where they stand.")
                        .defineInRange("overTop", 60, 0, 10_000);

                wakeIn = b.comment(
                        "The world whoever comes back to life in the void wakes in, at that world's spawn and standing on its",
                        "ground: nobody wakes adrift. Written as the game names the world (minecraft:overworld). A world the game",
                        "does not have, one with no ground at its spawn, or the void itself gives the Overworld.")
                        .define("wakeIn", "minecraft:overworld");
            }
        });
    }

    // ---- live reads; the defaults stand in while the config is not loaded ----

    public static int overTop() {
        // Clamped to the defined range, so a read before the config loads still gives a value
        // inside it.
        int v = 60;
        // The IllegalStateException is taken to mean the config is not loaded yet, and the default
        // then stands.
        if (overTop != null) try { v = overTop.get(); } catch (IllegalStateException ignored) {}
        return Math.max(0, Math.min(10_000, v));
    }

    public static String wakeIn() {
        // This is null until init() defines the section. No path returns null, but the name is not
        // checked against the game's worlds here.
        if (wakeIn == null) return "minecraft:overworld";
        try {
            String v = wakeIn.get();
            return v == null ? "minecraft:overworld" : v;
        } catch (IllegalStateException loading) { return "minecraft:overworld"; }
    }
}
