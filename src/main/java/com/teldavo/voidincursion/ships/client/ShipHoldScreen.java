/*
 * Draws and runs the container screen for a ship's hold and module rack. The hold sits on the
 * left, and a divider splits it from the rack, which starts 204 pixels in. The rack shows power
 * bars, one tab per offered module panel, and that panel's buttons. Each button sends a
 * ShipNetwork message and never changes ship state itself. The screen reads everything back from
 * the menu, the ship and its synced systems tag. m_7856_ builds the widgets from a snapshot of
 * that state, and m_181908_ compares the snapshot with each tick's state and calls m_232761_ to
 * build them again when it differs. The tab geometry (x+204+i*22, 20 square) is repeated in the
 * click, tooltip and background code, and all three must agree.
 */
package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.client.StarChartScreen;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipFlight;
import com.teldavo.voidincursion.ships.ShipHoldMenu;
import com.teldavo.voidincursion.ships.ShipModuleItems;
import com.teldavo.voidincursion.ships.ShipModules;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipTalismanItem;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.RegistryObject;

/**
 * The hold and module rack: hold and bay slots, the power readouts, and one tab
 * per offered module panel with that panel's settings. Which rack panel is open
 * is its own tab, not a keybind.
 */
public class ShipHoldScreen extends AbstractContainerScreen<ShipHoldMenu> {

    /**
     * Values of fitted(), spiritHeld() and charted() at the last build; panels() depends on
     * exactly these three, so m_181908_ rebuilds when any of them differs.
     */
    private int lastFitted = -1;
    private boolean lastSpirit;
    private boolean lastChart;
    /** One ModuleSetting flag a click just sent, until the synced tag confirms it —
     *  so the mirrored settings can't snap back for a round trip. 0 = nothing. */
    private int pending;
    /**
     * The bit state sent with pending: true means the flag was asked to become set. It is
     * meaningless while pending is 0.
     */
    private boolean pendingOff;

    public ShipHoldScreen(ShipHoldMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The frame drawn in m_7286_ spans this width: the hold on the left, then the rack at
        // offset 204 with its 180-pixel column, which ends at 384 and leaves an 8-pixel margin.
        this.f_97726_ = 392;
        // Height and the inventory caption's row both follow the hold and bay row counts, so a
        // ship with more rows gets a taller screen.
        this.f_97727_ = ShipHoldMenu.height(menu.rows(), menu.bayRows());
        this.f_97730_ = 17;
        // The player inventory caption sits 11 pixels above where the menu starts the player
        // slots.
        this.f_97731_ = ShipHoldMenu.playerTop(menu.rows(), menu.bayRows()) - 11;
    }

    /** The panels offered as tabs — the ones the rack holds. */
    private List<ShipModules.Kind> panels() {
        // The offered tabs depend only on the three menu flags passed here, which is why those
        // flags are what the tick watches.
        return ShipModules.Rules.panels(f_97732_.fitted(), f_97732_.spiritHeld(), f_97732_.charted());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        List<ShipModules.Kind> panels = panels();
        // Keeps the chosen tab across rebuilds while it is still offered; otherwise falls back to
        // the first offered panel, or null when none is offered.
        if (f_97732_.shown == null || !panels.contains(f_97732_.shown)) {
            f_97732_.shown = panels.isEmpty() ? null : panels.get(0);
        }
        lastFitted = f_97732_.fitted();
        lastSpirit = f_97732_.spiritHeld();
        lastChart = f_97732_.charted();
        // Read from the raw tag rather than settings(), so the overlay of a pending click never
        // counts as a change seen from elsewhere.
        lastSet = tag().m_128451_("Set");
        // The plane dial sits in the top strip; a click asks the server for the next plane.
        VoidShip levelled = f_97732_.ship();
        // With no ship loaded the dial shows plane 0.
        lastPlane = levelled == null ? 0 : levelled.levelPlane();
        // The lambda captures the plane as it was at build time, so a click always asks for the
        // plane after the one on the label; the rebuild on a plane change keeps the two in step.
        int plane = lastPlane;
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "level." + ShipFlight.planeName(plane)),
                        press -> ShipNetwork.sendToServer(new ShipNetwork.Level(f_97732_.shipId(), ShipAttitude.nextPlane(plane))))
                .m_252987_(f_97735_ + 204, Math.max(0, f_97736_ - 16 - 1), 180, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "level.tip")))
                .m_253136_());
        // Above the tab row: two halves of one strip.
        int tabs = 180;
        // With a 180-pixel strip and a 2-pixel gap, each half is 89 wide: one at x+8..97, the
        // other at x+8+180-89 = x+99..188.
        int tab = (tabs - TAB_GAP) / 2;
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "escorts"),
                        press -> ShipEscortScreen.open(f_97732_.shipId()))
                .m_252987_(f_97735_ + 8, Math.max(0, f_97736_ - 16 - 1), tab, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "escorts.tip")))
                .m_253136_());
        // Opens the shield window.
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "shield.window"),
                        press -> ShipShieldScreen.open(f_97732_.shipId()))
                .m_252987_(f_97735_ + 8 + tabs - tab, Math.max(0, f_97736_ - 16 - 1), tab, 16)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shield.window.tip")))
                .m_253136_());
        // The ignition key's setting (flag 0x20000), flipped locally until the tag confirms it.
        boolean left = (settings() & 0x20000) != 0;
        // Built from settings(), so after a click the label already shows the requested state
        // while the server catches up.
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + (left ? "ignition.left" : "ignition.returns")),
                        press -> {
                            ShipNetwork.sendToServer(
                                    new ShipNetwork.ModuleSetting(f_97732_.shipId(), 0x20000, !left));
                            // Recording the flag makes settings() report the requested state until
                            // the synced tag shows the same bit; a second click before then
                            // replaces the first.
                            pending = 0x20000;
                            pendingOff = !left;
                        })
                .m_252987_(f_97735_ + keyButtonX(), f_97736_
                        + ShipHoldMenu.keyRowTop(f_97732_.bayRows()), KEY_BUTTON, BUTTON)
                .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "ignition.tip")))
                .m_253136_());
        // With no panel offered, only the strip buttons and the ignition toggle exist.
        if (f_97732_.shown == null) {
            return;
        }
        int x = f_97735_ + 204;
        // Panel controls start 10 pixels below the panel caption, which m_280003_ draws at
        // panelTop.
        int y = f_97736_ + ShipHoldMenu.panelTop(f_97732_.bayRows()) + 10;
        int w = 180;
        int set = settings();
        switch (f_97732_.shown) {
            case SHIELD -> {
                // (180 - 2) / 2 = 89, so the raised/lowered toggle and the formation button fill
                // the row with a 2-pixel gap.
                int half = (w - TAB_GAP) / 2;
                toggle(x, y, half, 1, set, "shield.raised", "shield.lowered");
                // Cycles the formation; each step is sent as its own flag change.
                this.m_142416_(Button.m_253074_(Component.m_237115_(
                                KEY + "shield.formation." + ShipModules.Settings.formation(set).id()),
                                press -> {
                                    // Each step is a {flag, 0 or 1} pair sent as its own
                                    // ModuleSetting. No pending flag is set here, so the label
                                    // changes only once the tag syncs and the tick's setTold check
                                    // rebuilds.
                                    for (int[] step : ShipModules.Settings.nextFormation(set)) {
                                        ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(
                                                f_97732_.shipId(), step[0], step[1] == 1));
                                    }
                                })
                        .m_252987_(x + w - half, y, half, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shield.formation.tip")))
                        .m_253136_());
                // Whether the shield is seen (flag 128).
                int third = (w - 2 * TAB_GAP) / 3;
                boolean unseen = (set & 128) != 0;
                this.m_142416_(Button.m_253074_(Component.m_237115_(
                                KEY + (unseen ? "shield.unseen" : "shield.seen")), press -> {
                                    ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(
                                            f_97732_.shipId(), 128, !unseen));
                                    pending = 128;
                                    pendingOff = !unseen;
                                })
                        .m_252987_(x, y + BUTTON_STEP, third, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shield.seen.tip")))
                        .m_253136_());
                int scale = ShipModules.Settings.shellScale(set);
                // Only scales 100 and 150 have their own labels; any other scale shows "close".
                String size = scale == 100 ? "own" : scale == 150 ? "wide" : "close";
                this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "shield.size." + size),
                                press -> {
                                    for (int[] step : ShipModules.Settings.nextSize(set)) {
                                        ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(
                                                f_97732_.shipId(), step[0], step[1] == 1));
                                    }
                                })
                        .m_252987_(x + third + TAB_GAP, y + BUTTON_STEP, third, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shield.size.tip")))
                        .m_253136_());
                this.m_142416_(Button.m_253074_(Component.m_237115_(
                                KEY + "shield.shape." + ShipModules.Settings.shape(set).id()), press -> {
                                    for (int[] step : ShipModules.Settings.nextShape(set)) {
                                        ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(
                                                f_97732_.shipId(), step[0], step[1] == 1));
                                    }
                                })
                        .m_252987_(x + w - third, y + BUTTON_STEP, third, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "shield.shape.tip")))
                        .m_253136_());
            }
            case DETECTION -> {
                // Flags 2, 4 and 8 each hide one kind of contact; a set bit shows the "_off"
                // label.
                toggle(x, y, w, 2, set, "detection.ships", "detection.ships_off");
                toggle(x, y + BUTTON_STEP, w, 4, set, "detection.creatures", "detection.creatures_off");
                toggle(x, y + 2 * BUTTON_STEP, w, 8, set, "detection.players", "detection.players_off");
            }
            case MAP -> {
                this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "map.open"),
                                press -> StarChartScreen.open())
                        .m_252987_(x, y, w, BUTTON).m_253136_());
                // Whether the chart shows at the helm.
                toggle(x, y + BUTTON_STEP, w, 16, set, "map.helm", "map.helm_off");
            }
            case ATOMIC_STORAGE -> {
                this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + "store.open"),
                                press -> ShipNetwork.sendToServer(new ShipNetwork.OpenStore(f_97732_.shipId())))
                        .m_252987_(x, y, w, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "store.tip"))).m_253136_());
            }
            case SCREEN -> {
                toggle(x, y, w, 32, set, "screen.on", "screen.off");
                // Flag 64 has its labels swapped relative to the rest: a set bit shows
                // "screen.fill" and a clear bit "screen.fill_off".
                toggle(x, y + BUTTON_STEP, w, 64, set, "screen.fill_off", "screen.fill");
            }
            case SPIRIT -> {
                // Cycles the air refill setting.
                int at = ShipModules.Settings.airRefill(set);
                // The current refill value is passed into the translated label, so the button
                // reads out the setting it cycles from.
                this.m_142416_(Button.m_253074_(
                                Component.m_237110_(KEY + "spirit.air", at),
                                press -> {
                                    for (int[] step : ShipModules.Settings.nextAirRefill(set)) {
                                        ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(
                                                f_97732_.shipId(), step[0], step[1] == 1));
                                    }
                                })
                        .m_252987_(x, y + TAB_GAP + BUTTON_STEP + TAB_GAP, w, BUTTON)
                        .m_257505_(Tooltip.m_257550_(Component.m_237115_(KEY + "spirit.air.tip"))).m_253136_());
            }
            case PODIUM -> {
                Button course = Button.m_253074_(Component.m_237115_(KEY + "set_course"), press -> {
                            // Rechecks the chart at click time, since the button was built from an
                            // earlier state.
                            if (f_97732_.charted()) {
                                StarChartScreen.openCourse(f_97732_.shipId());
                            }
                        })
                        .m_252987_(x, y + TAB_GAP + BUTTON_STEP + TAB_GAP, w, BUTTON).m_253136_();
                // f_93623_ takes the result of both checks, chart held and podium fitted, so the
                // button is built but can be turned off.
                course.f_93623_ = f_97732_.charted() && f_97732_.fitted(ShipModules.Kind.PODIUM);
                this.m_142416_(course);
            }
            default -> {
            }
        }
    }

    /** One on/off row; a set bit shows the "off" label. */
    private void toggle(int x, int y, int w, int setting, int settings, String on, String off) {
        // Example: settings 0b0110 and setting 4 gives isOff = true, so the button shows the off
        // label and a click sends false to clear the bit.
        boolean isOff = (settings & setting) != 0;
        this.m_142416_(Button.m_253074_(Component.m_237115_(KEY + (isOff ? off : on)),
                        press -> {
                            // Sends the opposite of the shown state; pendingOff is then the bit's
                            // requested state, matching what the tick compares against.
                            ShipNetwork.sendToServer(new ShipNetwork.ModuleSetting(f_97732_.shipId(), setting, !isOff));
                            pending = setting;
                            pendingOff = !isOff;
                        })
                .m_252987_(x, y, w, BUTTON).m_253136_());
    }

    /** The mirrored settings, with the one local flag mid-flight laid over them. */
    private int settings() {
        // Example: the tag holds 0, and a click on the screen toggle leaves pending = 32,
        // pendingOff = true; this returns Settings.with(0, 32, true) until the tag's bit 32
        // arrives.
        int s = tag().m_128451_("Set");
        return pending == 0 ? s : ShipModules.Settings.with(s, pending, pendingOff);
    }

    /** The mirrored systems tag — read-only here. */
    private CompoundTag tag() {
        VoidShip ship = f_97732_.ship();
        // With no ship an empty tag stands in, so every getInt/getLong read on it yields 0 and all
        // bars and flags read as empty.
        return ship == null ? new CompoundTag() : ship.systemsTag();
    }

    /** The settings and plane the widgets were last built from; a change rebuilds them. */
    private int lastSet;
    private int lastPlane;

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // Parsed as ((Set & pending) != 0) == pendingOff: once the synced bit matches the
        // requested state the overlay is dropped and the widgets rebuild from the real tag.
        if (pending != 0 && (tag().m_128451_("Set") & pending) != 0 == pendingOff) {
            pending = 0;
            m_232761_();
        }
        // The plane isn't part of the menu's state, so it is watched for directly or
        // the dial shows a stale plane.
        VoidShip shown = f_97732_.ship();
        // No ship is never treated as a turn, so the dial keeps its last label until a ship is
        // present.
        boolean planeTurned = shown != null && shown.levelPlane() != lastPlane;
        // Settings changed from elsewhere rebuild the panel so its buttons follow.
        boolean setTold = pending == 0 && tag().m_128451_("Set") != lastSet;
        if (f_97732_.fitted() != lastFitted || f_97732_.spiritHeld() != lastSpirit
                || f_97732_.charted() != lastChart || planeTurned || setTold) {
            m_232761_();
        }
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        List<ShipModules.Kind> panels = panels();
        for (int i = 0; i < panels.size(); i++) {
            // Tab i spans x+204+22i for 20 pixels, e.g. i = 2 covers x+248 to x+267; the same
            // formula appears in m_88315_ and m_7286_.
            int tx = f_97735_ + 204 + i * (20 + TAB_GAP);
            int ty = f_97736_ + ShipHoldMenu.tabsTop(f_97732_.bayRows());
            // Only button 0 switches tabs; other buttons and clicks outside the tabs fall through
            // to the container handling.
            if (button == 0 && mx >= tx && mx < tx + 20 && my >= ty && my < ty + 20) {
                f_97732_.shown = panels.get(i);
                m_232761_(); // the panel's own buttons follow the tab
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public void m_88315_(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // Order matters: the background first, then super's drawing, then its tooltip, then this
        // screen's own tooltips on top.
        this.m_280273_(gfx);
        super.m_88315_(gfx, mouseX, mouseY, partialTick);
        this.m_280072_(gfx, mouseX, mouseY);
        // Hovering the empty ignition slot with nothing carried explains what goes there.
        net.minecraft.world.inventory.Slot ignition = this.f_97732_.f_38839_.get(3);
        // The hint shows only when this slot is hovered, holds nothing, and the cursor carries
        // nothing, wrapped to TIP_WIDTH.
        if (this.f_97734_ == ignition && !ignition.m_6657_()
                && this.f_97732_.m_142621_().m_41619_()) {
            gfx.m_280245_(f_96547_, f_96547_.m_92923_(
                    Component.m_237115_(KEY + "ignition.empty"), TIP_WIDTH), mouseX, mouseY);
        }
        List<ShipModules.Kind> panels = panels();
        for (int i = 0; i < panels.size(); i++) {
            int tx = f_97735_ + 204 + i * (20 + TAB_GAP);
            int ty = f_97736_ + ShipHoldMenu.tabsTop(f_97732_.bayRows());
            // Same hit box as the click code; a tab's name shows when hovered, with no button
            // check.
            if (mouseX >= tx && mouseX < tx + 20 && mouseY >= ty && mouseY < ty + 20) {
                gfx.m_280557_(f_96547_,
                        Component.m_237115_(KEY + "panel." + panels.get(i).id), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics gfx, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        // Panel frame and the divider between the hold and the rack.
        gfx.m_280509_(x, y, x + f_97726_, y + f_97727_, GOLD);
        gfx.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, LACQUER);
        gfx.m_280509_(x + 3, y + 3, x + f_97726_ - 3, y + f_97727_ - 3, PANEL);
        // A 1-pixel gold line at x+196, halfway into the 8-pixel gap between the hold and the
        // rack's column at 204.
        gfx.m_280509_(x + 204 - TAB_GAP - 6, y + 3, x + 204 - TAB_GAP - 5, y + f_97727_ - 3, GOLD_DIM);

        // Slot cells — bay slots tinted apart from the rest, so the split reads at a
        // glance.
        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            net.minecraft.world.inventory.Slot slot = f_97732_.f_38839_.get(i);
            // Slots that report inactive get no cell drawn.
            if (!slot.m_6659_()) {
                continue;
            }
            // Slot indices 4 up to 4+bays-1 are bays: with 2 bays, slots 4 and 5 take the green
            // tint; indices 0-3 and those after the bays use SLOT.
            boolean bay = i >= 4 && i < 4 + f_97732_.bays();
            // An 18-square edge fill with the 16-square cell over it leaves a 1-pixel border
            // around each slot.
            gfx.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17,
                    bay ? BAY_EDGE : SLOT_EDGE);
            gfx.m_280509_(x + slot.f_40220_, y + slot.f_40221_, x + slot.f_40220_ + 16, y + slot.f_40221_ + 16,
                    bay ? BAY : SLOT);
        }
        // An empty ignition cell carries a ghosted talisman, so you see where the key goes.
        net.minecraft.world.inventory.Slot ignition = f_97732_.f_38839_.get(3);
        if (!ignition.m_6657_()) {
            gfx.m_280480_(new ItemStack(ShipTalismanItem.ITEM.get()),
                    x + ignition.f_40220_, y + ignition.f_40221_);
            // The translucent fill is SLOT's colour with partial alpha laid over the talisman, so
            // the icon shows faintly through the cell colour.
            gfx.m_285944_(RenderType.m_286086_(), x + ignition.f_40220_, y + ignition.f_40221_,
                    x + ignition.f_40220_ + 16, y + ignition.f_40221_ + 16, GHOST);
        }

        // The power readouts: core and battery bars.
        CompoundTag systems = tag();
        VoidShip ship = f_97732_.ship();
        int bx = x + 204;
        int top = y + ShipHoldMenu.powerTop(f_97732_.bayRows());
        int w = 180;
        // The core's stored qi.
        long qi = ship == null ? 0 : ship.qi();
        // With no ship both figures are 0, so the core bar shows the share of 0 out of 0 in the
        // EMPTY colour.
        long most = ship == null ? 0 : ship.coreMost();
        bar(gfx, bx, top + 10, w,
                ShipFleet.Rules.share(qi, most), qi > 0 ? CORE : EMPTY);
        // The battery bar, shown only when the rules say there is a battery to show.
        long charge = systems.m_128454_("Charge");
        long chargeMost = systems.m_128454_("ChargeMost");
        // Gated by the same rule as the charge line in m_280003_, so the bar and its caption
        // appear together.
        if (ShipModules.Rules.batteryShown(chargeMost, charge)) {
            bar(gfx, bx, batteryTop(top), w,
                    ShipFleet.Rules.share(charge, chargeMost), CHARGE);
        }
        // The panel tabs.
        List<ShipModules.Kind> panels = panels();
        int ty = y + ShipHoldMenu.tabsTop(f_97732_.bayRows());
        for (int i = 0; i < panels.size(); i++) {
            int tx = bx + i * (20 + TAB_GAP);
            boolean on = panels.get(i) == f_97732_.shown;
            gfx.m_280509_(tx, ty, tx + 20, ty + 20, on ? GOLD : SLOT_EDGE);
            // The active tab's inner fill runs to the tab's bottom edge, leaving no lower border;
            // inactive tabs keep a 1-pixel border all round.
            gfx.m_280509_(tx + 1, ty + 1, tx + 20 - 1, ty + 20 - (on ? 0 : 1), on ? PANEL : SLOT);
            gfx.m_280480_(icon(panels.get(i)), tx + 2, ty + 2);
        }
        // The shield panel's health bar.
        if (f_97732_.shown == ShipModules.Kind.SHIELD) {
            // The shield bar sits below the panel's two button rows (10 + 2*18 = 46 pixels under
            // panelTop).
            int py = y + ShipHoldMenu.panelTop(f_97732_.bayRows()) + 10
                    + 2 * BUTTON_STEP;
            // Read as an int and widened, while ShieldMost is read as a long; the points line in
            // m_280003_ reads them the same way.
            long shield = systems.m_128451_("Shield");
            long shieldMost = systems.m_128454_("ShieldMost");
            bar(gfx, bx, py, w, ShipFleet.Rules.share(shield, shieldMost), SHIELD);
        }
    }

    /** Battery bar top — below the core block. */
    private static int batteryTop(int powerTop) {
        // 4 + 4 + 36 + 2 + 16 = 62 pixels below the power caption, clearing the core line, the
        // energy slot row and the key row.
        return powerTop + LABEL_GAP + LABEL_DROP + 2 * BUTTON_STEP + TAB_GAP + BUTTON;
    }

    /** The ignition key button's x, right-aligned to the ignition slot. */
    private static int keyButtonX() {
        // ignitionX + 17 - 90: the 90-wide button ends 1 pixel past the 16-pixel ignition cell, so
        // its right edge lines up with the cell's border.
        return ShipHoldMenu.ignitionX() + 18 - 1 - KEY_BUTTON;
    }

    /** A power bar: recessed track, lit fraction in color. */
    private static void bar(GuiGraphics gfx, int x, int y, int width, int share, int color) {
        // The track is 9 pixels tall; the lit part covers width*share/100, so share 50 on a 180
        // track lights 90 pixels.
        gfx.m_280509_(x, y, x + width, y + 10 - 1, BAR_EMPTY);
        // ORing adds BAR_FULL's alpha to the plain RGB colour, e.g. CORE becomes 0x9664DCA0.
        gfx.m_280509_(x, y, x + width * share / 100, y + 10 - 1, BAR_FULL | color);
    }

    @Override
    protected void m_280003_(GuiGraphics gfx, int mouseX, int mouseY) {
        // Title and inventory captions.
        gfx.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, TEXT, false);
        gfx.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, TEXT, false);

        // 4 + 200 = 204 matches the rack offset the buttons and bars use, so the captions line up
        // over them.
        int rx = LABEL_GAP + 200;
        int w = 180;
        // The bays.
        gfx.m_280614_(f_96547_, Component.m_237110_(KEY + "bays", f_97732_.bays()), rx, f_97729_, TEXT, false);
        // A ship with no hold rows shows a note in the hold's place.
        if (f_97732_.rows() <= 0) {
            line(gfx, Component.m_237115_(KEY + "no_hold"), LABEL_GAP + 4, 22, w, DIM);
        }
        // The power readouts.
        CompoundTag systems = tag();
        VoidShip ship = f_97732_.ship();
        int top = ShipHoldMenu.powerTop(f_97732_.bayRows());
        line(gfx, Component.m_237115_(KEY + "power"), rx, top, w, TEXT);
        // Air beside the caption, dimmed when none is left.
        if (ship != null) {
            Component air = Component.m_237110_(KEY + "air",
                    ShipFleet.Rules.share(ship.air(), ship.airMost()));
            // Right-aligned so the air figure ends 4 pixels short of the rack column's right edge,
            // whatever its width.
            gfx.m_280614_(f_96547_, air, LABEL_GAP + rx + w - 4 - f_96547_.m_92852_(air),
                    top, ship.air() > 0 ? TEXT : DIM, false);
        }
        // Same null fallback as the bar in m_7286_, so the figure and the bar agree.
        long qi = ship == null ? 0 : ship.qi();
        long most = ship == null ? 0 : ship.coreMost();
        line(gfx, Component.m_237110_(KEY + "core",
                ShipModules.Rules.shortFigure(qi), ShipModules.Rules.shortFigure(most)), rx + 2, top + 10 + 1,
                w - 2, WORDS);
        int slotY = top + 20 + 2;
        // The energy caption stops short of the ignition slot.
        int lx = rx + 18 + 4;
        int lw = w - 18 - 4;
        line(gfx, Component.m_237115_(KEY + "energy"), lx, slotY + 4,
                ShipHoldMenu.ignitionX() - 1 - 4 - lx, TEXT);
        Component ignition = Component.m_237115_(KEY + "ignition");
        // Right-aligned to end LABEL_GAP pixels left of the key button, and dimmed while the menu
        // reports no key.
        gfx.m_280614_(f_96547_, ignition,
                keyButtonX() - LABEL_GAP - f_96547_.m_92852_(ignition),
                ShipHoldMenu.keyRowTop(f_97732_.bayRows()) + 4, f_97732_.keyed() ? TEXT : DIM, false);
        // The battery's charge line.
        long charge = systems.m_128454_("Charge");
        long chargeMost = systems.m_128454_("ChargeMost");
        if (ShipModules.Rules.batteryShown(chargeMost, charge)) {
            line(gfx, Component.m_237110_(KEY + "charge",
                    ShipModules.Rules.shortFigure(charge), ShipModules.Rules.shortFigure(chargeMost)),
                    rx + 2, batteryTop(top) + 1, w - 2, WORDS);
        }
        // A fitted generator reports what it made, or that it idles.
        if ((systems.m_128451_("Fit") & ShipModules.Kind.GENERATOR.bit()) != 0) {
            long made = systems.m_128454_("Made");
            line(gfx, made > 0 ? Component.m_237110_(KEY + "generator",
                    ShipModules.Rules.shortFigure(made))
                            : Component.m_237115_(KEY + "generator_idle"),
                    rx, batteryTop(top) + 10, w, DIM);
        }
        // The tab's panel.
        if (f_97732_.shown == null) {
            // With no panel offered, this note replaces the whole panel section and nothing below
            // is drawn.
            line(gfx, Component.m_237115_(KEY + "no_panels"),
                    rx, ShipHoldMenu.tabsTop(f_97732_.bayRows()) + LABEL_GAP, w, DIM);
            return;
        }
        int py = ShipHoldMenu.panelTop(f_97732_.bayRows());
        line(gfx, Component.m_237115_(KEY + "panel." + f_97732_.shown.id), rx, py, w, TEXT);
        // Matches the 10-pixel drop m_7856_ adds before the first row of controls.
        int below = py + 10;
        switch (f_97732_.shown) {
            case SHIELD -> {
                // Shield points and the shield's cost.
                line(gfx, Component.m_237110_(KEY + "shield.points",
                        systems.m_128451_("Shield"), systems.m_128454_("ShieldMost")),
                        rx + 2, below + 2 * BUTTON_STEP + 1, w - 2, WORDS);
                line(gfx, Component.m_237110_(KEY + "shield.cost",
                        1000),
                        rx, below + 2 * BUTTON_STEP + 10 + TAB_GAP, w, DIM);
            }
            case DETECTION -> line(gfx, Component.m_237110_(KEY + "detection.reach",
                    100), rx, below + 3 * BUTTON_STEP, w, DIM);
            case SCREEN -> line(gfx, Component.m_237115_(KEY + "screen.where"),
                    rx, below + 2 * BUTTON_STEP + 1, w, DIM);
            case SPIRIT -> {
                line(gfx, Component.m_237115_(KEY + "spirit"), lx, below + TAB_GAP + 4, lw, TEXT);
                // The caption tells whether the module is fitted and a spirit seated.
                String why = !f_97732_.fitted(ShipModules.Kind.SPIRIT)
                        ? "spirit.no_module"
                        : f_97732_.spiritHeld() ? "spirit.seated" : "spirit.empty";
                line(gfx, Component.m_237115_(KEY + why),
                        rx, below + TAB_GAP + BUTTON_STEP + TAB_GAP + BUTTON_STEP + 1, w, DIM);
            }
            case PODIUM -> {
                line(gfx, Component.m_237115_(KEY + "chart"), lx, below + TAB_GAP + 4, lw, TEXT);
                String why = !f_97732_.fitted(ShipModules.Kind.PODIUM)
                        ? "podium.no_module"
                        : !f_97732_.charted() ? "podium.empty" : null;
                if (why != null) {
                    line(gfx, Component.m_237115_(KEY + why),
                            rx, below + TAB_GAP + BUTTON_STEP + TAB_GAP + BUTTON_STEP + 1, w, DIM);
                }
            }
            default -> {
            }
        }
    }

    /** One label line: the words are wrapped to the width and only the first line
     *  is drawn. */
    private void line(GuiGraphics gfx, Component words, int x, int y, int width, int color) {
        // Math.max(1, width) keeps the wrap width positive when a computed width comes out zero or
        // negative; only the first wrapped line is drawn, so longer text is cut off.
        List<FormattedCharSequence> lines = f_96547_.m_92923_(words, Math.max(1, width));
        if (!lines.isEmpty()) {
            gfx.m_280649_(f_96547_, lines.get(0), x, y, color, false);
        }
    }

    private static ItemStack icon(ShipModules.Kind kind) {
        RegistryObject<Item> item = ICONS.get(kind);
        // A kind with no entry in ICONS, GENERATOR for one, gets f_41583_ as its tab icon.
        return item == null ? ItemStack.f_41583_ : new ItemStack(item.get());
    }

    /**
     * One icon per tab kind; Map.of rejects duplicate keys and null values when the class loads.
     */
    private static final java.util.Map<ShipModules.Kind, RegistryObject<Item>> ICONS = java.util.Map.of(
            ShipModules.Kind.SHIELD, ShipModuleItems.SHIELD_LOW,
            ShipModules.Kind.DETECTION, ShipModuleItems.DETECTION,
            ShipModules.Kind.SPIRIT, ShipModuleItems.SPIRIT,
            ShipModules.Kind.MAP, ShipModuleItems.MAP,
            ShipModules.Kind.PODIUM, ShipModuleItems.PODIUM,
            ShipModules.Kind.SCREEN, ShipModuleItems.SCREEN,
            ShipModules.Kind.ATOMIC_STORAGE, ShipModuleItems.STORE_LOW);

    /** Lang keys' shared prefix. */
    private static final String KEY = "container.teldavo_void_incursion.ship.";

    /** Shared module-UI chrome — the recurring tunables. */
    private static final int LABEL_GAP = 4;
    private static final int LABEL_DROP = 4;
    private static final int BUTTON = 16;    // a row button's height
    private static final int BUTTON_STEP = 18; // between two rows of controls
    private static final int TAB_GAP = 2;
    private static final int KEY_BUTTON = 90; // the ignition toggle's width
    private static final int TIP_WIDTH = 170; // wrapped slot tooltip

    /**
     * Opaque ARGB colours for the frame, panel and slot fills; BAY and BAY_EDGE tint the bay slots
     * apart from the rest.
     */
    private static final int GOLD = 0xFFD8B048;
    private static final int GOLD_DIM = 0xFF806020;
    private static final int LACQUER = 0xFF601418;
    private static final int PANEL = 0xFF2A1C1C;
    private static final int SLOT_EDGE = 0xFF120C0C;
    private static final int SLOT = 0xFF4A3634;
    private static final int BAY_EDGE = 0xFF205040;
    private static final int BAY = 0xFF2C4A40;
    // Bar colours are plain RGB, ORed with BAR_FULL's alpha.
    private static final int BAR_EMPTY = 0x50282828;
    private static final int BAR_FULL = 0x96000000;
    private static final int TEXT = 0xFFF0D890;
    private static final int WORDS = 0xFFF0F0F0;
    private static final int DIM = 0xFFB0A080;
    /**
     * CHARGE, SHIELD, CORE and EMPTY carry no alpha of their own and appear only after bar() ORs
     * them with BAR_FULL.
     */
    private static final int CHARGE = 0xF0C850;
    private static final int SHIELD = 0x78C8F0;
    /**
     * SLOT's RGB with partial alpha, used as the overlay that fades the ghosted talisman.
     */
    private static final int GHOST = 0xB44A3634;
    private static final int CORE = 0x64DCA0;
    private static final int EMPTY = 0xE63C3C;
}
