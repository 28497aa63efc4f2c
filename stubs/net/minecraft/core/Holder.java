// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A value, or a registry entry standing for one. */
public interface Holder<T> {
    /** value */
    T m_203334_();
    default T value() { return m_203334_(); }

    /** isBound */
    boolean m_203633_();

    /** unwrapKey */
    Optional<ResourceKey<T>> m_203543_();
    default Optional<ResourceKey<T>> unwrapKey() { return m_203543_(); }

    /** is(ResourceLocation) */
    default boolean m_203373_(ResourceLocation id) { return m_203543_().map(k -> k.m_135782_().equals(id)).orElse(false); }

    /** is(ResourceKey) */
    default boolean m_203565_(ResourceKey<T> key) { return m_203543_().map(k -> k == key).orElse(false); }
    default boolean is(ResourceKey<T> key) { return m_203565_(key); }

    /** is(TagKey) */
    boolean m_203656_(TagKey<T> tag);
    default boolean is(TagKey<T> tag) { return m_203656_(tag); }

    /** direct */
    static <T> Holder<T> m_205709_(T value) { return new Direct<>(value); }

    /** A holder of a plain value, in no registry. */
    record Direct<T>(T value) implements Holder<T> {
        @Override public T m_203334_() { return value; }
        @Override public boolean m_203633_() { return true; }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.empty(); }
        @Override public boolean m_203656_(TagKey<T> tag) { return false; }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A registry entry by key; its value is what the registry holds under the key. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final ResourceKey<T> key;

        public Reference(Registry<T> owner, ResourceKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        /** key */
        public ResourceKey<T> m_205785_() { return key; }
        public ResourceKey<T> key() { return key; }

        @Override public T m_203334_() {
            T v = owner.m_6246_(key);
            if (v == null) throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + owner);
            return v;
        }

        @Override public boolean m_203633_() { return owner.m_7804_(key.m_135782_()); }
        @Override public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }
        @Override public boolean m_203656_(TagKey<T> tag) { return m_203633_() && owner.inTag(tag, m_203334_()); }
        @Override public String toString() { return "Reference{" + key + "}"; }
    }
}
