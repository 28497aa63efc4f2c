// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/** An NBT array of longs. */
public class LongArrayTag implements Tag {
    private final long[] values;

    public LongArrayTag(long[] values) { this.values = values; }

    /** getAsArray */
    public long[] getAsArray() { return values; }
    public int size() { return values.length; }

    @Override public byte m_7060_() { return TAG_LONG_ARRAY; }
    @Override public Tag m_6426_() { return new LongArrayTag(values.clone()); }
    /**
     * Minecraft renders this as SNBT with an L; prefix and L suffixes, such as [L;1L,2L]; this
     * stub gives [1, 2].
     */
    @Override public String m_7916_() { return Arrays.toString(values); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (long v : values) out.writeLong(v);
    }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag a && Arrays.equals(a.values, values); }
    @Override public int hashCode() { return Arrays.hashCode(values); }
    @Override public String toString() { return m_7916_(); }
}
