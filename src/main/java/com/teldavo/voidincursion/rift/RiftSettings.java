package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The config of void rifts. Each value is read with its shipped default until the config is loaded, and kept within its range.
 */
public final class RiftSettings {

    private RiftSettings() {
    }

    public static final String SECTION = "void_rifts";

    /**
     * Every value stays null until define runs. Until then, each accessor returns its shipped
     * default.
     */
    private static ForgeConfigSpec.BooleanValue enabled;
    private static ForgeConfigSpec.IntValue openChance;
    private static ForgeConfigSpec.IntValue worldCap;
    private static ForgeConfigSpec.IntValue mightPerRank;
    private static ForgeConfigSpec.IntValue shardsPerStage;
    private static ForgeConfigSpec.BooleanValue alerts;

    /** Register the section. */
    public static void init() {
        // The section name becomes the config key, so values are read under void_rifts.
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return SECTION;
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                enabled = b
                        .comment("Void rifts: now and then a rift tears open in the sky of the Overworld or a world of the void",
                                "and pours out void creatures until its anchors are broken. False turns all of it off.")
                        .define("enabled", true);

                // "One a minute" matches RiftRules.LOOK_TICKS.
                openChance = b
                        .comment("Of every thousand looks (one a minute for each player), how many tear a rift open near the player.")
                        .defineInRange("openChance", RiftRules.OPEN_CHANCE, 0, RiftRules.OPEN_CHANCE_MOST);

                worldCap = b
                        .comment("The rifts a world holds open at once, at the most.")
                        .defineInRange("worldCap", RiftRules.WORLD_CAP, 0, RiftRules.WORLD_CAP_MOST);

                mightPerRank = b
                        .comment("How much stronger a rift's creatures are for each major realm of the strongest player near it,",
                                "in hundredths of their own health and strength.")
                        .defineInRange("mightPerRank", RiftRules.MIGHT_PER_RANK, 0, RiftRules.MIGHT_PER_RANK_MOST);

                shardsPerStage = b
                        .comment("The Rift Shards a closed rift leaves behind for each of its stages.")
                        .defineInRange("shardsPerStage", RiftRules.SHARDS_PER_STAGE, 0, RiftRules.SHARDS_MOST);

                alerts = b
                        .comment("Whether every rift that tears open is told in every player's chat - its world, its stage, and for those",
                                "on its world how far and which way, with a course to it a click away - and every rift sealed.")
                        .define("alerts", true);
            }
        });
    }

    /**
     * Null covers reads before define ran. The exception covers reads after define but before
     * loading.
     */
    private static boolean on(ForgeConfigSpec.BooleanValue value, boolean shipped) {
        if (value == null) return shipped;

        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            // The config is not loaded yet: the shipped default holds.
            return shipped;
        }
    }

    /**
     * The same fallback rules as on().
     */
    private static int figure(ForgeConfigSpec.IntValue value, int shipped) {
        if (value == null) return shipped;

        try {
            return value.get();
        } catch (IllegalStateException notLoaded) {
            return shipped;
        }
    }

    /** Whether void rifts occur at all. */
    public static boolean enabled() {
        return on(enabled, true);
    }

    /** How many looks in a thousand open a rift. */
    public static int openChance() {
        // The range given to defineInRange is applied again on read, so callers get a bounded
        // value from either source.
        return RiftRules.bounded(figure(openChance, RiftRules.OPEN_CHANCE), 0, RiftRules.OPEN_CHANCE_MOST);
    }

    /** How many rifts a world holds open at once. */
    public static int worldCap() {
        return RiftRules.bounded(figure(worldCap, RiftRules.WORLD_CAP), 0, RiftRules.WORLD_CAP_MOST);
    }

    /** How much stronger a rift's creatures are per major realm of the strongest player near it. */
    public static int mightPerRank() {
        return RiftRules.bounded(figure(mightPerRank, RiftRules.MIGHT_PER_RANK), 0, RiftRules.MIGHT_PER_RANK_MOST);
    }

    /** Whether rifts are announced to everyone; never while rifts are off. */
    public static boolean alerts() {
        // enabled() is checked first, so alerts stay off while rifts are off, whatever the alerts
        // value.
        return enabled() && on(alerts, true);
    }

    /** Rift Shards a closed rift leaves behind, per stage of it. */
    public static int shardsPerStage() {
        return RiftRules.bounded(figure(shardsPerStage, RiftRules.SHARDS_PER_STAGE), 0, RiftRules.SHARDS_MOST);
    }
}
