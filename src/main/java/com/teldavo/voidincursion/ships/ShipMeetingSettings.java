/*
 * Registers the "ship_meeting" settings with the mod's config and reads them back for the rest of
 * the ship code. init() passes a section whose define() fills the static spec fields. Each getter
 * goes through one of two read() helpers, which fall back to the shipped value while a field is
 * still null or the config is not loaded. Integer reads are clamped again to the same range the
 * spec declares.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Ships -- how ships meet: the settings of the "ship_meeting" config section, each read back clamped
 * to its range, or as it ships while the config is not loaded.
 */
public final class ShipMeetingSettings {

    /**
     * The section name that init() hands to the config through name(); it keys this group of
     * settings.
     */
    public static final String SECTION = "ship_meeting";

    /**
     * These stay null until define() runs, and read() treats null as "use the shipped value", so
     * any getter is callable before init().
     */
    private static ForgeConfigSpec.BooleanValue shellsMeet;
    private static ForgeConfigSpec.IntValue restitution;
    private static ForgeConfigSpec.IntValue leastApart;
    private static ForgeConfigSpec.IntValue pushTicks;
    private static ForgeConfigSpec.IntValue blowPoints;
    private static ForgeConfigSpec.IntValue pilotSlack;
    private static ForgeConfigSpec.IntValue tellTicks;
    private static ForgeConfigSpec.IntValue searchStarts;
    private static ForgeConfigSpec.IntValue searchApart;
    private static ForgeConfigSpec.IntValue searchWays;
    private static ForgeConfigSpec.BooleanValue pushParked;

    private ShipMeetingSettings() {
    }

    /**
     * This must run before the config is built for these settings to take effect; until then the
     * getters keep returning their shipped values.
     */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // Each definition's default and range are repeated in the matching getter below,
                // so changing one means changing both.
                shellsMeet = b.comment(
                                "A raised shield is a wall to every other ship: nothing of another ship's hull, nor its own raised",
                                "shield, comes inside it - two that meet bounce off each other's surface. Only while ship_shields.solid is",
                                "on. false: ships meet hull to hull, raised shields or none.")
                        .define("shellsMeet", true);
                // A percentage out of 100, unlike the tenths used by leastApart and the
                // per-block-a-second hundredths used by blowPoints.
                restitution = b.comment(
                                "How much of the speed two ships meet at comes back as they part, hundredths. 0: they part only at",
                                "the least pace below; 100: as fast as they came together.")
                        .defineInRange("restitution", 50, 0, 100);
                leastApart = b.comment(
                                "The least pace two ships part at after they meet, tenths of a block a second, so two that drift",
                                "together at a crawl still come apart. 0: they may come to rest against each other.")
                        .defineInRange("leastApart", 20, 0, 200);
                // The whole range is kept, so a value of 0 reaches callers as 0, which turns
                // pushing off altogether.
                pushTicks = b.comment(
                                "Two ships that touched no more than this many ticks before and touch again are pressing, not",
                                "striking: nothing comes back, and their speeds along the touching faces are made one, shared by mass each",
                                "tick - so a ship that keeps pressing into another carries it along, a great one a small one easily and a",
                                "small one a great one barely. 0: every touch is a fresh blow and nothing is ever pushed along.")
                        .defineInRange("pushTicks", 10, 0, 200);
                pushParked = b.comment(
                                "A ship nobody flies, on no course and not adrift, may be pushed by another. false: it is held fast",
                                "as a docked ship is, and whatever meets it takes the whole blow. A ship in the anchor's hold or over a",
                                "light bridge's deck is always held fast; one adrift never is.")
                        .define("pushParked", true);
                // The upper bound is 10000, written as 10_000 in its getter; both literals are the
                // same number.
                blowPoints = b.comment(
                                "A raised shield struck by another ship pays this many hundredths of a point for every block a second",
                                "the blow changes its own ship's speed - a small ship hit by a great one pays most - and charge for those",
                                "points as for any blow. 0: ships meeting cost no shield anything.")
                        .defineInRange("blowPoints", 100, 0, 10000);
                // At the shipped 200 hundredths, a piloted ship may overlap another by up to two
                // blocks before it is set back.
                pilotSlack = b.comment(
                                "A pilot's own screen meets the ships it sees, a moment behind the server: this many hundredths of a",
                                "block a piloted ship may be found inside another before the server sets it back out. 0: always set back.")
                        .defineInRange("pilotSlack", 200, 0, 2000);
                tellTicks = b.comment(
                                "Those aboard are told of a blow on their shield, a meeting of hulls or being pushed at most once in this",
                                "many ticks for each other ship. 0: never told.")
                        .defineInRange("tellTicks", 40, 0, 1200);
                // Callers get at most 100 here, which caps how many starts the search makes.
                searchStarts = b.comment(
                                "Where two ships' bodies meet is searched for along many ways, then closed in on from the best of",
                                "them, best first: at most this many, the next only while the last found a closer way. More: more care",
                                "for more of the server's time. 0: the best way looked along is taken as it is. Every screen is told it.",
                                "0 to 100, 10 as it ships.")
                        .defineInRange("searchStarts", 10, 0, 100);
                searchApart = b.comment(
                                "Two ways the search would close in from that lie within this many degrees of each other are one",
                                "start: the starts are spread at least so far apart. 0: every way is a start of its own.",
                                "0 to 90, 10 as it ships.")
                        .defineInRange("searchApart", 10, 0, 90);
                searchWays = b.comment(
                                "How many ways round its way each step of closing in tries, beside the creases a box's or a",
                                "pyramid's edges make. More: a closer way found in fewer steps, each step dearer. 0: the creases alone.",
                                "0 to 100, 10 as it ships.")
                        .defineInRange("searchWays", 10, 0, 100);
            }
        });
    }

    /**
     * Clamps with min then max. For example, if get() returned 150 for restitution, min(100, 150)
     * gives 100, and max(0, 100) keeps it at 100. A value of -5 becomes 0.
     */
    private static int read(ForgeConfigSpec.IntValue value, int shipped, int least, int most) {
        // A null field means define() has not run, so the shipped value stands in.
        if (value == null) return shipped;
        try {
            return Math.max(least, Math.min(most, value.get()));
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Booleans have no range, so only the null and not-loaded fallbacks apply.
     */
    private static boolean read(ForgeConfigSpec.BooleanValue value, boolean shipped) {
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Only matters together with ship_shields.solid, according to the setting's text; this getter
     * reads nothing but its own value.
     */
    public static boolean shellsMeet() {
        return read(shellsMeet, true);
    }

    public static int restitution() {
        return read(restitution, 50, 0, 100);
    }

    public static int leastApart() {
        return read(leastApart, 20, 0, 200);
    }

    /**
     * A value of 0 means every touch counts as a fresh blow, and nothing is pushed along.
     */
    public static int pushTicks() {
        return read(pushTicks, 10, 0, 200);
    }

    public static boolean pushParked() {
        return read(pushParked, true);
    }

    public static int blowPoints() {
        return read(blowPoints, 100, 0, 10_000);
    }

    public static int pilotSlack() {
        return read(pilotSlack, 200, 0, 2000);
    }

    /**
     * A value of 0 means no one aboard is ever told.
     */
    public static int tellTicks() {
        return read(tellTicks, 40, 0, 1200);
    }

    public static int searchStarts() {
        return read(searchStarts, 10, 0, 100);
    }

    /**
     * Degrees, from 0 to 90; at 0 every way is its own start.
     */
    public static int searchApart() {
        return read(searchApart, 10, 0, 90);
    }

    /**
     * Counts the extra ways tried at each step of closing in, beside the creases; a value of 0
     * leaves only the creases.
     */
    public static int searchWays() {
        return read(searchWays, 10, 0, 100);
    }
}
