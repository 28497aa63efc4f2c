package com.teldavo.voidincursion.alloy;

import com.teldavo.voidincursion.VoidRegistries;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.RegistryObject;

/**
 * Everything of the Alloy Codex that registers, in one place: the alloying recipe type and its
 * serialiser, the component recipe serialiser, the codex book, one crucible per grade, the codex
 * items, the components, the parts, the crucible's block entity and menu, and the creative tab.
 */
public final class AlloyContent {

    /**
     * Holds only static registrations; never instantiated.
     */
    private AlloyContent() {}

    // The alloying recipe type and its serialiser.
    public static final RegistryObject<RecipeType<AlloyingRecipe>> ALLOYING = VoidRegistries.RECIPE_TYPES.register("alloying",
            () -> RecipeType.simple(new ResourceLocation(
                    AlloyCodex.NS, "alloying")));
    public static final RegistryObject<RecipeSerializer<AlloyingRecipe>> ALLOYING_SERIALIZER = VoidRegistries.RECIPE_SERIALIZERS
            .register("alloying", AlloyingRecipe.Serializer::new);
    /** The component recipe's serialiser. */
    public static final RegistryObject<RecipeSerializer<ComponentRecipe>> COMPONENT_SERIALIZER = VoidRegistries.RECIPE_SERIALIZERS
            .register("alloy_component", ComponentRecipe.Serializer::new);

    // The crucible block's hardness, and the light it gives while lit.
    private static final float FURNACE_HARDNESS = 3.5f;
    /**
     * Given only while the LIT property is true; otherwise no light.
     */
    private static final int FURNACE_LIGHT = 13;

    /** One crucible per grade of the codex, in grade order. */
    public static final List<RegistryObject<Block>> CRUCIBLES;

    // Our own elements, the exotics and the alloys, by registry name.
    public static final Map<String, RegistryObject<Item>> CODEX_ITEMS = new LinkedHashMap<>();
    // The component items, by kind.
    public static final Map<String, RegistryObject<Item>> COMPONENTS = new LinkedHashMap<>();
    // Every family's part of every component kind, by part name.
    public static final Map<String, RegistryObject<Item>> PARTS = new LinkedHashMap<>();
    // The steeped alloy whose components the creative tab shows.
    static final String SHOWN_STEEPED = "alloy_bronze_low_1";
    public static final RegistryObject<Item> MANUAL = VoidRegistries.ITEMS.register("alloy_codex_book",
            () -> new AlloyManualItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<BlockEntityType<AlloyCrucibleBlockEntity>> CRUCIBLE_ENTITY;
    public static final RegistryObject<MenuType<AlloyCrucibleMenu>> CRUCIBLE_MENU;

    public static final RegistryObject<CreativeModeTab> TAB;

    static {
        // Every registration below is decided by the table at class-initialisation time. A missing
        // or bad table makes this class fail to initialise.
        var codex = AlloyCodex.get();

        // Crucibles, one block and block item per grade, in the grade's own rarity.
        var crucibles = new ArrayList<RegistryObject<Block>>();
        for (var g : codex.grades) {
            // Copied into a local for the suppliers, which run later, when the registries fill.
            int grade = g.index();
            var block = VoidRegistries.BLOCKS.register(crucibleName(g), () -> new AlloyCrucibleBlock(
                    grade,
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60978_(FURNACE_HARDNESS)
                            .m_60999_()
                            .m_60918_(SoundType.f_56743_)
                            .m_60953_(state -> state.m_61143_(AlloyCrucibleBlock.LIT) ? FURNACE_LIGHT : 0)));
            crucibles.add(block);
            // The item shares the block's name. Its supplier calls block.get(), so it works only
            // once the block has been registered.
            VoidRegistries.ITEMS.register(crucibleName(g),
                    () -> new BlockItem(block.get(), new Item.Properties().m_41497_(rarity(grade))));
        }
        CRUCIBLES = Collections.unmodifiableList(crucibles);

        // Only elements with an item of our own are registered.
        for (var e : codex.elements.values()) {
            if (!e.ours()) continue;
            // Keyed by the element's item name, not its element id. Elements, exotics and alloys
            // share this map, so a shared name replaces the earlier entry.
            CODEX_ITEMS.put(e.item(), VoidRegistries.ITEMS.register(e.item(),
                    () -> new CodexItem(CodexItem.Kind.ELEMENT, e.id(), new Item.Properties())));
        }
        for (var x : codex.exotics.values()) {
            CODEX_ITEMS.put(x.id(), VoidRegistries.ITEMS.register(x.id(),
                    () -> new CodexItem(CodexItem.Kind.EXOTIC, x.id(), new Item.Properties().m_41497_(Rarity.RARE))));
        }
        for (var a : codex.alloys.values()) {
            CODEX_ITEMS.put(a.id(), VoidRegistries.ITEMS.register(a.id(),
                    () -> new CodexItem(CodexItem.Kind.ALLOY, a.id(),
                            new Item.Properties().m_41497_(rarity(a.grade())))));
        }

        // Raw components, one per kind.
        for (var k : codex.components.values()) {
            // Registered as "alloy_" plus the kind, the same prefix alloy ids use, so a component
            // kind must not match any family id.
            COMPONENTS.put(k.kind(), VoidRegistries.ITEMS.register(componentName(k),
                    () -> new ComponentItem(k.kind(), new Item.Properties())));
        }
        // Parts: every family gets a part of every component kind.
        for (var f : codex.families.values()) {
            // One part per family and kind: 5 families and 4 kinds give 20 items.
            for (var k : codex.components.values()) {
                PARTS.put(partName(f.id(), k.kind()),
                        VoidRegistries.ITEMS.register(partName(f.id(), k.kind()),
                                () -> new AlloyPartItem(k.kind(), "alloy_" + f.id(), new Item.Properties())));
            }
        }

        // One entity type serves every crucible. The list is complete before this supplier runs.
        CRUCIBLE_ENTITY = VoidRegistries.BLOCK_ENTITY_TYPES.register("alloy_crucible",
                () -> BlockEntityType.Builder.m_155273_(AlloyCrucibleBlockEntity::new,
                        CRUCIBLES.stream().map(RegistryObject::get).toArray(Block[]::new)).m_58966_(null));
        CRUCIBLE_MENU = VoidRegistries.MENU_TYPES.register("alloy_crucible",
                () -> new MenuType<>(AlloyCrucibleMenu::new,
                        FeatureFlags.f_244332_));

        // The icon looks up "alloy_bronze", so the table must hold that alloy, or get() on the
        // missing entry fails.
        TAB = VoidRegistries.CREATIVE_MODE_TABS.register("alloy_codex",
                () -> CreativeModeTab.builder()
                        .m_257941_(Component.m_237115_("itemGroup." + AlloyCodex.NS + ".alloy_codex"))
                        .m_257737_(() -> new ItemStack(CODEX_ITEMS.get("alloy_bronze").get()))
                        .m_257501_((params, out) -> {
                            out.m_246326_(MANUAL.get());
                            for (var c : CRUCIBLES) out.m_246326_(c.get());
                            for (var i : CODEX_ITEMS.values()) out.m_246326_(i.get());
                            for (var p : PARTS.values()) out.m_246326_(p.get());
                            // Each component is also shown made of the one steeped alloy.
                            var steeped = AlloyCodex.get().alloys.get(SHOWN_STEEPED);
                            // If the table lacks the shown steeped alloy, the component variants
                            // are simply left out of the tab.
                            if (steeped != null) {
                                for (var k : COMPONENTS.values()) {
                                    if (k.get() instanceof ComponentItem part) out.m_246342_(part.of(steeped, 1));
                                }
                            }
                        })
                        .m_257652_());
    }

    /**
     * Empty on purpose: calling it forces this class to initialise, and that runs the
     * registrations in the static block.
     */
    public static void init() {}

    /** The registry name of a family's part of a kind. */
    public static String partName(String family, String kind) {
        return AlloyParts.name(family, kind);
    }

    /** The registered part of a family of the given kind, or null if none is registered. */
    public static Item part(String family, String kind) {
        // A family and kind with no registered part give null, not an exception.
        var ro = PARTS.get(partName(family, kind));
        return ro == null ? null : ro.get();
    }

    /** The item tag of the parts of a kind. */
    public static TagKey<Item> partsTag(String kind) {
        return TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation(AlloyCodex.NS, AlloyParts.partsTag(kind)));
    }

    /** Every item the Alloy Codex registers, compared by identity. */
    public static Set<Item> codexItems() {
        // Built afresh on each call, and it calls get() on every entry, so it works only after
        // registration.
        var out = Collections.newSetFromMap(new IdentityHashMap<Item, Boolean>());
        out.add(MANUAL.get());
        for (var c : CRUCIBLES) out.add(c.get().m_5456_());
        for (var i : CODEX_ITEMS.values()) out.add(i.get());
        for (var k : COMPONENTS.values()) out.add(k.get());
        for (var p : PARTS.values()) out.add(p.get());
        return out;
    }

    public static String crucibleName(AlloyCodex.Grade g) {
        return "alloy_crucible_" + g.name();
    }

    public static String componentName(AlloyCodex.Component k) {
        return "alloy_" + k.kind();
    }

    /** Rarity by grade: no grade common, grades 0–1 uncommon, 2–3 rare, higher epic. */
    public static Rarity rarity(int grade) {
        // Plain alloys, which have a negative grade, are common. Crucibles take a grade index of
        // zero or more, so they are never common.
        if (grade < 0) return Rarity.COMMON;
        if (grade <= 1) return Rarity.UNCOMMON;
        if (grade <= 3) return Rarity.RARE;
        return Rarity.EPIC;
    }

    public static Item item(String name) {
        // Returns null for names not in CODEX_ITEMS, including component and part names.
        var ro = CODEX_ITEMS.get(name);
        return ro == null ? null : ro.get();
    }
}
