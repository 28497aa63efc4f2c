/*
 * Renders the 噬气者 with the stock slime model and one fixed texture. It scales the pose by the
 * entity's size() and raises its block light to at least 10. MobRenderer calls these overrides
 * each frame, and the render-type override uses the same SKIN, so the texture and render type
 * always match.
 */
package com.teldavo.voidincursion.beasts.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.teldavo.voidincursion.beasts.QiEater;

import net.minecraft.client.model.SlimeModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the 噬气者 as a slime, scaled with its size.
 */
public class QiEaterRenderer extends MobRenderer<QiEater, SlimeModel<QiEater>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/qi_eater.png");

    /** Render scale at a size of 100. */
    static final float SIZE = 2.0f;

    /** Lowest block light it is drawn with. */
    static final int GLOW = 10;

    public QiEaterRenderer(EntityRendererProvider.Context context) {
        super(context, new SlimeModel<>(context.m_174023_(ModelLayers.f_171241_)), 0.0f);
    }

    @Override
    public ResourceLocation m_5478_(QiEater eater) {
        return SKIN;
    }

    @Override
    protected void m_7546_(QiEater eater, PoseStack pose, float partialTickTime) {
        // Scale is linear in size(). Size 100 gives 2.0, size 50 gives 1.0, size 25 gives 0.5, and
        // size 0 shrinks the model to nothing.
        float scale = SIZE * eater.size() / 100.0f;
        pose.m_85841_(scale, scale, scale);
    }

    @Override
    protected int m_6086_(QiEater eater, BlockPos pos) {
        // Takes the larger of GLOW and the parent's value, so darker spots are lifted while
        // brighter ones keep theirs. For example, 4 becomes 10 and 13 stays 13.
        return Math.max(GLOW, super.m_6086_(eater, pos));
    }

    /**
     * Always renders the skin with the same render type.
     */
    @Override
    protected RenderType m_7225_(QiEater eater, boolean bodyVisible, boolean translucent,
                                 boolean glowing) {
        // All three flags are ignored, so this type is returned even when the body is invisible or
        // glowing.
        return RenderType.m_110473_(SKIN);
    }
}
