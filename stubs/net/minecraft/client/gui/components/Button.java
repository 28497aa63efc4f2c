// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A button that runs its OnPress when pressed. Built with Button.builder(...).bounds(...).build(). */
public class Button extends AbstractButton {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    protected Button(Builder b) {
        this(b.x, b.y, b.width, b.height, b.message, b.onPress);
        if (b.tooltip != null) {
            m_257544_(b.tooltip);
        }
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public static Builder builder(Component message, OnPress onPress) {
        return m_253074_(message, onPress);
    }

    /** Presses the button (as a click would), if it is active and visible. */
    @Override
    public void m_5691_() {
        // In the real Button, onPress runs the handler without checking active or visible, because
        // AbstractWidget's click and key handling check those first; in this stub an inactive or
        // hidden button ignores a direct press.
        if (f_93623_ && f_93624_) {
            f_93717_.m_93750_(this);
        }
    }

    public void onPress() {
        m_5691_();
    }

    /** What a button does when pressed. */
    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    /** Builds a button: 150 by 20 at 0,0 unless told otherwise. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private Tooltip tooltip;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** pos */
        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder pos(int x, int y) {
            return m_252794_(x, y);
        }

        /** width */
        public Builder m_252780_(int width) {
            this.width = width;
            return this;
        }

        public Builder width(int width) {
            return m_252780_(width);
        }

        /** size */
        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder size(int width, int height) {
            return m_253046_(width, height);
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            return m_252794_(x, y).m_253046_(width, height);
        }

        public Builder bounds(int x, int y, int width, int height) {
            return m_252987_(x, y, width, height);
        }

        /** tooltip */
        public Builder m_257505_(Tooltip tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder tooltip(Tooltip tooltip) {
            return m_257505_(tooltip);
        }

        /** build */
        public Button m_253136_() {
            return new Button(this);
        }

        public Button build() {
            return m_253136_();
        }
    }
}
