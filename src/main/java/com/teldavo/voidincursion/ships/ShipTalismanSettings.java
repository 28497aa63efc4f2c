/*
 * Holds the one switch read by the talisman code. init hands VoidIncursionConfig a "ship_talisman"
 * section whose define callback creates the config value, and plainKeepsOwn() reads it. Before
 * define has run, or while the config is not loaded, the reader returns PLAIN_KEEPS_OWN, so
 * callers may ask at any time.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Whether every ship's control talisman, the plain one too, draws in its own
 * ship whatever the ship's size. Off, a talisman must first be raised a tier
 * with spirit stones.
 */
public final class ShipTalismanSettings {
    /**
     * Default for the config entry and the answer given before the entry can be read.
     */
    public static final boolean PLAIN_KEEPS_OWN = true;

    /**
     * Null until the section's define callback has run.
     */
    private static ForgeConfigSpec.BooleanValue plainKeepsOwn;

    private ShipTalismanSettings() {
    }

    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return "ship_talisman";
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                plainKeepsOwn = b.comment(
                        "Every ship's control talisman, the plain one each pilot is given too, draws in the ship it was given",
                        "for - sneak and use it on the ship - whatever the ship's size, and lets it out again used in the air.",
                        "No talisman ever draws in another's ship. false: the old rule - a talisman must first be raised a tier",
                        "with ten spirit stones of the next grade; a middle one then carries a ship of twenty seats or fewer,",
                        "a high one any ship, and the plain one none.")
                        .define("plainKeepsOwn", PLAIN_KEEPS_OWN);
            }
        });
    }

    public static boolean plainKeepsOwn() {
        // Null means define has not run yet, so the default answers.
        if (plainKeepsOwn == null) return PLAIN_KEEPS_OWN;
        try {
            return plainKeepsOwn.get();
        } catch (IllegalStateException notLoaded) {
            return PLAIN_KEEPS_OWN;
        }
    }
}
