/*
 * Draws a container screen whose crafting grid follows the outline of one shipwright recipe, with
 * translucent ghosts of the wanted ingredients, a scaled-up preview of the result, the ship's
 * details and two arrows. ships() rebuilds and sorts the recipe list from the client level on each
 * call. chosen() picks the recipe matching the output slot, or else the one at index shown. The
 * arrows change shown, and askOutline() then sends the new recipe's outline through mc.f_91072_
 * whenever it differs from the menu's current outline. The arrows only act, and ghosts only
 * appear, while slot 0 is empty.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipItem;
import com.teldavo.voidincursion.ships.Shipwright;
import com.teldavo.voidincursion.ships.ShipwrightMenu;
import com.teldavo.voidincursion.ships.ShipwrightRecipe;
import com.teldavo.voidincursion.ships.ShipwrightRules;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The shipwright screen: a grid shaped to the chosen ship's outline, faint
 * ghosts of the ingredients the recipe wants in each empty cell, a large
 * preview of the ship, and arrows to leaf through the known recipes while the
 * output slot is empty.
 */
public class ShipwrightScreen extends AbstractContainerScreen<ShipwrightMenu> {

    /**
     * Prefix for the translation keys; "none", "seats", "long", "slots", "ready" and "lay" are
     * appended to it below.
     */
    private static final String KEY = "gui.teldavo_void_incursion.shipwright.";

    /** Which recipe is shown when the output slot is empty. Kept by the screen, not the block. */
    private int shown;

    /**
     * Colours are packed ARGB; every one is opaque except VEIL, whose alpha byte lets the ghost
     * item drawn beneath it show through.
     */
    private static final int GOLD = 0xFFD8B048;
    private static final int GOLD_DIM = 0xFF806020;
    private static final int LACQUER = 0xFF601418;
    private static final int PANEL = 0xFF2A1C1C;
    private static final int HULL = 0xFF5A3A24;
    private static final int CABIN = 0xFF3A5A48;
    private static final int GRID_BG = 0xFF3A2A22;
    private static final int MADE = 0xFF4A4020;
    private static final int VIEW = 0xFF18202A;
    private static final int SLOT_EDGE = 0xFF120C0C;
    private static final int SLOT_BG = 0xFF4A3634;
    private static final int VEIL = 0xA0302020;
    private static final int TEXT = 0xFFF0D890;
    private static final int WORDS = 0xFFF0F0F0;
    private static final int DIM = 0xFFB0A080;
    private static final int READY = 0xFF90F0B0;

    public ShipwrightScreen(ShipwrightMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // These two fields bound the frame fills in m_7286_ along x and y, so the panel spans 300
        // by 240 pixels.
        this.f_97726_ = 300;
        this.f_97727_ = 240;
    }

    // ---------------------------------------------------------------- plates

    /** Every shipwright recipe the level knows, sorted by ship kind and variant, then by id. */
    private List<ShipwrightRecipe> ships() {
        Minecraft mc = Minecraft.m_91087_();
        // With no client level the list is empty, so chosen() returns null and the screen shows
        // the "none" text.
        if (mc.f_91073_ == null) return List.of();
        List<ShipwrightRecipe> out = new ArrayList<>(
                mc.f_91073_.m_7465_().m_44013_(Shipwright.TYPE.get()));
        // Ties on order() are broken by id string, so a given index in shown names the same recipe
        // on every call.
        out.sort(Comparator.comparingInt(ShipwrightScreen::order)
                .thenComparing(r -> r.m_6423_().toString()));
        return out;
    }

    private static int order(ShipwrightRecipe recipe) {
        // A ship of kind ordinal 2 and variant 3 sorts as 23; results that are not ShipItems get 0
        // and sort with ordinal-0 ships.
        return recipe.result().m_41720_() instanceof ShipItem ship
                ? ship.kind().ordinal() * 10 + ship.variant()
                : 0;
    }

    /** The recipe on the board: the one whose result sits in the output slot, else the one leafed to. */
    private ShipwrightRecipe chosen(List<ShipwrightRecipe> all) {
        if (all.isEmpty()) return null;
        ItemStack made = f_97732_.m_38853_(0).m_7993_();
        if (!made.m_41619_()) {
            for (ShipwrightRecipe r : all) {
                // The first recipe whose result matches the output stack under m_41656_ wins, so
                // the board follows what was made rather than what was leafed to.
                if (ItemStack.m_41656_(r.result(), made)) return r;
            }
        }
        // shown may have been pushed out of range by the arrows; floorMod wraps it and stores it
        // back, so with 5 recipes -1 becomes 4 and 5 becomes 0.
        shown = Math.floorMod(shown, all.size());
        return all.get(shown);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Syncing on init makes the grid match the recipe shown when the screen opens.
        askOutline();
    }

    /**
     * Ask the server to switch the menu to the outline of the shown recipe,
     * if it differs from the current one.
     */
    private void askOutline() {
        ShipwrightRecipe r = chosen(ships());
        Minecraft mc = Minecraft.m_91087_();
        // No request is sent when the outline already matches or when mc.f_91072_ is null.
        if (r == null || r.outline() == f_97732_.outline() || mc.f_91072_ == null) return;
        mc.f_91072_.m_105208_(f_97732_.f_38840_, r.outline());
    }

    // --------------------------------------------------------------- ghosts

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);

        // Over an empty grid cell, show the ingredient the recipe wants there.
        Slot over = f_97734_;
        // Only empty grid slots, indices 1 up to GRID_END - 1, get a ghost; every other case falls
        // back to super.m_280072_ instead.
        if (over == null || over.m_6657_() || over.f_40219_ < 1 || over.f_40219_ >= ShipwrightMenu.GRID_END) {
            super.m_280072_(g, mouseX, mouseY);
            return;
        }
        ShipwrightRecipe r = chosen(ships());
        // Once the output slot holds something, no ghost is drawn over the grid.
        if (r == null || !f_97732_.m_38853_(0).m_7993_().m_41619_()) return;
        // Slot 0 is the output, so grid slot 1 maps to recipe cell 0.
        ItemStack ghost = ghost(r.at(over.f_40219_ - 1));
        if (!ghost.m_41619_()) g.m_280153_(f_96547_, ghost, mouseX, mouseY);
    }

    /**
     * The hint for a cell: one of the ingredient's items, cycling once per
     * second, or empty if the ingredient has none.
     */
    private static ItemStack ghost(Ingredient ingredient) {
        ItemStack[] items = ingredient.m_43908_();
        if (items.length == 0) return ItemStack.f_41583_;
        long second = System.currentTimeMillis() / 1000L;
        // The long is reduced before the cast, so the index stays in range; with 3 items at second
        // 1000000007 the index is 2.
        return items[(int) (second % items.length)];
    }

    // --------------------------------------------------------------- frame

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;

        // Three nested fills give a 1-pixel gold edge, a 2-pixel lacquer band, then the panel.
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, GOLD);
        g.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, LACQUER);
        g.m_280509_(x + 3, y + 3, x + f_97726_ - 3, y + f_97727_ - 3, PANEL);

        // grid cells inside the outline: rows from 2 down are hull, the rows above are cabin
        final int s = 18;
        int open = f_97732_.outline();
        // a darker gilt line under row 2 marks the gunwale
        int gunwaleFrom = 10, gunwaleTo = -1;
        for (int r = 0; r < ShipwrightRules.ROWS; r++) {
            for (int c = 0; c < 10; c++) {
                if (!ShipwrightRules.inOutline(open, r, c)) continue;
                // Cells sit on an 18-pixel pitch from (8, 20); row 3, column 2 lands at x + 44, y
                // + 74, and each fill reaches one pixel past the cell on every side.
                int gx = x + 8 + c * s;
                int gy = y + 20 + r * s;
                g.m_280509_(gx - 1, gy - 1, gx + s + 1, gy + s + 1,
                        r >= 2 ? HULL : CABIN);
                // The leftmost and rightmost open columns of row 2 are tracked to place the
                // gunwale line.
                if (r == 2) {
                    gunwaleFrom = Math.min(gunwaleFrom, c);
                    gunwaleTo = Math.max(gunwaleTo, c);
                }
            }
        }
        // Drawn only when row 2 has open cells in at least two columns; it sits on the last pixel
        // row of row 2 and runs from the left edge of its first cell to the left edge of its last.
        if (gunwaleTo > gunwaleFrom) {
            g.m_280509_(x + 8 + gunwaleFrom * s,
                    y + 20 + 3 * s - 1,
                    x + 8 + gunwaleTo * s,
                    y + 20 + 3 * s,
                    GOLD_DIM);
        }

        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_6659_()) continue;
            // Slots at or past GRID_END that belong to an Inventory get a dark edge and plain
            // fill; the output slot gets MADE and grid slots GRID_BG.
            if (slot.f_40219_ >= ShipwrightMenu.GRID_END && slot.f_40218_ instanceof Inventory) {
                // the player's inventory gets plain framed slots
                g.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, SLOT_EDGE);
                g.m_280509_(x + slot.f_40220_, y + slot.f_40221_, x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, SLOT_BG);
            } else {
                g.m_280509_(x + slot.f_40220_, y + slot.f_40221_, x + slot.f_40220_ + 16, y + slot.f_40221_ + 16,
                        slot.f_40219_ == 0 ? MADE : GRID_BG);
            }
        }

        // preview of the ship, drawn large, and veiled ghosts of the ingredients in empty cells
        int vx = x + 196;
        int vy = y + 20;
        // The preview box is 96 pixels wide and VIEW_H tall, at (196, 20) in the panel.
        g.m_280509_(vx, vy, vx + 96, vy + ShipwrightRules.VIEW_H, GOLD_DIM);
        g.m_280509_(vx + 1, vy + 1, vx + 96 - 1, vy + ShipwrightRules.VIEW_H - 1, VIEW);

        List<ShipwrightRecipe> all = ships();
        ShipwrightRecipe r = chosen(all);
        boolean made = !f_97732_.m_38853_(0).m_7993_().m_41619_();

        if (r != null) {
            final int big = 4;
            g.m_280168_().m_85836_();
            // A 16-pixel item scaled by 4 is 64 wide, so (96 - 64) / 2 = 16 centres it
            // horizontally.
            g.m_280168_().m_252880_(vx + (96 - 16 * big) / 2.0f, vy + 8, 0.0f);
            g.m_280168_().m_85841_(big, big, 1.0f);
            g.m_280480_(r.result(), 0, 0);
            g.m_280168_().m_85849_();

            if (!made) {
                // Grid slot 1 + i pairs with recipe cell i; inactive or filled slots get no ghost.
                for (int i = 0; i < ShipwrightRules.SLOTS; i++) {
                    Slot slot = f_97732_.m_38853_(1 + i);
                    if (!slot.m_6659_() || slot.m_6657_()) continue;
                    ItemStack ghost = ghost(r.at(i));
                    if (ghost.m_41619_()) continue;
                    int gx = x + slot.f_40220_;
                    int gy = y + slot.f_40221_;
                    g.m_280203_(ghost, gx, gy);
                    g.m_280168_().m_85836_();
                    // Lifting z by 200 puts the veil above the item just drawn so it tints it;
                    // push and pop keep the shift from reaching later draws.
                    g.m_280168_().m_252880_(0.0f, 0.0f, 200.0f);
                    g.m_280509_(gx, gy, gx + 16, gy + 16, VEIL);
                    g.m_280168_().m_85849_();
                    // A cell that wants more than one item shows the count on its ghost.
                    if (r.count(i) > 1) {
                        g.m_280302_(f_96547_, ghost, gx, gy, String.valueOf(r.count(i)));
                    }
                }
            }
        }

        // Two 16-pixel arrow boxes at 196 and 276 on RESULT_Y; the border is GOLD under the mouse,
        // GOLD_DIM otherwise, and SLOT_EDGE while the output is filled.
        for (int bx : new int[]{196, 276}) {
            int ax = x + bx;
            int ay = y + ShipwrightRules.RESULT_Y;
            boolean on = !made && mouseX >= ax && mouseX < ax + 16 && mouseY >= ay && mouseY < ay + 16;
            g.m_280509_(ax, ay, ax + 16, ay + 16, made ? SLOT_EDGE : on ? GOLD : GOLD_DIM);
            g.m_280509_(ax + 1, ay + 1, ax + 16 - 1, ay + 16 - 1, PANEL);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // the title only; the inventory gets no caption
        g.m_280614_(f_96547_, f_96539_, 8, 7, TEXT, false);

        boolean made = !f_97732_.m_38853_(0).m_7993_().m_41619_();
        int ay = ShipwrightRules.RESULT_Y + 4;
        // Coordinates here are relative to the panel, unlike m_7286_, which adds f_97735_ and
        // f_97736_; 201 and 282 put the glyphs inside the arrow boxes.
        g.m_280056_(f_96547_, "<", 201, ay, made ? DIM : TEXT, false);
        g.m_280056_(f_96547_, ">", 282, ay, made ? DIM : TEXT, false);

        // the ship's details, to the right of the grid
        List<ShipwrightRecipe> all = ships();
        ShipwrightRecipe r = chosen(all);
        int tx = 178;
        int ty = ShipwrightRules.INVENTORY_Y;
        // The text column runs from 178 to 292, so lines wrap at 114 pixels.
        int wide = 292 - tx;

        if (r == null) {
            for (FormattedCharSequence line : f_96547_.m_92923_(
                    Component.m_237115_(KEY + "none"), wide)) {
                g.m_280649_(f_96547_, line, tx, ty, DIM, false);
                ty += 10;
            }
            return;
        }

        ItemStack ship = r.result();
        for (FormattedCharSequence line : f_96547_.m_92923_(ship.m_41786_(), wide)) {
            g.m_280649_(f_96547_, line, tx, ty, TEXT, false);
            ty += 10;
        }
        // Seats, rounded length and slot count are shown only when the result is a ShipItem.
        if (ship.m_41720_() instanceof ShipItem item) {
            ShipFleet.Kind kind = item.kind();
            g.m_280614_(f_96547_,
                    Component.m_237110_(KEY + "seats", kind.seats),
                    tx, ty, WORDS, false);
            ty += 10;
            g.m_280614_(f_96547_,
                    Component.m_237110_(KEY + "long", (int) Math.round(kind.boxLength())),
                    tx, ty, WORDS, false);
            ty += 10;
            g.m_280614_(f_96547_,
                    Component.m_237110_(KEY + "slots", ShipwrightRules.slotsOf(r.outline())),
                    tx, ty, WORDS, false);
            ty += 10;
        }

        // chosen() has just wrapped shown, so the counter reads shown + 1 of the list size, for
        // example 1 of 5 at index 0.
        Component state = made
                ? Component.m_237115_(KEY + "ready")
                : Component.m_237110_(KEY + "lay",
                        all.isEmpty() ? 0 : shown + 1, all.size());
        for (FormattedCharSequence line : f_96547_.m_92923_(state, wide)) {
            g.m_280649_(f_96547_, line, tx, ty, made ? READY : DIM, false);
            ty += 10;
        }
    }

    /** The arrows leaf through the recipes while the output slot is empty. */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Arrow clicks count only while the output slot is empty; the hit boxes match the 16-pixel
        // boxes drawn in m_7286_.
        if (f_97732_.m_38853_(0).m_7993_().m_41619_()) {
            int ay = f_97736_ + ShipwrightRules.RESULT_Y;
            if (mouseY >= ay && mouseY < ay + 16) {
                int px = f_97735_ + 196;
                int nx = f_97735_ + 276;
                if (mouseX >= px && mouseX < px + 16) {
                    // shown is left unbounded here; askOutline() calls chosen(), which wraps it.
                    shown--;
                    askOutline();
                    return true;
                }
                if (mouseX >= nx && mouseX < nx + 16) {
                    shown++;
                    askOutline();
                    return true;
                }
            }
        }
        // Any click outside the arrows, or while the output is filled, goes on to super.
        return super.m_6375_(mouseX, mouseY, button);
    }
}
