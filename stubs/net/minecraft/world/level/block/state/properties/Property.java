// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named block-state property with a finite set of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> type;

    /**
     * Properties compare by identity here, whereas the public class calls two equal when their
     * name, value class and values match.
     */
    protected Property(String name, Class<T> type) {
        this.name = name;
        this.type = type;
    }

    public String m_61708_() { return name; }
    public String getName() { return name; }
    public Class<T> m_61709_() { return type; }
    public Class<T> getValueClass() { return type; }
    public abstract Collection<T> m_6908_();
    public Collection<T> getPossibleValues() { return m_6908_(); }
    public abstract String m_6940_(T value);
    public String getName(T value) { return m_6940_(value); }
    public Optional<T> m_6215_(String text) {
        for (T v : m_6908_()) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }
    public Optional<T> getValue(String text) { return m_6215_(text); }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + "}"; }
}
