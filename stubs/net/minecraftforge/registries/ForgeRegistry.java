// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;
import net.minecraftforge.registries.tags.TagManager;

/** A plain registry: entries by id in registration order, reverse lookup by identity, tags bound by data. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final TagManager<V> tags = new TagManager<>();
    /** The entry an unknown id answers with (items: air), as Forge's defaulted registries do; null for none. */
    private ResourceLocation defaultKey;

    public ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.m_135782_();
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        // Unlike Forge, which refuses entries once the registry is locked and refuses one object
        // under two names, this stub accepts both; a value given a second id keeps its first id.
        if (value == null) {
            throw new IllegalArgumentException("Null value for " + id + " in " + getRegistryName());
        }
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + getRegistryName());
        }
        byId.put(id, value);
        byValue.putIfAbsent(value, id);
    }

    @Override
    public void register(String id, V value) {
        register(new ResourceLocation(id), value);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return id != null && byId.containsKey(id);
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized boolean isEmpty() {
        return byId.isEmpty();
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        V value = id == null ? null : byId.get(id);
        return value == null && defaultKey != null ? byId.get(defaultKey) : value;
    }

    /** Makes an unknown id answer with the entry registered under {@code id}. */
    ForgeRegistry<V> defaulted(ResourceLocation id) {
        defaultKey = id;
        return this;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        // An unregistered value gives null here even when a default is set, whereas Forge's
        // defaulted registry answers with the default's id.
        return value == null ? null : byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public synchronized Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> e : byId.entrySet()) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.m_135785_(key, e.getKey()), e.getValue()));
        }
        return out;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public ITagManager<V> tags() {
        return tags;
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + getRegistryName() + ", " + byId.size() + " entries]";
    }
}
