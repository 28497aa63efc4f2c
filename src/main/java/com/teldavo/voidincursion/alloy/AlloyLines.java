package com.teldavo.voidincursion.alloy;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Tooltip lines describing an alloy's composition and properties.
 */
public final class AlloyLines {
    private static final String NS = "teldavo_void_incursion";
    private static final String SUBSCRIPTS = "\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089";

    private AlloyLines() {
    }

    /**
     * The tooltip of one alloy, appended under whatever the item already
     * displays.
     *
     * @param full whether to also print the family's calling line.
     */
    public static void add(List<Component> out, AlloyCodex codex, AlloyCodex.Alloy alloy, boolean full) {
        AlloyCodex.Physics p = codex.physics.get(alloy.family());
        // A family without physics data adds no lines at all.
        if (p == null) {
            return;
        }
        out.add(Component.m_237110_("tooltip." + NS + ".alloy.atoms", new Object[]{atoms(codex, p)}).m_130940_(ChatFormatting.AQUA));
        MutableComponent structure = word("structure", p.structure());
        // A lattice of "-" means only the structure word is shown.
        out.add(("-".equals(p.lattice()) ? structure
                : Component.m_237110_("tooltip." + NS + ".alloy.structure", new Object[]{structure, word("lattice", p.lattice())}))
                .m_130940_(ChatFormatting.DARK_AQUA));
        out.add(Component.m_237110_("tooltip." + NS + ".alloy.body",
                        new Object[]{Rules.density(p.density()), alloy.meltingPoint()})
                .m_130940_(ChatFormatting.BLUE));
        out.add(strength(p.structure(), alloy.hardness(), alloy.conduction()).m_130940_(ChatFormatting.BLUE));
        out.add(Component.m_237110_("tooltip." + NS + ".alloy.traits", new Object[]{traits(p)})
                .m_130940_(ChatFormatting.DARK_AQUA));
        if (!p.roles().isEmpty()) {
            MutableComponent roles = Component.m_237119_();
            for (int i = 0; i < p.roles().size(); i++) {
                if (i > 0) {
                    roles.m_130946_(", ");
                }
                roles.m_7220_(word("role", p.roles().get(i)));
            }
            out.add(Component.m_237110_("tooltip." + NS + ".alloy.calling", new Object[]{roles})
                    .m_130940_(ChatFormatting.GOLD));
        }
        if (alloy.qi() > 0) {
            out.add(Component.m_237110_("tooltip." + NS + ".alloy.qi", new Object[]{alloy.qi()})
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        if (full) {
            out.add(Component.m_237115_("alloy." + NS + ".calling." + alloy.family())
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /**
     * The strength line, worded by structure.
     */
    static MutableComponent strength(String structure, int hardness, int conduction) {
        // Liquids show only conduction, and semiconductors show only hardness.
        return switch (structure) {
            case "liquid" -> Component.m_237110_("tooltip." + NS + ".alloy.liquid", new Object[]{Rules.percent(conduction)});
            case "semiconductor" ->
                    Component.m_237110_("tooltip." + NS + ".alloy.hardness", new Object[]{hardness});
            default -> Component.m_237110_("tooltip." + NS + ".alloy.strength",
                    new Object[]{hardness, Rules.percent(conduction)});
        };
    }

    /**
     * What the metal is made of: a formula when every part of the family is
     * an element, otherwise the measured shares, named and weighed.
     */
    static MutableComponent atoms(AlloyCodex codex, AlloyCodex.Physics p) {
        AlloyCodex.Family f = codex.families.get(p.family());
        // A formula is used only when the family is known and every part is an element. Otherwise
        // the shares listed in the physics data are used.
        boolean elements = f != null && f.parts().stream().allMatch(part -> codex.elements.containsKey(part.name()));
        MutableComponent out = Component.m_237119_();
        if (elements) {
            StringBuilder formula = new StringBuilder();
            for (AlloyCodex.Part part : f.parts()) {
                // For example, a symbol X with count 2 becomes "X₂", while count 1 gives plain
                // "X".
                formula.append(codex.elements.get(part.name()).symbol()).append(Rules.subscript(part.count()));
            }
            return out.m_130946_(formula.toString());
        }
        List<AlloyCodex.Share> shares = p.atoms();
        for (int i = 0; i < shares.size(); i++) {
            AlloyCodex.Share s = shares.get(i);
            if (i > 0) {
                out.m_130946_(" \u00b7 ");
            }
            String name = s.name();
            out.m_7220_(codex.elements.containsKey(name)
                    ? Component.m_237113_(codex.elements.get(name).symbol())
                    : CodexItem.partName(codex, name));
            out.m_130946_(" " + Rules.perMille(s.perMille()) + "%");
        }
        return out;
    }

    static MutableComponent traits(AlloyCodex.Physics p) {
        MutableComponent out = Component.m_237119_().m_7220_(word("magnet", p.magnet()));
        out.m_130946_(", ").m_7220_(word("corrosion", p.corrosion()));
        // A radiation value of "none" is left out.
        if (!"none".equals(p.radiation())) {
            out.m_130946_(", ").m_7220_(word("radiation", p.radiation()));
        }
        for (String special : p.specials()) {
            // A special of the form "key:value" uses its own translation with the value rounded,
            // so "key:3.6" shows 4. A plain name uses the special word.
            int at = special.indexOf(':');
            out.m_130946_(", ");
            out.m_7220_(at < 0
                    ? word("special", special)
                    : Component.m_237110_("alloy." + NS + ".special." + special.substring(0, at),
                            new Object[]{Rules.roundFigure(special.substring(at + 1))}));
        }
        return out;
    }

    static MutableComponent word(String kind, String name) {
        return Component.m_237115_("alloy." + NS + "." + kind + "." + name);
    }

    /**
     * Number formatting used by the tooltip lines.
     */
    public static final class Rules {
        private Rules() {
        }

        /** Density in kg/m³ shown per thousand, to two decimal places. */
        public static String density(int kgPerCubicMetre) {
            // For example, 7874 gives "7.87".
            return String.format(Locale.ROOT, "%.2f", kgPerCubicMetre / 1000.0);
        }

        /** A value in thousandths, to one decimal place below 10, otherwise rounded to a whole number. */
        public static String percent(int thousandths) {
            double p = thousandths / 1000.0;
            // Below 10 (10000 thousandths) one decimal is shown. For example, 2500 gives "2.5" and
            // 45600 gives "46".
            return p < 10 ? String.format(Locale.ROOT, "%.1f", p) : String.valueOf(Math.round(p));
        }

        /**
         * A per-mille share as a whole per cent. A share under half a per cent
         * but above zero is shown as "<1".
         */
        public static String perMille(int perMille) {
            // Shares of 1–4 per mille would round to 0, so they show "<1" instead. A share of 5
            // rounds up to 1, and 237 gives 24.
            if (perMille > 0 && perMille < 5) {
                return "<1";
            }
            return String.valueOf(Math.round(perMille / 10.0));
        }

        /** Subscript digits for a formula count; a count of one has none. */
        public static String subscript(int count) {
            if (count == 1) {
                return "";
            }
            StringBuilder out = new StringBuilder();
            for (char ch : Integer.toString(count).toCharArray()) {
                // Each decimal digit is mapped to its subscript character, so 12 becomes "₁₂".
                out.append(SUBSCRIPTS.charAt(ch - '0'));
            }
            return out.toString();
        }

        /**
         * Rounds a numeric figure to a whole number; text that is not a number
         * is returned unchanged.
         */
        public static String roundFigure(String figure) {
            try {
                // Math.round rounds halves up, so "12.5" gives 13.
                return String.valueOf(Math.round(Double.parseDouble(figure)));
            } catch (NumberFormatException unreadable) {
                return figure;
            }
        }
    }
}
