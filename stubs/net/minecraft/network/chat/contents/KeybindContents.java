// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

/** The name of a key binding; read as the binding's id here. */
public record KeybindContents(String text) implements ComponentContents {
    /** getName */
    public String m_237354_() { return text; }
}
