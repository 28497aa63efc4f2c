// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Colour, emphasis and click/hover events of a component; immutable. */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null, null);
    public static final Style EMPTY = f_131099_;

    private final TextColor color;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    /**
     * Has no insertion or font, unlike the game's Style.
     */
    private Style(TextColor color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough,
            Boolean obfuscated, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** getColor */
    public TextColor m_131135_() { return color; }
    /** isBold */
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    /** isItalic */
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    /** isUnderlined */
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    /** isStrikethrough */
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    /** isObfuscated */
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }
    /** getClickEvent */
    public ClickEvent m_131182_() { return clickEvent; }
    /** getHoverEvent */
    public HoverEvent m_131186_() { return hoverEvent; }
    /** isEmpty */
    public boolean m_131179_() { return this.equals(EMPTY); }

    /** withColor(TextColor) */
    public Style m_131148_(TextColor c) {
        return new Style(c, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }
    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting f) { return m_131148_(f == null ? null : TextColor.m_131270_(f)); }
    /** withColor(int) */
    public Style m_178520_(int rgb) { return m_131148_(TextColor.m_131266_(rgb)); }
    public Style withColor(int rgb) { return m_178520_(rgb); }
    public Style withColor(ChatFormatting f) { return m_131140_(f); }
    public Style withColor(TextColor c) { return m_131148_(c); }
    /** withBold */
    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }
    /** withItalic */
    public Style m_131155_(Boolean b) {
        return new Style(color, bold, b, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }
    /** withUnderlined */
    public Style m_131162_(Boolean b) {
        return new Style(color, bold, italic, b, strikethrough, obfuscated, clickEvent, hoverEvent);
    }
    /** withStrikethrough */
    public Style m_178522_(Boolean b) {
        return new Style(color, bold, italic, underlined, b, obfuscated, clickEvent, hoverEvent);
    }
    /** withObfuscated */
    public Style m_178524_(Boolean b) {
        return new Style(color, bold, italic, underlined, strikethrough, b, clickEvent, hoverEvent);
    }
    /** withClickEvent */
    public Style m_131142_(ClickEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent);
    }
    /** withHoverEvent */
    public Style m_131144_(HoverEvent e) {
        return new Style(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e);
    }

    /** applyFormat: a colour replaces the colour, a style turns that emphasis on, RESET clears all. */
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case OBFUSCATED -> m_178524_(true);
            case BOLD -> m_131136_(true);
            case STRIKETHROUGH -> m_178522_(true);
            case UNDERLINE -> m_131162_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> EMPTY;
            default -> m_131140_(f);
        };
    }
    public Style applyFormat(ChatFormatting f) { return m_131157_(f); }

    /** applyFormats */
    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return s;
    }

    /**
     * Compares the Boolean fields as stored, so unset and false differ; the game's Style compares
     * the isBold-style getters, where they match.
     */
    @Override public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated)
                && Objects.equals(s.clickEvent, clickEvent) && Objects.equals(s.hoverEvent, hoverEvent);
    }

    @Override public int hashCode() {
        return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent);
    }

    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", clickEvent=" + clickEvent + "}";
    }
}
