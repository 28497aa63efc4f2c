package com.teldavo.voidincursion.beasts.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.beasts.StarJelly;

import net.minecraft.client.model.SquidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the 星水母 as a squid, shrunk down, with its tentacles swaying on a sine of
 * its age.
 */
public class StarJellyRenderer extends MobRenderer<StarJelly, SquidModel<StarJelly>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/star_jelly.png");
    private static final ResourceLocation LAMP_SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/lamp_jelly.png");

    /** Render scale of the squid model. */
    static final float SIZE = 0.6f;

    /** Ticks for one full sway. */
    static final int SWAY_TICKS = 80;

    public StarJellyRenderer(EntityRendererProvider.Context context) {
        super(context, new SquidModel<>(context.m_174023_(ModelLayers.f_171246_)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(StarJelly jelly) {
        // Lamp jellies wear their own skin.
        return jelly.isLamp() ? LAMP_SKIN : SKIN;
    }

    @Override
    protected void m_7546_(StarJelly jelly, PoseStack pose, float partialTickTime) {
        // Uniform scale, so the squid mesh draws at 60% of its size.
        pose.m_85841_(SIZE, SIZE, SIZE);
    }

    @Override
    protected float m_6930_(StarJelly jelly, float partialTick) {
        // Tentacle sway oscillates between 0.1 and 0.5.
        float t = (jelly.f_19797_ + partialTick) * (2.0f * (float) Math.PI) / (float) SWAY_TICKS;
        float sway = 0.3f + 0.2f * Mth.m_14031_(t);
        return sway;
    }

    /**
     * Always drawn at full block light.
     */
    @Override
    protected int m_6086_(StarJelly jelly, BlockPos pos) {
        // Fixed at 15 whatever the surroundings, unlike the GLOW floor the other beasts use.
        return 15;
    }

    /**
     * Renders the current skin with a translucent render type.
     */
    @Override
    protected RenderType m_7225_(StarJelly jelly, boolean bodyVisible, boolean translucent,
                                 boolean glowing) {
        // Built from m_5478_ so lamp jellies keep their own skin here too. The flags are ignored,
        // so a body that is not visible still gets a type.
        return RenderType.m_234338_(this.m_5478_(jelly));
    }
}
