// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

/** The capabilities Forge itself defines. */
public final class ForgeCapabilities {
    private ForgeCapabilities() {
    }

    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("forge:energy");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("forge:fluid_handler");
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>("forge:fluid_handler_item");
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("forge:item_handler");
}
