// Stand-in for Minecraft 1.20.1 / Blaze3D (not the real class): only what Void Incursion calls, written from its callers.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** The render state calls: all do nothing but keep the last shader colour and shader asked for. */
public final class RenderSystem {
    private static final float[] SHADER_COLOUR = {1f, 1f, 1f, 1f};
    private static final float[] FOG_COLOUR = {0f, 0f, 0f, 0f};
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static void setShaderColor(float r, float g, float b, float a) {
        SHADER_COLOUR[0] = r;
        SHADER_COLOUR[1] = g;
        SHADER_COLOUR[2] = b;
        SHADER_COLOUR[3] = a;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOUR;
    }

    public static float[] getShaderFogColor() {
        return FOG_COLOUR;
    }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        FOG_COLOUR[0] = r;
        FOG_COLOUR[1] = g;
        FOG_COLOUR[2] = b;
        FOG_COLOUR[3] = a;
    }

    public static void setShaderTexture(int unit, int textureId) {
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void depthMask(boolean mask) {
    }

    public static void enableTexture() {
    }

    public static boolean isOnRenderThread() {
        // This is always true here, whatever the calling thread; Minecraft compares the calling
        // thread with its render thread.
        return true;
    }
}
