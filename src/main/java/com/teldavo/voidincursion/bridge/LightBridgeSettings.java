/*
 * Reads the light-bridge settings from a Forge config section and falls back to the shipped values
 * whenever a setting is not yet available. Calling init() registers the section with
 * VoidIncursionConfig, and its define callback fills the static value handles. Until that callback
 * has run, each handle is null and every getter returns its default. Each int getter also bounds
 * its result to the range the spec declares, so callers get a value in range whether it came from
 * the config or from a fallback.
 */
package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Settings of light bridges, each read with its shipped value as a fallback while the config is not
 * loaded.
 */
public final class LightBridgeSettings {

    /** The name of the config section these settings live in. */
    public static final String SECTION = "light_bridges";

    private LightBridgeSettings() {}

    /**
     * Handles set only inside define below; null before then, which every getter checks before
     * calling get.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue reach;
    private static ForgeConfigSpec.IntValue laneSpeed;
    private static ForgeConfigSpec.IntValue searchReach;
    private static ForgeConfigSpec.IntValue searchTicks;
    private static ForgeConfigSpec.IntValue pickSeconds;
    private static ForgeConfigSpec.BooleanValue everyWorld;
    private static ForgeConfigSpec.IntValue deckPerTick;
    private static ForgeConfigSpec.BooleanValue pairAcrossOwners;

    /**
     * The anonymous Section gives the section name and a define callback; the getters see real
     * config values only after define has stored each built value into the handles above.
     */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // Shipped true, matching the fallback enabled() returns while the config is
                // unavailable.
                enabled =
                        b.comment(
                                        "Whether Light Bridge Points lay bridges: two points, wherever bridges take hold (everyWorld), reach for each other and",
                                        "lay a deck of hard light between them, thirty blocks across, walked on as on any ground. False leaves every",
                                        "point dark and lays no new bridge; a bridge already laid stays until one of its points is broken.")
                                .define("enabled", true);
                // Range taken from the REACH constants, the same bounds reach() clamps to, so spec
                // and getter stay in step: default 2000, 100 to 10000.
                reach =
                        b.comment(
                                        "The farthest apart two Light Bridge Points join, in blocks, from the edge of one to the edge of the other.")
                                .defineInRange("reach", LightBridgeRules.REACH, LightBridgeRules.REACH_LEAST, LightBridgeRules.REACH_MOST);
                laneSpeed =
                        b.comment(
                                        "How fast a light bridge's lanes carry a ship flown onto them, in blocks a second: the right-hand lane",
                                        "the way the bridge runs from its first point, the left-hand lane back. 0 carries no ship.")
                                .defineInRange("laneSpeed", LightBridgeRules.LANE_SPEED, 0, LightBridgeRules.LANE_SPEED_MOST);
                // These bounds (500, 0 to 10000) are written as literals and repeated in
                // searchReach(); changing one without the other lets the getter disagree with the
                // spec.
                searchReach =
                        b.comment(
                                        "How far a Light Bridge Point set down looks for the nearest free point to pair with on its own, in blocks",
                                        "between the two points - never farther than reach. A point a player holds (set down sneaking) is never taken.",
                                        "Lower it to keep points from pairing across a wide base; 0 leaves every pair to the players' hands.")
                                .defineInRange("searchReach", 500, 0, 10000);
                // The 20 to 1200 range and the default of 20 are repeated as literals in
                // searchTicks(), as are pickSeconds' 60 and 10 to 600 below.
                searchTicks =
                        b.comment(
                                        "How often a Light Bridge Point that waits for a pair looks again, in ticks (twenty to a second): 20 is",
                                        "once a second, the oftenest. It reads only the world's own list of points and never loads land.")
                                .defineInRange("searchTicks", 20, 20, 1200);
                pickSeconds =
                        b.comment(
                                        "How long a point a player holds - set down sneaking, or used sneaking with both hands empty - waits for",
                                        "that player to use another point and pair the two, in seconds; after that a use only tells where a point's bridge runs.")
                                .defineInRange("pickSeconds", 60, 10, 600);
                everyWorld =
                        b.comment(
                                        "Whether light bridges take hold on every world - the Overworld, every realm and every world of this mod",
                                        "with weight - as they do in the void: their decks walked under each world's own weight, their lanes carrying",
                                        "ships flown onto them, a ship resting on them as on any ground. False keeps them to the void and a moon's",
                                        "ground, as in earlier versions; a point set down anywhere else then stays dark and says so.")
                                .define("everyWorld", true);
                // Bounds come from the PER_TICK constants, the same ones deckPerTick() bounds its
                // result to.
                deckPerTick =
                        b.comment(
                                        "How many blocks of light bridges' decks a world lays or lifts in one tick, at most, as it works through",
                                        "them in order: 10 to 10000, 600 as shipped. Only land that is already loaded is worked: a bridge never",
                                        "loads land, and never makes land no one has explored, for its deck - over land not loaded its deck is laid,",
                                        "or lifted, as that land loads. Lower it on a busy server; higher lays a long bridge in fewer ticks.")
                                .defineInRange("deckPerTick", LightBridgeRules.PER_TICK,
                                        LightBridgeRules.PER_TICK_LEAST, LightBridgeRules.PER_TICK_MOST);
                // Shipped false, and pairAcrossOwners() also falls back to false, unlike enabled
                // and everyWorld, which fall back to true.
                pairAcrossOwners =
                        b.comment(
                                        "Whether a Light Bridge Point pairs with a point another player set down, by its own search or by a",
                                        "player's hand. False as shipped: a point pairs only with points the same player set down, and only that player",
                                        "holds it or lets it go - points set down before points kept who set them, and points no player set down, are",
                                        "no one's and pair among themselves. True lets anyone's points pair, but a point that holds a bridge is never",
                                        "taken by hand from the player who set it. Either way, no deck is laid over the world's spawn or over land a",
                                        "claim keeps from the players who set its points: the bridge leaves a gap there.")
                                .define("pairAcrossOwners", false);
            }
        });
    }

    /**
     * Returns true both before define has run (null handle) and when get throws
     * IllegalStateException, which this code takes to mean the config is not loaded.
     */
    public static boolean enabled() {
        if (enabled == null) return true;
        try {
            return enabled.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }

    /**
     * Starts from the shipped reach, replaces it with the config value when one can be read, then
     * clamps. For example, a value of 50 becomes max(100, min(10000, 50)) = 100, and 20000 becomes
     * 10000.
     */
    public static int reach() {
        int value = LightBridgeRules.REACH;
        if (reach != null) {
            try {
                value = reach.get();
            } catch (IllegalStateException notLoaded) {
                value = LightBridgeRules.REACH;
            }
        }
        return Math.max(LightBridgeRules.REACH_LEAST, Math.min(LightBridgeRules.REACH_MOST, value));
    }

    /** Blocks a second a ship flown onto a light-bridge lane is carried along its way. */
    public static int laneSpeed() {
        // Same pattern as reach(): shipped 40 unless a config value can be read, then clamped to 0
        // through 200.
        int value = LightBridgeRules.LANE_SPEED;
        if (laneSpeed != null) {
            try {
                value = laneSpeed.get();
            } catch (IllegalStateException notLoaded) {
                value = LightBridgeRules.LANE_SPEED;
            }
        }
        // Zero is kept rather than raised, so a lane speed of 0 passes through to callers
        // unchanged.
        return Math.max(0, Math.min(LightBridgeRules.LANE_SPEED_MOST, value));
    }

    /** How far a waiting point looks for a pair, in blocks. */
    public static int searchReach() {
        // Reads through read with the shipped 500 as fallback and hands the result and the range
        // to LightBridgePairs.Rules.bounded.
        return LightBridgePairs.Rules.bounded(read(searchReach, 500), 0, 10000);
    }

    /** How often a waiting point looks, in ticks. */
    public static int searchTicks() {
        // Fallback 20 matches the spec's own least value, so an unloaded config gives the most
        // frequent search.
        return LightBridgePairs.Rules.bounded(read(searchTicks, 20), 20, 1200);
    }

    /** How long a point a player holds waits to be paired, in seconds. */
    public static int pickSeconds() {
        return LightBridgePairs.Rules.bounded(read(pickSeconds, 60), 10, 600);
    }

    /** Whether light bridges take hold on every world. */
    public static boolean everyWorld() {
        // Falls back to true in both the null and the not-loaded case, matching the spec default.
        if (everyWorld == null) return true;
        try {
            return everyWorld.get();
        } catch (IllegalStateException notLoaded) {
            return true;
        }
    }

    /** Whether a point pairs with another player's. */
    public static boolean pairAcrossOwners() {
        // Both fallbacks are false here, so before the config loads a point pairs only within its
        // owner's points.
        if (pairAcrossOwners == null) return false;
        try {
            return pairAcrossOwners.get();
        } catch (IllegalStateException notLoaded) {
            return false;
        }
    }

    /** Blocks of decks a world works in a tick. */
    public static int deckPerTick() {
        // Fallback is PER_TICK (600), bounded to PER_TICK_LEAST through PER_TICK_MOST, 10 to
        // 10000.
        return LightBridgePairs.Rules.bounded(read(deckPerTick, LightBridgeRules.PER_TICK),
                LightBridgeRules.PER_TICK_LEAST, LightBridgeRules.PER_TICK_MOST);
    }

    /**
     * Shared fallback for the int settings: returns shipped when the handle is null or get throws
     * IllegalStateException. It does no bounding itself; each caller bounds the result.
     */
    private static int read(ForgeConfigSpec.IntValue value, int shipped) {
        if (value == null) return shipped;
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }
}
