package com.teldavo.voidincursion.ships;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A ship's store: up to fifty slots, ten to a row, of which only the first {@code room}
 * take items, above the player's inventory and hotbar.
 */
public class ShipStoreMenu extends AbstractContainerMenu {

    public static final int SLOT = 18;
    public static final int EDGE = 8;
    public static final int TOP = 18;
    public static final int GAP = 14;
    public static final int INVENTORY_ROWS = 3;
    public static final int INVENTORY_ROW = 9;
    public static final int HOTBAR_GAP = 4;

    private final Container store;
    private final int room;
    private final int shown;

    /** Opens over a fresh fifty-slot container. */
    public ShipStoreMenu(int windowId, Inventory inventory, int room, int shown) {
        this(windowId, inventory, new SimpleContainer(50), room, shown);
    }

    /** Opens over {@code store}. */
    public ShipStoreMenu(int windowId, Inventory inventory, Container store, int room, int shown) {
        super(VoidShips.STORE_MENU.get(), windowId);
        this.store = store;
        // room is clamped to 0 through 50, and shown is never less than room, so the open slots
        // are always the first ones shown.
        this.room = Math.max(0, Math.min(50, room));
        this.shown = Math.max(this.room, Math.min(50, shown));
        // Ten store slots to a row, one wider than an inventory row.
        int width = INVENTORY_ROW + 1;
        for (int i = 0; i < this.shown; i++) {
            // Slots past the room are shown but take nothing.
            final int open = this.room;
            // Slot i sits at column i % 10 and row i / 10; slot 13 lands at (63, 37).
            m_38897_(new Slot(store, i, EDGE + i % width * SLOT + 1, TOP + i / width * SLOT + 1) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only container slots below room take items; the rest still show what they
                    // hold.
                    return m_150661_() < open;
                }
            });
        }
        int left = inventoryLeft();
        int top = inventoryTop(this.shown);
        for (int row = 0; row < INVENTORY_ROWS; row++) {
            for (int column = 0; column < INVENTORY_ROW; column++) {
                // Player inventory slots 9 to 35 are the three main rows; the hotbar below uses 0
                // to 8.
                m_38897_(new Slot(inventory, INVENTORY_ROW + row * INVENTORY_ROW + column,
                        left + column * SLOT + 1, top + row * SLOT + 1));
            }
        }
        for (int column = 0; column < INVENTORY_ROW; column++) {
            m_38897_(new Slot(inventory, column, left + column * SLOT + 1,
                    top + INVENTORY_ROWS * SLOT + HOTBAR_GAP + 1));
        }
    }

    /** Rows the shown slots occupy: ten to a row, never fewer than one. */
    public static int rows(int shown) {
        int width = INVENTORY_ROW + 1;
        // Rounds up, so 23 shown slots need 3 rows and 0 still needs 1.
        return Math.max(1, (shown + width - 1) / width);
    }

    /** Panel width: a store row of ten slots between the edges. */
    public static int width() {
        // 8 * 2 + 10 * 18 = 196.
        return EDGE * 2 + (INVENTORY_ROW + 1) * SLOT;
    }

    public static int inventoryLeft() {
        // The nine-slot inventory is centred: (196 - 162) / 2 = 17.
        return (width() - INVENTORY_ROW * SLOT) / 2;
    }

    public static int inventoryTop(int shown) {
        return TOP + rows(shown) * SLOT + GAP;
    }

    public static int height(int shown) {
        // Three inventory rows plus the hotbar, its gap and the bottom edge; with 20 shown, the
        // top is 68 and the height 152.
        return inventoryTop(shown) + (INVENTORY_ROWS + 1) * SLOT + HOTBAR_GAP + EDGE;
    }

    public int room() {
        return room;
    }

    public int shown() {
        return shown;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        // Shift-click from the store goes to the player's slots, filling from the end. From the
        // player, items go only into the first room store slots, and none go in when room is 0.
        if (index < shown) {
            if (!m_38903_(stack, shown, f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (room <= 0 || !m_38903_(stack, 0, room, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return before;
    }

    @Override
    public boolean m_6875_(Player player) {
        return store.m_6542_(player);
    }
}
