// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Watches a menu's slots and data (the server side uses it to keep the client in step). */
public interface ContainerListener {
    void m_7934_(AbstractContainerMenu menu, int slot, ItemStack stack);

    void m_142153_(AbstractContainerMenu menu, int index, int value);
}
