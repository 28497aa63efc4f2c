// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Plain text measure: every character is 6 wide (CHAR_WIDTH), a line is 9 high. split wraps at
 * spaces (and at newlines), breaking a word that is wider than a line. Drawing does nothing.
 */
public class Font {
    /** Width of every character. */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;
    public final int lineHeight = f_92710_;

    public Font() {
    }

    // ---- measuring -------------------------------------------------------------------------

    /** width of a string */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    public int width(String text) {
        return m_92895_(text);
    }

    /** width of formatted text (a Component) */
    public int m_92852_(FormattedText text) {
        return text == null ? 0 : m_92895_(text.getString());
    }

    public int width(FormattedText text) {
        return m_92852_(text);
    }

    /** width of a line made by split */
    public int m_92724_(FormattedCharSequence line) {
        return m_92895_(textOf(line));
    }

    public int width(FormattedCharSequence line) {
        return m_92724_(line);
    }

    /** The plain text of a line. */
    public static String textOf(FormattedCharSequence line) {
        return line == null ? "" : line.text();
    }

    /** plainSubstrByWidth: the longest start of the text that fits. */
    public String m_92834_(String text, int width) {
        return m_92837_(text, width, false);
    }

    public String plainSubstrByWidth(String text, int width) {
        return m_92834_(text, width);
    }

    /** plainSubstrByWidth, from the end when tail is true. */
    public String m_92837_(String text, int width, boolean tail) {
        if (text == null) {
            return "";
        }
        int fit = Math.max(0, Math.min(text.length(), width / CHAR_WIDTH));
        return tail ? text.substring(text.length() - fit) : text.substring(0, fit);
    }

    // ---- wrapping --------------------------------------------------------------------------

    /** split: wraps the text into lines no wider than the width. */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String line : wrap(text == null ? "" : text.getString(), width)) {
            out.add(line(line));
        }
        return out;
    }

    public List<FormattedCharSequence> split(FormattedText text, int width) {
        return m_92923_(text, width);
    }

    /** wordWrapHeight */
    public int m_239133_(FormattedText text, int width) {
        return f_92710_ * m_92923_(text, width).size();
    }

    /** Makes one line of plain text that this font can measure. */
    public static FormattedCharSequence line(String text) {
        return FormattedCharSequence.m_13714_(text, Style.f_131099_);
    }

    /** The wrapped lines of a string, as plain strings. Empty text gives no lines. */
    public List<String> wrap(String text, int width) {
        List<String> out = new ArrayList<>();
        if (text.isEmpty()) {
            return out;
        }
        int most = Math.max(1, width / CHAR_WIDTH);
        for (String para : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ", -1)) {
                while (word.length() > most) {
                    if (line.length() > 0) {
                        out.add(line.toString());
                        line.setLength(0);
                    }
                    out.add(word.substring(0, most));
                    word = word.substring(most);
                }
                if (line.length() == 0) {
                    line.append(word);
                } else if (line.length() + 1 + word.length() <= most) {
                    line.append(' ').append(word);
                } else {
                    out.add(line.toString());
                    line.setLength(0);
                    line.append(word);
                }
            }
            out.add(line.toString());
        }
        return out;
    }

    // ---- drawing (nothing is drawn; the end x is given back) --------------------------------

    /** drawInBatch (text) */
    public int m_272077_(FormattedText text, float x, float y, int colour, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        // The shadow flag is ignored here, while the game's end x is one more when a shadow is
        // drawn.
        return (int) x + m_92852_(text);
    }

    /** drawInBatch (string) */
    public int m_272078_(String text, float x, float y, int colour, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92895_(text);
    }

    /** drawInBatch (line) */
    public int m_272191_(FormattedCharSequence text, float x, float y, int colour, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        return (int) x + m_92724_(text);
    }

    /** How text is laid over the world. */
    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
