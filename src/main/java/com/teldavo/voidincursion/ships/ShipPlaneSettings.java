/*
 * Registers a config section named "ship_plane" that holds one boolean, and reads that boolean
 * back with true as the fallback. The field stays null until the section's define step runs, so
 * the getter must cope with both an unset field and a spec that isn't loaded yet.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Tunables registered with {@link VoidIncursionConfig}.
 */
public final class ShipPlaneSettings {

    private ShipPlaneSettings() {}

    /**
     * Filled only from define; until then it is null, which the getter reads as true.
     */
    private static ForgeConfigSpec.BooleanValue parkedKeepsLie;

    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() { return "ship_plane"; }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // The comment strings go with the entry into the config spec, and the entry
                // defaults to true.
                parkedKeepsLie = b.comment(
                        "A ship parked in a world's air - its power off, or nobody's hands on its helm - keeps the way it lies:",
                        "on its side or upside down it stays so, and whoever is aboard stands on its deck as it lies. A pilot",
                        "at the helm with power still brings it level as it flies, and a ship resting on the ground is set on",
                        "its keel, as ever. false: a world's pull levels every ship in its air, parked or flown, as before.")
                        .define("parkedKeepsLie", true);
            }
        });
    }

    /** Whether a parked ship keeps its lie; true while the setting is not defined or not loaded. */
    public static boolean parkedKeepsLie() {
        if (parkedKeepsLie == null) return true;
        // Reading a value before its spec is loaded can throw IllegalStateException, so that case
        // falls back to true like the null case.
        try {
            return parkedKeepsLie.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }
}
