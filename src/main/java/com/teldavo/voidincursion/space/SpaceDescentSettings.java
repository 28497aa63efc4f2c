/*
 * Registers a config section named by SECTION and reads the three values back for the descent from
 * space. init hands an anonymous section to VoidIncursionConfig, whose define fills the static
 * spec fields. The getters read those fields, falling back to the defaults when define has not run
 * (field still null) or the value throws IllegalStateException. Both int getters pass the read
 * value through SpaceDescent.Rules before returning it.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/** Config for the way down from space to a world's ground. */
public final class SpaceDescentSettings {

    private SpaceDescentSettings() {}

    public static final String SECTION = "coming_down";

    /**
     * Null until define runs, so each getter has to check for null before reading.
     */
    private static ForgeConfigSpec.BooleanValue carryDown;
    private static ForgeConfigSpec.IntValue pace;
    private static ForgeConfigSpec.IntValue overGround;

    /** Registers the section. */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // The default here (true) must match the fallback in carryDown(), or behaviour
                // would change once the config loads.
                carryDown = b
                        .comment("Whether whoever comes out of space into a world's sky is carried down to its ground: one who came on",
                                 "their own in a landing pod, one aboard a ship by the ship itself, one on anything else by what they ride -",
                                 "straight down from high over the land to a little over the ground, where they are let go. Until then the way",
                                 "down is the only way, so nobody flies through a world's sky and out of it again. Off: one comes out of the",
                                 "sky as before, flying on or falling softly by oneself.")
                        .define("carryDown", true);

                // The default here (50) must stay equal to the fallback passed to read in pace().
                pace = b
                        .comment("How fast the way down goes, blocks a second - easing over the last 40 blocks so nothing halts with a jolt. 10 to 200.")
                        .defineInRange("pace", 50, 10, 200);

                // The default here (10) must stay equal to the fallback passed to read in
                // overGround().
                overGround = b
                        .comment("How many blocks over the ground the way down ends and you are let go: the pod opens, the ship's helm",
                                 "is its pilot's again. Measured from the highest ground under all of what comes down. 0 sets it down on the",
                                 "ground itself. 0 to 100.")
                        .defineInRange("overGround", 10, 0, 100);
            }
        });
    }

    public static boolean carryDown() {
        if (carryDown == null) return true;
        // The IllegalStateException is treated as a value not yet loaded, so the default of true
        // holds.
        try { return carryDown.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    public static int pace() { return SpaceDescent.Rules.pace(read(pace, 50)); }

    /**
     * Before config load this yields SpaceDescent.Rules.above(10).
     */
    public static int overGround() { return SpaceDescent.Rules.above(read(overGround, 10)); }

    /**
     * Shared by both int getters; returns the fallback on a null field or an
     * IllegalStateException.
     */
    private static int read(ForgeConfigSpec.IntValue v, int fallback) {
        if (v == null) return fallback;
        try { return v.get(); } catch (IllegalStateException notLoaded) { return fallback; }
    }
}
