// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import javax.annotation.Nullable;

/** A structure begun in a chunk: its pieces (none means invalid). */
public final class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(null, List.of());

    @Nullable private final Structure structure;
    private final List<StructurePiece> pieces;

    public StructureStart(@Nullable Structure structure, List<StructurePiece> pieces) {
        this.structure = structure;
        this.pieces = List.copyOf(pieces);
    }

    public boolean m_73603_() { return !pieces.isEmpty(); }

    public List<StructurePiece> m_73602_() { return pieces; }

    @Nullable public Structure m_226861_() { return structure; }

    public BoundingBox m_73601_() {
        BoundingBox box = null;
        for (StructurePiece p : pieces) {
            BoundingBox b = p.m_73547_();
            box = box == null ? new BoundingBox(b.m_162395_(), b.m_162396_(), b.m_162398_(), b.m_162399_(), b.m_162400_(), b.m_162401_()) : box.m_162386_(b);
        }
        // With no pieces this gives a one-block box at the origin, where vanilla throws an
        // IllegalStateException.
        return box == null ? new BoundingBox(0, 0, 0, 0, 0, 0) : box;
    }
}
