// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A plain list of slots with change listeners. */
public class SimpleContainer implements Container {
    private final int size;
    public final NonNullList<ItemStack> f_19147_;
    private List<ContainerListener> listeners;

    public SimpleContainer(int size) {
        this.size = size;
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
    }

    public SimpleContainer(ItemStack... stacks) {
        this.size = stacks.length;
        this.f_19147_ = NonNullList.m_122780_(size, ItemStack.f_41583_);
        for (int i = 0; i < stacks.length; i++) f_19147_.set(i, stacks[i]);
    }

    public void m_19164_(ContainerListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    public void m_19181_(ContainerListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    @Override public int m_6643_() { return size; }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : f_19147_) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < f_19147_.size() ? f_19147_.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack out = ContainerHelper.m_18969_(f_19147_, slot, amount);
        if (!out.m_41619_()) m_6596_();
        return out;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        // An out-of-range slot gives the empty stack here, where Minecraft's list lookup throws.
        if (slot < 0 || slot >= f_19147_.size()) return ItemStack.f_41583_;
        ItemStack s = f_19147_.get(slot);
        if (s.m_41619_()) return ItemStack.f_41583_;
        f_19147_.set(slot, ItemStack.f_41583_);
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        f_19147_.set(slot, stack);
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        m_6596_();
    }

    @Override
    public void m_6596_() {
        // Listeners are called from a copy, so one may add or remove listeners while being
        // notified, whereas Minecraft iterates the live list.
        if (listeners != null) for (ContainerListener l : List.copyOf(listeners)) l.m_5757_(this);
    }

    @Override public boolean m_6542_(Player player) { return true; }

    @Override
    public void m_6211_() {
        for (int i = 0; i < f_19147_.size(); i++) f_19147_.set(i, ItemStack.f_41583_);
        m_6596_();
    }

    /** Adds as much of the stack as fits (first onto like stacks, then into empty slots); returns what is left. */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack left = stack.m_41777_();
        for (int i = 0; i < size && !left.m_41619_(); i++) {
            ItemStack have = m_8020_(i);
            if (!have.m_41619_() && ItemStack.m_150942_(have, left)) {
                int room = Math.min(m_6893_(), have.m_41741_()) - have.m_41613_();
                int moved = Math.min(room, left.m_41613_());
                if (moved > 0) {
                    have.m_41769_(moved);
                    left.m_41774_(moved);
                    m_6596_();
                }
            }
        }
        for (int i = 0; i < size && !left.m_41619_(); i++) {
            if (m_8020_(i).m_41619_()) {
                m_6836_(i, left.m_41777_());
                left.m_41764_(0);
            }
        }
        return left.m_41619_() ? ItemStack.f_41583_ : left;
    }

    public boolean m_19183_(ItemStack stack) {
        for (ItemStack have : f_19147_) {
            if (have.m_41619_()) return true;
            if (ItemStack.m_150942_(have, stack) && have.m_41613_() < Math.min(m_6893_(), have.m_41741_())) return true;
        }
        return false;
    }

    /** Takes up to count of the item out of the slots; returns what was taken. */
    public ItemStack m_19170_(Item item, int count) {
        ItemStack taken = ItemStack.f_41583_;
        for (int i = size - 1; i >= 0 && count > 0; i--) {
            ItemStack have = m_8020_(i);
            if (have.m_41619_() || have.m_41720_() != item) continue;
            int n = Math.min(count, have.m_41613_());
            ItemStack part = have.m_41620_(n);
            count -= n;
            if (taken.m_41619_()) taken = part;
            else taken.m_41769_(n);
        }
        if (!taken.m_41619_()) m_6596_();
        return taken;
    }

    public List<ItemStack> m_19195_() {
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack s : f_19147_) if (!s.m_41619_()) out.add(s);
        // This clears without calling m_6596_, so listeners are not told, whereas Minecraft clears
        // through m_6211_, which notifies them.
        f_19147_.replaceAll(s -> ItemStack.f_41583_);
        return out;
    }

    public void m_7797_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            ItemStack s = ItemStack.m_41712_(list.m_128728_(i));
            if (!s.m_41619_()) m_19173_(s);
        }
    }

    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (ItemStack s : f_19147_) {
            if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        }
        return list;
    }

    @Override
    public String toString() {
        return f_19147_.toString();
    }
}
