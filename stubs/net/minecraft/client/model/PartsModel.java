// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/**
 * Stand-in helper (not a game class): a model that is one baked root, drawn whole and posed by
 * nothing. The vanilla creature models the mod reuses (rabbit, squid, salmon ...) extend it.
 */
public abstract class PartsModel<T extends Entity> extends EntityModel<T> {
    protected final ModelPart root;

    protected PartsModel(ModelPart root) {
        this.root = root;
    }

    public ModelPart root() {
        return root;
    }

    /**
     * Empty body, while the game's creature models animate their parts here, such as the squid's
     * tentacles.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay,
                        float r, float g, float b, float a) {
        root.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
