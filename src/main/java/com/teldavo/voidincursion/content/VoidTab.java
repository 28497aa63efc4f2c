package com.teldavo.voidincursion.content;

import com.teldavo.voidincursion.VoidRegistries;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.rift.VoidRifts;
import com.teldavo.voidincursion.ships.ShipBlueprintItem;
import com.teldavo.voidincursion.ships.ShipBlueprints;
import com.teldavo.voidincursion.ships.ShipFleet;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/**
 * The mod's own creative tab: the manual first, then every item of the mod in registration order,
 * with one blueprint per ship kind and without the codex items. It comes after vanilla's spawn
 * egg tab and before the alloy codex tab.
 */
public final class VoidTab {

    public static final String NAME = "void_incursion";

    private VoidTab() {}

    public static final ResourceLocation CODEX_TAB = new ResourceLocation("teldavo_void_incursion", "alloy_codex");

    public static final RegistryObject<CreativeModeTab> TAB = VoidRegistries.CREATIVE_MODE_TABS.register(
            NAME, () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.teldavo_void_incursion." + NAME))
                    .m_257737_(() -> new ItemStack(VoidRifts.SHARD.get()))
                    .withTabsBefore(CreativeModeTabs.f_256731_)
                    .withTabsAfter(CODEX_TAB)
                    .m_257501_((params, out) -> {

            // The manual first, on its own.
            Item book = AlloyContent.MANUAL.get();
            // The manual is added before the loop, so it leads the tab.
            out.m_246326_(book);

            // The codex items are left out of this tab.
            Set<Item> codex = AlloyContent.codexItems();

            // Items come in the order they were registered.
            for (RegistryObject<Item> entry : VoidRegistries.ITEMS.getEntries()) {
                Item item = entry.get();

                // The blueprint is shown once for each ship kind.
                if (item == ShipBlueprints.BLUEPRINT.get()) {
                    for (ShipFleet.Kind kind : ShipFleet.kinds()) {
                        out.m_246342_(ShipBlueprintItem.of(kind, 0));
                    }
                    continue;
                }

                // The manual is already in, and the codex items are not shown here.
                if (item != book && !codex.contains(item)) out.m_246326_(item);
            }
        })
                    .m_257652_());

    /**
     * This must be called for the tab to be registered at all.
     */
    public static void init() {
        // Calling this loads the class, so the tab is registered
    }
}
