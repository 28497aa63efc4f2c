// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import javax.annotation.Nullable;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** How a template is placed: an optional clip box, and whether entities are left out. */
public class StructurePlaceSettings {
    @Nullable private BoundingBox boundingBox;
    private boolean ignoreEntities;

    public StructurePlaceSettings m_74381_(BoundingBox box) {
        this.boundingBox = box;
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignore) {
        this.ignoreEntities = ignore;
        return this;
    }

    @Nullable public BoundingBox m_74409_() { return boundingBox; }

    public boolean m_74410_() { return ignoreEntities; }
}
