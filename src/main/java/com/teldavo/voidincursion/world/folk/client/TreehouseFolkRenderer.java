/*
 * Picks a skin for each folk from its look number and draws it as a humanoid with the player
 * model. The skin table has one path per look and is filled once when the class loads. The lookup
 * wraps any look value into the table's range.
 */
package com.teldavo.voidincursion.world.folk.client;

import com.teldavo.voidincursion.world.folk.TreehouseFolk;
import com.teldavo.voidincursion.world.folk.TreehouseFolks;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the folk as humanoids with the player model, each `look` its own little skin.
 */
public class TreehouseFolkRenderer extends HumanoidMobRenderer<TreehouseFolk, PlayerModel<TreehouseFolk>> {

    private static final float SHADOW = 0.5F;

    private static final ResourceLocation[] SKINS = new ResourceLocation[TreehouseFolks.LOOKS];

    static {
        for (int i = 0; i < SKINS.length; i++) {
            SKINS[i] = new ResourceLocation("teldavo_void_incursion", "textures/entity/treehouse_folk/look_" + i + ".png");
        }
    }

    public TreehouseFolkRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false), SHADOW);
    }

    @Override
    public ResourceLocation m_5478_(TreehouseFolk folk) {
        // floorMod keeps the index in range for any look, negative values included: with ten
        // skins, a look of -1 picks look_9 and a look of 12 picks look_2.
        return SKINS[Math.floorMod(folk.look(), SKINS.length)];
    }
}
