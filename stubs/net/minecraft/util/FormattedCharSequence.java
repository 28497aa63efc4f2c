// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util;

/** A styled run of characters ready to draw; here it only keeps its plain text. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** EMPTY */
    FormattedCharSequence f_13691_ = () -> "";

    /** The plain characters of the sequence. */
    String text();

    /** forward(text, style) */
    static FormattedCharSequence m_13714_(String text, net.minecraft.network.chat.Style style) { return () -> text; }

    /** composite */
    static FormattedCharSequence m_13693_(FormattedCharSequence a, FormattedCharSequence b) {
        return () -> a.text() + b.text();
    }
}
