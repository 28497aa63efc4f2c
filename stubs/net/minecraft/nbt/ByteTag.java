// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

/** A byte NBT value. */
public class ByteTag extends NumericTag {
    /**
     * Every call to valueOf or m_128266_ builds a new tag, while the game's ByteTag.valueOf
     * returns one cached instance per byte value, so == between equal byte tags is false here.
     */
    private ByteTag(byte value) { super(Tag.TAG_BYTE, value); }

    /** valueOf */
    public static ByteTag m_128266_(byte value) { return new ByteTag(value); }
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }
}
