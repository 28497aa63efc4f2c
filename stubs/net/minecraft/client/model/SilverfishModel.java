// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** The model of the silverfish, baked from its vanilla layer; it is drawn whole and takes no pose here. */
public class SilverfishModel<T extends Entity> extends PartsModel<T> {
    public SilverfishModel(ModelPart root) {
        super(root);
    }
}
