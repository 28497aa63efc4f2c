// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: how to make one, its spawn category, its size and the id it was built
 * under ({@code Builder.build(id)}).
 */
public class EntityType<T extends Entity> {
    /** Makes an entity of a type in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    /**
     * In the game the rabbit type also sets a client tracking range of 8 chunks; here it keeps the
     * builder's 5.
     */
    public static final EntityType<Rabbit> f_20567_ =
            Builder.<Rabbit>m_20704_(Rabbit::new, MobCategory.CREATURE).m_20699_(0.4F, 0.5F).m_20712_("minecraft:rabbit");
    public static final EntityType<Marker> f_147036_ =
            Builder.<Marker>m_20704_(Marker::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("minecraft:marker");
    /**
     * In the game the item type also sets a tracking range of 6 chunks and an update interval of
     * 20 ticks; here the builder's 5 and 3 stay.
     */
    public static final EntityType<ItemEntity> f_20461_ =
            Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:item");
    /**
     * In the game the player type also sets a tracking range of 32 chunks and an update interval
     * of 2 ticks.
     */
    public static final EntityType<Player> f_20532_ =
            Builder.<Player>m_20710_(MobCategory.MISC).m_20698_().m_20716_().m_20699_(0.6F, 1.8F).m_20712_("minecraft:player");
    public static final EntityType<ShulkerBullet> f_20522_ =
            Builder.<ShulkerBullet>m_20704_(ShulkerBullet::new, MobCategory.MISC).m_20699_(0.3125F, 0.3125F)
                    .m_20712_("minecraft:shulker_bullet");
    public static final EntityType<Marker> MARKER = f_147036_;
    public static final EntityType<ItemEntity> ITEM = f_20461_;
    public static final EntityType<Player> PLAYER = f_20532_;
    public static final EntityType<ShulkerBullet> SHULKER_BULLET = f_20522_;

    // The vanilla types stand in the entity-type registry under their ids, as in the game (so data tags find them).
    static {
        for (EntityType<?> vanilla : java.util.List.of(f_20567_, f_147036_, f_20461_, f_20532_, f_20522_)) {
            ResourceLocation at = new ResourceLocation(vanilla.id);
            if (!net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.containsKey(at)) {
                net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(at, vanilla);
            }
        }
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final boolean summon;
    private final boolean serialize;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final String id;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune,
            boolean summon, boolean serialize, int clientTrackingRange, int updateInterval, String id) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
        this.summon = summon;
        this.serialize = serialize;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.id = id;
    }

    /** A new entity of this type in the level, or null when the type cannot be made. */
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }
    public T create(Level level) { return m_20615_(level); }

    /**
     * The key is built from the builder's id here; the game asks the entity type registry for it.
     */
    public static ResourceLocation m_20613_(EntityType<?> type) { return new ResourceLocation(type.id); }
    public static ResourceLocation getKey(EntityType<?> type) { return m_20613_(type); }

    public MobCategory m_20674_() { return category; }
    public MobCategory getCategory() { return category; }
    public EntityDimensions m_20680_() { return dimensions; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float m_20678_() { return dimensions.f_20377_; }
    public float getWidth() { return m_20678_(); }
    public float m_20679_() { return dimensions.f_20378_; }
    public float getHeight() { return m_20679_(); }
    public boolean m_20672_() { return fireImmune; }
    public boolean fireImmune() { return fireImmune; }
    public boolean m_20654_() { return summon; }
    public boolean canSummon() { return summon; }
    public boolean m_20584_() { return serialize; }
    public boolean canSerialize() { return serialize; }
    public int m_20681_() { return clientTrackingRange; }
    public int clientTrackingRange() { return clientTrackingRange; }
    public int m_20682_() { return updateInterval; }
    public int updateInterval() { return updateInterval; }

    /** getDescriptionId: "entity.<namespace>.<path>" of its registry id (of its builder's id when not registered). */
    public String m_20675_() {
        ResourceLocation at = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this);
        // An unregistered type falls back to its builder id here, where the game's defaulted
        // registry gives the pig's key.
        if (at == null) at = m_20613_(this);
        return "entity." + at.m_135827_() + "." + at.m_135815_().replace('/', '.');
    }
    public String getDescriptionId() { return m_20675_(); }
    public Component m_20676_() { return Component.m_237115_(m_20675_()); }
    public Component getDescription() { return m_20676_(); }

    /** Whether this type is in the tag, as the entity type registry's tags hold it. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        for (Holder<EntityType<?>> h : BuiltInRegistries.f_256780_.m_206058_(tag)) {
            if (h.m_203334_() == this) return true;
        }
        return false;
    }
    public boolean is(TagKey<EntityType<?>> tag) { return m_204039_(tag); }

    /**
     * The game returns the description id, such as entity.minecraft.rabbit; this stub gives
     * entity.minecraft:rabbit.
     */
    @Override
    public String toString() { return "entity." + id; }

    /** Collects a type's settings; {@link #m_20712_} makes it under an id. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6F, 1.8F);
        private boolean fireImmune;
        private boolean summon = true;
        private boolean serialize = true;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return m_20704_(factory, category);
        }
        public static <T extends Entity> Builder<T> m_20710_(MobCategory category) {
            return new Builder<>((type, level) -> null, category);
        }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return m_20710_(category); }

        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }
        public Builder<T> sized(float width, float height) { return m_20699_(width, height); }
        public Builder<T> m_20698_() {
            this.summon = false;
            return this;
        }
        public Builder<T> noSummon() { return m_20698_(); }
        public Builder<T> m_20716_() {
            this.serialize = false;
            return this;
        }
        public Builder<T> noSave() { return m_20716_(); }
        public Builder<T> m_20719_() {
            this.fireImmune = true;
            return this;
        }
        public Builder<T> fireImmune() { return m_20719_(); }
        public Builder<T> m_20702_(int chunks) {
            this.clientTrackingRange = chunks;
            return this;
        }
        public Builder<T> clientTrackingRange(int chunks) { return m_20702_(chunks); }
        public Builder<T> m_20717_(int ticks) {
            this.updateInterval = ticks;
            return this;
        }
        public Builder<T> updateInterval(int ticks) { return m_20717_(ticks); }
        public Builder<T> setTrackingRange(int range) { return m_20702_(range); }
        public Builder<T> setUpdateInterval(int interval) { return m_20717_(interval); }
        /**
         * The value is ignored here; Forge's builder keeps it to decide whether velocity updates
         * are sent.
         */
        public Builder<T> setShouldReceiveVelocityUpdates(boolean value) { return this; }

        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, dimensions, fireImmune, summon, serialize, clientTrackingRange,
                    updateInterval, id);
        }
        public EntityType<T> build(String id) { return m_20712_(id); }
    }
}
