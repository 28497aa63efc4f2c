package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraftforge.fml.ModList;

/**
 * The void's pages of the manual: one page per entry of {@link #PAGES}, each a bold header and its text,
 * with the numbers the text names filled in.
 */
public final class VoidRoadBook {

    private VoidRoadBook() {
    }

    /** The {@code manual.teldavo_void_incursion.void.*} keys, in the order the book lists them. */
    public static final List<String> PAGES = List.of(
            "reach", "sky", "wings", "need", "waits", "drift", "chart", "qi", "home");

    /** A line of the void's manual pages; {@code <page>.title} is a page's header. */
    public static MutableComponent t(String key, Object... args) {
        return Component.m_237110_("manual.teldavo_void_incursion.void." + key, args);
    }

    /** The whole book: one entry per page, each with its header. */
    public static List<Component> pages() {
        ModList mods = ModList.get();
        // Without a mod list, the other chart mod counts as not loaded, and its clause is left
        // out.
        boolean otherChartHere = mods != null && mods.isLoaded("teldavo_realm_expansion");
        List<Component> out = new ArrayList<>();
        for (String page : PAGES) {
            // Each page is the bold header, a blank line, the text with its arguments, then any
            // added clauses, each after a space.
            MutableComponent words = Component.m_237119_()
                    .m_7220_(t(page + ".title").m_130940_(ChatFormatting.BOLD))
                    .m_130946_("\n\n")
                    .m_7220_(t(page, args(page)));
            for (String more : Rules.after(page, otherChartHere)) {
                words.m_130946_(" ").m_7220_(t(more));
            }
            out.add(words);
        }
        return out;
    }

    /** The clauses added after a page's text: the chart page gains one when the other chart mod is loaded. */
    public static final class Rules {
        private Rules() {
        }

        public static List<String> after(String page, boolean otherChartHere) {
            return otherChartHere && "chart".equals(page) ? List.of("chart.other") : List.of();
        }
    }

    /** The format arguments a page's text takes, in the order the language file asks for them. */
    public static Object[] args(String page) {
        // Fixed numbers, not read from config or any Rules, so a change there does not reach the
        // page; only the qi page is computed.
        return switch (page) {
            case "reach" -> new Object[] { 600 };
            case "sky" -> new Object[] { 200 };
            case "wings" -> new Object[] { 40 };
            case "home" -> new Object[] { 550 };
            case "qi" -> new Object[] {
                    times(qiOf("mars")), times(qiOf("titan")), times(qiOf("immortal_realm"))
            };
            default -> new Object[0];
        };
    }

    /** A world's qi rate in thousandths; 1000 where the world is unknown. */
    public static int qiOf(String world) {
        // An unknown world reads as 1000, said as 1.0.
        SolarSystem.Body b = SolarSystem.get(world);
        if (b == null) {
            return 1000;
        }
        // A landable body takes its world's own rate; any other is rated by its place from the sun
        // against earth's.
        return b.landable()
                ? SpaceQi.Rules.ofWorld(b)
                : SpaceQi.Rules.thousandths(SpaceQi.Rules.fromSun(SolarSystem.place(b.id())),
                    SpaceQi.Rules.fromSun(SolarSystem.place("earth")), b.teldavo(), false);
    }

    /** A rate in thousandths, said to one decimal: {@code 1.2}. */
    public static String times(int thousandths) {
        // Rounded to tenths, then split: 1234 gives 12 tenths, "1.2"; 1250 gives 13, "1.3"; 1000
        // gives "1.0".
        int tenths = (int) Math.round(thousandths / 100.0);
        return (tenths / 10) + "." + (tenths % 10);
    }
}
