// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.npc;

import net.minecraft.world.SimpleContainer;

/** A mob that carries items in its own container. */
public interface InventoryCarrier {
    SimpleContainer m_35311_();

    default SimpleContainer getInventory() { return m_35311_(); }
}
