// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/** Fired on the FORGE bus for a registry whose saved world names ids it no longer holds. */
public class MissingMappingsEvent extends Event {
    private final ResourceKey<? extends Registry<?>> key;
    private final IForgeRegistry<?> registry;
    private final List<Mapping<?>> mappings;

    public MissingMappingsEvent(ResourceKey<? extends Registry<?>> key, IForgeRegistry<?> registry, List<? extends Mapping<?>> mappings) {
        this.key = key;
        this.registry = registry;
        this.mappings = new ArrayList<>(mappings);
    }

    public ResourceKey<? extends Registry<?>> getKey() {
        return key;
    }

    public IForgeRegistry<?> getRegistry() {
        return registry;
    }

    /** The missing mappings of the registry under the given namespace. */
    @SuppressWarnings("unchecked")
    public <T> List<Mapping<T>> getMappings(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        List<Mapping<T>> out = new ArrayList<>();
        if (!registryKey.m_135782_().equals(key.m_135782_())) {
            return out;
        }
        for (Mapping<?> m : mappings) {
            if (m.getKey().m_135827_().equals(modId)) {
                out.add((Mapping<T>) m);
            }
        }
        return out;
    }

    public List<Mapping<?>> getAllMappings() {
        return new ArrayList<>(mappings);
    }

    /** What a missing id came to: left missing (DEFAULT), remapped to an entry, or ignored. */
    public enum Action { DEFAULT, IGNORE, WARN, FAIL, REMAP }

    /** One missing id. */
    public static class Mapping<T> {
        private final IForgeRegistry<T> registry;
        private final ResourceLocation key;
        private final int id;
        private Action action = Action.DEFAULT;
        private T target;

        public Mapping(IForgeRegistry<T> registry, ResourceLocation key, int id) {
            this.registry = registry;
            this.key = key;
            this.id = id;
        }

        public IForgeRegistry<T> getRegistry() {
            return registry;
        }

        public ResourceLocation getKey() {
            return key;
        }

        public int getId() {
            return id;
        }

        public void remap(T target) {
            if (target == null) {
                throw new IllegalArgumentException("Cannot remap to null");
            }
            this.action = Action.REMAP;
            this.target = target;
        }

        public void ignore() {
            this.action = Action.IGNORE;
        }

        public void warn() {
            this.action = Action.WARN;
        }

        public void fail() {
            this.action = Action.FAIL;
        }

        public Action getAction() {
            return action;
        }

        public T getTarget() {
            return target;
        }
    }
}
