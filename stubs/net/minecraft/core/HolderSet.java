// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;

/** A list of holders: given directly, or the members of a tag. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    /** The holders now in the set. */
    List<Holder<T>> contents();

    /** stream */
    default Stream<Holder<T>> m_203614_() { return contents().stream(); }
    default Stream<Holder<T>> stream() { return m_203614_(); }

    /** size */
    default int m_203632_() { return contents().size(); }
    default int size() { return m_203632_(); }

    /** get */
    default Holder<T> m_203662_(int i) { return contents().get(i); }

    /** contains */
    default boolean m_203333_(Holder<T> holder) {
        for (Holder<T> h : contents()) {
            // A holder also counts as contained when its value is the same object as a member's,
            // so a direct holder matches a registry reference to that value; Minecraft's direct
            // set matches by holder equality, and its named set asks the holder whether it is in
            // the tag.
            if (h.equals(holder) || h.m_203334_() == holder.m_203334_()) return true;
        }
        return false;
    }

    /** getRandomElement */
    default Optional<Holder<T>> m_213653_(RandomSource random) {
        List<Holder<T>> all = contents();
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(random.m_188503_(all.size())));
    }

    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }

    /** direct(holders...) */
    @SafeVarargs
    static <T> Direct<T> m_205809_(Holder<T>... holders) { return new Direct<>(List.of(holders)); }

    /** direct(list) */
    static <T> Direct<T> m_205800_(List<? extends Holder<T>> holders) { return new Direct<>(new ArrayList<>(holders)); }

    /** A fixed list. */
    final class Direct<T> implements HolderSet<T> {
        private final List<Holder<T>> contents;

        public Direct(List<Holder<T>> contents) { this.contents = List.copyOf(contents); }

        @Override public List<Holder<T>> contents() { return contents; }
        @Override public String toString() { return "DirectSet" + contents; }
    }

    /** A tag's members, read from the registry each time. */
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> owner;
        private final TagKey<T> key;

        public Named(Registry<T> owner, TagKey<T> key) {
            this.owner = owner;
            this.key = key;
        }

        /** key */
        public TagKey<T> m_205839_() { return key; }
        public TagKey<T> key() { return key; }

        @Override public List<Holder<T>> contents() { return owner.tagMembers(key); }
        @Override public String toString() { return "NamedSet(" + key + ")" + contents(); }
    }
}
