// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla model layers the mod bakes. Each is a plain location; EntityModelSet bakes the humanoid
 * ones to a head/body/arms/legs tree and the rest to an empty root (the stand-in models need no more).
 */
public final class ModelLayers {
    private ModelLayers() {
    }

    /** The player (wide arms). */
    public static final ModelLayerLocation f_171162_ = main("player");
    /** The player (slim arms), as the host's player renderer bakes it. */
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");
    /** The rabbit. */
    public static final ModelLayerLocation f_171174_ = main("rabbit");
    /** The salmon. */
    public static final ModelLayerLocation f_171176_ = main("salmon");
    /** The phantom. */
    public static final ModelLayerLocation f_171204_ = main("phantom");
    /** A plain humanoid (the Rift Lord's seated body is baked from it). */
    public static final ModelLayerLocation f_171223_ = main("humanoid");
    /** The silverfish. */
    public static final ModelLayerLocation f_171235_ = main("silverfish");
    /** The slime. */
    public static final ModelLayerLocation f_171241_ = main("slime");
    /** The squid. */
    public static final ModelLayerLocation f_171246_ = main("squid");
    /** The parrot. */
    public static final ModelLayerLocation PARROT = main("parrot");

    private static ModelLayerLocation main(String id) {
        return new ModelLayerLocation(new ResourceLocation("minecraft", id), "main");
    }

    /** Whether a vanilla layer bakes to the humanoid tree. */
    public static boolean humanoid(ModelLayerLocation layer) {
        // The game's ModelLayers has no such helper; it matches the layers this EntityModelSet
        // gives the humanoid tree.
        return layer.equals(f_171162_) || layer.equals(PLAYER_SLIM) || layer.equals(f_171223_);
    }
}
