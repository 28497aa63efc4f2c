// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.registries.tags;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/** Tags kept in memory: whoever loads data (the launcher, a test) binds each tag's members. */
public class TagManager<V> implements ITagManager<V> {
    private final Map<TagKey<V>, Set<V>> tags = new ConcurrentHashMap<>();

    /** Sets a tag's members (replacing what it held). */
    public void bind(TagKey<V> name, Collection<? extends V> members) {
        tags.put(name, Collections.unmodifiableSet(new LinkedHashSet<>(members)));
    }

    @Override
    public ITag<V> getTag(TagKey<V> name) {
        // The members are taken when the tag is asked for, so a later bind does not reach a tag
        // already handed out; Forge's tag objects follow reloads.
        Set<V> members = tags.getOrDefault(name, Set.of());
        return new ITag<>() {
            @Override
            public TagKey<V> getKey() {
                return name;
            }

            @Override
            public Stream<V> stream() {
                return members.stream();
            }

            @Override
            public boolean isEmpty() {
                return members.isEmpty();
            }

            @Override
            public int size() {
                return members.size();
            }

            @Override
            public boolean contains(V value) {
                return members.contains(value);
            }

            @Override
            public Iterator<V> iterator() {
                return members.iterator();
            }
        };
    }

    @Override
    public boolean isKnownTagName(TagKey<V> name) {
        return tags.containsKey(name);
    }
}
