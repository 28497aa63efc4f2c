package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The pages of the buildings manual: a cover, then one page per kind of
 * building telling where it stands and the steps that raise it.
 */
public final class VoidBuildingsBook {
    private VoidBuildingsBook() {
    }

    /**
     * Every manual key shares the buildings prefix, so callers pass only its tail, such as "step"
     * or "where.base".
     */
    public static MutableComponent t(String key, Object... args) {
        return Component.m_237110_(
                "manual.teldavo_void_incursion.buildings." + key, args);
    }

    /** The number of pages in the full list. */
    public static final int PAGES = 1 + VoidBuildings.KINDS.size();

    /** The cover, then one page for each kind of building. */
    public static List<Component> pages() {
        // The cover comes first, so a kind's page sits at its index in KINDS plus one. PAGES
        // counts the same way.
        List<Component> pages = new ArrayList<>();
        pages.add(Component
                .m_237119_()
                .m_7220_(t("title").m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n\n")
                .m_7220_(t("intro", 150)));
        for (VoidBuildings.Kind kind : VoidBuildings.KINDS) {
            pages.add(page(kind));
        }
        return pages;
    }

    /** One building's page. */
    static Component page(VoidBuildings.Kind kind) {
        String ns = "teldavo_void_incursion";
        MutableComponent page = Component
                .m_237119_()
                .m_7220_(Component
                        .m_237115_("building." + ns + "." + kind.id())
                        .m_130940_(ChatFormatting.BOLD))
                .m_130946_("\n");

        // Where to look: in the open void, or on the kind's world.
        page.m_7220_(kind.station() ? t("where.station") : t("where.base",
                Component.m_237115_("body." + ns + "." + kind.world())));
        page.m_130946_("\n");

        // Steps are numbered from 1, and counts is read at the same index as steps, so counts must
        // be at least as long as steps.
        for (int i = 0; i < kind.steps().size(); i++) {
            page.m_130946_("\n").m_7220_(t("step",
                    i + 1,
                    Component.m_237115_("building." + ns + ".step."
                            + kind.steps().get(i)),
                    String.format("%,d", kind.counts().get(i)))
                    .m_130940_(ChatFormatting.DARK_GRAY));
        }
        // The total shows the kind's block count with thousands separators, beside the number of
        // steps.
        page.m_130946_("\n").m_7220_(t("total",
                String.format("%,d", kind.blocks()),
                kind.steps().size()));
        return page;
    }
}
