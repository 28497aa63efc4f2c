// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.network.chat;

/** What a component says before its style and siblings: a literal, a translation, ... */
public interface ComponentContents {
    /** The plain text of these contents alone. */
    String text();
}
