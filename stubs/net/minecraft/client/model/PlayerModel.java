// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

/** The player's humanoid model, wide or slim armed. */
public class PlayerModel<T extends LivingEntity> extends HumanoidModel<T> {
    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        // The game's also reads sleeve, jacket, pants and cloak parts.
        super(root);
        this.slim = slim;
    }

    public boolean slim() {
        return slim;
    }
}
