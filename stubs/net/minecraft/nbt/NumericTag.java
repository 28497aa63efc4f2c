// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/** A numeric NBT value: byte, short, int, long, float or double. */
public abstract class NumericTag implements Tag {
    protected final Number value;
    private final byte id;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte m_7060_() { return id; }
    @Override public Tag m_6426_() { return this; }
    /**
     * Minecraft renders numbers as SNBT with type suffixes, such as 3.0d or 5b; this stub gives
     * the bare number, so a byte 5 reads as 5.
     */
    @Override public String m_7916_() { return value.toString(); }

    /** getAsLong */
    public long m_7046_() { return value.longValue(); }
    /** getAsInt */
    public int m_7047_() { return value.intValue(); }
    /** getAsShort */
    public short m_7053_() { return value.shortValue(); }
    /** getAsByte */
    public byte m_7063_() { return value.byteValue(); }
    /** getAsDouble */
    public double m_7061_() { return value.doubleValue(); }
    /** getAsFloat */
    public float m_7057_() { return value.floatValue(); }
    /** getAsNumber */
    public Number m_8103_() { return value; }

    @Override public void write(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte(value.byteValue());
            case TAG_SHORT -> out.writeShort(value.shortValue());
            case TAG_INT -> out.writeInt(value.intValue());
            case TAG_LONG -> out.writeLong(value.longValue());
            case TAG_FLOAT -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof NumericTag n && n.id == id && n.value.equals(value);
    }

    @Override public int hashCode() { return value.hashCode() * 31 + id; }
    @Override public String toString() { return m_7916_(); }
}
