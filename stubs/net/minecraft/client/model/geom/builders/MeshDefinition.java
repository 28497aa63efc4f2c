// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.model.geom.builders;

import java.util.Collections;

import net.minecraft.client.model.geom.PartPose;

/** A whole mesh: a root part. */
public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(Collections.emptyList(), PartPose.f_171404_);

    /** getRoot */
    public PartDefinition m_171576_() {
        return root;
    }

    public PartDefinition getRoot() {
        return root;
    }
}
