// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import java.util.UUID;

/** An entity that may have an owner. */
public interface OwnableEntity {
    UUID m_21805_();

    Entity m_269323_();

    default UUID getOwnerUUID() { return m_21805_(); }

    default Entity getOwner() { return m_269323_(); }
}
