// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu: a container slot at a screen position, with the rules the mod's slots override. */
public class Slot {
    private final int slot;
    public final Container f_40218_;
    public int f_40219_;
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** Called after a quick move with what was in the slot before and what is there now. */
    public void m_40234_(ItemStack now, ItemStack before) {
        int made = before.m_41613_() - now.m_41613_();
        if (made > 0) m_7169_(before, made);
    }

    protected void m_7169_(ItemStack stack, int amount) {}

    protected void m_5845_(ItemStack stack) {}

    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    public boolean m_5857_(ItemStack stack) { return true; }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_269060_(ItemStack stack) { m_5852_(stack); }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() { f_40218_.m_6596_(); }

    public int m_6641_() { return f_40218_.m_6893_(); }

    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(slot, amount); }

    public boolean m_8010_(Player player) { return true; }

    public boolean m_6659_() { return true; }

    public int m_150661_() { return slot; }

    public int getSlotIndex() { return slot; }

    public boolean m_280329_() { return true; }

    /** Takes up to count out of the slot, if the player may. */
    public Optional<ItemStack> m_150641_(int count, int most, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        count = Math.min(count, most);
        ItemStack taken = m_6201_(count);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) m_5852_(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    public ItemStack m_150647_(int count, int most, Player player) {
        Optional<ItemStack> taken = m_150641_(count, most, player);
        taken.ifPresent(s -> m_142406_(player, s));
        return taken.orElse(ItemStack.f_41583_);
    }

    public ItemStack m_150659_(ItemStack stack) { return m_150656_(stack, stack.m_41613_()); }

    /** Puts up to count of the stack into the slot; returns what is left of it. */
    public ItemStack m_150656_(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int room = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - here.m_41613_());
        if (room <= 0) return stack;
        if (here.m_41619_()) {
            m_269060_(stack.m_41620_(room));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(room);
            here.m_41769_(room);
            m_269060_(here);
        }
        return stack;
    }

    public boolean m_150651_(Player player) { return m_8010_(player) && m_5857_(m_7993_()); }
}
