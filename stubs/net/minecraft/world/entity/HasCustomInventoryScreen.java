// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

/** An entity whose inventory a player opens with the inventory key while riding it. */
public interface HasCustomInventoryScreen {
    void m_213583_(Player player);
}
