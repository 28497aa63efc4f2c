// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** One attribute of one entity: a base value and modifiers, transient or permanent. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new java.util.HashSet<>();

    /**
     * No change callback is taken here, so edits are never reported to the owning map, unlike the
     * game, which marks the instance dirty and notifies its map.
     */
    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public Attribute m_22099_() { return attribute; }
    public Attribute getAttribute() { return attribute; }
    public double m_22115_() { return baseValue; }
    public double getBaseValue() { return baseValue; }
    public void m_22100_(double value) { this.baseValue = value; }
    public void setBaseValue(double value) { m_22100_(value); }

    public AttributeModifier m_22111_(UUID id) { return modifiers.get(id); }
    public AttributeModifier getModifier(UUID id) { return m_22111_(id); }
    public boolean m_22109_(AttributeModifier modifier) { return modifiers.containsKey(modifier.m_22209_()); }
    public boolean hasModifier(AttributeModifier modifier) { return m_22109_(modifier); }
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifiers.values()); }
    public Set<AttributeModifier> getModifiers() { return m_22122_(); }
    public Collection<AttributeModifier> m_22145_() { return Collections.unmodifiableCollection(modifiers.values()); }

    /** Adds a modifier that is not saved; an id already present is an error, as in the game. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }
    public void addTransientModifier(AttributeModifier modifier) { m_22118_(modifier); }

    /** Adds a modifier that is saved with the entity. */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }
    public void addPermanentModifier(AttributeModifier modifier) { m_22125_(modifier); }

    public void m_22120_(UUID id) {
        modifiers.remove(id);
        permanent.remove(id);
    }
    public void removeModifier(UUID id) { m_22120_(id); }
    public void m_22130_(AttributeModifier modifier) { m_22120_(modifier.m_22209_()); }
    public void removeModifier(AttributeModifier modifier) { m_22130_(modifier); }
    public boolean m_22127_(UUID id) {
        boolean had = modifiers.containsKey(id);
        m_22120_(id);
        return had;
    }
    public void m_22132_() {
        modifiers.clear();
        permanent.clear();
    }
    public void removeModifiers() { m_22132_(); }

    public boolean isPermanent(UUID id) { return permanent.contains(id); }

    /** Base plus additions, then times (1 + each base multiplier), then times each (1 + total multiplier). */
    public double m_22135_() {
        double value = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) value += m.m_22218_();
        }
        double result = value;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) result += value * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) result *= 1.0 + m.m_22218_();
        }
        return attribute.m_6740_(result);
    }
    public double getValue() { return m_22135_(); }
}
