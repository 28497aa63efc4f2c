/*
 * Declares the heaven_groves config section and reads its figures back for grove planning and for
 * the Treehouse Folk. register() hands VoidIncursionConfig a section whose define step fills the
 * static value handles. Until then, or while the config is not loaded, each reader returns its
 * shipped figure through figure() or the matching fallback in gifts(). Single-figure readers pass
 * their read to HeavenGroves.Rules.bounded with the same least and most as the spec, while
 * figures() and giveWay() pass raw reads on in one bundle per decision. On a client, gifts may
 * instead follow a value a server told, kept in a volatile field that tell and forget set.
 */
package com.teldavo.voidincursion.world;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The config section of the Heaven-Piercing Woods' groves and their Treehouse Folk. Each figure falls back to
 * its shipped value while the config is not loaded.
 */
public final class HeavenGroveSettings {
    /**
     * Returned by the section's name(), so VoidIncursionConfig files these entries under this
     * name.
     */
    public static final String SECTION = "heaven_groves";

    /**
     * Each handle stays null until define runs; every reader checks for null and falls back to the
     * shipped figure in that case.
     */
    private static ForgeConfigSpec.IntValue distance;
    private static ForgeConfigSpec.IntValue scatter;
    private static ForgeConfigSpec.IntValue tries;
    private static ForgeConfigSpec.IntValue reach;
    private static ForgeConfigSpec.IntValue treesLeast;
    private static ForgeConfigSpec.IntValue treesMost;
    private static ForgeConfigSpec.IntValue crownLean;
    private static ForgeConfigSpec.IntValue bridgeSpan;
    private static ForgeConfigSpec.IntValue kept;
    private static ForgeConfigSpec.IntValue footing;
    private static ForgeConfigSpec.IntValue structureMargin;
    private static ForgeConfigSpec.IntValue isleGap;
    private static ForgeConfigSpec.IntValue livedPercent;
    private static ForgeConfigSpec.IntValue housePercent;
    private static ForgeConfigSpec.IntValue houseTallest;
    private static ForgeConfigSpec.IntValue folkLeast;
    private static ForgeConfigSpec.IntValue folkMost;
    private static ForgeConfigSpec.IntValue folkFloor;
    private static ForgeConfigSpec.IntValue folkHealth;
    private static ForgeConfigSpec.IntValue fleeSeconds;
    private static ForgeConfigSpec.BooleanValue gifts;
    private static ForgeConfigSpec.IntValue giftMinutes;
    private static ForgeConfigSpec.IntValue folkLadderSeconds;

    /** What a server last told this side about gifts; null when nothing was told. */
    private static volatile Boolean toldGifts;

    private HeavenGroveSettings() {}

    /**
     * Nothing is read here: the handles are only assigned when VoidIncursionConfig calls define on
     * the section, so readers called earlier see null and return shipped figures.
     */
    public static void register() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            public String name() { return SECTION; }

            // Each b.comment(...).defineInRange(...) call both writes the entry's comment and
            // yields the handle stored in the static field, so the order of calls here is the
            // order of entries in the section.
            public void define(ForgeConfigSpec.Builder b) {
                // defineInRange takes the default, then least, then most: here 1000, held between
                // 200 and 10,000, and 1000 is also the fallback figures() passes for distance.
                distance = b.comment(
                        "The trees that pierce the heavens stand in groves: a clump of giants, then none until the next.",
                        "This is the least distance, in blocks, between the middles of two groves. No two are ever nearer.",
                        "New chunks only: a change reaches land made after it, and land already explored keeps its trees.")
                        .defineInRange("distance", 1000, 200, 10_000);
                scatter = b.comment(
                        "How far, in blocks, a grove's place may wander past that least distance: the larger, the farther",
                        "apart groves lie on the whole and the less they keep to a grid. With the shipped figures two groves",
                        "lie about fifteen hundred blocks apart where their woods grow. 0 sets them on a plain grid.")
                        .defineInRange("scatter", 500, 0, 5_000);
                tries = b.comment(
                        "A grove grows only in the Heaven-Piercing Woods. This is how many places each square of the world",
                        "tries before it is left without a grove: more finds a grove for smaller woods, fewer leaves more",
                        "woods without one.")
                        .defineInRange("tries", 100, 10, 1_000);
                reach = b.comment(
                        "How far, in blocks, a grove's trees stand from its middle. Never more than keeps two groves at the",
                        "least distance from touching: a larger figure is held to that.")
                        .defineInRange("reach", 80, 20, 200);
                treesLeast = b.comment(
                        "The fewest giants a grove sets out to grow. A grove at the edge of its woods, or one that gives",
                        "way to what stands there, grows fewer.")
                        .defineInRange("treesLeast", 10, 0, 50);
                treesMost = b.comment(
                        "The most giants a grove grows. Never under the fewest: a smaller figure is held to it.",
                        "A grove with a short reach has room for fewer.")
                        .defineInRange("treesMost", 20, 0, 50);
                // The range stops at 3 on purpose: per the entry's comment, a larger lean would
                // let a chunk's trees reach past the neighbouring chunk.
                crownLean = b.comment(
                        "The most a giant's crown leans off its trunk, in blocks, so no two trees of a grove look alike.",
                        "0 sets every crown square over its trunk. No more than 3: a chunk's trees may not reach past the chunk beside it.")
                        .defineInRange("crownLean", 3, 0, 3);
                // Least and most are close, 20 to 40, and the shipped 40 sits at the top of that
                // range.
                bridgeSpan = b.comment(
                        "The longest a walkway runs between two trunks of a grove, in blocks. Two trunks farther apart",
                        "than their floors and this are not joined.")
                        .defineInRange("bridgeSpan", 40, 20, 40);
                // Read back through kept(), which HeavenGroveWorld's cache consults each time it
                // stores a grove.
                kept = b.comment(
                        "How many groves the server keeps worked out in memory while land is made, so the hundreds of",
                        "chunks of one grove work it out once. More spares the server work in a large world being explored",
                        "from many sides at once; fewer spares memory. The groves themselves are the same either way.")
                        .defineInRange("kept", 1000, 100, 10_000);
                footing = b.comment(
                        "A giant stands only where there is ground under the whole foot of its trunk: this is how far, in",
                        "blocks, under its roots its trunk reaches down for that ground. Past it - a cliff's lip, the rim of a",
                        "floating isle, the void - no giant grows. The land as far over its roots is the land's own; above that",
                        "a giant grows only through open air, leaves and plants. New chunks only.")
                        .defineInRange("footing", 10, 0, 30);
                structureMargin = b.comment(
                        "A giant gives way to every structure there is or is going to be - the game's villages and",
                        "ruins, another mod's cities and sects: this is the open ground, in blocks, kept between a giant",
                        "(its branches and crown) or a walkway and the nearest part of one. New chunks only.")
                        .defineInRange("structureMargin", 10, 0, 50);
                isleGap = b.comment(
                        "A giant never grows into a floating isle: where an isle hangs over it, it grows only so tall that",
                        "its crown stays this many blocks under the isle - and not at all if that leaves it too short to be a",
                        "giant. A walkway keeps the same gap. New chunks only.")
                        .defineInRange("isleGap", 10, 0, 50);
                livedPercent = b.comment(
                        "Of every hundred groves, how many the Treehouse Folk live in: a mortal people of the tree",
                        "houses who walk their grove's floors and walkways, sleep there at night and run from harm. 0 leaves",
                        "every grove empty. New chunks only: the folk are placed as their grove is made, and never come again.")
                        .defineInRange("livedPercent", 50, 0, 100);
                // Unlike most percentages here the least is 10, not 0, so a lived-in grove always
                // has some share of its giants carrying houses.
                housePercent = b.comment(
                        "Of every hundred giants of a lived-in grove, how many carry a tree house; the others carry a",
                        "walk round the trunk, climbed by a ladder from the ground. The grove's first giant always carries a",
                        "house. An empty grove keeps its one open room. New chunks only.")
                        .defineInRange("housePercent", 50, 10, 100);
                houseTallest = b.comment(
                        "The tallest a lived-in grove's tree house stands, in blocks over its first floor: a room every ten",
                        "blocks, one over another, so 30 lets a house have up to three rooms and 10 keeps every house to one.",
                        "Each house draws its own count; a giant too short for all of them carries fewer. New chunks only.")
                        .defineInRange("houseTallest", 30, 10, 50);
                folkLeast = b.comment(
                        "The fewest Treehouse Folk a lived-in grove is given. A grove with fewer rooms than that has",
                        "room for fewer.")
                        .defineInRange("folkLeast", 10, 0, 50);
                folkMost = b.comment("The most Treehouse Folk a lived-in grove is given. Never under the fewest.")
                        .defineInRange("folkMost", 20, 0, 50);
                folkFloor = b.comment(
                        "The floor, in blocks, each of the Treehouse Folk is given: a room or a walk round a trunk holds",
                        "only as many as its floor has room for, so fewer here crowds them and more spreads them out.")
                        .defineInRange("folkFloor", 20, 10, 100);
                folkHealth = b.comment("The health of each of the Treehouse Folk as they are placed: mortals, a player's own twenty.")
                        .defineInRange("folkHealth", 20, 10, 100);
                fleeSeconds = b.comment(
                        "How long, in seconds, the Treehouse Folk run from whatever struck one of them - all of that",
                        "grove's folk, for the one struck calls the others. 0 and they only cry out.")
                        .defineInRange("fleeSeconds", 10, 0, 60);
                // A plain define with no range, since the entry is a boolean; its shipped value
                // true matches the fallback in gifts().
                gifts = b.comment(
                        "Whether the Treehouse Folk thank a player who hands one of them something to eat with a gift",
                        "of their grove: its wood, its leaves, the woods' moonpetal or a sapling of a giant.")
                        .define("gifts", true);
                giftMinutes = b.comment(
                        "How many minutes of the world's time pass before one of the Treehouse Folk has another gift",
                        "to give: twenty is one day of the game's. 0 and they give every time.")
                        .defineInRange("giftMinutes", 20, 0, 120);
                // The spec range 10 to 120 is repeated in folkLadderSeconds(), which bounds the
                // read to the same figures.
                folkLadderSeconds = b.comment(
                        "The Treehouse Folk climb their grove's ladders: up from the ground to the walks, and up and down",
                        "between a house's rooms. This is how many seconds one of them keeps at a ladder - walking to it and climbing",
                        "it - before it gives up and rests as long before trying again: 10 to 120, 20 as shipped.")
                        .defineInRange("folkLadderSeconds", 20, 10, 120);
            }
        });
    }

    /**
     * Returns the config's value, or shipped when the handle is still null or the spec throws
     * IllegalStateException because it is not loaded yet. For example, before loading,
     * figure(distance, 1000) gives 1000.
     */
    private static int figure(ForgeConfigSpec.IntValue v, int shipped) {
        if (v == null) return shipped;
        try { return v.get(); }
        catch (IllegalStateException notLoaded) { return shipped; }
    }

    public static int folkHealth() {
        // Bounded to 10 to 100, the spec's own range, with 20 as the figure used before loading.
        return HeavenGroves.Rules.bounded(figure(folkHealth, 20), 10, 100);
    }

    /**
     * Bounded to 0 to 60; per the entry's comment, 0 means the folk only cry out and do not run.
     */
    public static int fleeSeconds() {
        return HeavenGroves.Rules.bounded(figure(fleeSeconds, 10), 0, 60);
    }

    /** Whether the folk give gifts, by this side's own knowledge: the config, or what a server last
     *  {@link #tell told}. */
    public static boolean gifts(boolean client) {
        // HeavenGroves.Rules.giftsBy decides from three inputs: whether this is the client side,
        // the server-told value (null when nothing was told or after forget), and this side's own
        // config.
        return HeavenGroves.Rules.giftsBy(client, toldGifts, gifts());
    }

    /** Record whether a server told this side that its folk give gifts. */
    public static void tell(boolean gifts) { toldGifts = gifts; }

    /** Forget what a server told. */
    public static void forget() { toldGifts = null; }

    public static boolean gifts() {
        // Same fallback rule as figure(), written out for a BooleanValue: a null handle or an
        // unloaded spec gives true, the shipped value.
        if (gifts == null) return true;
        try { return gifts.get(); }
        catch (IllegalStateException notLoaded) { return true; }
    }

    /**
     * Bounded to 0 to 120 minutes; per the entry's comment, 0 lets the folk give a gift every
     * time.
     */
    public static int giftMinutes() {
        return HeavenGroves.Rules.bounded(figure(giftMinutes, 20), 0, 120);
    }

    /**
     * Bounded to 10 to 120 seconds, with 20 before loading.
     */
    public static int folkLadderSeconds() {
        return HeavenGroves.Rules.bounded(figure(folkLadderSeconds, 20), 10, 120);
    }

    /** Groves the server keeps worked out in memory while land is made. */
    public static int kept() {
        // HeavenGroveWorld's removeEldestEntry calls this on every put and drops at most one
        // least-recently-used grove per put. So after the figure is lowered, say from 1000 to 100,
        // the cache shrinks only one entry per new grove stored, not all at once.
        return HeavenGroves.Rules.bounded(figure(kept, 1000), 100, 10_000);
    }

    /** How a giant gives way - its footing, structure margin and isle gap - read from config right now. */
    public static HeavenGroves.GiveWay giveWay() {
        // The three figures go to Rules.giveWay as raw reads, with no bounding here, and are read
        // fresh on every call, so a reload shows up in the next chunk worked out.
        return HeavenGroves.Rules.giveWay(figure(footing, 10), figure(structureMargin, 10), figure(isleGap, 10));
    }

    /** The config's figures read right now - one set, where a decision reads all it needs. */
    public static HeavenGroves.Figures figures() {
        // Reads all fourteen figures at once so a decision sees one consistent set. The argument
        // order is positional and differs from the declaration order: crownLean and bridgeSpan
        // come after housePercent, and houseTallest comes last. HeavenGroveWorld puts the returned
        // Figures into its cache key, so any changed figure means a fresh key and the grove is
        // worked out again.
        return HeavenGroves.Rules.figures(figure(distance, 1000), figure(scatter, 500), figure(tries, 100),
                figure(reach, 80), figure(treesLeast, 10), figure(treesMost, 20), figure(livedPercent, 50),
                figure(housePercent, 50), figure(crownLean, 3), figure(bridgeSpan, 40), figure(folkLeast, 10),
                figure(folkMost, 20), figure(folkFloor, 20), figure(houseTallest, 30));
    }
}
