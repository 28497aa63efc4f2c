// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

/** Holds the main camera; renderLevel sets the camera up at the camera entity and has the level renderer draw the frame. */
public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private boolean renderHand = true;
    private boolean renderBlockOutline = true;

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

    public boolean rendersHand() {
        return renderHand;
    }

    public boolean rendersBlockOutline() {
        return renderBlockOutline;
    }

    /** renderLevel: places the camera at the camera entity (first person unless the view says otherwise), then the level renderer draws. */
    public void m_109089_(float partialTick, long nanoTime, PoseStack pose) {
        if (minecraft.m_91288_() == null) {
            return;
        }
        boolean detached = !minecraft.f_91066_.m_92176_().m_90612_();
        mainCamera.m_90575_(minecraft.f_91073_, minecraft.m_91288_(), detached,
                minecraft.f_91066_.m_92176_().m_90613_(), partialTick);
        minecraft.f_91060_.m_109599_(pose, partialTick, nanoTime, renderBlockOutline, mainCamera, this, null, new org.joml.Matrix4f());
    }
}
