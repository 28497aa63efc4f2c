package com.teldavo.voidincursion.beasts.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.teldavo.voidincursion.beasts.Kun;

import net.minecraft.client.model.SalmonModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the 鲲 as a salmon, scaled up and pitched with its own rotation.
 */
public class KunRenderer extends MobRenderer<Kun, SalmonModel<Kun>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/kun.png");

    /** Render scale of the salmon model. */
    static final float SIZE = 20.0f;

    /** Speed of the bob animation, in hundredths per tick. */
    static final int SWEEP = 10;

    /** Lowest block light it is drawn with. */
    static final int GLOW = 10;

    public KunRenderer(EntityRendererProvider.Context context) {
        super(context, new SalmonModel<>(context.m_174023_(ModelLayers.f_171176_)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(Kun kun) {
        return SKIN;
    }

    @Override
    protected void m_7546_(Kun kun, PoseStack pose, float partialTickTime) {
        // Uniform scale on all three axes, so the salmon mesh draws at 20 times its normal size.
        pose.m_85841_(SIZE, SIZE, SIZE);
    }

    @Override
    protected void m_7523_(Kun kun, PoseStack pose, float ageInTicks, float rotationYaw,
                           float partialTick) {
        // The inherited rotations go on first, and the pitch below stacks on top of them.
        super.m_7523_(kun, pose, ageInTicks, rotationYaw, partialTick);
        // Pitch the body around its vertical centre, interpolated between ticks.
        float half = kun.m_20206_() / 2.0f;
        // Order matters: shift up by half the height, rotate, then shift back, so the body pivots
        // about its middle and not its feet. A body 2 tall pivots 1 up.
        pose.m_252880_(0.0f, half, 0.0f);
        // Pitch goes from kun.f_19860_ to the current value as partialTick runs 0 to 1. At 0.5,
        // with 10 and 30, it draws at 20.
        pose.m_252781_(Axis.f_252529_.m_252977_(
            Mth.m_14179_(partialTick, kun.f_19860_, kun.m_146909_())));
        pose.m_252880_(0.0f, -half, 0.0f);
    }

    /**
     * Bob animation value, advancing steadily with the entity's age.
     */
    @Override
    protected float m_6930_(Kun kun, float partialTick) {
        // At SWEEP = 10 this grows by 0.1 per tick, so age 50 at partialTick 0.5 gives 5.05. It
        // never wraps.
        return (kun.f_19797_ + partialTick) * (float) SWEEP / 100.0f;
    }

    @Override
    protected int m_6086_(Kun kun, BlockPos pos) {
        return Math.max(GLOW, super.m_6086_(kun, pos));
    }
}
