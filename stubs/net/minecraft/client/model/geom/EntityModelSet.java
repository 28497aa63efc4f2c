// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;

/**
 * The layer definitions by location, baked on request. The vanilla layers in ModelLayers are known
 * from the start; others (the mod's) are added with register, e.g. from RegisterLayerDefinitions.
 */
public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();

    public EntityModelSet() {
        // Both player layers bake to the plain humanoid tree, without the game's sleeves, jacket,
        // pants and cloak.
        LayerDefinition humanoid = LayerDefinition.m_171565_(HumanoidModel.m_170681_(CubeDeformation.f_171458_, 0f), 64, 64);
        roots.put(ModelLayers.f_171162_, humanoid);
        roots.put(ModelLayers.PLAYER_SLIM, humanoid);
        roots.put(ModelLayers.f_171223_, humanoid);
        for (ModelLayerLocation l : new ModelLayerLocation[] {ModelLayers.f_171174_, ModelLayers.f_171176_,
                ModelLayers.f_171204_, ModelLayers.f_171235_, ModelLayers.f_171241_, ModelLayers.f_171246_,
                ModelLayers.PARROT}) {
            // These creature layers bake to an empty root, so their models draw nothing, unlike
            // the game's.
            roots.put(l, LayerDefinition.m_171565_(new MeshDefinition(), 64, 32));
        }
    }

    /** Adds or replaces a layer's definition. */
    public void register(ModelLayerLocation layer, LayerDefinition definition) {
        roots.put(layer, definition);
    }

    public void registerAll(Map<ModelLayerLocation, LayerDefinition> definitions) {
        roots.putAll(definitions);
    }

    /** Adds the definitions a RegisterLayerDefinitions event collected (each supplier is asked once). */
    public void registerSuppliers(Map<ModelLayerLocation, ? extends java.util.function.Supplier<LayerDefinition>> definitions) {
        for (Map.Entry<ModelLayerLocation, ? extends java.util.function.Supplier<LayerDefinition>> e : definitions.entrySet()) {
            roots.put(e.getKey(), e.getValue().get());
        }
    }

    public Map<ModelLayerLocation, LayerDefinition> roots() {
        return Collections.unmodifiableMap(roots);
    }

    /** bakeLayer: throws when the layer is unknown, as the game does. */
    public ModelPart m_171103_(ModelLayerLocation layer) {
        LayerDefinition def = roots.get(layer);
        if (def == null) {
            throw new IllegalArgumentException("No model for layer " + layer);
        }
        return def.m_171564_();
    }

    public ModelPart bakeLayer(ModelLayerLocation layer) {
        return m_171103_(layer);
    }
}
