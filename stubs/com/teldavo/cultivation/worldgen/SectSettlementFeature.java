// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.worldgen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Sect settlements: the boxes the world's sects stand in, and whether a box comes near one. */
public class SectSettlementFeature {
    private static final List<int[]> SECTS = new ArrayList<>();

    /** Records a sect's box {minX, minY, minZ, maxX, maxY, maxZ}. */
    public static synchronized void place(int[] box) {
        SECTS.add(box.clone());
    }

    public static synchronized void clear() {
        SECTS.clear();
    }

    /** Whether the box, grown by margin on every side, meets a sect's box. */
    public static synchronized boolean resolvedSectOverlaps(Structure.GenerationContext context, BoundingBox box, int margin) {
        int minX = box.m_162395_() - margin;
        int minY = box.m_162396_() - margin;
        int minZ = box.m_162398_() - margin;
        int maxX = box.m_162399_() + margin;
        int maxY = box.m_162400_() + margin;
        int maxZ = box.m_162401_() + margin;
        for (int[] s : SECTS) {
            if (s[3] >= minX && s[0] <= maxX && s[4] >= minY && s[1] <= maxY && s[5] >= minZ && s[2] <= maxZ) {
                return true;
            }
        }
        return false;
    }
}
