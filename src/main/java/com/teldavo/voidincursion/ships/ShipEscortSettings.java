/*
 * Registers the ship_escorts config section with the mod's shared config and reads its values
 * back. The fields stay null until the section's define runs, and every getter then returns its
 * shipped value; once defined, each reads the stored one and falls back to the shipped value if
 * reading throws IllegalStateException. takeMovedFigures rewrites an old file's place counts one
 * time and records that in placesSchema so the move never repeats. figures() gathers the place
 * counts and spacing into ShipEscortPlaces.Rules.Figures for the formation code.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.LoggerFactory;

/**
 * How a ship's escorts come and go: where their pay comes from, whether a
 * watch is renewed and how it is warned of, how escorts follow their places,
 * and the formation's figures.
 */
public final class ShipEscortSettings {
    private ShipEscortSettings() {}

    /**
     * Each holder is null until define below runs, so every reader checks for null before calling
     * get.
     */
    private static ForgeConfigSpec.BooleanValue paidFromPack;
    private static ForgeConfigSpec.BooleanValue renew;
    private static ForgeConfigSpec.IntValue warnSeconds;
    private static ForgeConfigSpec.IntValue lastWarnSeconds;
    private static ForgeConfigSpec.IntValue catchShare;
    private static ForgeConfigSpec.IntValue snap;
    private static ForgeConfigSpec.IntValue atPoint;
    private static ForgeConfigSpec.IntValue inAll;
    private static ForgeConfigSpec.IntValue spacing;
    private static ForgeConfigSpec.IntValue arrivals;
    private static ForgeConfigSpec.IntValue placesSchema;

    /** The placesSchema a file holds once its formation figures have been moved; one that holds it takes no move twice. */
    public static final int PLACES_SCHEMA = 1;

    /**
     * Only hands a section over; the fields are filled when define is called on it, not here.
     */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return "ship_escorts";
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                paidFromPack = b.comment(
                        "A ship's escorts are paid in spirit stones from the ship itself: its hold, then its store, then its",
                        "energy slot. true: when the ship holds too little, the rest is taken from the pack of whoever calls them.")
                        .define("paidFromPack", false);
                renew = b.comment(
                        "When a watch runs out, the ship pays its escorts for the next one from its own stones, and they stay;",
                        "with too little aboard they take their leave. false: every watch ends when it ends, and they are",
                        "called again by hand.")
                        .define("renew", true);
                warnSeconds = b.comment(
                        "How many seconds before a watch ends everyone aboard is told of it, and whether the ship holds the",
                        "next watch's pay. 0: no such word is given.")
                        .defineInRange("warnSeconds", 120, 0, 600);
                lastWarnSeconds = b.comment(
                        "How many seconds before a watch ends everyone aboard is told a last time. 0: no last word is given.")
                        .defineInRange("lastWarnSeconds", 30, 0, 600);
                catchShare = b.comment(
                        "How many hundredths of the gap to its place an escort closes each tick, on top of the ship's pace:",
                        "the farther behind, the faster it comes. 0 keeps it to its own plain pace. 0 to 100.")
                        .defineInRange("catchShare", 20, 0, 100);
                // The key in the file is snapBlocks, not the field's name, as placesAtPoint,
                // placesInAll, placeSpacingTenths and arrivalsPerTick are below; renaming a key
                // leaves a player's set value behind under the old one.
                snap = b.comment(
                        "How many blocks behind its place an escort following the ship may fall before it is set there at",
                        "once, as a tame beast is at its master's side. 0: never. 0 to 1000.")
                        .defineInRange("snapBlocks", 200, 0, 1000);
                atPoint = b.comment(
                        "How many escorts a ship may place at each of the eight points round it: ahead, ahead-starboard,",
                        "starboard, astern-starboard, astern, astern-port, port and ahead-port. Each point holds this many places in",
                        "rows outward, nearest first - 500 as it ships, every place the formation's map",
                        "shows. 0: none at any point. 0 to 500.")
                        .defineInRange("placesAtPoint", 500, 0, 500);
                inAll = b.comment(
                        "How many escorts a ship's formation may hold in all, every point together, and so how many come at one",
                        "call. Each is a cultivator in the world for as long as it keeps watch: a busy server may want fewer.",
                        "A formation set when more were allowed is kept, but cannot be called until it is brought within this.",
                        "0: no escorts at all. 4000 as it ships, every point's every place. 0 to 4000.")
                        .defineInRange("placesInAll", 4000, 0, 4000);
                // Defaults to 0, so a file with no placesSchema line counts as not yet moved; the
                // range tops out at PLACES_SCHEMA's value of 1.
                placesSchema = b.comment(
                        "Leave this as it is: how far this file has taken the formation's figures moved on purpose.",
                        "0: not yet - a file still holding 0.1.4's 50 at a point and 400 in all is moved once to every place the",
                        "map shows; any other figure is kept. 0 to 1.")
                        .defineInRange("placesSchema", 0, 0, 1);
                spacing = b.comment(
                        "Tenths of a block between two escorts' places, and between the ship and the nearest row: 30 is three",
                        "blocks. Wider spreads the formation farther out - past some sixty blocks from the eye the game no longer",
                        "draws a cultivator. Places already set stay where they were set. 10 to 200.")
                        .defineInRange("placeSpacingTenths", 30, 10, 200);
                arrivals = b.comment(
                        "How many escorts come into sight in one tick when a watch begins; the rest follow in the ticks",
                        "after, so four hundred come in over a second and no tick bears them all. Lower it if calling a large",
                        "formation makes the server stutter. 10 to 4000.")
                        .defineInRange("arrivalsPerTick", 20, 10, 4000);
            }
        });
    }

    /**
     * Where a file still holds 0.1.4's shipped figures for a formation's
     * places, moves them once to this version's, keeping any other figure as
     * the player set it.
     */
    public static void takeMovedFigures() {
        // Before the section is defined there is nothing to read or move, so the call does
        // nothing.
        if (placesSchema == null || atPoint == null || inAll == null) return;
        try {
            // Once the schema is recorded the call returns here, so a player who later sets 50 or
            // 400 again keeps it.
            if (placesSchema.get() >= PLACES_SCHEMA) return;
            int at = atPoint.get();
            int all = inAll.get();
            // Each call gets the figure, 0.1.4's shipped figure and this version's; by the
            // method's doc, 50 at a point comes back as 500 and 400 in all as 4000, and any other
            // figure comes back as it was.
            int movedAt = ShipEscortPlaces.Rules.moved(at, 50, 500);
            int movedAll = ShipEscortPlaces.Rules.moved(all, 400, 4000);
            // A figure is set only when it changed, so one the player chose is not rewritten.
            if (movedAt != at) atPoint.set(movedAt);
            if (movedAll != all) inAll.set(movedAll);
            // The schema is recorded and saved even when neither figure moved, so the file is
            // checked just this once.
            placesSchema.set(PLACES_SCHEMA);
            placesSchema.save();
            // Logs only when a figure actually changed, with the old and new counts.
            if (movedAt != at || movedAll != all)
                LoggerFactory.getLogger("teldavo_void_incursion").info(
                        "[teldavo_void_incursion] ship_escorts held 0.1.4's {} at a point and {} in all; the formation now"
                                + " takes every place its map shows: {} and {}",
                        at, all, movedAt, movedAll);
        } catch (RuntimeException notNow) {
            // A RuntimeException is logged and swallowed; if it came before the schema was set,
            // placesSchema stays at 0 and a later call tries the move again.
            LoggerFactory.getLogger("teldavo_void_incursion").warn(
                    "[teldavo_void_incursion] the formation's moved figures could not be taken this time: {}",
                    notNow.toString());
        }
    }

    /** How many escorts may arrive in one tick, from 10 to 4000. */
    public static int arrivalsPerTick() {
        // Clamped to 10 to 4000 on top of the spec's own range, so even a shipped fallback stays
        // in bounds.
        return Math.max(10, Math.min(4000, read(arrivals, 20)));
    }

    /** The formation's figures: places at a point, places in all, and their spacing. */
    public static ShipEscortPlaces.Rules.Figures figures() {
        // The three figures are passed as read, without a clamp here; unloaded they are 500, 4000
        // and 30.
        return ShipEscortPlaces.Rules.Figures.of(
                read(atPoint, 500),
                read(inAll, 4000),
                read(spacing, 30));
    }

    /**
     * Gives the shipped value when define has not yet run, or when get throws
     * IllegalStateException because the config is not loaded; only arrivalsPerTick and figures use
     * it, while the getters below repeat the same guard with their own fallbacks.
     */
    private static int read(ForgeConfigSpec.IntValue value, int shipped) {
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * Kept to 0 to 100, the share ShipEscortRules.step expects; the fallback 20 is the same as
     * ShipEscortRules.CATCH_SHARE.
     */
    public static int catchShare() {
        if (catchShare == null) return 20;
        try {
            return Math.max(0, Math.min(100, catchShare.get()));
        } catch (IllegalStateException notLoaded) {
            return 20;
        }
    }

    /**
     * Kept to 0 to 1000, as ShipEscortRules.SNAP_MOST is; the fallback 200 is
     * ShipEscortRules.SNAP, and 0 means an escort is never set at its place at once.
     */
    public static int snap() {
        if (snap == null) return 200;
        try {
            return Math.max(0, Math.min(1000, snap.get()));
        } catch (IllegalStateException notLoaded) {
            return 200;
        }
    }

    public static boolean paidFromPack() {
        if (paidFromPack == null) return false;
        try {
            return paidFromPack.get();
        } catch (IllegalStateException notLoaded) {
            return false;
        }
    }

    /**
     * Falls back to true, so watches renew unless a loaded file says false.
     */
    public static boolean renew() {
        if (renew == null) return true;
        try {
            return renew.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }

    /**
     * Not clamped here; ShipEscortRules.warning holds the seconds to 0 to 600 itself. The fallback
     * 120 is ShipEscortRules.WARN_SECONDS.
     */
    public static int warnSeconds() {
        if (warnSeconds == null) return 120;
        try {
            return warnSeconds.get();
        } catch (IllegalStateException notLoaded) {
            return 120;
        }
    }

    /**
     * The fallback 30 is ShipEscortRules.LAST_WARN_SECONDS, and warning holds it to 0 to 600 as
     * well.
     */
    public static int lastWarnSeconds() {
        if (lastWarnSeconds == null) return 30;
        try {
            return lastWarnSeconds.get();
        } catch (IllegalStateException notLoaded) {
            return 30;
        }
    }
}
