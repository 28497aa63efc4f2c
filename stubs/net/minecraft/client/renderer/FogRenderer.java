// Stand-in for Minecraft 1.20.1 (not the real class): only what the host's frame calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The fog's colour for a frame. No colour of biome, sky or water is worked out here: it starts black, and Forge's
 * ComputeFogColor gives it its listeners' colour, kept for the frame.
 */
public class FogRenderer {
    public static float fogRed;
    public static float fogGreen;
    public static float fogBlue;

    /** setupColor */
    public static void setupColor(Camera camera, float partialTick, ClientLevel level, int renderDistance, float darken) {
        ViewportEvent.ComputeFogColor fog = new ViewportEvent.ComputeFogColor(camera, partialTick,
                Minecraft.m_91087_().f_91063_, 0f, 0f, 0f);
        MinecraftForge.EVENT_BUS.post(fog);
        fogRed = fog.getRed();
        fogGreen = fog.getGreen();
        fogBlue = fog.getBlue();
    }
}
