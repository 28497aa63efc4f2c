// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest-like menu: rows of 9 slots over a container, then the player's inventory and hotbar. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public static ChestMenu m_39234_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39957_, id, inv, 1); }
    public static ChestMenu m_39243_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39958_, id, inv, 2); }
    public static ChestMenu m_39255_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39959_, id, inv, 3); }
    public static ChestMenu m_39258_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39960_, id, inv, 4); }
    public static ChestMenu m_39261_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39961_, id, inv, 5); }
    public static ChestMenu m_39237_(int id, Inventory inv) { return new ChestMenu(MenuType.f_39962_, id, inv, 6); }

    public static ChestMenu m_39246_(int id, Inventory inv, Container container) {
        return new ChestMenu(MenuType.f_39959_, id, inv, container, 3);
    }

    public static ChestMenu m_39237_(int id, Inventory inv, Container container) {
        return new ChestMenu(MenuType.f_39962_, id, inv, container, 6);
    }

    private ChestMenu(MenuType<?> type, int id, Inventory inv, int rows) {
        this(type, id, inv, new SimpleContainer(9 * rows), rows);
    }

    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        m_38869_(container, rows * 9);
        this.container = container;
        this.containerRows = rows;
        container.m_5856_(inv.f_35978_);
        int offset = (rows - 4) * 18;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + offset));
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 161 + offset));
    }

    @Override
    public boolean m_6875_(Player player) { return container.m_6542_(player); }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        int own = containerRows * 9;
        if (index < own) {
            if (!m_38903_(stack, own, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, own, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5785_(player);
    }

    public Container m_39261_() { return container; }

    public int m_39265_() { return containerRows; }
}
