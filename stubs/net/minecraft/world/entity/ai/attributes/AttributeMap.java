// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** The attribute instances of one entity, made from its supplier. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        for (Map.Entry<Attribute, Double> e : supplier.values().entrySet()) {
            instances.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
    }

    public boolean m_22171_(Attribute attribute) { return instances.containsKey(attribute); }
    public boolean hasAttribute(Attribute attribute) { return m_22171_(attribute); }
    public AttributeInstance m_22146_(Attribute attribute) { return instances.get(attribute); }
    public AttributeInstance getInstance(Attribute attribute) { return m_22146_(attribute); }
    public double m_22181_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22135_();
    }
    public double getValue(Attribute attribute) { return m_22181_(attribute); }
    public double m_22185_(Attribute attribute) {
        AttributeInstance i = instances.get(attribute);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return i.m_22115_();
    }
    public Iterable<AttributeInstance> all() { return instances.values(); }
}
