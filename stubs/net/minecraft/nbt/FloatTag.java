// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A float NBT value. */
public class FloatTag extends NumericTag {
    private FloatTag(float value) { super(Tag.TAG_FLOAT, value); }

    /** valueOf */
    public static FloatTag m_128566_(float value) { return new FloatTag(value); }
    public static FloatTag valueOf(float value) { return new FloatTag(value); }
}
