// Stand-in for Minecraft 1.20.1 (not the real class): the game's own rabbit renderer, as the host's dispatcher holds it.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.RabbitModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Rabbit;

/** Draws a rabbit with the rabbit model, in the brown skin. */
public class RabbitRenderer extends MobRenderer<Rabbit, RabbitModel<Rabbit>> {
    private static final ResourceLocation BROWN = new ResourceLocation("minecraft", "textures/entity/rabbit/brown.png");

    public RabbitRenderer(EntityRendererProvider.Context context) {
        super(context, new RabbitModel<>(context.m_174023_(ModelLayers.f_171174_)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Rabbit rabbit) {
        // Always brown in this stub, whereas Minecraft picks the skin by the rabbit's variant.
        return BROWN;
    }
}
