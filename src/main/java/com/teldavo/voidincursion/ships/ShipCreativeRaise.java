package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.config.VoidIncursionConfig;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Raising a whole ship at once from its blueprint in creative mode. Out of creative, a ship is always
 * built block by block.
 */
public final class ShipCreativeRaise {

    /** Shipped: a creative player's blueprint raises the laid keel at once. */
    public static final boolean CREATIVE_RAISE = true;

    private static ForgeConfigSpec.BooleanValue creativeRaise;

    private ShipCreativeRaise() {}

    /** Registers the one commented flag in the ship blueprints config section. */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() {
                return "ship_blueprints";
            }

            @Override
            public void define(ForgeConfigSpec.Builder b) {
                // The key is creativeRaise and it defaults to the shipped value.
                creativeRaise = b.comment("A player in creative mode who uses a ship's blueprint on its laid keel raises the whole ship at once:",
                        "every layer of its hull counted built, nothing asked for, the ship rising as a finished hull's would.",
                        "Out of creative a ship is always built block by block. false: creative builds block by block too.")
                        .define("creativeRaise", CREATIVE_RAISE);
            }
        });
    }

    /** The loaded value, or the shipped boolean before the config is defined or loaded. */
    public static boolean creativeRaise() {
        // Before the config is defined, the shipped value stands.
        if (creativeRaise == null) {
            return CREATIVE_RAISE;
        }
        try {
            return creativeRaise.get();
        } catch (IllegalStateException notLoaded) {
            return CREATIVE_RAISE;
        }
    }

    /** Shows the player the kept-full message above the hotbar. */
    static void tellKeptFull(Player player) {
        // The true flag shows the message above the hotbar instead of in chat.
        player.m_5661_(Component.m_237115_(
                "message.teldavo_void_incursion.ship.kept_full"), true);
    }

    /** The raise's decisions, none of which touches a level. */
    public static final class Rules {

        private Rules() {}

        /** Whether the ship raises at once: the player is in creative and the raise is allowed. */
        public static boolean raises(boolean creative, boolean allowed) {
            return creative && allowed;
        }

        /**
         * Whether the raise is refused for the cells that were kept.
         *
         * @param keptCells cells kept — 0 is a clean raise
         */
        public static boolean refused(int keptCells) {
            // Any kept cell refuses the raise; only zero lets it go ahead.
            return keptCells > 0;
        }

        /** The first layer's second figure less one, never below zero; 0 when there are no layers. */
        public static int firstNeed(int[][] layers) {
            // Each layer needs at least two figures. A first layer of [x, 5] gives 4; [x, 0] gives
            // 0, not -1.
            return layers.length == 0 ? 0 : Math.max(0, layers[0][1] - 1);
        }

        /** Whether the kept-full message is told: only for a stone, and only when kept full. */
        public static boolean tellsKeptFull(boolean stone, boolean keptFull) {
            return stone && keptFull;
        }
    }
}
