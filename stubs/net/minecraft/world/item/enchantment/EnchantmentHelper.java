// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/** Reads enchantment levels from a stack's "Enchantments" list ({id, lvl}). */
public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack.m_41619_()) return 0;
        ListTag list = stack.m_41785_();
        String id = enchantment.id().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag one = list.m_128728_(i);
            // Ids are compared as raw strings, so a stored id without its namespace misses, though
            // the game parses it first.
            if (id.equals(one.m_128461_("id"))) return Math.max(0, Math.min(255, one.m_128451_("lvl")));
        }
        return 0;
    }
}
