// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.attributes;

/** A named number an entity has, with a default and bounds. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double m_22082_() { return defaultValue; }
    public double getDefaultValue() { return defaultValue; }
    public String m_22087_() { return descriptionId; }
    public String getDescriptionId() { return descriptionId; }
    /**
     * This clamps to the bounds and turns NaN into the minimum, as the game's RangedAttribute
     * does; the game's plain Attribute returns the value unchanged.
     */
    public double m_6740_(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }
    public double sanitizeValue(double value) { return m_6740_(value); }

    @Override
    public String toString() { return descriptionId; }
}
