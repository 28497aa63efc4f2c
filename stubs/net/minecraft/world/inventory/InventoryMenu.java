// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own menu: result (0), 2x2 crafting grid (1-4), armor (5-8, inventory slots 39..36),
 * main inventory (9-35), hotbar (36-44), offhand (45, inventory slot 40).
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("minecraft", "textures/atlas/blocks.png");
    public static final int f_150583_ = 0;
    public static final int f_150584_ = 1;
    public static final int f_150585_ = 5;
    public static final int f_150587_ = 9;
    public static final int f_150589_ = 36;
    public static final int f_150591_ = 45;

    public final boolean f_39703_;
    private final TransientCraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
    private final ResultContainer resultSlots = new ResultContainer();
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39703_ = active;
        this.owner = owner;
        // A plain slot, so taking the result never uses up the grid, unlike the game's result
        // slot.
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
        });
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) m_38897_(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        }
        for (int i = 0; i < 4; i++) {
            // Only caps stacks at 1; the game's armor slots also accept only matching gear and
            // keep items with the binding curse.
            m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18) {
                @Override public int m_6641_() { return 1; }
            });
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c, 8 + c * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    public TransientCraftingContainer m_39730_() { return craftSlots; }

    /** As the game does: on the server a change in the 2x2 grid assembles the first crafting recipe that matches. */
    @Override
    public void m_6199_(net.minecraft.world.Container container) {
        if (container == craftSlots && owner != null && owner.m_9236_() != null && !owner.m_9236_().f_46443_
                && owner.m_9236_().m_7465_() != null) {
            ItemStack made = owner.m_9236_().m_7465_()
                    .m_44015_(net.minecraft.world.item.crafting.RecipeType.f_44107_, craftSlots, owner.m_9236_())
                    .map(r -> r.m_5874_(craftSlots, owner.m_9236_().m_9598_()))
                    .orElse(ItemStack.f_41583_);
            resultSlots.m_6836_(0, made);
        }
        super.m_6199_(container);
    }

    @Override
    public boolean m_6875_(Player player) { return true; }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        resultSlots.m_6211_();
        if (!player.m_9236_().f_46443_) m_150411_(player, craftSlots);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Never routes armor to the armor slots or shields to the offhand, and moves the result
        // forward, unlike the game, which fills from the end.
        if (index < f_150587_ || index == f_150591_) {
            if (!m_38903_(stack, f_150587_, f_150591_, false)) return ItemStack.f_41583_;
        } else if (index < f_150589_) {
            if (!m_38903_(stack, f_150589_, f_150591_, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, f_150587_, f_150589_, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_269060_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        return copy;
    }
}
