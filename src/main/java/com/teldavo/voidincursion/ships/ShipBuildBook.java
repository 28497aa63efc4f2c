/*
 * Builds the ship-building guide as a fixed, unmodifiable list of four pages. Each page is a bold
 * title, a blank line, then a body, all taken from translation keys under the same prefix as the
 * flying book.
 */
package com.teldavo.voidincursion.ships;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The ship building book, kept separate from the flying book.
 */
public final class ShipBuildBook {
    /** Number of pages returned by {@link #pages()}. */
    public static final int PAGES = 4;

    /**
     * Given to the first-flight page as a key-binding component, so that page can name whichever
     * key the player has bound to it.
     */
    static final String WINDOW_KEY = "key.inventory";

    private ShipBuildBook() {
    }

    static MutableComponent t(String key, Object... args) {
        return Component.m_237110_("manual.teldavo_void_incursion.ships." + key, args);
    }

    public static List<Component> pages() {
        // PAGES must be changed by hand whenever a page is added here or removed.
        return List.of(
                page(t("build.title"), t("build")),
                page(t("layers.title"), t("layers", 20)),
                page(t("first_flight.title"), t("first_flight", Component.m_237117_(WINDOW_KEY))),
                page(t("creative_raise.title"), t("creative_raise")));
    }

    private static Component page(MutableComponent title, Component body) {
        return Component.m_237119_()
                .m_7220_(title.m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n\n")
                .m_7220_(body);
    }
}
