// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A double NBT value. */
public class DoubleTag extends NumericTag {
    private DoubleTag(double value) { super(Tag.TAG_DOUBLE, value); }

    /** valueOf */
    public static DoubleTag m_128500_(double value) { return new DoubleTag(value); }
    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }
}
