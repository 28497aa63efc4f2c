package com.teldavo.voidincursion.rift.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.rift.VoidRift;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

import org.joml.Matrix4f;

/**
 * Draws a rift as a jagged, glowing tear facing the camera: an outer glow, the tear, and a bright
 * core, each a lens-shaped strip fading out towards its edges.
 */
public class RiftRenderer extends EntityRenderer<VoidRift> {

    /** Size of the tear at stage one, in tenths of a block. */
    static final int TEAR_HEIGHT_TENTHS = 100;
    static final int TEAR_WIDTH_TENTHS = 30;

    /** Growth per stage beyond the first, in percent of the stage-one size. */
    static final int GROWTH_PER_STAGE = 50;

    /** Rows each lens is built from. */
    static final int ROWS = 20;

    /** Size of the outer glow, in percent of the tear. */
    static final int GLOW = 180;

    public RiftRenderer(EntityRendererProvider.Context context) {
        super(context);

        // No shadow under a tear hanging in the air
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(VoidRift rift) {
        // No texture of its own: the vertices carry their colours
        return InventoryMenu.f_39692_;
    }

    @Override
    public void m_7392_(VoidRift rift, float yaw, float partial, PoseStack pose, MultiBufferSource buffers,
            int light) {
        FailSoft.run(VoidRift.class.getSimpleName() + " drawing", "drawing a rift",
                () -> draw(rift, partial, pose, buffers));
    }

    private void draw(VoidRift rift, float partial, PoseStack pose, MultiBufferSource buffers) {
        float time = rift.f_19797_ + partial;

        // Stage 1 gives 1.0, stage 2 gives 1.5 (a tear 15 by 4.5 blocks), and stage 3 gives 2.0.
        // The int product is divided as a float, so nothing truncates.
        float grow = 1.0F + (rift.stage() - 1) * GROWTH_PER_STAGE / 100.0F;
        float height = TEAR_HEIGHT_TENTHS / 10.0F * grow;
        float width = TEAR_WIDTH_TENTHS / 10.0F * grow;

        // The whole tear pulses together
        float breath = 0.85F + 0.15F * (float) Math.sin(time * 0.1F);

        pose.m_85836_();

        // Centred on the entity, facing the camera
        pose.m_252880_(0.0F, rift.m_20206_() / 2.0F, 0.0F);
        pose.m_252781_(this.f_114476_.m_253208_());

        // One buffer takes all three layers, drawn in order: glow, tear, core.
        VertexConsumer light = buffers.m_6299_(RenderType.m_110502_());
        Matrix4f m = pose.m_85850_().m_252922_();

        // Outer glow, the tear, and its bright core
        lens(m, light, height * GLOW / 100.0F, width * GLOW / 100.0F, time,
                rift.m_19879_(), 90, 30, 200, (int) (70.0F * breath), 0.0F);
        lens(m, light, height, width, time, rift.m_19879_() + 10, 150, 60, 255, (int) (200.0F * breath), 0.2F);
        // The core is 80 percent of the height but only 30 percent of the width.
        lens(m, light, height * 0.8F, width * 0.3F, time, rift.m_19879_() + 20, 255, 230, 255, (int) (240.0F * breath), 0.1F);

        pose.m_85849_();
    }

    /**
     * One layer of the tear: a vertical lens, widest at the middle and pointed at both tips,
     * opaque along its centre line and fading to nothing at its edges. {@code wildness} makes the
     * edges jag and shift over time.
     */
    private static void lens(Matrix4f m, VertexConsumer light, float height, float width, float time, int seed,
                             int r, int g, int b, int a, float wildness) {

        // ROWS + 1 points bound ROWS strips.
        float[] yAt = new float[ROWS + 1];
        float[] xAt = new float[ROWS + 1];

        for (int row = 0; row <= ROWS; row++) {
            float depth = row / (float) ROWS;
            // Row 0 is the top tip at +height/2, and the last row is the bottom tip at -height/2.
            yAt[row] = (0.5F - depth) * height;

            float sway = 1.0F + wildness * (float) Math.sin(row * 1.7F + seed + time * 0.07F)
                    * (float) Math.cos(row * 0.9F - time * 0.05F);
            // sin(π·depth) is 0 at both tips and 1 in the middle, giving the lens shape. Sway
            // stays within 1 ± wildness, so wildness 0.2 moves the edge between 0.8 and 1.2 of its
            // width.
            xAt[row] = width / 2.0F * (float) Math.sin(Math.PI * depth) * sway;
        }

        // Both sides of the centre line
        for (int row = 0; row < ROWS; row++) {
            // Side -1 mirrors the strip to the left; its reversed winding does no harm since every
            // quad is drawn both ways.
            for (int side = -1; side <= 1; side += 2) {
                quad(m, light, 0.0F, yAt[row], side * xAt[row], yAt[row],
                        side * xAt[row + 1], yAt[row + 1], 0.0F, yAt[row + 1], r, g, b, a);
            }
        }
    }

    /**
     * A quad whose first and last corners carry the given alpha and whose middle two are fully
     * transparent, so it fades from the centre line outwards.
     */
    private static void quad(Matrix4f m, VertexConsumer light, float ax0, float ay0, float ax1, float ay1,
                             float ax2, float ay2, float ax3, float ay3, int r, int g, int b, int a) {

        // Corners 0 and 3 sit on the centre line (x = 0) and carry the alpha, while 1 and 2 sit on
        // the edge at zero.
        light.m_252986_(m, ax0, ay0, 0.0F).m_6122_(r, g, b, a).m_5752_();
        light.m_252986_(m, ax1, ay1, 0.0F).m_6122_(r, g, b, 0).m_5752_();
        light.m_252986_(m, ax2, ay2, 0.0F).m_6122_(r, g, b, 0).m_5752_();
        light.m_252986_(m, ax3, ay3, 0.0F).m_6122_(r, g, b, a).m_5752_();

        // Both windings, so it shows from either side
        light.m_252986_(m, ax3, ay3, 0.0F).m_6122_(r, g, b, a).m_5752_();
        light.m_252986_(m, ax2, ay2, 0.0F).m_6122_(r, g, b, 0).m_5752_();
        light.m_252986_(m, ax1, ay1, 0.0F).m_6122_(r, g, b, 0).m_5752_();
        light.m_252986_(m, ax0, ay0, 0.0F).m_6122_(r, g, b, a).m_5752_();
    }
}
