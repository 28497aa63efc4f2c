/*
 * Gives every codex entry (element, exotic or alloy) an item whose name, tint and tooltip are
 * looked up in AlloyCodex.get() on each call, keyed by the item's fixed kind and entry id. name(),
 * colour() and lines() each switch on the kind and build translated components from the matching
 * codex record. Alloy names go through AlloyNames, and AlloyLines adds the shared alloy lines. The
 * static helpers take the codex and alloy as arguments instead of reading item state, and bareName
 * is also called from ComponentItem.
 */
package com.teldavo.voidincursion.alloy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * One item class for every entry the codex names: an element, an exotic or
 * an alloy. The kind and the entry are fixed per item; name, colour and
 * tooltip are read from the codex.
 */
public class CodexItem extends Item {

    /**
     * Chooses which codex map the entry is looked up in (elements, exotics or alloys) and which
     * branch each switch takes.
     */
    public enum Kind { ELEMENT, EXOTIC, ALLOY }

    private final Kind kind;
    /**
     * Key into the codex map chosen by kind; for exotics it is also spliced directly into
     * translation keys.
     */
    private final String entry;

    public CodexItem(Kind kind, String entry, Properties properties) {
        super(properties);
        this.kind = kind;
        this.entry = entry;
    }

    public Kind kind() { return kind; }
    public String entry() { return entry; }

    /**
     * Both name overrides ignore the stack and rebuild the name from the codex, so every stack of
     * this item shows the same name.
     */
    @Override
    public Component m_7626_(ItemStack stack) { return name(); }

    @Override
    public Component m_41466_() { return name(); }

    public MutableComponent name() {
        var codex = AlloyCodex.get();

        return switch (kind) {
            case ELEMENT -> {
                // The entry is expected to be a key of codex.elements, since the record is used
                // directly.
                var e = codex.elements.get(entry);
                // Elements use a form-specific key, with the element's own translated name as the
                // argument.
                yield Component.m_237110_("item.teldavo_void_incursion.element." + e.form(),
                    Component.m_237115_(AlloyCodex.elementKey(e.id())));
            }
            // Exotics need no record here; their entry id is the translation key.
            case EXOTIC -> Component.m_237115_("item.teldavo_void_incursion." + entry);
            case ALLOY -> {
                var a = codex.alloys.get(entry);
                yield Component.m_237110_("item.teldavo_void_incursion.alloy.plain",
                    bareName(a));
            }
        };
    }

    /** The bare alloy's name as a component. */
    public static MutableComponent bareName(AlloyCodex.Alloy alloy) {
        return AlloyNames.bare(AlloyCodex.get(), alloy);
    }

    /**
     * Only alloys distinguish layers; elements and exotics return one colour for any layer.
     */
    public int colour(int layer) {
        var codex = AlloyCodex.get();

        return switch (kind) {
            case ELEMENT -> codex.elements.get(entry).colour();
            case EXOTIC -> codex.exotics.get(entry).colour();
            case ALLOY -> {
                var a = codex.alloys.get(entry);
                // On layer 1, a non-negative qiColour replaces the base colour. For example,
                // qiColour -1 falls back to colour() on every layer, while qiColour 0 is still
                // used on layer 1.
                yield layer == 1 && a.qiColour() >= 0 ? a.qiColour() : a.colour();
            }
        };
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        // The server side always passes false, so only a client holding shift sees the expanded
        // alloy parts.
        tooltip.addAll(lines(shiftDown()));
    }

    /** Shift is only ever held on the client; the server always answers false. */
    static boolean shiftDown() {
        return FMLEnvironment.dist == Dist.CLIENT && Screen.m_96638_();
    }

    /**
     * The tooltip lines for this entry; alloys add their parts when expanded
     * and a shift hint otherwise.
     */
    public List<Component> lines(boolean expanded) {
        var codex = AlloyCodex.get();
        List<Component> out = new ArrayList<>();
        // Mod id prefix shared by every translation key built below.
        String id = "teldavo_void_incursion";

        switch (kind) {
            case ELEMENT -> {
                var e = codex.elements.get(entry);
                // First line: symbol, atomic number, family name and the grade name that the
                // element's melt maps to through codex.gradeName.
                out.add(Component.m_237110_("tooltip." + id + ".alloy.element",
                    e.symbol(), e.number(),
                    Component.m_237115_("element." + id + ".family." + e.family()),
                    Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(e.melt()))))
                    .m_130940_(ChatFormatting.GRAY));

                // An element with no traits gets no traits line at all.
                if (!e.traits().isEmpty()) {
                    // Traits as a comma-separated list
                    MutableComponent traits = Component.m_237119_();
                    for (int i = 0; i < e.traits().size(); i++) {
                        if (i > 0) traits.m_130946_(", ");
                        traits.m_7220_(Component.m_237115_(
                            "element." + id + ".trait." + e.traits().get(i)));
                    }
                    out.add(Component.m_237110_("tooltip." + id + ".alloy.traits", traits)
                        .m_130940_(ChatFormatting.DARK_AQUA));
                }
                // Density is passed through AlloyLines.Rules.density before display, while the
                // melting point is shown as stored.
                out.add(Component.m_237110_("tooltip." + id + ".alloy.body",
                    AlloyLines.Rules.density(e.density()), e.meltingPoint())
                    .m_130940_(ChatFormatting.BLUE));
                // Melting point 300 and up: solid strength; below it a
                // nonmetal is shown as a gas, anything else as a liquid
                out.add((e.meltingPoint() >= 300
                    ? AlloyLines.strength("solution", e.hardness(), e.conduction())
                    : "nonmetal".equals(e.family())
                    ? Component.m_237115_("tooltip." + id + ".alloy.gas")
                    : AlloyLines.strength("liquid", e.hardness(), e.conduction()))
                    .m_130940_(ChatFormatting.BLUE));

                // atom: mass then lattice
                out.add(Component.m_237110_("tooltip." + id + ".alloy.atom",
                    e.mass(), AlloyLines.word("lattice", e.lattice()))
                    .m_130940_(ChatFormatting.DARK_AQUA));

                // Elements with no entry in codex.sources simply skip the source line.
                var source = codex.sources.get(e.id());
                if (source != null) {
                    out.add(Component.m_237110_("tooltip." + id + ".alloy.source",
                        blockName(source.block()), Component.m_237115_(AlloyCodex.gradeKey(source.grade())))
                        .m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
            case EXOTIC -> {
                var x = codex.exotics.get(entry);
                // Exotics always show the banner, their own trait key, body and solid strength
                // lines; unlike elements, they have no melting-point branch.
                out.add(Component.m_237115_("tooltip." + id + ".alloy.exotic")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
                out.add(Component.m_237115_("item." + id + "." + entry + ".trait")
                    .m_130940_(ChatFormatting.GRAY));
                out.add(Component.m_237110_("tooltip." + id + ".alloy.body",
                    AlloyLines.Rules.density(x.density()), x.meltingPoint())
                    .m_130940_(ChatFormatting.BLUE));
                out.add(AlloyLines.strength("solution", x.hardness(), x.conduction())
                    .m_130940_(ChatFormatting.BLUE));

                // A qi of zero or below hides this line.
                if (x.qi() > 0) {
                    out.add(Component.m_237110_("tooltip." + id + ".alloy.qi", x.qi())
                        .m_130940_(ChatFormatting.LIGHT_PURPLE));
                }
                // What the exotic is made of, and the stone grade it needs
                MutableComponent made = Component.m_237119_();
                for (int i = 0; i < x.parts().size(); i++) {
                    var p = x.parts().get(i);
                    if (i > 0) made.m_130946_(", ");
                    // A part name found among the elements shows the element's translated name;
                    // any other name is treated as a registry id and shown through blockName.
                    made.m_7220_(Component.m_237110_("tooltip." + id + ".alloy.part", p.count(),
                        codex.elements.containsKey(p.name())
                        ? Component.m_237115_(AlloyCodex.elementKey(p.name()))
                        : blockName(p.name())));
                }
                out.add(Component.m_237110_("tooltip." + id + ".alloy.made",
                    made, Component.m_237115_(AlloyCodex.gradeKey(x.stoneGrade())))
                    .m_130940_(ChatFormatting.DARK_GRAY));
            }
            case ALLOY -> {
                var a = codex.alloys.get(entry);
                // The alloy's family record supplies the kind key for the heading line, so the
                // family must exist in codex.families.
                var f = codex.families.get(a.family());

                out.add(Component.m_237115_("tooltip." + id + ".alloy.kind." + f.kind())
                    .m_130940_(ChatFormatting.GOLD));

                if (a.steeped()) {
                    out.add(Component.m_237110_("tooltip." + id + ".alloy.grade",
                        Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(a.grade()))),
                        Component.m_237115_(AlloyCodex.levelKey(a.level()))).m_130940_(ChatFormatting.AQUA));
                } else {
                    out.add(Component.m_237115_("tooltip." + id + ".alloy.plain")
                        .m_130940_(ChatFormatting.GRAY));
                }

                // Appends the shared alloy lines, passing expanded straight through; ComponentItem
                // makes the same call.
                AlloyLines.add(out, codex, a, expanded);

                // Time is shown as a.time() / 20 in integer division, so a time of 50 shows 2 and
                // a time of 19 shows 0.
                out.add(Component.m_237110_("tooltip." + id + ".alloy.recipe",
                    Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(a.crucible()))),
                    a.heat(), a.time() / 20)
                    .m_130940_(ChatFormatting.DARK_GRAY));

                // The parts list when expanded, a shift hint otherwise
                if (expanded) {
                    out.add(Component.m_237110_("tooltip." + id + ".alloy.parts", parts(codex, a))
                        .m_130940_(ChatFormatting.GRAY));
                } else {
                    out.add(Component.m_237115_("tooltip." + id + ".alloy.shift")
                        .m_130940_(ChatFormatting.DARK_GRAY));
                }
            }
        }
        return out;
    }

    /** The parts an alloy is made from, as one comma-separated component. */
    public static MutableComponent parts(AlloyCodex codex, AlloyCodex.Alloy a) {
        String id = "teldavo_void_incursion";
        MutableComponent out = Component.m_237119_();

        // A steeped alloy is made from codex.steepBatch() of its family's plain alloy plus one
        // stone of its own grade and level. With a batch of 4, the list reads "4 of the plain
        // alloy, 1 stone".
        if (a.steeped()) {
            var plain = codex.plain(a.family());
            out.m_7220_(Component.m_237110_("tooltip." + id + ".alloy.part", codex.steepBatch(),
                Component.m_237110_("item." + id + ".alloy.plain", bareName(plain))));
            out.m_130946_(", ");
            out.m_7220_(Component.m_237110_("tooltip." + id + ".alloy.part", 1,
                Component.m_237110_("tooltip." + id + ".alloy.stone",
                    Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(a.grade()))),
                    Component.m_237115_(AlloyCodex.levelKey(a.level())))));
        } else {
            // Plain alloys list their family's parts in order, each with its count and a name
            // resolved by partName.
            var parts = codex.families.get(a.family()).parts();
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) out.m_130946_(", ");
                out.m_7220_(Component.m_237110_("tooltip." + id + ".alloy.part",
                    parts.get(i).count(), partName(codex, parts.get(i).name())));
            }
        }
        return out;
    }

    /**
     * Resolves a part name by checking elements, then exotics, then metals, and the first map that
     * holds it wins. A name found in none of them is read as an alloy family and shown as that
     * family's plain alloy.
     */
    public static MutableComponent partName(AlloyCodex codex, String name) {
        String id = "teldavo_void_incursion";
        if (codex.elements.containsKey(name)) return Component.m_237115_(AlloyCodex.elementKey(name));
        if (codex.exotics.containsKey(name)) return Component.m_237115_("item." + id + "." + name);
        if (codex.metals.containsKey(name)) return Component.m_237115_(AlloyCodex.metalKey(name));
        return Component.m_237110_("item." + id + ".alloy.plain",
            Component.m_237115_(AlloyCodex.familyKey(name)));
    }

    /** The registered item's name by id, or the id itself when none is registered. */
    private static MutableComponent blockName(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // An unregistered id is shown as literal text; a registered one shows that item's
        // description name.
        return !ForgeRegistries.ITEMS.containsKey(key) ? Component.m_237113_(id)
            : ForgeRegistries.ITEMS.getValue(key).m_41466_().m_6881_();
    }
}
