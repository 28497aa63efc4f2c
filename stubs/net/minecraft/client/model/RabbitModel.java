// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.animal.Rabbit;

/** The model of the rabbit, baked from its vanilla layer; it is drawn whole and takes no pose here. */
public class RabbitModel<T extends Rabbit> extends PartsModel<T> {
    public RabbitModel(ModelPart root) {
        super(root);
    }
}
