// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** One part of a mesh: its boxes, its pose and its named children. */
public class PartDefinition {
    private final List<CubeListBuilder.CubeDefinition> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.CubeDefinition> cubes, PartPose pose) {
        this.cubes = cubes;
        this.pose = pose;
    }

    /** addOrReplaceChild */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(new ArrayList<>(cubes.m_171557_()), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) {
            child.children.putAll(old.children);
        }
        return child;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        return m_171599_(name, cubes, pose);
    }

    /** getChild */
    public PartDefinition m_171597_(String name) {
        return children.get(name);
    }

    public Map<String, PartDefinition> children() {
        return Collections.unmodifiableMap(children);
    }

    public PartPose pose() {
        return pose;
    }

    /** bake */
    public ModelPart m_171583_(int texWidth, int texHeight) {
        Map<String, ModelPart> baked = new LinkedHashMap<>();
        for (Map.Entry<String, PartDefinition> e : children.entrySet()) {
            baked.put(e.getKey(), e.getValue().m_171583_(texWidth, texHeight));
        }
        List<ModelPart.Cube> boxes = new ArrayList<>();
        for (CubeListBuilder.CubeDefinition c : cubes) {
            // The same grow amount is passed for all three axes; the game's CubeDeformation can
            // grow x, y and z by different amounts.
            boxes.add(new ModelPart.Cube(c.u(), c.v(), c.x(), c.y(), c.z(), c.w(), c.h(), c.d(),
                    c.grow(), c.grow(), c.grow(), c.mirror(), texWidth, texHeight));
        }
        ModelPart part = new ModelPart(boxes, baked);
        part.m_233560_(pose);
        part.m_171322_(pose);
        return part;
    }
}
