// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget pressed by a click or by Enter/Space while focused. */
public abstract class AbstractButton extends AbstractWidget {
    protected AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Also requires focus, which the game's button does not check itself, and no click sound
        // plays.
        if (f_93623_ && f_93624_ && m_93696_() && (key == 257 || key == 32 || key == 335)) {
            m_5691_();
            return true;
        }
        return false;
    }
}
