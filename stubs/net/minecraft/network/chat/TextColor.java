// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** An RGB text colour. */
public final class TextColor {
    private final int value;

    private TextColor(int value) { this.value = value & 0xFFFFFF; }

    /** fromRgb */
    public static TextColor m_131266_(int rgb) { return new TextColor(rgb); }

    /** fromLegacyFormat */
    public static TextColor m_131270_(net.minecraft.ChatFormatting f) {
        return f.m_126665_() == null ? null : new TextColor(f.m_126665_());
    }

    /** getValue */
    public int m_131265_() { return value; }

    @Override public boolean equals(Object o) { return o instanceof TextColor t && t.value == value; }
    @Override public int hashCode() { return value; }
    /**
     * Always hex; the game's TextColor gives a legacy colour's name instead.
     */
    @Override public String toString() { return String.format("#%06X", value); }
}
