// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A hit on an entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 at) { super(at); this.entity = entity; }
    public EntityHitResult(Entity entity) { this(entity, entity.m_20182_()); }

    public Entity m_82443_() { return entity; }
    public Entity getEntity() { return entity; }
    @Override public Type m_6662_() { return Type.ENTITY; }
}
