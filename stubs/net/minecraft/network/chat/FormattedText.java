// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** A piece of text that can be read as a plain string. */
public interface FormattedText {
    /** EMPTY */
    FormattedText f_130760_ = () -> "";
    FormattedText EMPTY = f_130760_;

    String getString();

    /** of(String) */
    static FormattedText m_130775_(String text) { return () -> text; }
}
