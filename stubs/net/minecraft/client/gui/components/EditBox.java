// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters go in at the end, Backspace takes the last one off; the responder hears every change. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;
    private Component hint;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        this(font, x, y, width, height, message);
        if (previous != null) {
            m_94144_(previous.m_94155_());
        }
    }

    /** setValue */
    public void m_94144_(String text) {
        String v = text == null ? "" : text;
        if (v.length() > maxLength) {
            v = v.substring(0, maxLength);
        }
        this.value = v;
        if (responder != null) {
            responder.accept(v);
        }
    }

    public void setValue(String text) {
        m_94144_(text);
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    public String getValue() {
        return value;
    }

    /** setMaxLength */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public void setMaxLength(int length) {
        m_94199_(length);
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setResponder(Consumer<String> responder) {
        m_94151_(responder);
    }

    /** setHint */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void setHint(Component hint) {
        m_257771_(hint);
    }

    public Component hint() {
        return hint;
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** insertText: at the end. */
    public void m_94164_(String text) {
        if (!editable) {
            return;
        }
        String v = value + text;
        // The real EditBox inserts at the cursor, replaces any selection and drops text its filter
        // rejects; this stub only appends.
        m_94144_(v.length() > maxLength ? v.substring(0, maxLength) : v);
    }

    public void insertText(String text) {
        m_94164_(text);
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!m_142518_() || !m_93696_() || !editable || Character.isISOControl(c)) {
            return false;
        }
        m_94164_(String.valueOf(c));
        return true;
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (!m_142518_() || !m_93696_()) {
            return false;
        }
        // Only Backspace is handled in this stub; the real box also handles Delete, the arrow
        // keys, Home, End, and Ctrl with A, C, X and V.
        if (key == 259 && editable) { // backspace
            if (!value.isEmpty()) {
                m_94144_(value.substring(0, value.length() - 1));
            }
            return true;
        }
        return false;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // A click here sets focus; the real box's onClick instead moves the cursor to the clicked
        // character.
        m_93692_(true);
    }

    public Font font() {
        return font;
    }
}
