package com.teldavo.voidincursion.beasts.client;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ParrotRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;

/**
 * 彗·雀 draws as a parrot, with the void skin in place of every parrot skin;
 * the model and its animation come from the vanilla parrot renderer.
 */
public class CometSparrowRenderer extends ParrotRenderer {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/comet_sparrow.png");

    public CometSparrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(Parrot sparrow) {
        // Returned for every parrot whatever its variant, so all sparrows share this one skin.
        return SKIN;
    }
}
