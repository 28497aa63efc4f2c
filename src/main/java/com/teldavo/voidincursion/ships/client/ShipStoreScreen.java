/*
 * Draws a ship store container with its size taken from the menu: store slots in rows of ten, then
 * the player's three inventory rows and the hotbar. Slot wells are painted in the background pass,
 * and the labels show the title, the store room out of 50 and the inventory caption. Wells past
 * the menu's room are drawn shaded.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.ships.ShipStoreMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for a ship's store: its slots above the player's inventory.
 */
public class ShipStoreScreen extends AbstractContainerScreen<ShipStoreMenu> {

    public ShipStoreScreen(ShipStoreMenu menu, Inventory inv, net.minecraft.network.chat.Component title) {
        super(menu, inv, title);
        this.f_97726_ = ShipStoreMenu.width();
        this.f_97727_ = ShipStoreMenu.height(menu.shown());
        this.f_97730_ = ShipStoreMenu.inventoryLeft();
        // Puts the inventory caption 11 pixels above the top of the inventory grid.
        this.f_97731_ = ShipStoreMenu.inventoryTop(menu.shown()) - 11;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        // Draws the dimmed backdrop, then the container, then any hovered-slot tooltip on top.
        super.m_88315_(g, mouseX, mouseY, partial);
        m_280072_(g, mouseX, mouseY);
    }

    /** Draws the panel and a well behind each store and inventory slot; store slots past the room are shaded. */
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        g.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, EDGE);
        g.m_280509_(x + 1, y + 1, x + this.f_97726_ - 1, y + this.f_97727_ - 1, FACE);
        // Ten slots per row at an 18-pixel pitch from (8, 18). For example, i = 13 lands in column
        // 3, row 1, at x + 62, y + 36.
        int row = 10;
        for (int i = 0; i < ((ShipStoreMenu) this.f_97732_).shown(); i++) {
            int sx = x + 8 + i % row * 18;
            int sy = y + 18 + i / row * 18;
            well(g, sx, sy, i < ((ShipStoreMenu) this.f_97732_).room() ? WELL : SHUT);
        }
        int left = x + ShipStoreMenu.inventoryLeft();
        int top = y + ShipStoreMenu.inventoryTop(((ShipStoreMenu) this.f_97732_).shown());
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                well(g, left + c * 18, top + r * 18, WELL);
            }
        }
        // The hotbar sits 4 pixels below the three 18-pixel rows, which take 54 pixels.
        int hotbar = top + 54 + 4;
        for (int c = 0; c < 9; c++) {
            well(g, left + c * 18, hotbar, WELL);
        }
    }

    /** One slot well: a dark edge, a white lower-right rim and the given fill. */
    private static void well(GuiGraphics g, int x, int y, int colour) {
        // Each fill overwrites the one before it, which leaves a 1-pixel dark top-left edge and a
        // 1-pixel white bottom-right rim around the fill.
        g.m_280509_(x, y, x + 18, y + 18, 0xFF373737);
        g.m_280509_(x + 1, y + 1, x + 18, y + 18, 0xFFFFFFFF);
        g.m_280509_(x + 1, y + 1, x + 18 - 1, y + 18 - 1, colour);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(this.f_96547_, this.f_96539_, 8, 6, WORDS, false);
        // Right-aligns the room count 8 pixels from the panel's right edge by subtracting the
        // text's measured width.
        g.m_280614_(this.f_96547_, Component.m_237110_("container.teldavo_void_incursion.ship.store.room", ((ShipStoreMenu) this.f_97732_).room(), 50), this.f_97726_ - 8 - this.f_96547_.m_92852_(Component.m_237110_("container.teldavo_void_incursion.ship.store.room", ((ShipStoreMenu) this.f_97732_).room(), 50)), 6, WORDS, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, WORDS, false);
    }

    private static final int FACE = 0xFFC6C6C6;

    private static final int EDGE = 0xFF555555;

    private static final int WELL = 0xFF8B8B8B;

    private static final int SHUT = 0xFF5A5A5A;

    private static final int WORDS = 0x404040;
}
