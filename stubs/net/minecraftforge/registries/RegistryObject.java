// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A handle to an entry registered later: get() throws until the registry event has filled it. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<T> key;
    private volatile T value;

    RegistryObject(ResourceKey<? extends Registry<? super T>> registryKey, ResourceLocation id) {
        this.id = id;
        @SuppressWarnings({"unchecked", "rawtypes"})
        ResourceKey<T> k = (ResourceKey<T>) ResourceKey.m_135785_((ResourceKey) registryKey, id);
        this.key = k;
    }

    /** A handle to an entry of a registry, filled at once when the entry is already there. */
    @SuppressWarnings("unchecked")
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        RegistryObject<U> ro = new RegistryObject<>((ResourceKey<? extends Registry<? super U>>) (Object) registry.getRegistryKey(), name);
        // Looked up once: an entry registered after this call never fills the handle here, whereas
        // Forge updates handles made by create once the registry fills.
        ro.value = (U) registry.getValue(name);
        return ro;
    }

    /** Registers the value at once under the id and answers a filled handle (Forge's own entries). */
    @SuppressWarnings("unchecked")
    public static <T, U extends T> RegistryObject<U> filled(IForgeRegistry<T> registry, ResourceLocation name, U value) {
        registry.register(name, value);
        RegistryObject<U> ro = new RegistryObject<>((ResourceKey<? extends Registry<? super U>>) (Object) registry.getRegistryKey(), name);
        ro.value = value;
        return ro;
    }

    void fill(T made) {
        this.value = made;
    }

    @Override
    public T get() {
        T v = value;
        if (v == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return v;
    }

    public ResourceLocation getId() {
        return id;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = value;
        if (v != null) {
            consumer.accept(v);
        }
    }

    public T orElse(T other) {
        T v = value;
        return v != null ? v : other;
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return Optional.ofNullable(value).map(mapper);
    }

    public T orElseThrow() {
        T v = value;
        if (v == null) {
            throw new NoSuchElementException("Registry Object not present: " + id);
        }
        return v;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RegistryObject<?> r && r.key.equals(key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
