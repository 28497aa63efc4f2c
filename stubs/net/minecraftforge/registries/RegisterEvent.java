// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the MOD bus once per registry: listeners add their entries to it. */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) {
        this.registry = registry;
        this.registryKey = registry.getRegistryKey();
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Whether this event is for the registry of the key (matched by location). */
    public boolean isFor(ResourceKey<? extends Registry<?>> key) {
        return key.m_135782_().equals(registryKey.m_135782_());
    }

    /**
     * Always gives the registry here; in Forge it is null for a registry that is not a Forge
     * registry, such as a data-driven one.
     */
    @SuppressWarnings("unchecked")
    public <T> IForgeRegistry<T> getForgeRegistry() {
        return (IForgeRegistry<T>) registry;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (isFor(key)) {
            ((ForgeRegistry<T>) registry).register(name, valueSupplier.get());
        }
    }
}
