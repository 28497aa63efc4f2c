/*
 * Builds the flying guide-book as a list of chat components: three fixed pages from translation
 * keys, then one page per hull kind in the enum's declaration order. Each hull page is filled from
 * that kind's fields plus climb and travel paces worked out by ShipFleet.Rules and ShipVoidPace.
 * PAGES counts the same three fixed pages plus the enum size, so it matches the length of the list
 * that pages() returns.
 */
package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * The ship guide-book: a title page, care and core pages, and one page per hull kind.
 */
public final class ShipBook {
    private ShipBook() {
    }

    /** Title + care + core pages, then one per hull. */
    public static final int PAGES = 3 + ShipFleet.Kind.values().length;

    /**
     * Prefixes the key and passes the arguments into the translation, so t("care", 100, 100)
     * resolves the full ships.care key with two values.
     */
    public static MutableComponent t(String key, Object... args) {
        return Component.m_237110_("manual.teldavo_void_incursion.ships." + key, args);
    }

    /** Builds every page of the book in order. */
    public static List<Component> pages() {
        List<Component> pages = new ArrayList<>();

        pages.add(page(t("title"), t("flying")));
        pages.add(page(t("care.title"), t("care", 100, 100)));
        pages.add(page(t("core.title"),
                t("core", 100, 200,
                        Component.m_237115_("item.teldavo_void_incursion." + ShipFleet.Rules.finest().id))));

        // The pace figures are chosen by which side is running, so the book's numbers can differ
        // between the client and a dedicated server.
        ShipVoidPace.Figures run = ShipVoidPace.figures(FMLEnvironment.dist == Dist.CLIENT);
        for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
            // Casting to int drops the fraction, so a pace of 7.9 shows as 7.
            int climb = (int) ShipFleet.Rules.airPace(kind, true);
            int travel = (int) ShipVoidPace.base(kind, true, false, run);
            // A hold of zero or less switches to a key that takes one fewer argument, so such
            // hulls show no hold figure rather than a zero.
            Component figures = kind.hold > 0
                    ? t("figures", kind.seats, kind.hold, travel, climb, kind.hull, kind.qi, kind.burn)
                    : t("figures.no_hold", kind.seats, travel, climb, kind.hull, kind.qi, kind.burn);
            MutableComponent page = Component.m_237119_()
                    .m_7220_(Component.m_237115_("item.teldavo_void_incursion." + kind.id).m_130940_(ChatFormatting.BOLD))
                    .m_130946_("\n\n").m_7220_(t(kind.id))
                    .m_130946_("\n\n").m_7220_(figures);

            // Hulls with a theme get its description appended.
            ShipThemes.Theme form = ShipThemes.of(kind);
            if (form != ShipThemes.Theme.NONE) {
                page.m_130946_("\n\n").m_7220_(Component.m_237115_(ShipThemes.key(form)));
            }
            pages.add(page);
        }

        return pages;
    }

    /**
     * Sets bold on the passed title itself before adding it, then a blank line and the body.
     */
    private static Component page(MutableComponent title, Component body) {
        return Component.m_237119_()
                .m_7220_(title.m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n\n").m_7220_(body);
    }
}
