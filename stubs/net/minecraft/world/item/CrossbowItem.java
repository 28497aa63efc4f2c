// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/** The crossbow; its charge is kept in the stack's NBT ("Charged", "ChargedProjectiles"). */
public class CrossbowItem extends Item {
    /**
     * Unlike vanilla, this crossbow cannot be loaded or fired; only the static NBT helpers do
     * anything.
     */
    public CrossbowItem(Item.Properties properties) {
        super(properties);
    }

    public static boolean m_40932_(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null && tag.m_128471_("Charged");
    }

    public static void m_40884_(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_("Charged", charged);
    }

    public static boolean m_40871_(ItemStack stack, Item item) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("ChargedProjectiles")) return false;
        ListTag list = tag.m_128437_("ChargedProjectiles", 10);
        for (int i = 0; i < list.size(); i++) {
            if (ItemStack.m_41712_(list.m_128728_(i)).m_150930_(item)) return true;
        }
        return false;
    }
}
