package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.space.StarChartItem;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The menu of a void ship's hold: the fittings (spirit, energy, star chart and ignition key), the
 * module bays, the cargo rows and the player's inventory.
 */
public class ShipHoldMenu extends AbstractContainerMenu {
    /** The most cargo rows. */
    public static final int MOST_ROWS = 5;
    /** Number of fitting slots, which come before the bays. */
    public static final int FITTINGS = 4;
    /** Fitting slot indices. */
    public static final int SPIRIT_SLOT = 0;
    public static final int ENERGY_SLOT = 1;
    public static final int CHART_SLOT = 2;
    public static final int IGNITION_SLOT = 3;
    /** Layout measures, in pixels. */
    public static final int SLOT = 18;
    public static final int LEFT = 8;
    public static final int TOP = 18;
    public static final int GAP = 14;
    // Player inventory layout (standard sizes)
    public static final int PLAYER_LEFT = 17;
    public static final int INVENTORY = 76;
    public static final int RIGHT = 204;
    public static final int WIDTH = 392;
    public static final int LINE = 10;
    public static final int KEY_ROW = 20;
    public static final int POWER = 82;
    public static final int TAB = 20;
    public static final int PANEL = 64;
    public static final int APART = 6;

    private final Container fittings;
    private final Container hold;
    private final Container bays;
    /** The module panel currently shown; the spirit and chart slots are active only with theirs. */
    public ShipModules.Kind shown;

    private final int rows;
    private final VoidShip ship;
    private final int shipId;
    private final Player player;


    public ShipHoldMenu(int id, Inventory inv, Container fittings, Container hold, Container bays, int rows, int shipId) {
        this(id, inv, fittings, hold, bays, rows, null, shipId);
    }

    /** The version for a ship in the world. */
    public ShipHoldMenu(int id, Inventory inv, Container fittings, Container hold, Container bays, int rows, VoidShip ship) {
        this(id, inv, fittings, hold, bays, rows, ship, ship == null ? -1 : ship.m_19879_());
    }

    private ShipHoldMenu(int id, Inventory inv, Container fittings, Container hold, Container bays, int rows, VoidShip ship, int shipId) {
        super(VoidShips.HOLD_MENU.get(), id);
        this.fittings = fittings;
        this.hold = hold;
        this.bays = bays;
        this.rows = rows;
        this.ship = ship;
        this.shipId = shipId;
        this.player = inv.f_35978_;
        fittings.m_5856_(inv.f_35978_);
        hold.m_5856_(inv.f_35978_);
        bays.m_5856_(inv.f_35978_);

        int bayRows = ShipModules.Rules.bayRows(bays.m_6643_());
        // The spirit and chart slots share one seat inside the module panel.
        int seatY = panelTop(bayRows) + LINE + 2;
        m_38897_(new Slot(fittings, SPIRIT_SLOT, RIGHT, seatY) {
            @Override public boolean m_5857_(ItemStack stack) { return VoidShips.artifactSpirit(stack) && fitted(ShipModules.Kind.SPIRIT); }
            @Override public int m_6641_() { return 1; }

            @Override public boolean m_6659_() { return shown == ShipModules.Kind.SPIRIT; }
        });
        // Energy slot: takes anything that carries qi.
        m_38897_(new Slot(fittings, ENERGY_SLOT, RIGHT, powerTop(bayRows) + KEY_ROW + 2) {
            @Override public boolean m_5857_(ItemStack stack) { return VoidShip.qiOf(stack) > 0L; }
            /** On the server, tells the player about a ship kept full when the rules say so. */
            @Override public void m_269060_(ItemStack stack) {
                super.m_269060_(stack);
                if (ship != null && !ShipHoldMenu.this.player.m_9236_().f_46443_
                        && ShipCreativeRaise.Rules.tellsKeptFull(VoidShip.qiOf(stack) > 0L, ship.keptFull()))
                    ShipCreativeRaise.tellKeptFull(ShipHoldMenu.this.player);
            }
        });
        m_38897_(new Slot(fittings, CHART_SLOT, RIGHT, seatY) {
            @Override public boolean m_5857_(ItemStack stack) { return stack.m_150930_(StarChartItem.STAR_CHART.get()) && fitted(ShipModules.Kind.PODIUM); }
            @Override public int m_6641_() { return 1; }

            @Override public boolean m_6659_() { return shown == ShipModules.Kind.PODIUM; }
        });
        // Ignition: only this ship's key fits.
        m_38897_(new Slot(fittings, IGNITION_SLOT,
                ignitionX(), powerTop(bayRows) + KEY_ROW + 2) {
            // ship() also looks the ship up by id, so the key check works when no ship was handed
            // in.
            @Override public boolean m_5857_(ItemStack stack) { VoidShip v = ship(); return v != null && v.isKey(stack); }
            @Override public int m_6641_() { return 1; }
        });

        // Module bays, ten to a row.
        for (int i = 0; i < bays.m_6643_(); i++) {
            final int bay = i;
            // For example, bay 13 sits in column 3 of row 1, at RIGHT + 54, TOP + 18.
            m_38897_(new Slot(bays, i, RIGHT + i % 10 * SLOT, TOP + i / 10 * SLOT) {
                @Override public boolean m_5857_(ItemStack stack) {
                    return ShipSystems.fitsBay(bays, bay, stack);
                }
                @Override public int m_6641_() { return 1; }
                /** A module may be taken out only while the stored qi still fits the core without it. */
                @Override public boolean m_8010_(Player player) { return ShipHoldMenu.this.qiNow() <= coreMostWithout(bay); }
            });
        }

        // Cargo: ten cells to a row.
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < 10; c++)
                m_38897_(new Slot(hold, r * 10 + c, LEFT + c * SLOT, TOP + r * SLOT));

        // Player inventory, standard 9x3 + hotbar layout.
        int top = playerTop(rows, bayRows);
        // Main inventory indices are 9..35, and the hotbar is 0..8.
        for (int r = 0; r < 3; r++)
            for (int c = 0; c < 9; c++)
                m_38897_(new Slot(inv, 9 + r * 9 + c, PLAYER_LEFT + c * SLOT, top + r * SLOT));
        for (int c = 0; c < 9; c++)
            m_38897_(new Slot(inv, c, PLAYER_LEFT + c * SLOT, top + 54 + 4));
    }

    /** Top of the energy and ignition row, below the bays. */
    public static int powerTop(int bayRows) { return TOP + bayRows * SLOT + APART; }
    /** The ignition slot's column. */
    public static int ignitionX() { return 366; }

    /**
     * With 2 bay rows this is 60 + 20 + 2 + 18 + 2 = 102.
     */
    public static int keyRowTop(int bayRows) { return powerTop(bayRows) + KEY_ROW + 2 + SLOT + 2; }

    public boolean keyed() { return f_38839_.get(IGNITION_SLOT).m_6657_(); }

    /** Where the panel's tabs start. */
    public static int tabsTop(int bayRows) { return powerTop(bayRows) + POWER + 2; }

    /** Where the module panel starts, below the tabs. */
    public static int panelTop(int bayRows) { return tabsTop(bayRows) + TAB + 2; }

    /** Body height: the taller of the cargo-and-inventory column and the module panel, plus a margin. */
    public static int height(int rows, int bayRows) {
        // For example, 3 rows and 2 bay rows give a left column of 162 and a right of 230, so the
        // height is 238 and the inventory starts at 154.
        int left = TOP + rows * SLOT + GAP + INVENTORY;
        int right = panelTop(bayRows) + PANEL;
        return Math.max(left, right) + 8;
    }

    /** The player inventory's top. */
    public static int playerTop(int rows, int bayRows) { return height(rows, bayRows) - 8 - INVENTORY; }

    /** How many cargo rows this hold opens. */
    public int rows() { return rows; }

    /** How many module bays this hull opens. */
    public int bays() { return bays.m_6643_(); }

    public int bayRows() { return ShipModules.Rules.bayRows(bays.m_6643_()); }

    /** Bit set of the module kinds fitted in the bays. */
    public int fitted() { return ShipSystems.fitted(bays); }

    public boolean fitted(ShipModules.Kind kind) { return (fitted() & kind.bit()) != 0; }

    public int shipId() { return shipId; }

    /** The ship this menu belongs to: the one handed in, else looked up by id; null if none is found. */
    @Nullable
    public VoidShip ship() {
        if (ship != null) return ship;
        // Used when no ship was handed in, in which case shipId is the only link.
        Entity e = player.m_9236_().m_6815_(shipId);
        return e instanceof VoidShip v ? v : null;
    }

    /** Whether the chart slot holds a star chart. */
    public boolean charted() { return f_38839_.get(CHART_SLOT).m_6657_(); }

    /** Whether the spirit slot holds something. */
    public boolean spiritHeld() { return f_38839_.get(SPIRIT_SLOT).m_6657_(); }


    /** The ship's stored qi, 0 without a ship. */
    private long qiNow() { VoidShip v = ship(); return v == null ? 0L : v.qi(); }

    /** The core's most qi with the energy module in the given bay left out; unlimited without a ship. */
    private long coreMostWithout(int gone) {
        VoidShip v = ship();
        if (v == null) return Long.MAX_VALUE;
        long room = 0L;
        for (int i = 0; i < bays.m_6643_(); i++) {
            ShipModuleItem m = ShipModuleItem.of(bays.m_8020_(i));
            // The bay being removed is left out of the sum, so the result is the core capacity
            // once that bay's energy module has been taken out.
            if (i != gone && m != null && m.kind() == ShipModules.Kind.ENERGY)
                room += ModuleMake.made(bays.m_8020_(i),
                        ShipModules.Rules.energyRoom(m.grade()));
        }
        return ShipModules.Rules.coreMost(v.kind.qi, room);
    }

    @Override
    public boolean m_6875_(Player player) {
        if (ship == null) return true;
        double reach = ship.windowReach();
        // Squared distance is compared against the squared reach.
        return ship.m_6084_() && ship.m_20280_(player) < reach * reach;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Slot order is fittings 0..3, then the bays, then rows * 10 cargo slots, then the player.
        // For example, with 12 bays and 3 rows, cargo is 16..45 and the player starts at 46.
        int firstBay = 4;
        int firstHold = 4 + bays.m_6643_();
        int shipSlots = firstHold + rows * 10;
        if (index < shipSlots) {
            // Ship to player, by the slot's own rules.
            if (!slot.m_8010_(player)
                    || !m_38903_(stack, shipSlots, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!ShipSystems.bayTakes(stack) || !toBay(stack, firstBay, firstHold)) {
            // Modules go to a free bay first; everything else tries the fittings, then the cargo.
            if (f_38839_.get(SPIRIT_SLOT).m_5857_(stack) && !f_38839_.get(SPIRIT_SLOT).m_6657_()) {
                if (!m_38903_(stack, SPIRIT_SLOT, SPIRIT_SLOT + 1, false)) return ItemStack.f_41583_;
            } else if (f_38839_.get(CHART_SLOT).m_5857_(stack) && !f_38839_.get(CHART_SLOT).m_6657_()) {
                if (!m_38903_(stack, CHART_SLOT, CHART_SLOT + 1, false)) return ItemStack.f_41583_;
            } else if (f_38839_.get(IGNITION_SLOT).m_5857_(stack) && !f_38839_.get(IGNITION_SLOT).m_6657_()) {
                if (!m_38903_(stack, IGNITION_SLOT, IGNITION_SLOT + 1, false)) return ItemStack.f_41583_;
            } else if (f_38839_.get(ENERGY_SLOT).m_5857_(stack) && m_38903_(stack, ENERGY_SLOT, ENERGY_SLOT + 1, false)) {
                // What the energy slot could not take goes on to the cargo.
                if (!stack.m_41619_() && rows > 0)
                    m_38903_(stack, firstHold, shipSlots, false);
            } else if (rows <= 0 || !m_38903_(stack, firstHold, shipSlots, false)) {
                // No cargo rows, or no room in them.
                return ItemStack.f_41583_;
            }
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    /** Puts one item of the stack into the first free bay in {@code [from, to)} that accepts it. */
    private boolean toBay(ItemStack stack, int from, int to) {
        for (int i = from; i < to; i++) {
            Slot bay = f_38839_.get(i);
            if (!bay.m_6657_() && bay.m_5857_(stack)) {
                // Bays hold one item each, so only one is split off.
                bay.m_5852_(stack.m_41620_(1));
                return true;
            }
        }

        return false;
    }

    /**
     * Closes the fittings, hold and bays containers for the player.
     */
    @Override public void m_6877_(Player player) {
        super.m_6877_(player);
        // These pair with the open calls the constructor made on the same three containers.
        fittings.m_5785_(player);
        hold.m_5785_(player);
        bays.m_5785_(player);
    }
}
