/*
 * Builds the manual as an ordered list of book pages, one Component per page. An intro page comes
 * first, then the chapters supplied by the road, sun, ship-building, ship and buildings books.
 * Next come the alloy sections, rendered from the codex: the sources, the element table, the
 * exotics, the naming, the crucible grades and the components. The kin book's pages close the
 * manual. Nothing is cached, so each call renders the current codex afresh, and long sections are
 * split across pages by list().
 */
package com.teldavo.voidincursion.alloy;

import com.teldavo.voidincursion.kin.KinBook;
import com.teldavo.voidincursion.ships.ShipBook;
import com.teldavo.voidincursion.ships.ShipBuildBook;
import com.teldavo.voidincursion.space.SunBook;
import com.teldavo.voidincursion.space.VoidBuildingsBook;
import com.teldavo.voidincursion.space.VoidRoadBook;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds the manual's pages.
 *
 * <p>The alloy sections (sources, the element table, the exotics, the naming,
 * the crucible grades and the components) are rendered from the codex every
 * time the pages are built.</p>
 */
public final class AlloyManual {
    /** Lines a list page holds. */
    public static final int LIST_LINES = 10;
    /** Exotics a page. */
    public static final int EXOTICS_A_PAGE = 2;

    /**
     * Holds only static helpers and is never instantiated.
     */
    private AlloyManual() {}

    /** A string of the manual's own. */
    public static MutableComponent t(String key, Object... args) {
        // Every key sits under the manual's alloy prefix, so t("title") reads
        // manual.teldavo_void_incursion.alloys.title.
        return Component.m_237110_("manual.teldavo_void_incursion.alloys." + key, args);
    }

    /** The pages, with {@code -1} handed on as the wards. */
    public static List<Component> pages(AlloyCodex codex, Function<String, Component> itemName) {
        // Passes -1 as the wards to the three-argument form, which gives the same page order as
        // any other wards value.
        return pages(codex, itemName, -1);
    }

    /**
     * The pages, in the order the manual reads.
     *
     * @param wards handed on to the Sun Engine's chapter
     */
    public static List<Component> pages(AlloyCodex codex, Function<String, Component> itemName,
                                        int wards) {
        List<Component> pages = new ArrayList<>();

        // The title page always comes first, ahead of every other book's chapters.
        pages.add(words(t("title"), t("intro")));

        pages.addAll(VoidRoadBook.pages());

        // The wards value reaches only the sun chapter; no alloy section reads it.
        pages.addAll(SunBook.pages(wards));

        pages.addAll(ShipBuildBook.pages());
        pages.addAll(ShipBook.pages());

        pages.addAll(VoidBuildingsBook.pages());

        // ---- the elements, grouped by the source that yields them -----------
        pages.add(words(t("elements.title"), t("elements")));
        // A LinkedHashMap keeps blocks in the order codex.sources first yields them, and a block
        // that yields several elements gets a single entry. For example, two sources from one
        // block giving Cu and Sn show as one block line followed by "   Cu Sn".
        Map<String, List<String>> bySource = new LinkedHashMap<>();
        for (AlloyCodex.Source s : codex.sources.values()) {
            bySource.computeIfAbsent(s.block(), key -> new ArrayList<>())
                    .add(codex.elements.get(s.element()).symbol());
        }
        List<Component> lines = new ArrayList<>();
        for (var e : bySource.entrySet()) {
            // Each block takes two lines, a dark grey heading and an indented symbol row, so a
            // ten-line page holds five blocks.
            lines.add(t("source", itemName.apply(e.getKey())).m_130940_(ChatFormatting.DARK_GRAY));
            lines.add(Component.m_237113_("   " + String.join(" ", e.getValue())));
        }
        list(pages, t("sources.title"), lines);

        // ---- the table -------------------------------------------------------
        lines = new ArrayList<>();
        // Elements are grouped by family in first-seen order; each family adds one heading line
        // plus one line per element.
        Map<String, List<AlloyCodex.Element>> byFamily = new LinkedHashMap<>();
        for (AlloyCodex.Element e : codex.elements.values()) {
            byFamily.computeIfAbsent(e.family(), key -> new ArrayList<>()).add(e);
        }
        for (var f : byFamily.entrySet()) {
            lines.add(Component.m_237115_("element.teldavo_void_incursion.family." + f.getKey())
                    .m_130944_(ChatFormatting.DARK_BLUE, ChatFormatting.UNDERLINE));
            for (AlloyCodex.Element e : f.getValue()) {
                lines.add(t("element", e.number(), e.symbol(),
                        Component.m_237115_(AlloyCodex.elementKey(e.id()))));
            }
        }
        // list() cuts every LIST_LINES lines with no regard to families, so a page break can fall
        // between a family heading and its elements.
        list(pages, t("table.title"), lines);

        // ---- the exotics -----------------------------------------------------
        List<AlloyCodex.Exotic> exotics = new ArrayList<>(codex.exotics.values());
        // Steps through the exotics EXOTICS_A_PAGE at a time, and each page repeats the title.
        // Five exotics give pages holding 2, 2 and 1; with none, no exotics page is added.
        for (int i = 0; i < exotics.size(); i += EXOTICS_A_PAGE) {
            MutableComponent page = Component.m_237119_()
                    .m_7220_(t("exotics.title").m_130940_(ChatFormatting.BOLD)).m_130946_("\n");
            for (int j = i; j < Math.min(exotics.size(), i + EXOTICS_A_PAGE); j++) {
                String id = exotics.get(j).id();
                // Each exotic adds a blank line, its purple name and its trait line.
                page.m_130946_("\n")
                        .m_7220_(Component.m_237115_("item.teldavo_void_incursion." + id)
                                .m_130940_(ChatFormatting.DARK_PURPLE))
                        .m_130946_("\n")
                        .m_7220_(Component.m_237115_("item.teldavo_void_incursion." + id + ".trait"))
                        .m_130946_("\n");
            }
            pages.add(page);
        }

        // ---- the naming, with examples named from the codex's alloys --------
        pages.add(words(t("naming.title"), t("naming", codex.steepBatch())));
        // The examples use fixed alloy ids; a missing id renders as an empty name, so the page is
        // still built.
        MutableComponent examples = Component.m_237119_()
                .m_7220_(t("naming.examples").m_130940_(ChatFormatting.BOLD)).m_130946_("\n\n");
        examples.m_7220_(t("example.plain", alloyName(codex, "alloy_bronze"))).m_130946_("\n\n");
        examples.m_7220_(t("example.steeped", alloyName(codex, "alloy_bronze_low_1"))).m_130946_("\n\n");
        examples.m_7220_(t("example.finest", alloyName(codex, "alloy_primordial_chaos_immortal_9")));
        pages.add(examples);

        // ---- the crucible ----------------------------------------------------
        pages.add(words(t("crucible.title"), t("crucible")));
        lines = new ArrayList<>();
        // Grades are listed in codex order, two lines each: the dark red name, then its heat and
        // speed figures.
        for (AlloyCodex.Grade g : codex.grades) {
            lines.add(Component.m_237115_(AlloyCodex.gradeKey(g.name())).m_130940_(ChatFormatting.DARK_RED));
            lines.add(t("crucible.figures", g.heat(), g.speed()));
        }
        list(pages, t("crucible.grades.title"), lines);

        // ---- the parts ---------------------------------------------------------
        pages.add(words(t("components.title"), t("components")));
        lines = new ArrayList<>();
        // Each component adds two lines: its kind's name, then its ingot cost and output figures.
        for (AlloyCodex.Component k : codex.components.values()) {
            lines.add(Component.m_237115_("item.teldavo_void_incursion.alloy_" + k.kind())
                    .m_130940_(ChatFormatting.DARK_GREEN));
            lines.add(t("component.figures", k.ingots(), k.makes()));
        }
        list(pages, t("components.list.title"), lines);

        // The kin chapter always closes the manual.
        pages.addAll(KinBook.pages());
        return pages;
    }

    /** A named alloy's full name, by its id, for the manual's own examples. */
    static Component alloyName(AlloyCodex codex, String id) {
        // A missing id yields an empty component rather than an exception.
        AlloyCodex.Alloy a = codex.alloys.get(id);
        return a == null ? Component.m_237119_() : AlloyNames.full(codex, a);
    }

    /**
     * Lays out a bold title, a blank line, then the text, all on one page.
     */
    private static Component words(MutableComponent title, Component text) {
        return Component.m_237119_()
                .m_7220_(title.m_130940_(ChatFormatting.BOLD)).m_130946_("\n\n")
                .m_7220_(text);
    }

    /** {@code heading plus lines}, paged out at {@link #LIST_LINES} a page. */
    private static void list(List<Component> pages, MutableComponent heading, List<Component> lines) {
        // Twenty-three lines give pages of 10, 10 and 3, each headed by the bold heading. An empty
        // list adds no page at all, leaving the section with only its intro page.
        for (int i = 0; i < lines.size(); i += LIST_LINES) {
            MutableComponent page = Component.m_237119_()
                    .m_7220_(heading.m_6881_().m_130940_(ChatFormatting.BOLD)).m_130946_("\n");
            for (int j = i; j < Math.min(lines.size(), i + LIST_LINES); j++) {
                page.m_130946_("\n").m_7220_(lines.get(j));
            }
            pages.add(page);
        }
    }
}
