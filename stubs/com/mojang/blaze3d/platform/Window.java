// Stand-in for Minecraft 1.20.1 / Blaze3D (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.platform;

/** The game window, as sizes only: no window is opened. GUI scale is 1, so gui sizes equal pixels. */
public class Window {
    private int width;
    private int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth */
    public int m_85441_() {
        return width;
    }

    public int getWidth() {
        return width;
    }

    /** getHeight */
    public int m_85442_() {
        return height;
    }

    public int getHeight() {
        return height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return width;
    }

    public int getGuiScaledWidth() {
        return width;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height;
    }

    public int getGuiScaledHeight() {
        return height;
    }

    public double m_85449_() {
        // The scale here is fixed at 1, while Minecraft's follows the options and the window size.
        return 1.0;
    }

    /** Resizes (for a launcher or test). */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
