package com.teldavo.voidincursion.hazards;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Settings for the void's hazards: creatures' breath and the miasma, cultivators
 * dressed for airless worlds, regions of poisonous gas and falling meteors.
 */
public final class VoidHazardSettings {
    public static final String SECTION = "void_hazards";

    private VoidHazardSettings() {}

    /**
     * Each field stays null until the section's define method runs; for that time the accessors
     * below answer with their own defaults.
     */
    private static ForgeConfigSpec.BooleanValue blowPastShields;
    private static ForgeConfigSpec.IntValue breathlessRealm;
    private static ForgeConfigSpec.BooleanValue creatureMiasma;
    private static ForgeConfigSpec.IntValue readsPerTick;
    private static ForgeConfigSpec.IntValue mostStale;
    private static ForgeConfigSpec.BooleanValue dressCultivators;
    private static ForgeConfigSpec.IntValue suitAirSeconds;
    private static ForgeConfigSpec.BooleanValue gasRegions;
    private static ForgeConfigSpec.IntValue gasCell;
    private static ForgeConfigSpec.IntValue gasShare;
    private static ForgeConfigSpec.IntValue gasRadiusLeast;
    private static ForgeConfigSpec.IntValue gasRadiusMost;
    private static ForgeConfigSpec.IntValue gasDepth;
    private static ForgeConfigSpec.IntValue gasHarm;
    private static ForgeConfigSpec.BooleanValue meteors;
    private static ForgeConfigSpec.IntValue meteorEverySeconds;
    private static ForgeConfigSpec.IntValue meteorNearest;
    private static ForgeConfigSpec.IntValue meteorFarthest;
    private static ForgeConfigSpec.IntValue meteorCraterTenths;
    private static ForgeConfigSpec.IntValue meteorBlastTenths;
    private static ForgeConfigSpec.IntValue meteorBlow;
    private static ForgeConfigSpec.IntValue meteorFallTicks;
    private static ForgeConfigSpec.IntValue meteorStreakHeight;
    private static ForgeConfigSpec.IntValue meteorFindPercent;
    private static ForgeConfigSpec.IntValue meteorsAtOnce;
    private static ForgeConfigSpec.IntValue meteorShipClearance;
    private static ForgeConfigSpec.IntValue meteorSpotTries;
    private static ForgeConfigSpec.IntValue meteorStreakMotes;

    /** Registers this section with the mod's config. */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            public String name() {
                return SECTION;
            }
            public void define(ForgeConfigSpec.Builder b) {
                // The names given to define are the keys in the config file. Each accessor below
                // repeats the default and bounds given here, so change both together.
                blowPastShields = b.comment(
                                "Whether the void's blow on a creature whose breath it has taken goes past every shield, as the",
                                "Immortal-Bane Miasma's does: a wandering cultivator's qi shield, armour and charms no longer swallow it, so",
                                "out of breath it dies as a player does. False lets a creature's own shields take the blow as any other.")
                        .define("creatureBlowPastShields", true);
                breathlessRealm = b.comment(
                                "The major realm from which a creature needs no air at all and lives in the void by its realm: 10 is",
                                "True Immortal, the first of the Immortals, from which a qi shield never runs dry. Below it a creature's",
                                "breath goes as a player's does. 0 lets every creature live without air; 30 lets none.")
                        .defineInRange("breathlessRealm", 10, 0, 30);
                creatureMiasma = b.comment(
                                "Whether a world's miasma eats every creature standing in it, as it eats players - unless it is",
                                "aboard a ship, under a building's or a bridge's air, in a sealed room or in a suit with air. False keeps",
                                "the miasma for players alone.")
                        .define("creatureMiasma", true);
                readsPerTick = b.comment(
                                "How many creatures' air the server reads afresh in one world in one tick at most. A world fuller than",
                                "this reads each a little less often, never past creatureReadingMostTicks. Lower it on a crowded server.")
                        .defineInRange("creatureReadsPerTick", 200, 10, 10000);
                // The key is creatureReadingMostTicks, while the field and its accessor are called
                // mostStale. At twenty ticks a second the bounds run from one second to a minute.
                mostStale = b.comment(
                                "The most ticks a creature's air reading may stand before it is read again, whatever the budget",
                                "above: 100 is five seconds. Lower reads crowds more often; higher spares a very full server.")
                        .defineInRange("creatureReadingMostTicks", 100, 20, 1200);
                dressCultivators = b.comment(
                                "Whether a wandering cultivator below the breathless realm who first stands on one of this mod's",
                                "airless worlds wears Black Tech's first battlesuit, its reactor, air tank and air processor in it and air in",
                                "its helm, so it lives there as long as its air lasts. Its suit drops as its other worn gear does. False",
                                "leaves such a cultivator as it came - and the void takes it.")
                        .define("dressCultivators", true);
                // The bounds 10..7200 match WildSuits.Rules.AIR_LEAST and AIR_MOST, and the
                // default of 600 matches its FIRST_TANK_SECONDS, so keep them in step.
                suitAirSeconds = b.comment(
                                "The seconds of air a dressed cultivator's helm holds when it is dressed: 600 is a full first Air",
                                "Tank, as Black Tech fills one. A second of it is spent each second it is what keeps its wearer.")
                        .defineInRange("suitAirSeconds", 600, 10, 7200);
                gasRegions = b.comment(
                                "Whether the worlds whose nature carries a poisonous gas have regions of it you can see - Io's sulfur",
                                "dioxide over its sulfur, Venus's sulfuric acid in its low basalt hollows, Titan's hydrogen cyanide over its",
                                "dunes - eating whoever stands in them unless suited or sealed. False clears every region from every world.")
                        .define("gasRegions", true);
                // At the default of 160 blocks, half a cell is 80. At the least, 60, half a cell
                // is 30, which is exactly the default widest radius.
                gasCell = b.comment(
                                "How many blocks across each cell of a world's ground is: each cell holds one region of gas or none,",
                                "wholly inside it. Larger cells lay the regions further apart. Players must rejoin to see a change.")
                        .defineInRange("gasCellBlocks", 160, 60, 1000);
                gasShare = b.comment("How many cells in a hundred hold a region of gas. 0 lays none; 100 one in every cell.")
                        .defineInRange("gasSharePercent", 30, 0, 100);
                gasRadiusLeast = b.comment("The narrowest a region of gas is, blocks from its middle to its edge.")
                        .defineInRange("gasRadiusLeast", 10, 10, 200);
                // Each value is clamped on its own, and nothing in this class ties it to
                // gasRadiusLeast or to gasCell. A radius of 200 wants a cell of at least 400.
                gasRadiusMost = b.comment(
                                "The widest a region of gas is, blocks from its middle to its edge; never under the narrowest, and",
                                "never more than half a cell.")
                        .defineInRange("gasRadiusMost", 30, 10, 200);
                gasDepth = b.comment(
                                "How high a region's haze stands over its ground, blocks: standing in it, or flying low through it,",
                                "one breathes it.")
                        .defineInRange("gasDepth", 10, 10, 60);
                // At 1000 a single second takes one's whole life.
                gasHarm = b.comment(
                                "How much of one's whole life a gas eats each second one stands in it unsuited, in thousandths: 20",
                                "eats it all in fifty seconds. 0 leaves the haze to be looked at.")
                        .defineInRange("gasHarmThousandths", 20, 0, 1000);
                meteors = b.comment(
                                "Whether meteors keep falling on the worlds with no air to burn them up - the Moon, the Spirit Moon, Mars, Io and",
                                "Europa, and any world whose air a server has drawn thinner than the void's line. False lets the sky be.")
                        .define("meteors", true);
                meteorEverySeconds = b.comment("How many seconds pass, as a mean, between two meteors near each player on such a world.")
                        .defineInRange("meteorEverySeconds", 60, 10, 3600);
                meteorNearest = b.comment("The nearest to a player, in blocks, a meteor strikes.")
                        .defineInRange("meteorNearest", 20, 10, 500);
                // meteorNearest and meteorFarthest share the range 10..500 and are clamped apart,
                // so nothing here keeps the nearest below the farthest.
                meteorFarthest = b.comment("The farthest from a player, in blocks, a meteor strikes; players this near a strike are warned as it falls.")
                        .defineInRange("meteorFarthest", 80, 10, 500);
                meteorCraterTenths = b.comment(
                                "How wide a meteor's crater is, tenths of a block from its heart to its rim: 20 is two blocks. It is cut only",
                                "through the world's own ground.")
                        .defineInRange("meteorCraterTenths", 20, 10, 60);
                // With the defaults the blast reaches 4.0 blocks, twice as far as the crater's
                // 2.0. The two are bounded apart.
                meteorBlastTenths = b.comment("How far from its heart a strike hurts, tenths of a block: 40 is four blocks.")
                        .defineInRange("meteorBlastTenths", 40, 10, 200);
                meteorBlow = b.comment(
                                "How hard a strike hits whoever stands at its heart, in points of health (20 is ten hearts), less the further",
                                "off, nothing at the blast's edge; armour and shields meet it as any blow.")
                        .defineInRange("meteorBlow", 20, 0, 200);
                // At twenty ticks a second the bounds give one to ten seconds of fall.
                meteorFallTicks = b.comment("How long a meteor's fall lasts, ticks, from its first streak to its strike: 60 is three seconds of warning.")
                        .defineInRange("meteorFallTicks", 60, 20, 200);
                meteorStreakHeight = b.comment("How high over the ground a meteor's streak begins, in blocks; it comes in at a steep slant.")
                        .defineInRange("meteorStreakHeight", 120, 60, 300);
                meteorFindPercent = b.comment(
                                "How many strikes in a hundred leave something worth picking up: iron from the rock, or a fifth of the",
                                "time ice from a comet.")
                        .defineInRange("meteorFindPercent", 20, 0, 100);
                meteorsAtOnce = b.comment("The most meteors falling in one world at once. 0 lets none fall.")
                        .defineInRange("meteorsAtOnce", 10, 0, 100);
                meteorShipClearance = b.comment("How far, in blocks, a meteor keeps from any ship's hull and its air.")
                        .defineInRange("meteorShipClearance", 20, 10, 200);
                meteorSpotTries = b.comment(
                                "How many spots are tried for a meteor before it burns out unseen: a spot with anything but the world's own",
                                "ground in its crater - a building, a station - never takes one.")
                        .defineInRange("meteorSpotTries", 10, 10, 100);
                // At the default of 10, a 60-tick fall sends up to 600 motes in its streak and 100
                // in its strike.
                meteorStreakMotes = b.comment("How many motes of fire and smoke a meteor's streak sends each tick; its strike's burst sends ten times as many.")
                        .defineInRange("meteorStreakMotes", 10, 0, 100);
            }
        });
    }

    // Every accessor answers while the file has not been read, falling to the
    // default the define method used, and clamps a value to the bounds above.

    private static boolean flag(ForgeConfigSpec.BooleanValue v, boolean def) {
        // The field is null when it is read before define has run.
        if (v == null) {
            return def;
        }
        // A ForgeConfigSpec value throws IllegalStateException from get() while its config is not
        // loaded, and then the default answers.
        try {
            return v.get();
        } catch (IllegalStateException e) {
            return def;
        }
    }

    /**
     * Clamps a value to lo..hi, so a hand-edited file that is out of range still gives a value in
     * bounds: 99999 reads per tick comes back as 10000.
     */
    private static int number(ForgeConfigSpec.IntValue v, int def, int lo, int hi) {
        try {
            // A null field gives the default, and that default is clamped too.
            int value = v == null ? def : v.get();
            return Math.max(lo, Math.min(hi, value));
        } catch (IllegalStateException e) {
            // This path returns the default unclamped, so every default must lie inside its own
            // bounds.
            return def;
        }
    }

    /** Whether the void's blow on a breathless creature goes past every shield. */
    public static boolean blowPastShields() {
        // Each accessor's default and bounds copy the ones given to define for the same setting.
        return flag(blowPastShields, true);
    }

    /** The major realm whose cultivator never goes without air. */
    public static int breathlessRealm() {
        return number(breathlessRealm, 10, 0, 30);
    }

    /** Whether the miasma may take a creature standing in it. */
    public static boolean creatureMiasma() {
        return flag(creatureMiasma, true);
    }

    /** How many creatures' air one world reads in one tick, at most. */
    public static int readsPerTick() {
        return number(readsPerTick, 200, 10, 10000);
    }

    /** Whether a wandering cultivator is dressed for an airless world. */
    public static boolean dressCultivators() {
        return flag(dressCultivators, true);
    }

    /** The seconds of air in a dressed cultivator's helm. */
    public static int suitAirSeconds() {
        return number(suitAirSeconds, 600, 10, 7200);
    }

    /** Whether the worlds have regions of poisonous gas that eat whoever stands in them. */
    public static boolean gasRegions() {
        return flag(gasRegions, true);
    }

    /** Blocks across each cell of ground that holds one region of gas or none. */
    public static int gasCell() {
        return number(gasCell, 160, 60, 1000);
    }

    /** How many cells in a hundred hold a region of gas. */
    public static int gasShare() {
        return number(gasShare, 30, 0, 100);
    }

    /** The narrowest a region is, blocks. */
    public static int gasRadiusLeast() {
        return number(gasRadiusLeast, 10, 10, 200);
    }

    /** The widest a region is, blocks. */
    public static int gasRadiusMost() {
        return number(gasRadiusMost, 30, 10, 200);
    }

    /** How high a region's haze stands. */
    public static int gasDepth() {
        return number(gasDepth, 10, 10, 60);
    }

    /** Thousandths of one's whole life a gas eats each second one stands in it unsuited. */
    public static int gasHarm() {
        return number(gasHarm, 20, 0, 1000);
    }

    /** Whether meteors fall on worlds with no air to burn them up. */
    public static boolean meteors() {
        return flag(meteors, true);
    }

    /** Seconds between two meteors near each player, as a mean. */
    public static int meteorEverySeconds() {
        return number(meteorEverySeconds, 60, 10, 3600);
    }

    /** The nearest to a player a meteor strikes, blocks. */
    public static int meteorNearest() {
        return number(meteorNearest, 20, 10, 500);
    }

    /** The farthest from a player a meteor strikes, blocks. */
    public static int meteorFarthest() {
        return number(meteorFarthest, 80, 10, 500);
    }

    /** How wide a strike's crater is, tenths of a block from its heart. */
    public static int meteorCraterTenths() {
        return number(meteorCraterTenths, 20, 10, 60);
    }

    /** How far from its heart a strike hurts, tenths of a block. */
    public static int meteorBlastTenths() {
        return number(meteorBlastTenths, 40, 10, 200);
    }

    /** Health points a strike takes at its heart. */
    public static int meteorBlow() {
        return number(meteorBlow, 20, 0, 200);
    }

    /** Ticks from a streak's first mote to its strike. */
    public static int meteorFallTicks() {
        return number(meteorFallTicks, 60, 20, 200);
    }

    /** Blocks over the ground a meteor's streak begins. */
    public static int meteorStreakHeight() {
        return number(meteorStreakHeight, 120, 60, 300);
    }

    /** In a hundred strikes, the share that leave something worth picking up. */
    public static int meteorFindPercent() {
        return number(meteorFindPercent, 20, 0, 100);
    }

    /** The most meteors falling in one world at once. */
    public static int meteorsAtOnce() {
        return number(meteorsAtOnce, 10, 0, 100);
    }

    /** How far, in blocks, a meteor keeps from any ship's hull and its air. */
    public static int meteorShipClearance() {
        return number(meteorShipClearance, 20, 10, 200);
    }

    /** The spots tried for a meteor before it burns out unseen. */
    public static int meteorSpotTries() {
        return number(meteorSpotTries, 10, 10, 100);
    }

    /** Motes a meteor's streak sends each tick; a strike sends ten times as many. */
    public static int meteorStreakMotes() {
        return number(meteorStreakMotes, 10, 0, 100);
    }

    /** Ticks a creature's air reading may stand before it is read again. */
    public static int mostStale() {
        return number(mostStale, 100, 20, 1200);
    }
}
