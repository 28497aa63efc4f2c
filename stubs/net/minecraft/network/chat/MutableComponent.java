// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

/** A component that can be styled and appended to in place. */
public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(ComponentContents contents, List<Component> siblings, Style style) {
        this.contents = contents;
        this.siblings.addAll(siblings);
        this.style = style;
    }

    /** create */
    public static MutableComponent m_237204_(ComponentContents contents) {
        return new MutableComponent(contents, List.of(), Style.EMPTY);
    }
    public static MutableComponent create(ComponentContents contents) { return m_237204_(contents); }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public Style m_7383_() { return style; }

    /** setStyle */
    public MutableComponent m_6270_(Style s) {
        this.style = s;
        return this;
    }
    public MutableComponent setStyle(Style s) { return m_6270_(s); }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) {
        siblings.add(c);
        return this;
    }
    public MutableComponent append(Component c) { return m_7220_(c); }

    /** append(String) */
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    public MutableComponent append(String text) { return m_130946_(text); }

    /** withStyle(UnaryOperator) */
    public MutableComponent m_130938_(UnaryOperator<Style> change) { return m_6270_(change.apply(style)); }
    public MutableComponent withStyle(UnaryOperator<Style> change) { return m_130938_(change); }

    /** withStyle(Style) */
    public MutableComponent m_130948_(Style s) { return m_6270_(s); }
    /**
     * Replaces the whole style; the game's withStyle(Style) merges, keeping current fields that
     * the given style leaves unset.
     */
    public MutableComponent withStyle(Style s) { return m_130948_(s); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }

    /** withStyle(ChatFormatting...) */
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }
    public MutableComponent withStyle(ChatFormatting... fs) { return m_130944_(fs); }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.contents.equals(contents) && m.style.equals(style)
                && m.siblings.equals(siblings);
    }

    @Override public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }

    /**
     * Gives the plain text; the game's MutableComponent prints contents, style and siblings.
     */
    @Override public String toString() { return getString(); }
}
