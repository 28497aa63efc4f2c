// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/**
 * A menu: slots over containers, data slots, the carried stack, and real clicks (pick up, place, swap, shift-move
 * through the mod's quickMoveStack, throw). broadcastChanges tells the listeners of changed slots and data.
 */
public abstract class AbstractContainerMenu {
    public static final int f_150394_ = -999;

    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    private final NonNullList<ItemStack> lastSlots = NonNullList.m_122779_();
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int f_38840_;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    protected static void m_38869_(Container container, int size) {
        if (container.m_6643_() < size) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + size);
        }
    }

    protected static void m_38886_(ContainerData data, int size) {
        if (data.m_6499_() < size) {
            throw new IllegalArgumentException("Container data count " + data.m_6499_() + " is smaller than expected " + size);
        }
    }

    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0, true);
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot m_38895_(DataSlot slot) {
        dataSlots.add(slot);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) m_38895_(DataSlot.m_39406_(data, i));
    }

    public void m_38893_(ContainerListener listener) {
        if (!containerListeners.contains(listener)) {
            containerListeners.add(listener);
            m_38946_();
        }
    }

    public void m_38943_(ContainerListener listener) { containerListeners.remove(listener); }

    public NonNullList<ItemStack> m_38927_() {
        NonNullList<ItemStack> out = NonNullList.m_122779_();
        for (Slot s : f_38839_) out.add(s.m_7993_());
        return out;
    }

    /** Tells the listeners about every slot and data value that changed since the last call. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                lastSlots.set(i, copy);
                for (ContainerListener l : containerListeners) l.m_7934_(this, i, copy);
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            if (d.m_39409_()) for (ContainerListener l : containerListeners) l.m_142153_(this, i, d.m_6501_());
        }
    }

    public void m_182423_() { m_38946_(); }

    /** sendAllDataToRemote: tells the listeners every slot and data value as they stand. */
    public void sendAllDataToRemote() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack copy = f_38839_.get(i).m_7993_().m_41777_();
            lastSlots.set(i, copy);
            for (ContainerListener l : containerListeners) l.m_7934_(this, i, copy);
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot d = dataSlots.get(i);
            d.m_39409_();
            for (ContainerListener l : containerListeners) l.m_142153_(this, i, d.m_6501_());
        }
    }

    public boolean m_6366_(Player player, int id) { return false; }

    public Slot m_38853_(int index) { return f_38839_.get(index); }

    public boolean m_38941_(int index) { return index == -1 || index == f_150394_ || index < f_38839_.size(); }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    public void m_6199_(Container container) { m_38946_(); }

    public void m_7511_(int index, int value) { dataSlots.get(index).m_6422_(value); }

    /**
     * Reads the slot from the second argument and ignores the state id; the game's setItem takes
     * the slot index first and the state id second, and stores the state id.
     */
    public void m_182406_(int stateId, int slot, ItemStack stack) { m_38853_(slot).m_5852_(stack); }

    public boolean m_5882_(ItemStack stack, Slot slot) { return true; }

    public ItemStack m_142621_() { return carried; }

    public void m_142503_(ItemStack stack) { this.carried = stack; }

    /** The menu closes: whatever the player was carrying goes back to the inventory (or is dropped). */
    public void m_6877_(Player player) {
        // Runs on either side and never checks whether the player is alive or still connected; the
        // game does this only for a server player, and drops the stack if that player is dead or
        // gone.
        if (!carried.m_41619_()) {
            giveBack(player, carried);
            carried = ItemStack.f_41583_;
        }
    }

    /** Gives a container's contents back to the player (inventory first, then dropped). */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8016_(i);
            if (!s.m_41619_()) giveBack(player, s);
        }
    }

    private static void giveBack(Player player, ItemStack stack) {
        Inventory inv = player.m_150109_();
        inv.m_36054_(stack);
        if (!stack.m_41619_()) player.m_36176_(stack, false);
    }

    /** Moves the stack into slots start..end (reversed from the end if asked), first onto like stacks. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.m_5866_(here);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.m_5866_(stack);
                    slot.m_269060_(stack.m_41620_(Math.min(max, stack.m_41613_())));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }

    /** A click on a slot (or outside, -999) as the game does it. */
    public void m_150399_(int slotId, int button, ClickType type, Player player) {
        // Broadcasts changes after every click in this stub; the game's clicked does not, and
        // instead wraps a failure in a crash report.
        try {
            doClick(slotId, button, type, player);
        } finally {
            m_38946_();
        }
    }

    private void doClick(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.m_8010_(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            }
            case SWAP -> {
                if (slotId < 0) return;
                Slot slot = f_38839_.get(slotId);
                Inventory inv = player.m_150109_();
                int invSlot = button;
                ItemStack held = inv.m_8020_(invSlot);
                ItemStack here = slot.m_7993_();
                if (held.m_41619_() && here.m_41619_()) return;
                if (held.m_41619_()) {
                    if (slot.m_8010_(player)) {
                        inv.m_6836_(invSlot, here);
                        slot.m_269060_(ItemStack.f_41583_);
                        slot.m_142406_(player, here);
                    }
                } else if (here.m_41619_()) {
                    if (slot.m_5857_(held)) {
                        int max = slot.m_5866_(held);
                        if (held.m_41613_() > max) slot.m_269060_(held.m_41620_(max));
                        else {
                            inv.m_6836_(invSlot, ItemStack.f_41583_);
                            slot.m_269060_(held);
                        }
                    }
                } else if (slot.m_8010_(player) && slot.m_5857_(held) && held.m_41613_() <= slot.m_5866_(held)) {
                    // When the held stack is larger than the slot allows, this stub does nothing;
                    // the game puts in as many as fit and returns the old item to the inventory,
                    // or drops it.
                    inv.m_6836_(invSlot, here);
                    slot.m_269060_(held);
                    slot.m_142406_(player, here);
                }
            }
            case CLONE -> {
                if (slotId < 0 || !player.m_150110_().f_35937_ || !carried.m_41619_()) return;
                Slot slot = f_38839_.get(slotId);
                if (slot.m_6657_()) carried = slot.m_7993_().m_255036_(slot.m_7993_().m_41741_());
            }
            case THROW -> {
                if (slotId < 0 || !carried.m_41619_()) return;
                Slot slot = f_38839_.get(slotId);
                int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
                ItemStack thrown = slot.m_150647_(n, Integer.MAX_VALUE, player);
                if (!thrown.m_41619_()) player.m_36176_(thrown, true);
            }
            case PICKUP_ALL -> {
                if (slotId < 0 || carried.m_41619_()) return;
                // One forward pass that ignores the button and takes from full stacks too; the
                // game scans in the button's direction twice, leaving full stacks to the second
                // pass, and only when the clicked slot is empty or cannot be picked up.
                for (Slot slot : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    ItemStack here = slot.m_7993_();
                    if (here.m_41619_() || !ItemStack.m_150942_(here, carried) || !slot.m_8010_(player)
                            || !m_5882_(carried, slot)) continue;
                    int n = Math.min(here.m_41613_(), carried.m_41741_() - carried.m_41613_());
                    ItemStack taken = slot.m_150647_(n, Integer.MAX_VALUE, player);
                    carried.m_41769_(taken.m_41613_());
                }
            }
            // Dragging does nothing in this stub; the game spreads the carried stack over the
            // dragged slots.
            case QUICK_CRAFT -> { }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == f_150394_) {
            if (carried.m_41619_()) return;
            if (button == 0) {
                player.m_36176_(carried, true);
                carried = ItemStack.f_41583_;
            } else {
                player.m_36176_(carried.m_41620_(1), true);
            }
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack here = slot.m_7993_();
        if (here.m_41619_()) {
            if (!carried.m_41619_()) {
                int n = button == 0 ? carried.m_41613_() : 1;
                carried = slot.m_150656_(carried, n);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                carried = slot.m_150647_(n, Integer.MAX_VALUE, player);
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(here, carried)) {
                    int n = button == 0 ? carried.m_41613_() : 1;
                    carried = slot.m_150656_(carried, n);
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack old = here;
                    slot.m_269060_(carried);
                    carried = old;
                    slot.m_142406_(player, old);
                }
            } else if (ItemStack.m_150942_(here, carried)) {
                int total = here.m_41613_() + carried.m_41613_();
                // Takes nothing when the two stacks together overflow; the game takes as many as
                // still fit.
                if (total <= carried.m_41741_()) {
                    ItemStack taken = slot.m_150647_(here.m_41613_(), Integer.MAX_VALUE, player);
                    carried.m_41769_(taken.m_41613_());
                }
            }
        }
        slot.m_6654_();
    }
}
