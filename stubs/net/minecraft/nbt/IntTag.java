// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A int NBT value. */
public class IntTag extends NumericTag {
    private IntTag(int value) { super(Tag.TAG_INT, value); }

    /** valueOf */
    public static IntTag m_128679_(int value) { return new IntTag(value); }
    public static IntTag valueOf(int value) { return new IntTag(value); }
}
