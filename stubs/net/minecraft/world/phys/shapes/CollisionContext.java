// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

/** Who is asking for a shape. */
public interface CollisionContext {
    static CollisionContext m_82749_() { return Holder.EMPTY; }
    static CollisionContext empty() { return m_82749_(); }
    static CollisionContext m_82750_(Entity entity) { return new Holder(entity); }
    static CollisionContext of(Entity entity) { return m_82750_(entity); }

    /** The plain context: it may carry an entity. */
    final class Holder implements CollisionContext {
        static final Holder EMPTY = new Holder(null);
        private final Entity entity;
        Holder(Entity entity) { this.entity = entity; }
        public Entity entity() { return entity; }
    }
}
