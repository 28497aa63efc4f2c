// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ParrotModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Parrot;

/** Draws a parrot with the parrot model and a parrot skin. */
public class ParrotRenderer extends MobRenderer<Parrot, ParrotModel> {
    private static final ResourceLocation SKIN = new ResourceLocation("minecraft", "textures/entity/parrot/parrot_red_blue.png");

    public ParrotRenderer(EntityRendererProvider.Context context) {
        super(context, new ParrotModel(context.m_174023_(ModelLayers.PARROT)), 0.3F);
    }

    @Override
    public ResourceLocation m_5478_(Parrot parrot) {
        // Always the red-blue skin in this stub, whereas Minecraft picks the skin by the parrot's
        // variant.
        return SKIN;
    }
}
