/*
 * Draws the crucible's screen from solid rectangles and shows context tooltips, reading every
 * gauge from the menu's data slots on each frame. The background pass fills the panel, frames
 * every slot and then scales heat, progress and fuel into fixed pixel boxes. The render pass
 * hit-tests the mouse against the same box constants, so the tooltips line up with the drawn
 * gauges. Moving a gauge means changing its constant once. The fuel bar's top edge of 60 is
 * written out in both places and must be kept in step by hand.
 */
package com.teldavo.voidincursion.alloy.client;

import com.teldavo.voidincursion.alloy.AlloyCodex;
import com.teldavo.voidincursion.alloy.AlloyCrucibleMenu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * The crucible's screen, drawn from flat rectangles with no texture: slot
 * frames, a heat gauge, a progress bar and a fuel bar, with tooltips over
 * the gauges.
 *
 * <p>Menu data: 0 heat, 1 maximum heat, 2 progress, 3 fuel, 4 the
 * crucible's grade, 5 heat needed, 6 grade needed.
 */
public class AlloyCrucibleScreen extends AbstractContainerScreen<AlloyCrucibleMenu> {
    private static final int PANEL = 0xFF2B2B33;
    private static final int EDGE = 0xFF55555F;
    private static final int SLOT_BG = 0xFF17171C;
    private static final int SLOT_EDGE = 0xFF3C3C46;
    private static final int HEAT = 0xFFE05A20;
    private static final int DARK = 0xFF101014;
    private static final int MARK = 0xFFFFFFFF;
    private static final int PROGRESS = 0xFFF0C040;
    private static final int FUEL = 0xFFE08020;
    private static final int TEXT = 0xFFE0E0E0;
    private static final int REFUSED = 0xFF802020;

    private static final int HEAT_X = 16;
    private static final int HEAT_Y = 16;
    private static final int HEAT_W = 10;
    private static final int HEAT_H = 60;

    private static final int BAR_X = 82;
    private static final int BAR_Y = 36;
    private static final int BAR_W = 30;
    private static final int BAR_H = 6;

    private static final int FUEL_BAR_X = 67;
    private static final int FUEL_BAR_W = 3;
    private static final int FUEL_BAR_H = 16;

    public AlloyCrucibleScreen(AlloyCrucibleMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel's size, which the background uses for its outer and inner rectangles.
        this.f_97726_ = 176;
        this.f_97727_ = 172;
        // The position at which the label second drawn in m_280003_ appears.
        this.f_97731_ = 79;
        this.f_97730_ = 32;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The tooltip is added after super has drawn the slots, so it sits on top. Only the first
        // region that contains the mouse contributes lines.
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);
        m_280072_(g, mouseX, mouseY);
        String ns = "teldavo_void_incursion";
        List<Component> lines = new ArrayList<>();
        // The heat tooltip shows current and maximum heat, and adds the required heat only when a
        // load needs some.
        if (inside(mouseX, mouseY, HEAT_X, HEAT_Y, HEAT_W, HEAT_H)) {
            lines.add(Component.m_237110_("container." + ns + ".alloy_crucible.heat",
                    this.f_97732_.get(0), this.f_97732_.get(1)));
            int need = this.f_97732_.get(5);
            if (need > 0) {
                lines.add(Component.m_237110_("container." + ns + ".alloy_crucible.needs", need));
            }
        } else if (inside(mouseX, mouseY, BAR_X, BAR_Y - 2, BAR_W, BAR_H + 4)) {
            int needGrade = this.f_97732_.get(6);
            // A missing grade takes priority over the idle and heat messages. Idle is shown only
            // when no grade is needed, which is marked by a negative value.
            if (needGrade > this.f_97732_.get(4)) {
                lines.add(Component.m_237110_("container." + ns + ".alloy_crucible.grade",
                        Component.m_237115_(AlloyCodex.gradeKey(AlloyCodex.get().gradeName(needGrade)))));
            } else if (needGrade < 0) {
                lines.add(Component.m_237115_("container." + ns + ".alloy_crucible.idle"));
            } else {
                lines.add(Component.m_237110_("container." + ns + ".alloy_crucible.needs",
                        this.f_97732_.get(5)));
            }
        } else if (inside(mouseX, mouseY, FUEL_BAR_X, 60, FUEL_BAR_W, FUEL_BAR_H)) {
            lines.add(Component.m_237115_("container." + ns + ".alloy_crucible.fuel"));
        }
        if (!lines.isEmpty()) {
            g.m_280666_(this.f_96547_, lines, mouseX, mouseY);
        }
    }

    /**
     * The bounds are half-open and offset by the panel's left and top. With the left edge at 100,
     * x = 16 and w = 10, mouse x values 116 to 125 count as inside.
     */
    private boolean inside(int mouseX, int mouseY, int x, int y, int w, int h) {
        return mouseX >= this.f_97735_ + x && mouseX < this.f_97735_ + x + w
                && mouseY >= this.f_97736_ + y && mouseY < this.f_97736_ + y + h;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partial, int mouseX, int mouseY) {
        int l = this.f_97735_;
        int t = this.f_97736_;

        // A 1-pixel edge is made by filling the whole panel and then drawing the panel colour
        // inset by one on every side.
        g.m_280509_(l, t, l + this.f_97726_, t + this.f_97727_, EDGE);
        g.m_280509_(l + 1, t + 1, l + this.f_97726_ - 1, t + this.f_97727_ - 1, PANEL);

        // A framed background for every slot in the menu.
        for (Slot slot : this.f_97732_.f_38839_) {
            // Each slot gets an 18 by 18 frame starting one pixel before its 16 by 16 item area,
            // with the dark slot background drawn inside.
            g.m_280509_(l + slot.f_40220_ - 1, t + slot.f_40221_ - 1, l + slot.f_40220_ + 17, t + slot.f_40221_ + 17, SLOT_EDGE);
            g.m_280509_(l + slot.f_40220_, t + slot.f_40221_, l + slot.f_40220_ + 16, t + slot.f_40221_ + 16, SLOT_BG);
        }

        int heat = this.f_97732_.get(0);
        // The maximum is clamped to at least 1 so that the scaling below cannot divide by zero.
        int max = Math.max(1, this.f_97732_.get(1));
        int hx = l + HEAT_X;
        int hy = t + HEAT_Y;
        g.m_280509_(hx, hy, hx + HEAT_W, hy + HEAT_H, DARK);
        // Heat 500 of 1000 fills 30 of the 60 pixels from the bottom. Heat above the maximum is
        // capped at the full height.
        int filled = Math.min(HEAT_H, heat * HEAT_H / max);
        g.m_280509_(hx, hy + HEAT_H - filled, hx + HEAT_W, hy + HEAT_H, HEAT);

        // Mark the heat the current load needs.
        int need = this.f_97732_.get(5);
        if (need > 0) {
            // The marker is a 1-pixel line at the needed heat's height, scaled like the fill. It
            // overhangs the gauge by 2 pixels on each side.
            int my = hy + HEAT_H - Math.min(HEAT_H, need * HEAT_H / max);
            g.m_280509_(hx - 2, my, hx + HEAT_W + 2, my + 1, MARK);
        }

        // The bar shows as refused when the load needs a higher grade than
        // the crucible has, or when there is input but nothing to make.
        int needGrade = this.f_97732_.get(6);
        boolean refused = (needGrade < 0 && hasInput())
                || needGrade > this.f_97732_.get(4);
        int bx = l + BAR_X;
        int by = t + BAR_Y;
        g.m_280509_(bx, by, bx + BAR_W, by + BAR_H, refused ? REFUSED : DARK);
        int progress = this.f_97732_.get(2);
        // Progress is in thousandths of the bar, so 500 draws 15 of the 30 pixels.
        g.m_280509_(bx, by, bx + BAR_W * progress / 1000,
                by + BAR_H, PROGRESS);

        int fx = l + FUEL_BAR_X;
        int fy = t + 60;
        // Fuel is also in thousandths, so 250 fills 4 of the 16 pixels, drawn upward from the
        // bottom.
        int fuel = this.f_97732_.get(3) * FUEL_BAR_H / 1_000;
        g.m_280509_(fx, fy, fx + FUEL_BAR_W, fy + FUEL_BAR_H, DARK);
        g.m_280509_(fx, fy + FUEL_BAR_H - fuel, fx + FUEL_BAR_W, fy + FUEL_BAR_H, FUEL);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Both labels are drawn at the positions stored in fields and without a shadow.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, TEXT, false);
        g.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_,
                this.f_97731_, TEXT, false);
    }

    /** Whether any of the crucible's four input slots holds an item. */
    private boolean hasInput() {
        // This relies on the menu's first four slots being the crucible's inputs.
        for (int s = 0; s < 4; s++) {
            if (this.f_97732_.f_38839_.get(s).m_6657_()) {
                return true;
            }
        }
        return false;
    }
}
