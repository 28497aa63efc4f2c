// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

/** Access to the registries by key; every registry here is the one global {@link Registry#of}. */
public class RegistryAccess {
    /** EMPTY */
    public static final Frozen f_243945_ = new Frozen();
    public static final Frozen EMPTY = f_243945_;

    public RegistryAccess() {}

    /** registryOrThrow */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        @SuppressWarnings("unchecked")
        ResourceKey<? extends Registry<E>> k = (ResourceKey<? extends Registry<E>>) key;
        return Registry.of(k);
    }
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return m_175515_(key); }

    /** registry */
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        // Always present here, even for a key with no registry behind it; Minecraft gives empty in
        // that case, and its registryOrThrow throws.
        return Optional.of(m_175515_(key));
    }

    /** freeze */
    public Frozen m_203557_() { return f_243945_; }

    /** A registry access that no longer changes. */
    public static class Frozen extends RegistryAccess {
        public Frozen() {}
    }
}
