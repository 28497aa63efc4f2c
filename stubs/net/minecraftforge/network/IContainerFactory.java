// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Makes the client's copy of a menu from the extra data the server sent. */
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /**
     * Forge's interface also extends MenuType.MenuSupplier; this one does not.
     */
    T create(int windowId, Inventory inv, FriendlyByteBuf data);
}
