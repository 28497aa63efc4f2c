// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Holds the main camera; renderLevel sets the camera up at the camera entity, lets Forge's camera angles event turn it,
 * and has the level renderer draw the frame.
 */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private boolean renderHand = true;
    private boolean renderBlockOutline = true;
    private float roll;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getPositionColorShader */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** getPositionTexShader */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }

    /** getPositionColorTexShader */
    public static ShaderInstance m_172814_() {
        return POSITION_COLOR_TEX;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /** setRenderHand */
    public void m_172736_(boolean render) {
        this.renderHand = render;
    }

    /** setRenderBlockOutline */
    public void m_172775_(boolean render) {
        this.renderBlockOutline = render;
    }

    /**
     * Only the flag is kept; nothing here draws the hand, which the game draws after the level
     * when the flag is set.
     */
    public boolean rendersHand() {
        return renderHand;
    }

    public boolean rendersBlockOutline() {
        return renderBlockOutline;
    }

    /** The roll Forge's camera angles event gave the last frame (the game turns the frame's pose by it). */
    public float roll() {
        return roll;
    }

    /**
     * renderLevel: places the camera at the camera entity (first person unless the view says otherwise), posts Forge's
     * camera angles and takes the angles it ends with, then the level renderer draws with the projection of the fov
     * (the pose is not turned to the view here).
     */
    public void m_109089_(float partialTick, long nanoTime, PoseStack pose) {
        // With no camera entity nothing is drawn; the game's renderLevel first makes the local
        // player the camera entity and goes on.
        if (minecraft.m_91288_() == null) {
            return;
        }
        boolean detached = !minecraft.f_91066_.m_92176_().m_90612_();
        mainCamera.m_90575_(minecraft.f_91073_, minecraft.m_91288_(), detached,
                minecraft.f_91066_.m_92176_().m_90613_(), partialTick);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(this, mainCamera, partialTick,
                mainCamera.m_90590_(), mainCamera.m_90589_(), 0f);
        MinecraftForge.EVENT_BUS.post(angles);
        mainCamera.setAnglesInternal(angles.getYaw(), angles.getPitch());
        roll = angles.getRoll();
        var window = minecraft.m_91268_();
        // The fov is the option's own value; the game's adds its changes (speed, bow, water) and
        // Forge's ComputeFov event.
        org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective(
                (float) Math.toRadians(minecraft.f_91066_.m_231837_().m_231551_()),
                (float) window.m_85441_() / window.m_85442_(), 0.05f, minecraft.f_91066_.m_193772_() * 64f);
        minecraft.f_91060_.m_109599_(pose, partialTick, nanoTime, renderBlockOutline, mainCamera, this, null, projection);
    }
}
