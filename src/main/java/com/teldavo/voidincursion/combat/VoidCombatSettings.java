/*
 * Registers a "void_combat" section with VoidIncursionConfig that holds an on/off switch and a
 * bounded shot life in seconds, and offers reads of both that never throw. Until the section's
 * define has run, the fields are null and the getters return defaults. The getters also return
 * those defaults when a ForgeConfigSpec value throws IllegalStateException on get, as it does
 * before its config is loaded.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/** The switches for fighting in the void. */
public final class VoidCombatSettings {

    public static final String SECTION = "void_combat";

    /**
     * Both fields stay null until define assigns them, and the readers below treat null as not yet
     * defined.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue shotSeconds;

    private VoidCombatSettings() {}

    public static void init() {
        // Only the section's name and definitions are handed over here; the fields are assigned
        // only inside define.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                enabled = b
                    .comment("Fighting in the void: with no air and no world's pull, an arrow, a thrown stone, pearl or potion and a",
                             "talisman of the cultivation mod keep their line, never dropping or slowing, until they strike something,",
                             "fly into a world's veil or fade; a sword-qi slash flies ten times as far before it fades; and every",
                             "blow pushes both fighters apart, unless a cultivator holding the sneak key roots itself with qi; a",
                             "flame burns at half its strength unless its caster pours in qi to stand for the missing air; and a",
                             "Divine Sense tells everyone it touches whose it was and where; and a flyer or a ship at a boost's",
                             "pace rams what it strikes with its speed and weight.",
                             "False: shots, blows, flames, rams and the divine sense in the void are as they are on a world.")
                    .define("enabled", true);
                // The allowed range matches the clamp in VoidCombatRules.shotTicks, so any stored
                // value from 10 to 600 passes through unchanged.
                shotSeconds = b
                    .comment("Seconds a shot loosed in the void flies on before it fades, when it strikes nothing.")
                    .defineInRange("shotSeconds", VoidCombatRules.SHOT_SECONDS,
                                   VoidCombatRules.SHOT_SECONDS_LEAST, VoidCombatRules.SHOT_SECONDS_MOST);
            }
        });
    }

    /**
     * A missing value, or one read too early, gives the caller's default instead of an exception.
     */
    private static boolean on(ForgeConfigSpec.BooleanValue v, boolean fallback) {
        if (v == null) return fallback;
        try {
            return v.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    /**
     * The same fallback rule, for integer values.
     */
    private static int figure(ForgeConfigSpec.IntValue v, int fallback) {
        if (v == null) return fallback;
        try {
            return v.get();
        } catch (IllegalStateException notLoaded) {
            return fallback;
        }
    }

    public static boolean enabled() {
        // Defaults to on, so the void rules apply even before the config is read.
        return on(enabled, true);
    }

    public static int shotSeconds() {
        // Clamped again to 10..600 whatever the source; for example, a read of 5 gives 10 and a
        // read of 900 gives 600.
        int s = figure(shotSeconds, VoidCombatRules.SHOT_SECONDS);
        return Math.max(VoidCombatRules.SHOT_SECONDS_LEAST,
               Math.min(VoidCombatRules.SHOT_SECONDS_MOST, s));
    }
}
