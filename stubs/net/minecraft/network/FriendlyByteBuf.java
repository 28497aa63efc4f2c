// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * An in-memory byte buffer read in the order it was written (big-endian, as Netty's), with the
 * game's extra kinds: var-ints, strings, ids, UUIDs, NBT and item stacks.
 */
public class FriendlyByteBuf {
    private byte[] bytes;
    private int readerIndex;
    private int writerIndex;

    public FriendlyByteBuf() { this(new byte[64], 0); }

    /** A buffer to read the given bytes. */
    public FriendlyByteBuf(byte[] content) { this(Arrays.copyOf(content, Math.max(16, content.length)), content.length); }

    private FriendlyByteBuf(byte[] bytes, int written) {
        this.bytes = bytes;
        this.writerIndex = written;
    }

    private void ensure(int more) {
        if (writerIndex + more > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + more));
    }

    private void need(int n) {
        if (readerIndex + n > writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + n + ") exceeds writerIndex(" + writerIndex + ")");
        }
    }

    // ---- the plain Netty-style members

    public int readerIndex() { return readerIndex; }
    public int writerIndex() { return writerIndex; }
    public int readableBytes() { return writerIndex - readerIndex; }
    public boolean isReadable() { return writerIndex > readerIndex; }

    /** A copy of the unread bytes. */
    public byte[] array() { return Arrays.copyOfRange(bytes, readerIndex, writerIndex); }

    public FriendlyByteBuf clear() {
        readerIndex = 0;
        writerIndex = 0;
        return this;
    }

    public FriendlyByteBuf writeByte(int v) {
        ensure(1);
        bytes[writerIndex++] = (byte) v;
        return this;
    }

    public byte readByte() {
        need(1);
        return bytes[readerIndex++];
    }

    public short readUnsignedByte() { return (short) (readByte() & 0xFF); }

    public FriendlyByteBuf writeBytes(byte[] src) {
        ensure(src.length);
        System.arraycopy(src, 0, bytes, writerIndex, src.length);
        writerIndex += src.length;
        return this;
    }

    public FriendlyByteBuf readBytes(byte[] dst) {
        need(dst.length);
        System.arraycopy(bytes, readerIndex, dst, 0, dst.length);
        readerIndex += dst.length;
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean v) { return writeByte(v ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    public FriendlyByteBuf writeShort(int v) {
        writeByte(v >> 8);
        return writeByte(v);
    }

    public short readShort() { return (short) ((readByte() & 0xFF) << 8 | (readByte() & 0xFF)); }

    public FriendlyByteBuf writeInt(int v) {
        writeByte(v >>> 24);
        writeByte(v >>> 16);
        writeByte(v >>> 8);
        return writeByte(v);
    }

    public int readInt() {
        return (readByte() & 0xFF) << 24 | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 8 | (readByte() & 0xFF);
    }

    public FriendlyByteBuf writeLong(long v) {
        writeInt((int) (v >>> 32));
        return writeInt((int) v);
    }

    public long readLong() { return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL); }

    public FriendlyByteBuf writeFloat(float v) { return writeInt(Float.floatToIntBits(v)); }
    public float readFloat() { return Float.intBitsToFloat(readInt()); }

    public FriendlyByteBuf writeDouble(double v) { return writeLong(Double.doubleToLongBits(v)); }
    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    // ---- the game's members

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            writeByte((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte(v);
    }
    public FriendlyByteBuf writeVarInt(int v) { return m_130130_(v); }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return value;
    }
    public int readVarInt() { return m_130242_(); }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long v) {
        while ((v & ~0x7FL) != 0) {
            writeByte((int) (v & 0x7F) | 0x80);
            v >>>= 7;
        }
        return writeByte((int) v);
    }

    /** readVarLong */
    public long m_130258_() {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
            if (shift > 70) throw new RuntimeException("VarLong too big");
        } while ((b & 0x80) != 0);
        return value;
    }

    /** writeVarIntArray */
    public FriendlyByteBuf m_130089_(int[] values) {
        m_130130_(values.length);
        for (int v : values) m_130130_(v);
        return this;
    }

    /** readVarIntArray(maxLength) */
    public int[] m_130116_(int most) {
        int n = m_130242_();
        // Minecraft throws a DecoderException for an oversized array, not an
        // IllegalStateException.
        if (n > most) throw new IllegalStateException("VarIntArray with size " + n + " is bigger than allowed " + most);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) out[i] = m_130242_();
        return out;
    }

    /** readVarIntArray */
    public int[] m_130100_() { return m_130116_(readableBytes()); }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }
    public FriendlyByteBuf writeUtf(String s) { return m_130070_(s); }

    /** writeUtf(s, maxLength) */
    public FriendlyByteBuf m_130072_(String s, int most) {
        // Minecraft throws an EncoderException here and also rejects strings whose UTF-8 form
        // exceeds three bytes per allowed character; this stub checks only the character count.
        if (s.length() > most) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + most + ")");
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        return writeBytes(utf);
    }
    public FriendlyByteBuf writeUtf(String s, int most) { return m_130072_(s, most); }

    /** readUtf */
    public String m_130277_() { return m_130136_(32767); }
    public String readUtf() { return m_130277_(); }

    /** readUtf(maxLength) */
    public String m_130136_(int most) {
        int n = m_130242_();
        // Minecraft reports these read limits with a DecoderException rather than an
        // IllegalStateException.
        if (n > most * 3) throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + most * 3 + ")");
        if (n < 0) throw new IllegalStateException("The received encoded string buffer length is less than zero! Weird string!");
        byte[] utf = new byte[n];
        readBytes(utf);
        String s = new String(utf, StandardCharsets.UTF_8);
        if (s.length() > most) throw new IllegalStateException("The received string length is longer than maximum allowed (" + s.length() + " > " + most + ")");
        return s;
    }
    public String readUtf(int most) { return m_130136_(most); }

    /** writeResourceLocation */
    public FriendlyByteBuf m_130085_(ResourceLocation id) { return m_130070_(id.toString()); }

    /** readResourceLocation */
    public ResourceLocation m_130281_() { return new ResourceLocation(m_130136_(32767)); }

    /** writeUUID */
    public FriendlyByteBuf m_130077_(UUID id) {
        writeLong(id.getMostSignificantBits());
        return writeLong(id.getLeastSignificantBits());
    }
    public FriendlyByteBuf writeUUID(UUID id) { return m_130077_(id); }

    /** readUUID */
    public UUID m_130259_() { return new UUID(readLong(), readLong()); }
    public UUID readUUID() { return m_130259_(); }

    /** writeEnum */
    public FriendlyByteBuf m_130068_(Enum<?> e) { return m_130130_(e.ordinal()); }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) { return type.getEnumConstants()[m_130242_()]; }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) { return writeLong(pos.m_121878_()); }

    /** readBlockPos */
    public BlockPos m_130135_() { return BlockPos.m_122022_(readLong()); }

    /** writeNbt: a null tag is written as the end byte. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return writeByte(0);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            NbtIo.m_128941_(tag, new DataOutputStream(out));
            return writeBytes(out.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** readNbt: null when the end byte was written. */
    public CompoundTag m_130260_() {
        // Minecraft's readNbt caps the tag at 2097152 bytes through an NbtAccounter; this stub
        // sets no size cap.
        need(1);
        if (bytes[readerIndex] == 0) {
            readerIndex++;
            return null;
        }
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes, readerIndex, writerIndex - readerIndex);
            int before = in.available();
            CompoundTag tag = NbtIo.m_128928_(new DataInputStream(in));
            readerIndex += before - in.available();
            return tag;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeItem: emptiness, then the stack saved as NBT. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        // Minecraft writes the item's registry id, a count byte and only the stack's shared NBT;
        // this stub writes the whole saved stack as one compound, so its bytes differ from the
        // game's.
        if (stack == null || stack.m_41619_()) return writeBoolean(false);
        writeBoolean(true);
        return m_130079_(stack.m_41739_(new CompoundTag()));
    }
    public FriendlyByteBuf writeItem(ItemStack stack) { return m_130055_(stack); }

    /** readItem */
    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        CompoundTag tag = m_130260_();
        return tag == null ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
    }
    public ItemStack readItem() { return m_130267_(); }
}
