package com.teldavo.voidincursion.kin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The field guide's chapter on beast raising. Its text comes from
 * translation keys; its numbers are read from the settings each
 * time the pages are built.
 */
public final class KinBook {

    private KinBook() {
    }

    /**
     * Every key gets the chapter prefix, so name is only the last part, such as "title".
     */
    public static MutableComponent t(String name, Object... args) {
        return Component.m_237110_("manual.teldavo_void_incursion.kin." + name, args);
    }

    /** The chapter's pages. Read the config when asked. */
    public static List<Component> pages() {
        List<Component> pages = new ArrayList<>();
        // The 40 is the same distance KinBirths counts young within, so the two change together.
        pages.add(words(
                t("title"),
                t(
                        "births",
                        KinSettings.growthMinutes(),
                        KinSettings.youngCap(),
                        40)));
        pages.add(words(t("bond.title"), t("bond")));
        pages.add(words(t("milder.title"), t("milder", KinSettings.beastReach())));
        // A duration of zero or less is shown as "forever".
        int minutes = KinSettings.grudgeMinutes();
        Component grudge = minutes <= 0 ? t("forever") : t("minutes", minutes);
        // Ticks become whole seconds by integer division: 50 ticks shows as 2.
        pages.add(words(
                t("fierce.title"),
                t(
                        "fierce",
                        KinSettings.guardReach(),
                        KinSettings.warningTicks() / 20,
                        KinSettings.huntReach(),
                        grudge)));
        return pages;
    }

    private static Component words(MutableComponent title, Component text) {
        return Component.m_237119_()
                .m_7220_(title.m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n\n")
                .m_7220_(text);
    }
}
