// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.syncher;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

/**
 * An entity's synced values by key. Server and client share one process here, so a value set is
 * at once the value every side reads; set marks the data dirty.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, AtomicInteger> NEXT_ID = new ConcurrentHashMap<>();

    private final Entity entity;
    private final Map<Integer, Item<?>> items = new ConcurrentHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /**
     * defineId: a new key for the class. Ids follow on from those of the class's superclasses, so a
     * subclass never reuses a superclass's id.
     */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = counter(owner).getAndIncrement();
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        return new EntityDataAccessor<>(id, serializer);
    }
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        return m_135353_(owner, serializer);
    }

    private static synchronized AtomicInteger counter(Class<?> owner) {
        AtomicInteger c = NEXT_ID.get(owner);
        if (c == null) {
            Class<?> parent = owner.getSuperclass();
            int start = parent != null && Entity.class.isAssignableFrom(parent) ? counter(parent).get() : 0;
            // Ids start no lower than 32 here; in Minecraft the first key defined for a class with
            // no keyed superclass gets id 0.
            c = new AtomicInteger(Math.max(start, 32));
            NEXT_ID.put(owner, c);
        }
        return c;
    }

    /** define: the starting value of a key (once). */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        items.put(key.m_135015_(), new Item<>(key, value));
    }
    public <T> void define(EntityDataAccessor<T> key, T value) { m_135372_(key, value); }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        Item<?> item = items.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data key " + key + " for " + entity);
        return (T) item.value;
    }
    public <T> T get(EntityDataAccessor<T> key) { return m_135370_(key); }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }
    public <T> void set(EntityDataAccessor<T> key, T value) { m_135381_(key, value); }

    /** set(key, value, force) */
    @SuppressWarnings("unchecked")
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        Item<T> item = (Item<T>) items.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Unknown data key " + key + " for " + entity);
        if (force || !Objects.equals(item.value, value)) {
            // Unlike Minecraft, the entity's onSyncedDataUpdated hook is not called here when a
            // value changes.
            item.value = value;
            item.dirty = true;
            dirty = true;
        }
    }

    /**
     * assignValues, as a client takes the server's values of an entity: every value the other holds under a key
     * this one knows (tags are copied, as they would come over the wire).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignFrom(SynchedEntityData other) {
        for (Map.Entry<Integer, Item<?>> e : other.items.entrySet()) {
            Item mine = items.get(e.getKey());
            if (mine == null) continue;
            Object value = e.getValue().value;
            // Minecraft's assignValues then passes the new values to the entity's
            // onSyncedDataUpdated; no entity is told of them here.
            mine.value = value instanceof net.minecraft.nbt.Tag tag ? tag.m_6426_() : value;
        }
    }

    /** hasItem */
    public boolean m_285897_(EntityDataAccessor<?> key) { return items.containsKey(key.m_135015_()); }

    /** isDirty */
    public boolean m_135352_() { return dirty; }

    /** isEmpty */
    public boolean m_135388_() { return items.isEmpty(); }

    /** The owner. */
    public Entity entity() { return entity; }

    private static final class Item<T> {
        final EntityDataAccessor<T> key;
        T value;
        boolean dirty;

        Item(EntityDataAccessor<T> key, T value) {
            this.key = key;
            this.value = value;
        }
    }
}
