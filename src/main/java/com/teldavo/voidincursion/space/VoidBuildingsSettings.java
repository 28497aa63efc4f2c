package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The buildings' settings: how many stations, and whether the bases stand.
 */
public final class VoidBuildingsSettings {
    private VoidBuildingsSettings() {
    }

    /** The section's name in the config file. */
    public static final String SECTION = "void_buildings";

    // Null until the section is defined; the getters fall back to defaults.
    private static ForgeConfigSpec.IntValue stations;
    private static ForgeConfigSpec.BooleanValue bases;

    /** Registers the section with the config. */
    public static void init() {
        // The fields stay null until define runs, which is why the getters fall back to defaults.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // The default 60 and the range 0 to 600 must match the fallbacks in stations().
                stations = b.comment(
                        "How many stations hang in the open void, beside the roads from Earth to the worlds: a sect's star",
                        "pavilion, a ruined array platform, a trading post, a watchtower, a research ring and an outpost of the rifts,",
                        "each kind in turn. 0 raises none. A station already standing stays.")
                        .defineInRange("stations", 60, 0, 600);
                bases = b.comment(
                        "Whether the bases stand on their worlds: a mining outpost on the Moon, a dome on Mars, a research",
                        "camp on Europa and a forge on Io.")
                        .define("bases", true);
            }
        });
    }

    /** The number of stations, 60 until the config is loaded, kept
     * within 0..600. */
    public static int stations() {
        int n = 60;
        if (stations != null) {
            try {
                // Reading before the config is loaded throws IllegalStateException, so the default
                // is used instead.
                n = stations.get();
            } catch (IllegalStateException notLoaded) {
                n = 60;
            }
        }
        // The clamp keeps the result in 0 to 600 on every path, so the site cache never sees a
        // count outside the range.
        return Math.max(0, Math.min(600, n));
    }

    /** Whether the bases stand; true until the config is loaded. */
    public static boolean bases() {
        // True is both the defined default and the fallback before the config is loaded.
        if (bases == null) {
            return true;
        }
        try {
            return bases.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }
}
