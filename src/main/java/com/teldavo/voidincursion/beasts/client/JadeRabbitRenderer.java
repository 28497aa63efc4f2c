/*
 * Renders the 月魄兔 with the stock rabbit model, built from the context's rabbit layer, and one
 * fixed texture. MobRenderer does all the drawing; this class only supplies the model, shadow size
 * and texture.
 */
package com.teldavo.voidincursion.beasts.client;

import com.teldavo.voidincursion.beasts.JadeRabbit;

import net.minecraft.client.model.RabbitModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the 月魄兔 as a rabbit, with the void skin in place of every rabbit skin.
 */
public class JadeRabbitRenderer extends MobRenderer<JadeRabbit, RabbitModel<JadeRabbit>> {
    private static final ResourceLocation SKIN = new ResourceLocation(
        "teldavo_void_incursion", "textures/entity/jade_rabbit.png");

    /** Shadow radius. */
    private static final float SHADOW = 0.3f;

    public JadeRabbitRenderer(EntityRendererProvider.Context context) {
        // The model is built once per renderer, so every 月魄兔 drawn by this renderer shares the
        // same model instance.
        super(context, new RabbitModel<>(context.m_174023_(ModelLayers.f_171174_)), SHADOW);
    }

    @Override
    public ResourceLocation m_5478_(JadeRabbit rabbit) {
        // The rabbit argument is never read, so every 月魄兔 gets this texture whatever its state.
        return SKIN;
    }
}
