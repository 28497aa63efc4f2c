// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A long NBT value. */
public class LongTag extends NumericTag {
    private LongTag(long value) { super(Tag.TAG_LONG, value); }

    /** valueOf */
    public static LongTag m_128882_(long value) { return new LongTag(value); }
    public static LongTag valueOf(long value) { return new LongTag(value); }
}
