/*
 * Opens the alloy manual as a book screen. The pages are built once from the codex, with a lookup
 * that turns item ids into display names and the count of Sun ward items. The anonymous BookAccess
 * keeps that fixed list and serves pages by index. Opening the manual again builds a fresh list.
 */
package com.teldavo.voidincursion.alloy.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.alloy.AlloyCodex;
import com.teldavo.voidincursion.alloy.AlloyManual;
import com.teldavo.voidincursion.space.SunBurn;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Opens the alloy manual: the codex shown as a read-only book, with its
 * pages built by {@link AlloyManual}.
 */
public final class AlloyManualScreen {
    private AlloyManualScreen() {
    }

    public static void open() {
        List<Component> pages = AlloyManual.pages(AlloyCodex.get(),
                AlloyManualScreen::itemName, wards());
        // The book reads its page count and pages through this accessor. Asking for a page outside
        // the list returns the empty fallback text rather than throwing.
        Minecraft.m_91087_().m_91152_(new BookViewScreen(new BookViewScreen.BookAccess() {
            @Override
            public int m_5732_() {
                return pages.size();
            }

            @Override
            public FormattedText m_7303_(int page) {
                return page >= 0 && page < pages.size()
                        ? pages.get(page) : FormattedText.f_130760_;
            }
        }));
    }

    /** The number of items tagged as Sun wards, or -1 when the tag cannot be read. */
    private static int wards() {
        // A null tag manager gives -1 directly, and any failure that FailSoft catches also gives
        // -1, so the manual can still be built without the count.
        return FailSoft.get("The count of the Sun's ward pieces",
                "counting the pieces that ward off the Sun",
                () -> ForgeRegistries.ITEMS.tags() == null ? -1
                        : ForgeRegistries.ITEMS.tags().getTag(SunBurn.SUN_WARD).size(), -1);
    }

    private static Component itemName(String id) {
        ResourceLocation key = new ResourceLocation(id);
        // An id that is not registered is shown as its raw text, so a codex entry for a missing
        // item still shows something readable.
        return !ForgeRegistries.ITEMS.containsKey(key) ? Component.m_237113_(id)
                : ForgeRegistries.ITEMS.getValue(key).m_41466_();
    }
}
