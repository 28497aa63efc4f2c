package com.teldavo.voidincursion.rift.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.rift.RiftLord;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.EyesLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A Rift Lord: a scaled-up seated humanoid with glowing eyes, on a throne of blocks with a few
 * pieces slowly turning beneath it.
 *
 * Drawing goes through {@link FailSoft}, so a failure does not take the game with it.
 */
public class RiftLordRenderer extends MobRenderer<RiftLord, RiftLordRenderer.Seated> {

    private static final ResourceLocation SKIN = new ResourceLocation("teldavo_void_incursion",
            "textures/entity/rift_lord.png");

    /** Drawn over the model at full brightness. */
    private static final ResourceLocation EYES = new ResourceLocation("teldavo_void_incursion",
            "textures/entity/rift_lord_eyes.png");

    /** Uniform scale of the model and the throne. */
    static final float SIZE = 3.0F;

    /** Shadow radius. */
    private static final float SHADOW = 2.0F;

    /** Ticks for the drifting pieces to complete one turn. */
    static final int DRIFT_TICKS = 1200;

    public RiftLordRenderer(EntityRendererProvider.Context context) {
        super(context, new Seated(context.m_174023_(ModelLayers.f_171223_)), SHADOW);
        m_115326_(new EyesLayer<RiftLord, Seated>(this) {
            @Override
            public RenderType m_5708_() {
                return RenderType.m_110488_(EYES);
            }
        });
    }

    @Override
    public ResourceLocation m_5478_(RiftLord entity) {
        return SKIN;
    }

    @Override
    protected void m_7546_(RiftLord entity, PoseStack pose, float partialTickTime) {
        // Applies only to the model; the throne sets the same scale itself, since it is drawn
        // outside this hook.
        pose.m_85841_(SIZE, SIZE, SIZE);
    }

    @Override
    public void m_7392_(RiftLord lord, float yaw, float partial, PoseStack pose, MultiBufferSource buffers,
            int light) {

        // Throne first, then the Lord on it
        FailSoft.run("Rift Lords", "drawing a Rift Lord", () -> {
            // The throne pops its own transforms before returning, so the Lord is drawn from the
            // untouched pose.
            throne(lord, partial, pose, buffers, light);
            super.m_7392_(lord, yaw, partial, pose, buffers, light);
        });
    }

    /**
     * The throne: a seat, a back, two arm rests, and three pieces below it turning about their
     * own centres. Turned with the body, not the head.
     */
    private void throne(RiftLord lord, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        BlockRenderDispatcher blocks = Minecraft.m_91087_().m_91289_();

        // Interpolated between f_20884_ and f_20883_ so the throne turns smoothly between ticks.
        float body = Mth.m_14189_(partial, lord.f_20884_, lord.f_20883_);

        pose.m_85836_();
        // 180 minus the body angle, so the throne faces the same way as the model drawn on it.
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - body));
        pose.m_85841_(SIZE, SIZE, SIZE);

        // The seat
        piece(blocks, Blocks.f_50723_.m_49966_(), pose, buffers, light, -0.375F, 0.0F, -0.75F, 0.75F, 0.625F, 1.0F, 0.0F);

        // The back
        piece(blocks, Blocks.f_50730_.m_49966_(), pose, buffers, light, -0.5F, 0.0F, 0.25F, 1.0F, 2.25F, 0.25F, 0.0F);

        // The arm rests
        piece(blocks, Blocks.f_50706_.m_49966_(), pose, buffers, light, -0.625F, 0.0F, -0.5F, 0.25F, 0.875F, 0.75F, 0.0F);
        piece(blocks, Blocks.f_50706_.m_49966_(), pose, buffers, light, 0.375F, 0.0F, -0.5F, 0.25F, 0.875F, 0.75F, 0.0F);

        // The drift: the pieces below turn, the middle one the other way and twice as fast
        float drift = (lord.f_19797_ + partial) * 360.0F / DRIFT_TICKS;

        piece(blocks, Blocks.f_50730_.m_49966_(), pose, buffers, light, -0.25F, -0.5F, -0.25F, 0.5F, 0.375F, 0.5F, drift);
        piece(blocks, Blocks.f_50723_.m_49966_(), pose, buffers, light, -0.125F, -0.875F, -0.125F, 0.25F, 0.25F, 0.25F, -drift * 2.0F);
        // In throne units, the lower pieces span -0.5 to -0.125, -0.875 to -0.625 and -1.25 to
        // -0.75. Times SIZE, the lowest reaches 3.75 blocks below the seat.
        piece(blocks, Blocks.f_152492_.m_49966_(), pose, buffers, light, -0.25F, -1.25F, -0.25F, 0.5F, 0.5F, 0.5F, drift);

        pose.m_85849_();
    }

    /**
     * One block of the throne: a scaled unit cube.
     *
     * x/y/z is its corner in block units, w/h/d its size, and {@code turn} its spin in degrees
     * around its own centre's Y.
     */
    private static void piece(BlockRenderDispatcher blocks, BlockState state, PoseStack pose,
                              MultiBufferSource buffers, int light,
                              float x, float y, float z, float w, float h, float d, float turn) {

        pose.m_85836_();
        // The piece moves to its x/z centre, turns there, and steps back half its size, so it
        // spins in place with its corner at x, y, z. The seat's centre, for example, is x 0, z
        // -0.25. Scaling comes last, so all offsets stay in throne units.
        pose.m_252880_((x + w / 2.0F), y, (z + d / 2.0F));
        // Fixed pieces skip the rotation.
        if (turn != 0.0F) pose.m_252781_(Axis.f_252436_.m_252977_(turn));
        pose.m_252880_(-w / 2.0F, 0.0F, -d / 2.0F);
        pose.m_85841_(w, h, d);
        blocks.m_110912_(state, pose, buffers, light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }

    /**
     * A humanoid model that is always seated, never swings its limbs, and holds its arms a little
     * forward and out.
     */
    public static class Seated extends HumanoidModel<RiftLord> {

        public Seated(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6973_(RiftLord lord, float limbSwing, float limbSwingAmount, float ageInTicks,
                              float netHeadYaw, float headPitch) {

            // Sitting pose, with no walking swing
            this.f_102609_ = true;
            // The flag is set before the base call, which reads it when posing; limb swing is
            // passed as zero.
            super.m_6973_(lord, 0.0F, 0.0F, ageInTicks, netHeadYaw, headPitch);

            // Arms raised a little forward and held out from the body
            this.f_102811_.f_104203_ = -0.4F;
            this.f_102812_.f_104203_ = -0.4F;
            // Opposite signs mirror the two arms.
            this.f_102811_.f_104205_ = 0.1F;
            this.f_102812_.f_104205_ = -0.1F;
        }
    }
}
