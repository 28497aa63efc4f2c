// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attributes (and their base values) a kind of entity starts with. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        // Map.copyOf keeps no insertion order, so the order of values(), and of AttributeMap built
        // from it, need not follow the Builder's order; Minecraft copies into an ImmutableMap,
        // which keeps that order.
        this.values = Map.copyOf(values);
    }

    public boolean m_22258_(Attribute attribute) { return values.containsKey(attribute); }
    public boolean hasAttribute(Attribute attribute) { return m_22258_(attribute); }
    public double m_22245_(Attribute attribute) {
        Double v = values.get(attribute);
        if (v == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return v;
    }
    public double getBaseValue(Attribute attribute) { return m_22245_(attribute); }
    public Map<Attribute, Double> values() { return values; }

    public static Builder m_22244_() { return new Builder(); }
    public static Builder builder() { return m_22244_(); }

    /** Collects attributes, the later value winning. */
    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        public Builder(AttributeSupplier from) { values.putAll(from.values); }

        public Builder m_22266_(Attribute attribute) { return m_22268_(attribute, attribute.m_22082_()); }
        public Builder add(Attribute attribute) { return m_22266_(attribute); }
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }
        public Builder add(Attribute attribute, double value) { return m_22268_(attribute, value); }
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
        public AttributeSupplier build() { return m_22265_(); }
    }
}
