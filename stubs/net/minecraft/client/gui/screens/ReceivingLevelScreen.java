// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

/** The "loading terrain" screen shown while a level is entered. */
public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() {
        super(Component.m_237119_());
    }

    /** tick: the level is all here at once, so the first tick closes the screen. */
    @Override
    public void m_86600_() {
        // The real screen waits for the level's loading packets and for the chunk at the player,
        // or for a timeout, before closing.
        m_7379_();
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
