package com.teldavo.voidincursion.beasts.client;

import com.teldavo.voidincursion.beasts.GravityLeech;

import net.minecraft.client.model.SilverfishModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the 引力蛭 as a silverfish.
 */
public class GravityLeechRenderer extends MobRenderer<GravityLeech, SilverfishModel<GravityLeech>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/gravity_leech.png");

    /** Lowest block light it is drawn with. */
    static final int GLOW = 10;

    /**
     * The shadow radius passed to the parent is 0.0f, so no shadow is drawn under the leech.
     */
    public GravityLeechRenderer(EntityRendererProvider.Context context) {
        // Same mesh the vanilla silverfish renders with — no custom model layer to
        // register.
        super(context, new SilverfishModel<>(context.m_174023_(ModelLayers.f_171235_)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(GravityLeech leech) {
        return SKIN;
    }

    @Override
    protected int m_6086_(GravityLeech leech, BlockPos pos) {
        // The light is raised to at least GLOW and brighter light is kept: a base of 4 draws at
        // 10, a base of 13 stays 13.
        return Math.max(GLOW, super.m_6086_(leech, pos));
    }
}
