// Stand-in for Teldavo Cultivation (not the real class): the wandering cultivator's renderer, which that mod gives the game.
package com.teldavo.cultivation.client;

import com.teldavo.cultivation.TeldavoCultivation;
import com.teldavo.cultivation.entity.npc.WanderingCultivatorEntity;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/** Draws a wandering cultivator with the player model, in one skin. */
public class WanderingCultivatorRenderer
        extends HumanoidMobRenderer<WanderingCultivatorEntity, PlayerModel<WanderingCultivatorEntity>> {
    private static final ResourceLocation SKIN =
            new ResourceLocation(TeldavoCultivation.MOD_ID, "textures/entity/wandering_cultivator.png");

    public WanderingCultivatorRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), 0.5F);
    }

    @Override
    public ResourceLocation m_5478_(WanderingCultivatorEntity cultivator) {
        return SKIN;
    }
}
