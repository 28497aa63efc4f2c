// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A short NBT value. */
public class ShortTag extends NumericTag {
    private ShortTag(short value) { super(Tag.TAG_SHORT, value); }

    /** valueOf */
    public static ShortTag m_129258_(short value) { return new ShortTag(value); }
    public static ShortTag valueOf(short value) { return new ShortTag(value); }
}
