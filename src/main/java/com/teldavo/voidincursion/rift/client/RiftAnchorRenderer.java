package com.teldavo.voidincursion.rift.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.rift.RiftAnchor;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws a rift's anchor: two amethyst clusters, one pointing down and one up above it, turning
 * and bobbing in place, with a thin ribbon from the anchor to its rift.
 */
public class RiftAnchorRenderer extends EntityRenderer<RiftAnchor> {

    /** The upper amethyst cluster, pointing up. */
    private static final BlockState UP = Blocks.f_152492_.m_49966_()
            .m_61124_(AmethystClusterBlock.f_152006_, Direction.UP);

    /** The lower amethyst cluster, pointing down. */
    private static final BlockState DOWN = Blocks.f_152492_.m_49966_()
            .m_61124_(AmethystClusterBlock.f_152006_, Direction.DOWN);

    /** Half the ribbon's width, in hundredths of a block. */
    static final int TETHER_WIDTH = 10;

    private final BlockRenderDispatcher blocks;

    public RiftAnchorRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.blocks = context.m_234597_();

        // No shadow
        this.f_114477_ = 0.0F;
    }

    @Override
    public ResourceLocation m_5478_(RiftAnchor anchor) {
        // Block rendering ignores the texture, but the renderer is asked all the same
        return InventoryMenu.f_39692_;
    }

    @Override
    public boolean m_5523_(RiftAnchor anchor, Frustum frustum, double camX, double camY, double camZ) {
        // The anchor's own box is checked first; the wider box below is built only when it fails.
        if (super.m_5523_(anchor, frustum, camX, camY, camZ)) return true;

        // Still drawn while any part of the ribbon to the rift may be in view
        BlockPos rift = anchor.riftAt();
        // The box runs from the anchor's position to the rift's and is grown by one block each
        // way, so the ribbon and its width are covered at both ends.
        AABB bounds = new AABB(anchor.m_20182_(), Vec3.m_82512_(rift)).m_82400_(1.0D);

        return frustum.m_113029_(bounds);
    }

    @Override
    public void m_7392_(RiftAnchor anchor, float yaw, float partial, PoseStack pose, MultiBufferSource buffers,
            int light) {
        FailSoft.run(RiftAnchor.class.getSimpleName() + " drawing", "drawing a rift's anchor",
                () -> draw(anchor, partial, pose, buffers));
    }

    private void draw(RiftAnchor anchor, float partial, PoseStack pose, MultiBufferSource buffers) {
        float time = anchor.f_19797_ + partial;
        // Wholeness 0 draws the clusters at 0.6 of a block, and 1 draws them at full size.
        float size = 0.6F + 0.4F * anchor.wholeness();

        // Turning, bobbing and scaling stay inside this push, so the ribbon drawn after the pop is
        // neither turned nor scaled.
        pose.m_85836_();

        // Turning and bobbing in place
        pose.m_252880_(0.0F, 0.1F * Mth.m_14031_(time * 0.05F), 0.0F);
        // The anchor's own angle offsets the turn, which advances 2 degrees a tick, or one full
        // turn per 180 ticks.
        pose.m_252781_(Axis.f_252436_.m_252977_(time * 2.0F + anchor.m_146908_()));
        pose.m_85841_(size, size, size);

        // The downward cluster, then the upward one a block above it, both at full brightness
        pose.m_252880_(-0.5F, 0.0F, -0.5F);
        // The cluster was shifted by half a block first, so it spins about its own centre rather
        // than its corner.
        this.blocks.m_110912_(DOWN, pose, buffers, 15728880, OverlayTexture.f_118083_);
        // The lift is in scaled units, so the gap between the clusters shrinks with size.
        pose.m_252880_(0.0F, 1.0F, 0.0F);
        this.blocks.m_110912_(UP, pose, buffers, 15728880, OverlayTexture.f_118083_);

        pose.m_85849_();

        // The ribbon to the rift
        tether(anchor, partial, pose, buffers, time);
    }

    /**
     * A ribbon from the anchor to the rift. Two flat strips crossing each other, so it reads as a
     * band whichever way anyone stands.
     */
    private static void tether(RiftAnchor anchor, float partial, PoseStack pose, MultiBufferSource buffers,
            float time) {

        BlockPos rift = anchor.riftAt();

        if (rift.equals(BlockPos.f_121853_)) return;

        // Interpolated between last tick's position and this tick's, so the ribbon's start moves
        // as smoothly as the anchor is drawn while its far end stays fixed at the rift.
        double ax = Mth.m_14139_(partial, anchor.f_19854_, anchor.m_20185_());
        double ay = Mth.m_14139_(partial, anchor.f_19855_, anchor.m_20186_()) + 1.0D;
        double az = Mth.m_14139_(partial, anchor.f_19856_, anchor.m_20189_());

        // From a block above the anchor to five blocks above the centre of the rift's block
        Vector3f to = new Vector3f(
                (float) (rift.m_123341_() + 0.5D - ax),
                (float) (rift.m_123342_() + 5.0D - ay),
                (float) (rift.m_123343_() + 0.5D - az));

        // Under 0.01 blocks of span, there is no direction to build the strips' sides from, and
        // normalizing a zero vector would give NaN.
        if (to.lengthSquared() < 0.0001F) return;

        // A horizontal side, perpendicular to the ribbon
        Vector3f across = new Vector3f(to).cross(0.0F, 1.0F, 0.0F);

        if (across.lengthSquared() < 0.0001F) across.set(1.0F, 0.0F, 0.0F); // straight up or down: any side will do

        // Ten hundredths gives sides 0.1 long, so each strip is 0.2 blocks across.
        float w = TETHER_WIDTH / 100.0F;
        across.normalize(w);

        // Perpendicular to both, so the two strips cross
        Vector3f other = new Vector3f(to).cross(across).normalize(w);

        // Pulsing alpha
        int a = (int) (150.0F + 50.0F * Mth.m_14031_(time * 0.2F));

        VertexConsumer out = buffers.m_6299_(RenderType.m_110502_());

        pose.m_85836_();
        // The ribbon starts a block above the anchor
        pose.m_252880_(0.0F, 1.0F, 0.0F);

        // The matrix is taken after the one-block lift, matching the +1 already in ay, so `to`
        // ends exactly at the rift point.
        Matrix4f m = pose.m_85850_().m_252922_();

        ribbon(m, out, to, across, a);
        ribbon(m, out, to, other, a);

        pose.m_85849_();
    }

    /** One flat strip from the anchor to the rift, fading towards the rift; drawn in both
     *  windings so it shows from either side. */
    private static void ribbon(Matrix4f m, VertexConsumer out, Vector3f to, Vector3f side, int a) {

        float[][] corners = {
                { -side.x, -side.y, -side.z, a }, // anchor, one side
                { side.x, side.y, side.z, a }, // anchor, the other
                { to.x + side.x, to.y + side.y, to.z + side.z, a / 4.0F }, // rift
                { to.x - side.x, to.y - side.y, to.z - side.z, a / 4.0F },
        };

        // Each pass emits one quad of four corners; the second walks them backwards to reverse the
        // winding.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 4; i++) {
                float[] c = corners[pass == 0 ? i : 3 - i];

                out.m_252986_(m, c[0], c[1], c[2])
                        .m_6122_(170, 70, 255, (int) c[3])
                        .m_5752_();
            }
        }
    }
}
