// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Every state an owner can take: one canonical instance per combination of property values, so
 * states compare by identity.
 */
public class StateDefinition<O, S> {
    /** Makes one state of an owner from its values. */
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            Map<Property<?>, Comparable<?>> values = java.util.Collections.unmodifiableMap(c);
            S s = factory.create(owner, values, this);
            states.add(s);
            byValues.put(values, s);
        }
    }

    /** The canonical state holding exactly these values, or null. */
    public S lookUp(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }

    public S m_61090_() { return states.get(0); }
    public S any() { return m_61090_(); }
    public List<S> m_61056_() { return java.util.Collections.unmodifiableList(states); }
    public List<S> getPossibleStates() { return m_61056_(); }
    public O m_61091_() { return owner; }
    public O getOwner() { return owner; }
    public Collection<Property<?>> m_61092_() { return properties; }
    public Collection<Property<?>> getProperties() { return properties; }
    public Property<?> m_61081_(String name) {
        for (Property<?> p : properties) if (p.m_61708_().equals(name)) return p;
        return null;
    }
    public Property<?> getProperty(String name) { return m_61081_(name); }

    /** Collects the properties a block declares. */
    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        public Builder<O, S> m_61104_(Property<?>... add) {
            // No check is made here on the name's format or on a property having fewer than two
            // values, though the public builder throws on both.
            for (Property<?> p : add) {
                if (properties.containsKey(p.m_61708_()) && properties.get(p.m_61708_()) != p)
                    throw new IllegalArgumentException("Duplicate property " + p.m_61708_() + " on " + owner);
                properties.put(p.m_61708_(), p);
            }
            return this;
        }
        public Builder<O, S> add(Property<?>... add) { return m_61104_(add); }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            List<Property<?>> sorted = new ArrayList<>(properties.values());
            sorted.sort(Comparator.comparing(Property::m_61708_));
            return new StateDefinition<>(owner, sorted, factory);
        }
    }
}
