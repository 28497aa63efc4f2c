// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute, known by its id. */
public class AttributeModifier {
    /** How the amount is applied: added to the base, times the base, or times the total. */
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public AttributeModifier(String name, double amount, Operation operation) {
        this(UUID.randomUUID(), name, amount, operation);
    }

    public UUID m_22209_() { return id; }
    public UUID getId() { return id; }
    public String m_22214_() { return name; }
    public String getName() { return name; }
    public double m_22218_() { return amount; }
    public double getAmount() { return amount; }
    public Operation m_22217_() { return operation; }
    public Operation getOperation() { return operation; }

    @Override
    public boolean equals(Object o) { return o instanceof AttributeModifier m && m.id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }
}
