// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Entries queued under a mod id for one registry. Once attached to the MOD bus, the RegisterEvent of its
 * registry runs every supplier in order, stores the object under modid:name and fills its RegistryObject.
 * Entries queued after that event are refused.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        // the registry exists from now on, so the launcher fires its RegisterEvent
        ForgeRegistries.forKey(registryKey);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registryKey;
    }

    public String getNamespace() {
        return modid;
    }

    /**
     * Queues an entry. The entry type I comes from the assignment's target when there is one, else it is the
     * register's own type (so {@code var ro = BLOCKS.register(...)} is a RegistryObject of Block).
     */
    @SuppressWarnings("unchecked")
    public synchronized <I extends T, S extends Supplier<? extends I>> RegistryObject<I> register(String name, S sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        // Nothing here rejects a null sup; Forge checks both name and sup for null before building
        // the id.
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ro = new RegistryObject<>(registryKey, id);
        for (RegistryObject<T> other : entries.keySet()) {
            if (other.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        entries.put((RegistryObject<T>) ro, sup);
        return ro;
    }

    /** Attaches this register to the MOD bus: it fills on its registry's RegisterEvent. */
    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        attached = true;
        bus.addListener(net.minecraftforge.eventbus.api.EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.isFor(registryKey)) {
            return;
        }
        List<Map.Entry<RegistryObject<T>, Supplier<? extends T>>> now;
        synchronized (this) {
            seenRegisterEvent = true;
            now = new ArrayList<>(entries.entrySet());
        }
        IForgeRegistry<T> registry = event.getForgeRegistry();
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : now) {
            T made = e.getValue().get();
            registry.register(e.getKey().getId(), made);
            // The object made is stored straight into its RegistryObject; Forge's RegistryObject
            // instead looks itself up in the registry.
            e.getKey().fill(made);
        }
    }

    /** Every entry queued, in order (read-only). */
    public synchronized Collection<RegistryObject<T>> getEntries() {
        // This returns a snapshot copy, whereas Forge returns a live read-only view of its entry
        // set, where entries queued later also show up.
        return Collections.unmodifiableList(new ArrayList<>(entries.keySet()));
    }
}
