/*
 * Lays out the crucible's six slots and the player's 36 inventory slots for one open screen, and
 * registers the ContainerData so that get can read values by the block entity's DATA_ indices. The
 * four-argument constructor takes the block entity and its data. The short constructor fills the
 * same layout with an empty six-slot SimpleContainer and DATA_COUNT blank values. Quick-move sends
 * crucible items to the player, and sends player items to the fuel slot or the inputs.
 */
package com.teldavo.voidincursion.alloy;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.common.ForgeHooks;

/**
 * Menu for the alloy crucible.
 */
public class AlloyCrucibleMenu extends AbstractContainerMenu {
    /**
     * Pixel positions on the screen, with SLOT as the 18-pixel step between neighbouring slots.
     */
    public static final int INPUT_X = 40;
    public static final int INPUT_Y = 20;
    public static final int FUEL_X = 49;
    public static final int FUEL_Y = 60;
    public static final int RESULT_X = 120;
    public static final int RESULT_Y = 30;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 90;
    public static final int SLOT = 18;
    public static final int WIDTH = 176;
    public static final int HEIGHT = 172;

    private final Container container;
    private final ContainerData data;

    public AlloyCrucibleMenu(int id, Inventory inventory) {
        this(id, inventory, new SimpleContainer(6),
                new SimpleContainerData(AlloyCrucibleBlockEntity.DATA_COUNT));
    }

    public AlloyCrucibleMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(AlloyContent.CRUCIBLE_MENU.get(), id);
        m_38869_(container, 6);
        m_38886_(data, AlloyCrucibleBlockEntity.DATA_COUNT);
        this.container = container;
        this.data = data;
        // This call is paired with m_5785_ in m_6877_ when the menu closes.
        container.m_5856_(inventory.f_35978_);

        for (int s = 0; s < 4; s++) {
            // The inputs form a 2×2 grid, so slot 3 sits at (40 + 18, 20 + 18) = (58, 38).
            m_38897_(new Slot(container, s, INPUT_X + s % 2 * SLOT, INPUT_Y + s / 2 * SLOT));
        }
        // Placement in the fuel slot uses the same burn-time test as the block entity's m_7013_.
        m_38897_(new Slot(container, 4, FUEL_X, FUEL_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0;
            }
        });
        // Nothing can be placed into the result slot.
        m_38897_(new Slot(container, 5, RESULT_X, RESULT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The main inventory uses indices 9 to 35; for example, row 1, column 2 is index
                // 20 at (44, 108).
                m_38897_(new Slot(inventory, col + row * 9 + 9, INVENTORY_X + col * SLOT, INVENTORY_Y + row * SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses indices 0 to 8, placed 58 pixels below the main rows at y = 148.
            m_38897_(new Slot(inventory, col, INVENTORY_X + col * SLOT, INVENTORY_Y + 58));
        }
        m_38884_(data);
    }

    public int get(int index) {
        // Reads through the same index constants the block entity uses, such as DATA_PROGRESS for
        // thousandths done.
        return data.m_6413_(index);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5785_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Menu slots 0 to 5 belong to the crucible, and slots from 6 to the end belong to the
        // player.
        int own = 6;
        int end = this.f_38839_.size();
        // Crucible items go to the player range. Player items with burn time try the range 4 to 5
        // (the fuel slot) first, then the inputs in the range 0 to 4.
        if (index < own) {
            if (!m_38903_(stack, own, end, true)) {
                return ItemStack.f_41583_;
            }
        } else if (ForgeHooks.getBurnTime(stack, RecipeType.f_44108_) > 0 && m_38903_(stack, 4, 5, false)) {
            // Moved into the fuel slot.
        } else if (!m_38903_(stack, 0, 4, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // An unchanged count means nothing moved, so the empty stack is returned instead of the
        // copy.
        if (stack.m_41613_() == copy.m_41613_()) {
            return ItemStack.f_41583_;
        }
        slot.m_142406_(player, stack);
        return copy;
    }
}
