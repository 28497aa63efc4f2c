package com.teldavo.voidincursion.beasts.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.beasts.PengBird;

import net.minecraft.client.model.PhantomModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Peng as a phantom, scaled with its size and pitched with its rotation.
 */
public class PengRenderer extends MobRenderer<PengBird, PhantomModel<PengBird>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/peng.png");

    /** Lowest block light it is drawn with. */
    static final int GLOW = 10;

    public PengRenderer(EntityRendererProvider.Context context) {
        super(context, new PhantomModel<>(context.m_174023_(ModelLayers.f_171204_)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(PengBird peng) {
        return SKIN;
    }

    @Override
    protected void m_7546_(PengBird peng, PoseStack pose, float partialTickTime) {
        // Each size step adds 15% to the scale.
        float size = 1.0f + 0.15f * peng.m_33172_();
        // Size 4 gives 1 + 0.15 × 4 = 1.6, and size 0 draws at normal scale.
        pose.m_85841_(size, size, size);
        // This comes after the scale, so the offset grows with the bird.
        pose.m_252880_(0.0f, 1.3125f, 0.1875f);
    }

    /**
     * Tilts the whole body by its pitch.
     */
    @Override
    protected void m_7523_(PengBird peng, PoseStack pose, float ageInTicks, float rotationYaw,
                           float partialTick) {
        super.m_7523_(peng, pose, ageInTicks, rotationYaw, partialTick);
        // The current pitch is used with no tick interpolation and no pivot shift, so it turns
        // about the pose's present origin.
        pose.m_252781_(Axis.f_252529_.m_252977_(peng.m_146909_()));
    }

    @Override
    protected int m_6086_(PengBird peng, BlockPos pos) {
        return Math.max(GLOW, super.m_6086_(peng, pos));
    }
}
