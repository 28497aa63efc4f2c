// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** A loading screen with a progress line. */
public class ProgressScreen extends Screen {
    private final boolean clearScreenAfterStop;

    /**
     * The real ProgressScreen also shows progress stages and text; this one keeps neither.
     */
    public ProgressScreen(boolean clearScreenAfterStop) {
        super(Component.m_237119_());
        this.clearScreenAfterStop = clearScreenAfterStop;
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
