/*
 * Registers the beast-family dials as one named config section and reads them back with fallbacks.
 * init hands VoidIncursionConfig a Section whose define method fills the static value handles;
 * until that happens every handle is null and each getter returns the shipped default from
 * KinRules. Each number getter clamps again to the range the builder declares, so whatever it
 * returns lies inside those bounds. The feature switches wildBirths, milderBeasts and
 * fierceParents are each also gated by the master enabled switch.
 */
package com.teldavo.voidincursion.kin;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The beast families' dials, read out of the config.
 */
public final class KinSettings {

    /** The config section these dials live in. */
    public static final String SECTION = "beast_families";

    /**
     * These handles stay null until define runs, and the getters treat null as not registered and
     * return the shipped value.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.BooleanValue wildBirths;
    private static ForgeConfigSpec.IntValue birthChance;
    private static ForgeConfigSpec.IntValue youngCap;
    private static ForgeConfigSpec.IntValue growthMinutes;
    private static ForgeConfigSpec.BooleanValue milderBeasts;
    private static ForgeConfigSpec.IntValue beastReach;
    private static ForgeConfigSpec.BooleanValue fierceParents;
    private static ForgeConfigSpec.IntValue guardReach;
    private static ForgeConfigSpec.IntValue warningTicks;
    private static ForgeConfigSpec.IntValue warningBlow;
    private static ForgeConfigSpec.DoubleValue warningPush;
    private static ForgeConfigSpec.IntValue huntReach;
    private static ForgeConfigSpec.IntValue grudgeMinutes;

    private KinSettings() {
    }

    /**
     * Registers the dials as a section of the mod's config.
     */
    public static void init() {
        // init only hands the section over; the fields are set when define is called on it.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // enabled is the master switch: the wildBirths, milderBeasts and fierceParents
                // getters all require it, so false turns them off whatever their own values are.
                enabled = b.comment("Beast families: young born in the wild, the young bound to their parents, milder beasts",
                                "and parents that guard their young. False turns all of it off.")
                        .define("enabled", true);

                wildBirths = b.comment("Whether two grown spirit beasts of a kind near each other in the wild have young now and then.")
                        .define("wildBirths", true);
                // At the default 100 out of 1000, about one look in ten finds a birth, so with one
                // look a minute a pair sees a birth roughly every ten minutes.
                birthChance = b.comment("Of every thousand looks a grown beast takes for a mate (one a minute), how many find a birth.")
                        .defineInRange("birthChance", KinRules.BIRTH_CHANCE, 0, KinRules.BIRTH_CHANCE_MOST);
                youngCap = b.comment("The young of every kind an area 40 blocks every way holds before no more are born in it.")
                        .defineInRange("youngCap", KinRules.YOUNG_CAP, 0, KinRules.YOUNG_CAP_MOST);
                growthMinutes = b.comment("Minutes a young born in the wild takes to grow up.")
                        .defineInRange("growthMinutes", KinRules.GROWTH_MINUTES, KinRules.GROWTH_MINUTES_LEAST,
                                KinRules.GROWTH_MINUTES_MOST);

                milderBeasts = b.comment("Whether a beast that hunts players waits until a player comes within its reach, strikes it,",
                                "or comes near its young. Beast tides, a spawner's beasts and every monster that is no beast keep their fury.")
                        .define("milderBeasts", true);
                beastReach = b.comment("Blocks within which a beast turns on a player on sight.")
                        .defineInRange("beastReach", KinRules.BEAST_REACH, 0, KinRules.REACH_MOST);

                fierceParents = b.comment("Whether every parent, even one that never fights, warns and strikes a player near its young",
                                "and hunts whoever harms it.")
                        .define("fierceParents", true);
                guardReach = b.comment("Blocks from a young within which its parent warns a player.")
                        .defineInRange("guardReach", KinRules.GUARD_REACH, 0, KinRules.REACH_MOST);
                warningTicks = b.comment("How long the warning lasts before the warning blow, ticks (twenty a second).")
                        .defineInRange("warningTicks", KinRules.WARNING_TICKS, 0, KinRules.WARNING_TICKS_MOST);
                // The top of the range is BLOW_SHARE times ten, which is 1000, a whole life. At
                // the default 100, a player with 20 health takes 20 * 100 / 1000 = 2 health
                // points.
                warningBlow = b.comment("The warning blow, thousandths of the player's whole life.")
                        .defineInRange("warningBlow", KinRules.BLOW_SHARE, 0, KinRules.BLOW_SHARE * 10);
                warningPush = b.comment("How hard the warning blow pushes the player back.")
                        .defineInRange("warningPush", KinRules.BLOW_PUSH, 0.0D, 10.0D);
                huntReach = b.comment("Blocks within which a parent goes for one who harmed its young, whenever they come back.")
                        .defineInRange("huntReach", KinRules.HUNT_REACH, 0, KinRules.REACH_MOST);
                // A value of 0 becomes FOREVER through KinRules.grudgeUntil. Any positive value is
                // added to the current tick as minutes times 1200.
                grudgeMinutes = b.comment("Minutes a parent remembers one who harmed its young. 0 is for ever.")
                        .defineInRange("grudgeMinutes", KinRules.GRUDGE_MINUTES, 0, 100_000);
            }
        });
    }

    // Each read falls back to the shipped value while the config is not registered or loaded.

    private static boolean on(ForgeConfigSpec.BooleanValue value, boolean shipped) {
        // A null handle means init has not run or define was never called, so the shipped value
        // stands in.
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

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

    public static boolean wildBirths() {
        return enabled() && on(wildBirths, true);
    }

    public static int birthChance() {
        // The clamp repeats the declared range, so the result stays in bounds whether it comes
        // from the config or from the fallback.
        return KinRules.bounded(figure(birthChance, KinRules.BIRTH_CHANCE), 0, KinRules.BIRTH_CHANCE_MOST);
    }

    public static int youngCap() {
        return KinRules.bounded(figure(youngCap, KinRules.YOUNG_CAP), 0, KinRules.YOUNG_CAP_MOST);
    }

    public static int growthMinutes() {
        return KinRules.bounded(figure(growthMinutes, KinRules.GROWTH_MINUTES),
                KinRules.GROWTH_MINUTES_LEAST, KinRules.GROWTH_MINUTES_MOST);
    }

    public static boolean milderBeasts() {
        return enabled() && on(milderBeasts, true);
    }

    public static int beastReach() {
        return KinRules.bounded(figure(beastReach, KinRules.BEAST_REACH), 0, KinRules.REACH_MOST);
    }

    public static boolean fierceParents() {
        return enabled() && on(fierceParents, true);
    }

    public static int guardReach() {
        return KinRules.bounded(figure(guardReach, KinRules.GUARD_REACH), 0, KinRules.REACH_MOST);
    }

    public static int warningTicks() {
        // At 0 ticks, KinRules.guard still returns WARN on the first check, because nobody is
        // warned yet, and then BLOW on the next, because sinceWarned is never below 0.
        return KinRules.bounded(figure(warningTicks, KinRules.WARNING_TICKS), 0, KinRules.WARNING_TICKS_MOST);
    }

    public static int warningBlow() {
        return KinRules.bounded(figure(warningBlow, KinRules.BLOW_SHARE), 0, KinRules.BLOW_SHARE * 10);
    }

    public static double warningPush() {
        // There is no double counterpart of figure, so the same null check, fallback and clamp to
        // 0 through 10 are written out here.
        if (warningPush == null) return KinRules.BLOW_PUSH;
        try {
            return Math.max(0.0D, Math.min(10.0D, warningPush.get()));
        } catch (IllegalStateException notLoaded) {
            return KinRules.BLOW_PUSH;
        }
    }

    public static int huntReach() {
        return KinRules.bounded(figure(huntReach, KinRules.HUNT_REACH), 0, KinRules.REACH_MOST);
    }

    public static int grudgeMinutes() {
        // The upper bound of 100_000 minutes matches the one given to defineInRange for
        // grudgeMinutes.
        return KinRules.bounded(figure(grudgeMinutes, KinRules.GRUDGE_MINUTES), 0, 100_000);
    }
}
