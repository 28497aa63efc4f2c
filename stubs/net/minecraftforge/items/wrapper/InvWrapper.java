// Stand-in for Forge 47 (not the real class): a container seen as item slots, as Forge offers a chest's ITEM_HANDLER.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** The slots of a container: read, inserted into and taken from, with the container told of each change. */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }

    @Override public int getSlots() { return inv.m_6643_(); }

    @Override public ItemStack getStackInSlot(int slot) { return inv.m_8020_(slot); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_() || !inv.m_7013_(slot, stack)) return stack;
        ItemStack there = inv.m_8020_(slot);
        int limit = Math.min(getSlotLimit(slot), stack.m_41741_());
        if (!there.m_41619_() && !ItemStack.m_150942_(there, stack)) return stack;
        int room = limit - there.m_41613_();
        if (room <= 0) return stack;
        int moved = Math.min(room, stack.m_41613_());
        if (!simulate) {
            ItemStack put = stack.m_41777_();
            put.m_41764_(there.m_41613_() + moved);
            inv.m_6836_(slot, put);
            inv.m_6596_();
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - moved);
        return rest.m_41613_() <= 0 ? ItemStack.f_41583_ : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack there = inv.m_8020_(slot);
        if (amount <= 0 || there.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, there.m_41613_());
        ItemStack out = there.m_41777_();
        out.m_41764_(n);
        if (!simulate) {
            inv.m_7407_(slot, n);
            inv.m_6596_();
        }
        return out;
    }

    @Override public int getSlotLimit(int slot) { return inv.m_6893_(); }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return inv.m_7013_(slot, stack); }
}
