// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. The ids are the standard NBT type ids. */
public interface Tag {
    byte TAG_END = 0;
    byte TAG_BYTE = 1;
    byte TAG_SHORT = 2;
    byte TAG_INT = 3;
    byte TAG_LONG = 4;
    byte TAG_FLOAT = 5;
    byte TAG_DOUBLE = 6;
    byte TAG_BYTE_ARRAY = 7;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;
    byte TAG_INT_ARRAY = 11;
    byte TAG_LONG_ARRAY = 12;
    int TAG_ANY_NUMERIC = 99;

    /** getId */
    byte m_7060_();
    default byte getId() { return m_7060_(); }

    /** copy */
    Tag m_6426_();
    default Tag copy() { return m_6426_(); }

    /** getAsString */
    String m_7916_();
    default String getAsString() { return m_7916_(); }

    /** Writes the payload only (no id, no name). */
    void write(DataOutput out) throws IOException;
}
