// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** A level accessor on the server side. */
public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    default ServerLevel getLevel() { return m_6018_(); }
    default void m_47205_(Entity entity) {
        m_7967_(entity);
        for (Entity rider : entity.m_20197_()) m_47205_(rider);
    }
    default void addFreshEntityWithPassengers(Entity entity) { m_47205_(entity); }
}
