// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A player's 36 main slots, 4 armour slots and the offhand, with the selected hotbar slot. */
public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    public final NonNullList<ItemStack> items = f_35974_;
    public final NonNullList<ItemStack> armor = f_35975_;
    public final NonNullList<ItemStack> offhand = f_35976_;
    public int f_35977_;        // selected
    public final Player f_35978_;
    public final Player player;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) {
        this.f_35978_ = this.player = player;
    }

    /** Ticks every stack held (inventoryTick), as the player's aiStep does each tick. */
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                // Only the main list's selected slot is flagged here, unlike the game, which
                // passes selected == i for every list and skips empty stacks.
                list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, list == f_35974_ && i == f_35977_);
            }
        }
    }

    public ItemStack m_36056_() { return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }
    public ItemStack getSelected() { return m_36056_(); }
    public static int m_36059_() { return 9; }

    /** Where the slot index lands: main, then armour, then offhand. */
    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    /**
     * Puts a stack in: first onto matching stacks, then into empty main slots. The given stack
     * shrinks by what went in; true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;
        // Merging scans main slots from 0 here, unlike the game, which tries the selected slot and
        // the offhand first.
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            ItemStack here = f_35974_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack) && here.m_41613_() < here.m_41741_()) {
                int move = Math.min(stack.m_41613_(), here.m_41741_() - here.m_41613_());
                here.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < f_35974_.size() && !stack.m_41619_(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                int move = Math.min(stack.m_41613_(), stack.m_41741_());
                ItemStack put = stack.m_41777_();
                put.m_41764_(move);
                f_35974_.set(i, put);
                stack.m_41774_(move);
            }
        }
        // True only when the whole stack went in, unlike the game, which answers true when any of
        // it did and in creative mode empties a stack that would not fit.
        return stack.m_41619_();
    }
    public boolean add(ItemStack stack) { return m_36054_(stack); }

    public void m_150079_(ItemStack stack) {
        if (!m_36054_(stack) && !stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
    public void placeItemBackInInventory(ItemStack stack) { m_150079_(stack); }

    /** Whether some slot holds the same item with the same tag. */
    public boolean m_36063_(ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            for (ItemStack here : list) {
                if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) return true;
            }
        }
        return false;
    }
    public boolean contains(ItemStack stack) { return m_36063_(stack); }

    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }
    public void replaceWith(Inventory other) { m_36006_(other); }

    public int m_36030_(ItemStack stack) {
        for (int i = 0; i < f_35974_.size(); i++) {
            ItemStack here = f_35974_.get(i);
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) return i;
        }
        return -1;
    }
    public int findSlotMatchingItem(ItemStack stack) { return m_36030_(stack); }

    @Override
    public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override
    public boolean m_7983_() {
        for (NonNullList<ItemStack> list : compartments) for (ItemStack s : list) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        return list == null ? ItemStack.f_41583_ : list.get(at[0]);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null || list.get(at[0]).m_41619_()) return ItemStack.f_41583_;
        ItemStack out = list.get(at[0]).m_41620_(amount);
        if (list.get(at[0]).m_41619_()) list.set(at[0], ItemStack.f_41583_);
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list == null) return ItemStack.f_41583_;
        ItemStack out = list.get(at[0]);
        list.set(at[0], ItemStack.f_41583_);
        return out;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        int[] at = {slot};
        NonNullList<ItemStack> list = listFor(at);
        if (list != null) list.set(at[0], stack == null ? ItemStack.f_41583_ : stack);
    }

    /**
     * Does nothing here, unlike the game, which bumps a change counter.
     */
    @Override
    public void m_6596_() {}

    @Override
    public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0; }

    @Override
    public void m_6211_() {
        for (NonNullList<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.f_41583_);
    }
}
