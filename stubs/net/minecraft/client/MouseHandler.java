// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client;

/** The mouse: only whether it is grabbed. */
public class MouseHandler {
    private boolean grabbed;

    public void m_91601_() {
        // Only sets the flag; the game also captures the cursor.
        grabbed = true;
    }

    public void grabMouse() {
        m_91601_();
    }

    public void m_91602_() {
        grabbed = false;
    }

    public void releaseMouse() {
        m_91602_();
    }

    public boolean m_91600_() {
        return grabbed;
    }

    public boolean isMouseGrabbed() {
        return grabbed;
    }
}
