// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** The tint of an item's layer (-1 for none). */
@FunctionalInterface
public interface ItemColor {
    /** getColor */
    int m_92671_(ItemStack stack, int layer);
}
