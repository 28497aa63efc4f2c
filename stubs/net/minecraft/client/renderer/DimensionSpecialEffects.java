// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * How a dimension's sky looks: cloud height, sky type, lighting flags, fog colour; plus Forge's
 * hooks (renderSky, renderClouds, renderSnowAndRain ...) that answer false ("draw the default") here.
 */
public abstract class DimensionSpecialEffects {
    /** The effects by id, as registered (RegisterDimensionSpecialEffectsEvent fills it). */
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    private final float cloudLevel;
    private final boolean hasGround;
    private final SkyType skyType;
    private final boolean forceBrightLightmap;
    private final boolean constantAmbientLight;

    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType,
                                   boolean forceBrightLightmap, boolean constantAmbientLight) {
        this.cloudLevel = cloudLevel;
        this.hasGround = hasGround;
        this.skyType = skyType;
        this.forceBrightLightmap = forceBrightLightmap;
        this.constantAmbientLight = constantAmbientLight;
    }

    /** The effects registered under an id, or null. */
    public static DimensionSpecialEffects byId(ResourceLocation id) {
        // In this stub the map starts empty and an unregistered id gives null; the game starts
        // with the overworld, nether and end effects and falls back to the overworld's for an
        // unknown id.
        return EFFECTS.get(id);
    }

    /** Records effects under an id (the event's register does this). */
    public static void put(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    /** getBrightnessDependentFogColor */
    public abstract Vec3 m_5927_(Vec3 fogColour, float brightness);

    /** isFoggyAt */
    public abstract boolean m_5781_(int x, int z);

    /** getCloudHeight */
    public float m_108871_() {
        return cloudLevel;
    }

    /** hasGround */
    public boolean m_108882_() {
        return hasGround;
    }

    /** skyType */
    public SkyType m_108883_() {
        return skyType;
    }

    /** forceBrightLightmap */
    public boolean m_108884_() {
        return forceBrightLightmap;
    }

    /** constantAmbientLight */
    public boolean m_108885_() {
        return constantAmbientLight;
    }

    public boolean renderClouds(ClientLevel level, int ticks, float partialTick, PoseStack pose,
                                double camX, double camY, double camZ, Matrix4f projection) {
        return false;
    }

    public boolean renderSky(ClientLevel level, int ticks, float partialTick, PoseStack pose, Camera camera,
                             Matrix4f projection, boolean isFoggy, Runnable setupFog) {
        return false;
    }

    public boolean renderSnowAndRain(ClientLevel level, int ticks, float partialTick, LightTexture light,
                                     double camX, double camY, double camZ) {
        return false;
    }

    public boolean tickRain(ClientLevel level, int ticks, Camera camera) {
        return false;
    }

    /** The sky kinds. */
    public enum SkyType {
        NONE,
        NORMAL,
        END
    }
}
