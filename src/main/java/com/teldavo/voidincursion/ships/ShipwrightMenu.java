/*
 * Lays out a bench menu whose slot indices run in a fixed order: the result slot first, then every
 * slot of the full grid, then 27 pack slots and 9 hotbar slots. Any change to the grid container
 * calls m_6199_, which looks up, through the access, the first recipe of the current outline that
 * the grid matches, remembers it in current and puts its output in the result container. Taking
 * from the result slot calls use, which removes each slot's counted items and runs the lookup
 * again. Choosing another outline with m_6366_ moves items out of the grid slots the new outline
 * leaves out, then recomputes.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import javax.annotation.Nullable;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The Shipwright's Bench menu: a grid cut to one of the bench's outlines, and
 * the result of the first recipe of that outline the grid matches.
 */
public class ShipwrightMenu extends AbstractContainerMenu {
    public static final int RESULT = 0;
    public static final int GRID_START = 1;
    public static final int GRID_END = GRID_START + ShipwrightRules.SLOTS;
    public static final int PACK_START = GRID_END;
    /**
     * The 36 player slots are added as 27 pack slots followed by 9 hotbar slots, so this one range
     * covers both.
     */
    public static final int PACK_END = PACK_START + 36;

    private final ContainerLevelAccess access;
    private final Player player;
    private final ResultContainer made = new ResultContainer();
    /**
     * Each change to the grid calls back into the menu's m_6199_, so the result slot follows every
     * edit, whether from the player, from m_6366_ or from use.
     */
    private final SimpleContainer grid = new SimpleContainer(ShipwrightRules.SLOTS) {
        @Override public void m_6596_() {
            super.m_6596_();
            ShipwrightMenu.this.m_6199_(this);
        }
    };
    /**
     * This is the recipe whose output the result slot shows, or null when nothing matched; use
     * reads it to know how much to spend.
     */
    @Nullable private ShipwrightRecipe current;
    /** Which outline the bench is cut for, synced to the client. */
    private final DataSlot outline = DataSlot.m_39401_();

    public ShipwrightMenu(int id, Inventory inventory) {
        this(id, inventory, ContainerLevelAccess.f_39287_);
    }

    public ShipwrightMenu(int id, Inventory inventory, ContainerLevelAccess access) {
        super(Shipwright.MENU.get(), id);
        this.access = access;
        this.player = inventory.f_35978_;
        // The result slot is added first so that it takes index RESULT (0). The grid slots follow
        // in slot order and take indices 1 to SLOTS, which matches GRID_START and GRID_END.
        m_38897_(new MadeSlot(made, 0, ShipwrightRules.RESULT_X, ShipwrightRules.RESULT_Y));
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            int[] xy = ShipwrightRules.slotXY(s);
            m_38897_(new GridSlot(grid, s, xy[0], xy[1]));
        }
        m_38895_(outline);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Pack slots use inventory indices 9 to 35: row 1, column 2 gives 9 + 9 + 2 = 20.
                // The +1 places the item inside its square, as slotXY does for the grid.
                m_38897_(new Slot(inventory, 9 + row * 9 + col,
                        ShipwrightRules.INVENTORY_X + col * ShipwrightRules.SLOT + 1,
                        ShipwrightRules.INVENTORY_Y + row * ShipwrightRules.SLOT + 1));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col,
                    ShipwrightRules.INVENTORY_X + col * ShipwrightRules.SLOT + 1,
                    ShipwrightRules.HOTBAR_Y + 1));
        }
    }

    public Container grid() {
        return grid;
    }

    public int outline() {
        return outline.m_6501_();
    }

    /**
     * Switches the bench to another outline. Items in slots outside the new
     * outline go back to the player's inventory, or are dropped where it is full.
     */
    @Override
    public boolean m_6366_(Player who, int id) {
        if (id < 0 || id >= ShipwrightRules.OUTLINES.length) {
            return false;
        }
        // Choosing the outline already set reports success without touching the grid.
        if (id == outline.m_6501_()) {
            return true;
        }
        // The outline is stored before the grid is recomputed, because m_6199_ filters recipes by
        // outline.m_6501_() and GridSlot.m_6659_ reads the same value.
        outline.m_6422_(id);
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            if (!ShipwrightRules.inOutline(id, s) && !grid.m_8020_(s).m_41619_()) {
                ItemStack back = grid.m_8016_(s);
                // Whatever part of back m_38903_ leaves in it is passed to who through m_36176_.
                m_38903_(back, PACK_START, PACK_END, false);
                if (!back.m_41619_()) who.m_36176_(back, false);
            }
        }
        // Both the outline and the grid contents may have changed, so the result must be looked up
        // again.
        m_6199_(grid);
        return true;
    }

    @Override
    public void m_6199_(Container container) {
        // Changes to any other container, such as made, are ignored.
        if (container != grid) return;
        access.m_39292_((level, pos) -> {
            // The lookup passes null as its last argument. A null found clears current and empties
            // the result slot.
            ShipwrightRecipe found = FailSoft.get("Void ships", "finding the ship a Shipwright's Bench makes",
                    () -> level.m_7465_().m_44013_(Shipwright.TYPE.get()).stream()
                            .filter(r -> r.outline() == outline.m_6501_() && r.m_5818_(grid, level))
                            .findFirst().orElse(null),
                    null);
            current = found;
            made.m_6836_(0, found == null ? ItemStack.f_41583_ : found.m_5874_(grid, level.m_9598_()));
            m_38946_();
        });
    }

    /** Taking the result spends each slot's counted items. */
    private void use() {
        // The recipe is read into a local before the loop, because the m_6199_ call at the end
        // replaces current.
        ShipwrightRecipe recipe = current;
        if (recipe == null) return;
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            int want = recipe.count(s);
            // Only slots with a positive count are touched. Because a match needs at least the
            // count, extra items stay behind: a slot holding 5 with a count of 3 keeps 2, and the
            // recomputation may match again.
            if (want > 0) grid.m_7407_(s, want);
        }
        m_6199_(grid);
    }

    @Override
    public ItemStack m_7648_(Player who, int index) {
        // A shift-click sends the result and grid slots to the pack range, and any pack slot to
        // the grid range.
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack before = stack.m_41777_();
        if (index == RESULT) {
            if (!m_38903_(stack, PACK_START, PACK_END, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, before);
        } else if (index < GRID_END) {
            if (!m_38903_(stack, PACK_START, PACK_END, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, GRID_START, GRID_END, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // If the count did not change, nothing moved, and an empty stack is returned. Otherwise
        // m_142406_ runs; on the result slot it calls use and spends the ingredients.
        if (stack.m_41613_() == before.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(who, stack);
        return before;
    }

    @Override
    public boolean m_5882_(ItemStack stack, Slot slot) {
        // The result container is left out of what m_5882_ accepts.
        return slot.f_40218_ != made && super.m_5882_(stack, slot);
    }

    @Override
    public boolean m_6875_(Player who) {
        return m_38889_(access, who, Shipwright.BENCH.get());
    }

    @Override
    public void m_6877_(Player who) {
        super.m_6877_(who);
        // On close, the grid contents are handed back to the player through m_150411_ inside the
        // access callback.
        access.m_39292_((level, pos) -> m_150411_(who, grid));
    }

    private final class GridSlot extends Slot {
        GridSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        /** Only the chosen outline's slots are active. */
        @Override
        public boolean m_6659_() {
            // The slot's container index is checked against the outline currently stored in the
            // menu.
            return ShipwrightRules.inOutline(outline.m_6501_(), m_150661_());
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Items cannot be placed into grid slots outside the chosen outline.
            return m_6659_() && super.m_5857_(stack);
        }
    }

    private final class MadeSlot extends Slot {
        MadeSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override public void m_142406_(Player who, ItemStack stack) {
            // use runs before super, so the ingredients are spent while current still names the
            // recipe whose result was taken.
            use();
            super.m_142406_(who, stack);
        }
    }
}
