// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/** The in-game HUD: keeps the action-bar line last set (nothing is drawn). */
public class Gui {
    protected final Minecraft f_92986_;
    private Component overlayMessage;
    private boolean animateOverlayMessage;

    public Gui(Minecraft minecraft) {
        this.f_92986_ = minecraft;
    }

    /** setOverlayMessage */
    public void m_93063_(Component line, boolean animate) {
        // No display timer starts here, so the line stays set, whereas the game shows it only for
        // about 60 ticks.
        this.overlayMessage = line;
        this.animateOverlayMessage = animate;
    }

    public void setOverlayMessage(Component line, boolean animate) {
        m_93063_(line, animate);
    }

    /** The action-bar line last set, or null. */
    public Component overlayMessage() {
        return overlayMessage;
    }

    public boolean overlayMessageAnimated() {
        return animateOverlayMessage;
    }
}
