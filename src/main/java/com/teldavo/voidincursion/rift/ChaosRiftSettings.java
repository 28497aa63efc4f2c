package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.rift.ChaosRifts.Rules;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The settings for Chaos rifts: a Chaos stone lying bare on the ground tears
 * void rifts open near it.
 *
 * {@code chaos_rifts.enabled} turns it off; the rifts' own switch
 * ({@code void_rifts.enabled}) and the per-world cap keep binding; and Peaceful
 * tears none. Every figure is clamped when read.
 */
public final class ChaosRiftSettings {

    /** The shared config section these settings sit in. */
    public static final String SECTION = "chaos_rifts";

    /**
     * Each value stays null until init() has run define(); the readers below then return the
     * shipped figure instead.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue firstTearSeconds;
    private static ForgeConfigSpec.IntValue tearEverySeconds;
    private static ForgeConfigSpec.IntValue mostAtOnce;
    private static ForgeConfigSpec.IntValue creaturesPerRift;
    private static ForgeConfigSpec.IntValue fromStone;

    private ChaosRiftSettings() {
    }

    public static void init() {
        // Registered under SECTION, so each key below is read as chaos_rifts.<key>, e.g.
        // chaos_rifts.enabled.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                enabled = b.comment(
                                "A Chaos spirit stone of Realm Expansion left lying bare on the ground - thrown, or dropped - tears",
                                "void rifts open in the air near it while it lies there, each pouring a few creatures. False turns all of",
                                "it off; rifts already open stay until sealed or faded. The rifts' own switch (void_rifts.enabled) turns",
                                "it off too, and it never happens in Peaceful. Turning off Realm Expansion's unstable stones does not reach",
                                "this: switch this off as well.")
                        .define("enabled", true);
                firstTearSeconds = b.comment(
                                "Seconds a bare Chaos stone lies on the ground before it tears its first rift. It tears only",
                                "with a player within 100 blocks of it; with nobody near it waits, and tears as one comes.")
                        .defineInRange("firstTearSeconds",
                                Rules.FIRST_SECONDS, 0, Rules.FIRST_SECONDS_MOST);
                tearEverySeconds = b.comment(
                                "Seconds between one rift a stone tears and its next, while it keeps lying there.")
                        .defineInRange("tearEverySeconds",
                                Rules.EVERY_SECONDS, Rules.EVERY_SECONDS_LEAST, Rules.EVERY_SECONDS_MOST);
                // 0 is allowed here: Rules.mayTear then refuses every tear, since no count of open
                // rifts is below 0.
                mostAtOnce = b.comment(
                                "The most rifts open at once round one stone; one sealed or faded makes room for another. The",
                                "rifts a world holds at once (void_rifts.worldCap) still hold: no stone tears one past them. 0 tears none.")
                        .defineInRange("mostAtOnce",
                                Rules.MOST_AT_ONCE, 0, Rules.MOST_AT_ONCE_MOST);
                creaturesPerRift = b.comment(
                                "The creatures each rift a stone tears pours out, all told. Then it pours no more, and stands",
                                "open until its anchors are broken or it fades with nobody near, as any rift does.")
                        .defineInRange("creaturesPerRift",
                                Rules.CREATURES, 0, Rules.CREATURES_MOST);
                // The least of 10 matches the 10-block spacing between rifts, but on a small ring
                // neighbouring slots can still sit closer than that: 10 blocks out with 10 slots,
                // neighbours are about 2 x 10 x sin(18 degrees), or 6.2 blocks, apart.
                fromStone = b.comment(
                                "Blocks from the stone, along the ground, its rifts hang: each in the air over its own place on a",
                                "ring round the stone. No rift opens within 10 blocks of another, so a small ring",
                                "holds fewer of them than the most at once.")
                        .defineInRange("fromStone",
                                Rules.FROM_STONE, Rules.FROM_STONE_LEAST, Rules.FROM_STONE_MOST);
            }
        });
    }

    /**
     * Null means init() has not defined the value yet. A read before the config file is loaded
     * throws IllegalStateException, and the shipped value is returned then too.
     */
    private static boolean on(ForgeConfigSpec.BooleanValue value, boolean shipped) {
        if (value == null) {
            return shipped;
        }
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /**
     * The same fallbacks as on(), for whole-number figures.
     */
    private static int figure(ForgeConfigSpec.IntValue value, int shipped) {
        if (value == null) {
            return shipped;
        }
        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /** Whether a bare Chaos stone tears a rift by lying, at all: {@code false} stops it everywhere. */
    public static boolean enabled() {
        return on(enabled, true);
    }

    /** Seconds a bare stone lies before its first tear, clamped at read time. */
    public static int firstSeconds() {
        // Bounded again on read with the same limits the spec declares, so even the fallback
        // figure stays in range.
        return RiftRules.bounded(figure(firstTearSeconds, Rules.FIRST_SECONDS), 0, Rules.FIRST_SECONDS_MOST);
    }

    /** Seconds between one rift a stone tears and its next, clamped at read time. */
    public static int everySeconds() {
        // The least of 10 seconds keeps a stone from tearing on every one-second beat.
        return RiftRules.bounded(figure(tearEverySeconds, Rules.EVERY_SECONDS),
                Rules.EVERY_SECONDS_LEAST, Rules.EVERY_SECONDS_MOST);
    }

    /** The most rifts open at once round one stone, clamped at read time. */
    public static int mostAtOnce() {
        // The bound starts at 0, so a read of 0 reaches Rules.mayTear and means no tears.
        return RiftRules.bounded(figure(mostAtOnce, Rules.MOST_AT_ONCE), 0, Rules.MOST_AT_ONCE_MOST);
    }

    /** The creatures one torn rift pours out, all told, clamped at read time. */
    public static int creaturesPerRift() {
        return RiftRules.bounded(figure(creaturesPerRift, Rules.CREATURES), 0, Rules.CREATURES_MOST);
    }

    /** How far from the stone, along the ground, its rifts hang, clamped at read time. */
    public static int fromStone() {
        return RiftRules.bounded(figure(fromStone, Rules.FROM_STONE),
                Rules.FROM_STONE_LEAST, Rules.FROM_STONE_MOST);
    }
}
