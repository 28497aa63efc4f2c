// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.structure;

/** One piece of a structure, with its box. */
public abstract class StructurePiece {
    protected BoundingBox f_73383_;

    protected StructurePiece(BoundingBox box) {
        this.f_73383_ = box;
    }

    public BoundingBox m_73547_() { return f_73383_; }
}
