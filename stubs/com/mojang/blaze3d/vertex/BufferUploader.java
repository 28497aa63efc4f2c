// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.vertex;

/** Sends built vertices to the screen; here it only counts the draws. */
public final class BufferUploader {
    private static int draws;

    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        // This only counts here; Minecraft uploads the vertices and draws them with the current
        // shader.
        draws++;
    }

    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) {
        m_231202_(buffer);
    }

    /** draw */
    public static void m_231209_(BufferBuilder.RenderedBuffer buffer) {
        draws++;
    }

    /** reset */
    public static void m_166835_() {
    }

    /** How many draws were sent. */
    public static int draws() {
        return draws;
    }
}
