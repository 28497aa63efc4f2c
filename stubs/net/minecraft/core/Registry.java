// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * A registry of id -> value. The entries live in the Forge registry of the same key
 * ({@link ForgeRegistries#forKey}), so vanilla and DeferredRegister entries are one store; tags
 * are the Forge registry's tags.
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> ALL = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> references = new ConcurrentHashMap<>();

    protected Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /** The registry for a registry key (one per key). */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key.m_135782_(), k -> new Registry<>(key));
    }

    /** The store behind this registry. */
    public IForgeRegistry<T> store() { return ForgeRegistries.forKey(key); }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }
    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** register: adds an entry and returns it. */
    public static <V, T extends V> T m_122961_(Registry<V> registry, ResourceLocation id, T value) {
        registry.store().register(id, value);
        return value;
    }
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return m_122961_(registry, id, value);
    }

    /** register(String) */
    public static <V, T extends V> T m_122965_(Registry<V> registry, String id, T value) {
        return m_122961_(registry, new ResourceLocation(id), value);
    }

    /** get(ResourceLocation) */
    public T m_7745_(ResourceLocation id) { return store().getValue(id); }
    public T get(ResourceLocation id) { return m_7745_(id); }

    /** get(ResourceKey) */
    public T m_6246_(ResourceKey<T> id) { return id == null ? null : m_7745_(id.m_135782_()); }
    public T get(ResourceKey<T> id) { return m_6246_(id); }

    /** getOptional */
    public Optional<T> m_6612_(ResourceLocation id) { return Optional.ofNullable(m_7745_(id)); }

    /** getKey */
    public ResourceLocation m_7981_(T value) { return store().getKey(value); }
    public ResourceLocation getKey(T value) { return m_7981_(value); }

    /** getResourceKey */
    public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation id = m_7981_(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, id));
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) { return store().containsKey(id); }
    public boolean containsKey(ResourceLocation id) { return m_7804_(id); }

    /** keySet */
    public Set<ResourceLocation> m_6566_() { return store().getKeys(); }
    public Set<ResourceLocation> keySet() { return m_6566_(); }

    /** entrySet */
    public Set<Map.Entry<ResourceKey<T>, T>> m_6579_() { return store().getEntries(); }

    /** stream */
    public Stream<T> m_123024_() { return store().getValues().stream(); }
    public Stream<T> stream() { return m_123024_(); }

    /** size */
    public int m_13562_() { return store().getKeys().size(); }

    @Override public Iterator<T> iterator() { return store().getValues().iterator(); }

    /** getHolder(ResourceKey): present when the id is registered. */
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> id) {
        return m_7804_(id.m_135782_()) ? Optional.of(reference(id.m_135782_())) : Optional.empty();
    }
    public Optional<Holder.Reference<T>> getHolder(ResourceKey<T> id) { return m_203636_(id); }

    /** getHolderOrThrow */
    public Holder.Reference<T> m_246971_(ResourceKey<T> id) {
        return m_203636_(id).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + id));
    }
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) { return m_246971_(id); }

    /** getHolder by id */
    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return m_7804_(id) ? Optional.of(reference(id)) : Optional.empty();
    }

    /** wrapAsHolder: the registered reference, or a direct holder for an unregistered value. */
    public Holder<T> m_263177_(T value) {
        ResourceLocation id = m_7981_(value);
        return id == null ? Holder.m_205709_(value) : reference(id);
    }

    /** The one reference holder for an id (its value is looked up when asked). */
    public Holder.Reference<T> reference(ResourceLocation id) {
        return references.computeIfAbsent(id, i -> new Holder.Reference<>(this, ResourceKey.m_135785_(key, i)));
    }

    /** getTag: the tag's members as a named set, when the tag is known. */
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        // Each call here builds a new named set, and getOrCreateTag below does the same even for a
        // tag already asked for; Minecraft's registry keeps one named set per tag and returns that
        // same object each time.
        return store().tags().isKnownTagName(tag) ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }
    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) { return m_203431_(tag); }

    /** getOrCreateTag */
    public HolderSet.Named<T> m_203561_(TagKey<T> tag) { return new HolderSet.Named<>(this, tag); }

    /** getTagOrEmpty */
    public Iterable<Holder<T>> m_206058_(TagKey<T> tag) { return tagMembers(tag); }

    /** The holders of a tag's members, in the tag's order. */
    public List<Holder<T>> tagMembers(TagKey<T> tag) {
        // getTagOrEmpty hands out this list, a copy of the members taken at the moment of the
        // call; Minecraft returns the tag's named set instead, or an empty list when the tag is
        // unknown.
        return store().tags().getTag(tag).stream().map(this::m_263177_).collect(Collectors.toList());
    }

    /** Whether value is in the tag. */
    public boolean inTag(TagKey<T> tag, T value) { return store().tags().getTag(tag).contains(value); }

    /** getRandom */
    public Optional<Holder.Reference<T>> m_213642_(RandomSource random) {
        List<ResourceLocation> ids = List.copyOf(m_6566_());
        return ids.isEmpty() ? Optional.empty() : Optional.of(reference(ids.get(random.m_188503_(ids.size()))));
    }

    /** byNameCodec: values written as their ids. */
    public Codec<T> m_194605_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> {
                    T v = m_7745_(id);
                    return v == null ? DataResult.error(() -> "Unknown registry key in " + key + ": " + id) : DataResult.success(v);
                },
                v -> {
                    ResourceLocation id = m_7981_(v);
                    return id == null ? DataResult.error(() -> "Unknown registry element in " + key + ": " + v) : DataResult.success(id);
                });
    }

    /** holderByNameCodec: holders written as their ids. */
    public Codec<Holder<T>> m_206110_() {
        return ResourceLocation.f_135803_.flatXmap(
                id -> m_7804_(id) ? DataResult.success((Holder<T>) reference(id))
                        : DataResult.error(() -> "Unknown registry key in " + key + ": " + id),
                h -> h.m_203543_().map(k -> DataResult.success(k.m_135782_()))
                        .orElseGet(() -> {
                            // A holder with no key is still written here when its value has a
                            // registered id; Minecraft's codec fails on every holder that has no
                            // key.
                            ResourceLocation id = m_7981_(h.m_203334_());
                            return id == null ? DataResult.error(() -> "Unregistered holder in " + key + ": " + h)
                                    : DataResult.success(id);
                        }));
    }

    @Override public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
