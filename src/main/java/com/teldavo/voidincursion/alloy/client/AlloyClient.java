/*
 * Registers the client-side tints for the alloy content and binds the crucible menu to its screen.
 * Each colour handler ORs the opaque alpha onto a 24-bit colour and returns -1 for layers or items
 * it does not tint, so those layers stay untinted. Crucible items and crucible blocks both take
 * their colour from gradeColour, so a crucible looks the same in the hand and in the world. The
 * screen binding is queued from client setup rather than run straight away.
 */
package com.teldavo.voidincursion.alloy.client;

import com.teldavo.voidincursion.alloy.AlloyCodex;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.alloy.AlloyCrucibleBlock;
import com.teldavo.voidincursion.alloy.AlloyCrucibleMenu;
import com.teldavo.voidincursion.alloy.AlloyPartItem;
import com.teldavo.voidincursion.alloy.CodexItem;
import com.teldavo.voidincursion.alloy.ComponentItem;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * Client-only setup for the alloy content: item and block colour handlers
 * and the crucible's screen.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion",
        bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AlloyClient {
    /** Alpha bits that make a tint fully opaque. */
    private static final int OPAQUE = 0xFF000000;

    private AlloyClient() {
    }

    @SubscribeEvent
    public static void onAlloyItemColours(RegisterColorHandlersEvent.Item event) {
        // Codex items are tinted on every layer, and each layer's colour comes from the item
        // itself, unlike the other groups, which tint only layer 0.
        Item[] codex = AlloyContent.CODEX_ITEMS.values().stream()
                .map(RegistryObject::get).toArray(Item[]::new);
        event.register((stack, layer) -> {
            Item held = stack.m_41720_();
            return held instanceof CodexItem item ? OPAQUE | item.colour(layer) : -1;
        }, codex);

        // Components tint only layer 0, by their material.
        Item[] parts = AlloyContent.COMPONENTS.values().stream()
                .map(RegistryObject::get).toArray(Item[]::new);
        // The colour is read from the stack and not from the item, so two stacks of one component
        // can tint differently.
        event.register(
                (stack, layer) -> layer == 0 ? OPAQUE | ComponentItem.colour(stack) : -1, parts);
        // Parts tint layer 0 with their own colour.
        Item[] own = AlloyContent.PARTS.values().stream()
                .map(RegistryObject::get).toArray(Item[]::new);
        event.register((stack, layer) -> {
            if (layer == 0 && stack.m_41720_() instanceof AlloyPartItem part) {
                return OPAQUE | part.colour();
            }
            return -1;
        }, own);

        // Crucibles tint by their grade.
        Item[] crucibles = AlloyContent.CRUCIBLES.stream()
                .map(b -> b.get().m_5456_()).toArray(Item[]::new);
        event.register((stack, layer) -> {
            Item held = stack.m_41720_();
            if (held instanceof BlockItem bi
                    && bi.m_40614_() instanceof AlloyCrucibleBlock c) {
                return OPAQUE | gradeColour(c.grade());
            }
            return -1;
        }, crucibles);
    }

    @SubscribeEvent
    public static void onAlloyBlockColours(RegisterColorHandlersEvent.Block event) {
        Block[] crucibles = AlloyContent.CRUCIBLES.stream()
                .map(RegistryObject::get).toArray(Block[]::new);
        // Level, position and layer are ignored, so every part of a crucible block takes the one
        // grade tint.
        event.register((state, level, pos, layer) ->
                        state.m_60734_() instanceof AlloyCrucibleBlock c
                                ? OPAQUE | gradeColour(c.grade()) : -1,
                crucibles);
    }

    @SubscribeEvent
    public static void onAlloyClientSetup(FMLClientSetupEvent event) {
        // The binding is queued to run with the setup work instead of being made directly on the
        // event thread.
        event.enqueueWork(() -> MenuScreens.m_96206_(AlloyContent.CRUCIBLE_MENU.get(),
                (AlloyCrucibleMenu menu, Inventory inventory, Component title) ->
                        new AlloyCrucibleScreen(menu, inventory, title)));
    }

    /** The codex colour of a grade, lightened for use as a tint. */
    static int gradeColour(int grade) {
        // The grade is used as an index into the codex's grade list, so it must be in range for
        // the loaded codex.
        int c = AlloyCodex.get().grades.get(grade).colour();
        // Halve each channel and lift it, so the tint stays light.
        int r = 0x60 + (((c >> 16) & 0xFF) / 2);
        int g = 0x60 + (((c >> 8) & 0xFF) / 2);
        int b = 0x60 + ((c & 0xFF) / 2);
        return (r << 16) | (g << 8) | b;
    }
}
