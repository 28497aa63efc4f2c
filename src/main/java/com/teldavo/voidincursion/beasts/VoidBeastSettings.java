/*
 * Registers a "void_creatures" config section holding the on switch, the spawn chances, the jelly
 * cap and the starry minutes, and reads them back for the rest of the code. init must run first:
 * only the section's define callback assigns the static value handles. Until then, or while get
 * throws IllegalStateException, every reader falls back to the shipped figure in VoidBeastRules.
 * Each int reader clamps again with the same bounds its spec declares, so callers get an in-range
 * value whichever path supplied it.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/** The void's own creatures: their chances and caps in the config. */
public final class VoidBeastSettings {
    public static final String SECTION = "void_creatures";

    private VoidBeastSettings() {}

    /**
     * These handles are null until define runs; on and figure read null as "use the shipped
     * value".
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue jellyChance;
    private static ForgeConfigSpec.IntValue jellyCap;
    private static ForgeConfigSpec.IntValue kunChance;
    private static ForgeConfigSpec.IntValue leechChance;
    private static ForgeConfigSpec.IntValue eaterChancePerRank;
    private static ForgeConfigSpec.IntValue starryMinutes;
    private static ForgeConfigSpec.IntValue rabbitChance;
    private static ForgeConfigSpec.IntValue sparrowChance;

    public static void init() {
        // The handles are assigned inside define, not here, so calling a reader before that
        // callback runs still returns the shipped values.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                enabled = b.comment("The void's own creatures: star jellies drifting in the cosmic gas round the worlds with air, the",
                        "Kun gliding through the deep void between them, the gravity leeches feeding on the worlds' pull and the qi",
                        "eaters drawn to strong cultivators; and the beasts that cultivate in the void turning starry.",
                        "False brings none of them in; those already out in the void stay.")
                        .define("enabled", true);
                // The chances are per-mille (0 to CHANCE_MOST) and feed the roll test rolls(roll,
                // chance), which passes when roll < chance; at 0 nothing comes and at 1000 every
                // look passes for a roll in 0 to 999.
                jellyChance = b.comment("Of every thousand looks (one every ten seconds for each player in space), how many bring a cluster",
                        "of star jellies in near the player where the cosmic gas is thick, while there is room for them.")
                        .defineInRange("jellyChance", VoidBeastRules.JELLY_CHANCE, 0, VoidBeastRules.CHANCE_MOST);
                jellyCap = b.comment("The most star jellies drifting round one player at once.")
                        .defineInRange("jellyCap", VoidBeastRules.JELLY_CAP, 0, 200);
                kunChance = b.comment("Of every thousand looks, how many bring a Kun gliding in near a player out in the deep void,",
                        "a thousand blocks and more past every world's sky, while no other Kun swims near them.")
                        .defineInRange("kunChance", VoidBeastRules.KUN_CHANCE, 0, VoidBeastRules.CHANCE_MOST);
                leechChance = b.comment("Of every thousand looks, how many bring a brood of gravity leeches crawling in near a player in space",
                        "within three thousand blocks of a world's sky; they cling to whoever they touch and drag them toward the",
                        "nearest world until burned off with a hot blade. Never in Peaceful.")
                        .defineInRange("leechChance", VoidBeastRules.LEECH_CHANCE, 0, VoidBeastRules.CHANCE_MOST);
                eaterChancePerRank = b.comment("Of every thousand looks, how many bring qi eaters to a party of cultivators in space for each great",
                        "realm the party holds in all: the stronger the party, the likelier and the more of them. Never in Peaceful.")
                        .defineInRange("eaterChancePerRank", VoidBeastRules.EATER_CHANCE_PER_RANK, 0, 100);
                // The ceiling of ten minutes equals STARRY_TICKS (12000 = 10 × 1200), the cap that
                // voidTicks and turnsStarry already apply, so a larger setting could never take
                // effect. Zero makes turnsStarry false for every beast.
                starryMinutes = b.comment("Minutes a beast must spend in the void near a player before it turns starry - hardier, swifter, gliding",
                        "and never drowning. At most the shipped ten; nought: no beast ever turns.")
                        .defineInRange("starryMinutes", 10, 0, 10);
                rabbitChance = b.comment("Of every thousand looks (one every ten seconds for each player on the Spirit Moon), how many find the",
                        "Jade Rabbit near the player, while no other is near them. It never comes to one with blood on their hands.")
                        .defineInRange("rabbitChance", VoidBeastRules.RABBIT_CHANCE, 0, VoidBeastRules.CHANCE_MOST);
                sparrowChance = b.comment("Of every thousand looks, how many bring a Comet Sparrow flitting in near a player in space where the",
                        "cosmic gas is thick, while no other wild one is near; fed a Star Jelly it may be tamed.")
                        .defineInRange("sparrowChance", VoidBeastRules.SPARROW_CHANCE, 0, VoidBeastRules.CHANCE_MOST);
            }
        });
    }

    /**
     * This covers both an uninitialised handle and one whose config has not loaded yet, and
     * answers with the shipped flag either way.
     */
    private static boolean on(ForgeConfigSpec.BooleanValue value, boolean shipped) {
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Same fallback as on, for integer settings.
     */
    private static int figure(ForgeConfigSpec.IntValue value, int shipped) {
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    public static boolean enabled() {
        return on(enabled, true);
    }

    public static int jellyChance() {
        // bounded clamps into [least, most]; for example a stray 1500 becomes 1000 and -3 becomes
        // 0.
        return VoidBeastRules.bounded(figure(jellyChance, VoidBeastRules.JELLY_CHANCE), 0, VoidBeastRules.CHANCE_MOST);
    }

    public static int kunChance() {
        return VoidBeastRules.bounded(figure(kunChance, VoidBeastRules.KUN_CHANCE), 0, VoidBeastRules.CHANCE_MOST);
    }

    public static int leechChance() {
        return VoidBeastRules.bounded(figure(leechChance, VoidBeastRules.LEECH_CHANCE), 0, VoidBeastRules.CHANCE_MOST);
    }

    public static int eaterChancePerRank() {
        // The chance here is per great realm, and the result is ranks × this. With 10 and a party
        // of 30 ranks, eaterChance gives 300; from 100 ranks up it caps at 1000.
        return VoidBeastRules.bounded(figure(eaterChancePerRank, VoidBeastRules.EATER_CHANCE_PER_RANK), 0, 100);
    }

    public static int sparrowChance() {
        return VoidBeastRules.bounded(figure(sparrowChance, VoidBeastRules.SPARROW_CHANCE), 0, VoidBeastRules.CHANCE_MOST);
    }

    public static int rabbitChance() {
        return VoidBeastRules.bounded(figure(rabbitChance, VoidBeastRules.RABBIT_CHANCE), 0, VoidBeastRules.CHANCE_MOST);
    }

    public static int starryMinutes() {
        // Goes to turnsStarry as minutes: 10 becomes 10 × 1200 = 12000 ticks. That equals
        // STARRY_TICKS, so the turn comes when voidTicks reaches its cap.
        return VoidBeastRules.bounded(figure(starryMinutes, 10), 0, 10);
    }

    public static int jellyCap() {
        // Used as capIn in clusterOf, which lets in at most capIn minus the jellies already
        // nearby. A cap of 0 always lets in none.
        return VoidBeastRules.bounded(figure(jellyCap, VoidBeastRules.JELLY_CAP), 0, 200);
    }
}
