// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fluids.capability;

import net.minecraft.world.item.ItemStack;

/** A fluid handler that is an item: its container is the item stack as it stands after fills and drains. */
public interface IFluidHandlerItem extends IFluidHandler {
    ItemStack getContainer();
}
