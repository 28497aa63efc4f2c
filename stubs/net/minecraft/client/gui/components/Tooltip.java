// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget's tooltip: its message (and an optional narration). */
public class Tooltip {
    private final Component message;
    private final Component narration;

    private Tooltip(Component message, Component narration) {
        this.message = message;
        this.narration = narration;
    }

    /** create */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message, message);
    }

    public static Tooltip create(Component message) {
        return m_257550_(message);
    }

    public static Tooltip m_257563_(Component message, Component narration) {
        return new Tooltip(message, narration);
    }

    public static Tooltip create(Component message, Component narration) {
        return m_257563_(message, narration);
    }

    public Component message() {
        return message;
    }

    public Component narration() {
        return narration;
    }
}
