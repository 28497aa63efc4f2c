// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * One cause of harm: its damage type (a registry holder, or a vanilla key for sources made by
 * {@link DamageSources}), the entity behind it and the entity that struck directly.
 */
public class DamageSource {
    /** Membership of the vanilla damage-type tags the mod asks about. */
    private static final Map<TagKey<DamageType>, Set<ResourceKey<DamageType>>> VANILLA_TAGS = Map.of(
            DamageTypeTags.f_268738_, Set.of(DamageTypes.FELL_OUT_OF_WORLD, DamageTypes.GENERIC_KILL),
            DamageTypeTags.f_268745_, Set.of(DamageTypes.IN_FIRE, DamageTypes.ON_FIRE, DamageTypes.LAVA,
                    DamageTypes.HOT_FLOOR));

    private final Holder<DamageType> type;
    private final ResourceKey<DamageType> key;
    private final Entity causingEntity;
    private final Entity directEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this(type, null, directEntity, causingEntity, position);
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Vec3 position) { this(type, null, null, position); }

    public DamageSource(Holder<DamageType> type, Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null, null); }

    /** A source of a vanilla type known by its key. */
    DamageSource(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        // Minecraft has no key-only source, because its damage sources always wrap a registered
        // holder, so m_269150_ never gives null there as it can here.
        this(null, key, directEntity, causingEntity, null);
    }

    private DamageSource(Holder<DamageType> type, ResourceKey<DamageType> key, Entity directEntity,
            Entity causingEntity, Vec3 position) {
        this.type = type;
        this.key = key;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public Entity m_7639_() { return causingEntity; }
    public Entity getEntity() { return causingEntity; }
    public Entity m_7640_() { return directEntity; }
    public Entity getDirectEntity() { return directEntity; }
    public Vec3 m_269181_() { return damageSourcePosition; }
    public Vec3 sourcePositionRaw() { return damageSourcePosition; }
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity == null ? null : directEntity.m_20182_();
    }
    public Vec3 getSourcePosition() { return m_7270_(); }
    public boolean m_269014_() { return causingEntity != directEntity; }
    public boolean isIndirect() { return m_269014_(); }

    public Holder<DamageType> m_269150_() { return type; }
    public Holder<DamageType> typeHolder() { return type; }
    public DamageType m_269415_() {
        if (type != null) return type.m_203334_();
        DamageType t = DamageTypes.type(key);
        // A key with no entry in DamageTypes gives a new type with message id generic, a fallback
        // Minecraft lacks.
        return t == null ? new DamageType("generic") : t;
    }
    public DamageType type() { return m_269415_(); }
    public String m_19385_() { return m_269415_().msgId(); }
    public String getMsgId() { return m_19385_(); }

    public boolean m_276093_(ResourceKey<DamageType> other) {
        if (key != null) return key.equals(other);
        return type != null && type.m_203565_(other);
    }
    public boolean is(ResourceKey<DamageType> other) { return m_276093_(other); }

    public boolean m_269533_(TagKey<DamageType> tag) {
        // A registered type also answers the tags the data packs bind (e.g. the mod's own tags).
        if (type != null && type.m_203656_(tag)) return true;
        Set<ResourceKey<DamageType>> members = VANILLA_TAGS.get(tag);
        if (members == null) return false;
        for (ResourceKey<DamageType> k : members) if (m_276093_(k)) return true;
        return false;
    }
    public boolean is(TagKey<DamageType> tag) { return m_269533_(tag); }

    public Component m_6157_(LivingEntity killed) {
        String base = "death.attack." + m_19385_();
        if (causingEntity == null) return Component.m_237110_(base, new Object[]{killed.m_5446_()});
        // Minecraft uses the plain key here with the attacker's name (or .item for a named held
        // item) and keeps .player for sources with no entity when the victim has a kill credit.
        return Component.m_237110_(base + ".player", new Object[]{killed.m_5446_(), causingEntity.m_5446_()});
    }
    public Component getLocalizedDeathMessage(LivingEntity killed) { return m_6157_(killed); }

    @Override
    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
