/*
 * Holds the config switches for breathing in the void. `init` registers a section named by
 * `SECTION` with `VoidIncursionConfig`, and that section's `define` callback fills the four static
 * spec handles. Each accessor returns the shipped default while its handle is still null or while
 * `get()` throws `IllegalStateException`, so callers can ask before the config is loaded. The two
 * integer accessors also clamp the value to the same range the spec declares.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * What the void does to the air in it.
 */
public final class VoidAirSettings {

    /**
     * Public so other code can name the same section key this class registers under.
     */
    public static final String SECTION = "void_air";

    /**
     * All four handles stay null until the section's `define` callback runs, and the accessors
     * below test for that.
     */
    private static ForgeConfigSpec.BooleanValue vacuum;
    private static ForgeConfigSpec.BooleanValue creatures;
    private static ForgeConfigSpec.IntValue reach;
    private static ForgeConfigSpec.IntValue holdARank;

    private VoidAirSettings() {
    }

    /**
     * Only passes an anonymous `Section` to `VoidIncursionConfig`. The handles are assigned inside
     * `define`, so they get values only once that callback is invoked.
     */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override public String name() { return SECTION; }
            @Override public void define(ForgeConfigSpec.Builder b) {
                vacuum = b
                        .comment("Whether the void has no air: out in the open void, and on every world of this mod whose own air is too",
                                "thin or holds too little oxygen (the Moon, Mars, Venus, Titan, Io, Europa), the breath is torn away and the",
                                "void then takes a share of one's whole life every second. Aboard a ship, inside a building of the void that",
                                "still stands whole, over a light bridge's deck, or in a suit with air in it, one breathes. False lets everyone",
                                "breathe everywhere.")
                        .define("vacuum", true);
                creatures = b
                        .comment("Whether the void takes the breath of animals and the people of the world too, not players alone: off a",
                                "ship a beast or a mortal dies almost at once, a wandering cultivator after the seconds their realm gives. The",
                                "undead, armour stands and every creature born to the void (this mod's own, and the void_born entity tag) are",
                                "never taken. False leaves every creature breathing everywhere.")
                        .define("creaturesNeedAir", true);
                // The spec keeps `shipAirReach` within 0..50 with a default of 5, and `reach()`
                // repeats both numbers.
                reach = b
                        .comment("How many blocks past its body a ship's - and a building's - own air reaches. Further off than this",
                                "the breath goes.")
                        .defineInRange("shipAirReach", 5, 0, 50);
                holdARank = b
                        .comment("How many seconds of breath the void leaves a cultivator for each major realm past Mortal: at 10, Qi",
                                "Refining holds out ten seconds, Foundation Building twenty. A mortal has none, whatever this is. 0 takes",
                                "everyone's breath at once.")
                        .defineInRange("breathSecondsPerRealm", 10, 0, 600);
            }
        });
    }

    public static boolean vacuum() {
        // A null handle gives true, the same as the spec default, so the void has no air until the
        // config says otherwise.
        if (vacuum == null) return true;
        try { return vacuum.get(); } catch (IllegalStateException x) { return true; }
    }

    public static boolean creatures() {
        // Same fallback as `vacuum()`: null or an unloaded config gives true.
        if (creatures == null) return true;
        try { return creatures.get(); } catch (IllegalStateException x) { return true; }
    }

    public static int reach() {
        int v = 5;
        // If the handle is null or throws, `v` keeps the literal default of 5.
        if (reach != null) try { v = reach.get(); } catch (IllegalStateException ignored) { }
        // Clamps to 0..50 so that no value outside the spec's range leaves here; for example, -3
        // would come back as 0 and 80 as 50.
        return Math.max(0, Math.min(50, v));
    }

    public static int holdARank() {
        int v = 10;
        // Falls back to 10 seconds per realm, then clamps to 0..600 as the spec does.
        if (holdARank != null) try { v = holdARank.get(); } catch (IllegalStateException ignored) { }
        return Math.max(0, Math.min(600, v));
    }
}
