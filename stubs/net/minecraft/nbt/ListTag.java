// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** An NBT list whose elements all share one type. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = TAG_END;

    public ListTag() {}

    @Override public byte m_7060_() { return TAG_LIST; }

    /** getElementType */
    public int m_7264_() { return type; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : list) copy.add(t.m_6426_());
        return copy;
    }
    @Override public ListTag copy() { return m_6426_(); }

    @Override public String m_7916_() { return toString(); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeByte(list.isEmpty() ? TAG_END : type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    private void check(Tag t) {
        // A null element throws IllegalArgumentException here; Minecraft's ListTag fails with a
        // NullPointerException instead.
        if (t == null) throw new IllegalArgumentException("null NBT list element");
        if (list.isEmpty() || type == TAG_END) {
            type = t.m_7060_();
        } else if (t.m_7060_() != type) {
            throw new UnsupportedOperationException("Trying to add tag of type " + t.m_7060_() + " to list of " + type);
        }
    }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }

    @Override public Tag set(int i, Tag t) {
        // Unlike Minecraft's ListTag, replacing the only element here can change the element type;
        // the real class keeps the type and throws on a mismatch.
        if (list.size() == 1) type = TAG_END;
        check(t);
        return list.set(i, t);
    }

    @Override public void add(int i, Tag t) {
        check(t);
        list.add(i, t);
    }

    @Override public Tag remove(int i) {
        Tag t = list.remove(i);
        if (list.isEmpty()) type = TAG_END;
        return t;
    }

    /** getCompound */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }
    /** getList */
    public ListTag m_128744_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof ListTag l ? l : new ListTag();
    }
    /** getInt */
    public int m_128763_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof IntTag n ? n.m_7047_() : 0;
    }
    /** getIntArray */
    public int[] m_128767_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof IntArrayTag a ? a.getAsArray() : new int[0];
    }
    /** getDouble */
    public double m_128772_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof DoubleTag n ? n.m_7061_() : 0D;
    }
    /** getFloat */
    public float m_128775_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof FloatTag n ? n.m_7057_() : 0F;
    }
    /** getString */
    public String m_128778_(int i) {
        if (i < 0 || i >= list.size()) return "";
        Tag t = list.get(i);
        return t instanceof StringTag s ? s.m_7916_() : t.toString();
    }

    @Override public String toString() { return list.toString(); }
}
