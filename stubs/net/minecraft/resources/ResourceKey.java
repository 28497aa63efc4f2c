// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** A registry id paired with the id of the registry it belongs to; equal keys are the same instance. */
public final class ResourceKey<T> implements Comparable<ResourceKey<?>> {
    private static final Map<String, ResourceKey<?>> KEYS = new ConcurrentHashMap<>();
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create: a key in the registry named by registryKey. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return (ResourceKey<T>) intern(registryKey.location, location);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return m_135785_(registryKey, location);
    }

    /** createRegistryKey: the key naming a registry itself. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation name) {
        return (ResourceKey<Registry<T>>) intern(new ResourceLocation("root"), name);
    }

    private static ResourceKey<?> intern(ResourceLocation registry, ResourceLocation location) {
        return KEYS.computeIfAbsent(registry + " / " + location, k -> new ResourceKey<>(registry, location));
    }

    /** location */
    public ResourceLocation m_135782_() { return location; }
    public ResourceLocation location() { return location; }

    /** registry */
    public ResourceLocation m_211136_() { return registry; }
    public ResourceLocation registry() { return registry; }

    /** isFor */
    public boolean m_135783_(ResourceKey<? extends Registry<?>> registryKey) {
        return registry.equals(registryKey.location);
    }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }

    @Override public int compareTo(ResourceKey<?> o) {
        int c = registry.compareTo(o.registry);
        return c != 0 ? c : location.compareTo(o.location);
    }
}
