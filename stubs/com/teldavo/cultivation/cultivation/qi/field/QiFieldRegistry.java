// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.qi.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.teldavo.cultivation.cultivation.qi.BlockQiSpec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** The qi fields of one level: sources that change qi within a reach of their place. */
public class QiFieldRegistry {
    private static final Map<ServerLevel, QiFieldRegistry> BY_LEVEL = Collections.synchronizedMap(new WeakHashMap<>());

    private record Source(int x, int y, int z, int reach, QiModifier modifier) {
    }

    private final List<Source> sources = new ArrayList<>();

    protected QiFieldRegistry() {
    }

    /** The registry of a level (one per level). */
    public static QiFieldRegistry of(ServerLevel level) {
        return BY_LEVEL.computeIfAbsent(level, l -> new QiFieldRegistry());
    }

    /** Adds a field source at a place, reaching that many blocks. */
    public synchronized void addSource(BlockPos pos, int reach, QiModifier modifier) {
        sources.add(new Source(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), reach, modifier));
    }

    public synchronized void clear() {
        sources.clear();
    }

    /** Every source reaching the place composed (the identity where none reaches). */
    public synchronized QiModifier composedModifierAt(BlockPos pos, BlockQiSpec spec) {
        QiModifier out = QiModifier.IDENTITY;
        int x = pos.m_123341_();
        int y = pos.m_123342_();
        int z = pos.m_123343_();
        for (Source s : sources) {
            long dx = x - s.x;
            long dy = y - s.y;
            long dz = z - s.z;
            long reach = (long) s.reach + (spec == null ? 0 : Math.max(0, spec.reach()));
            if (dx * dx + dy * dy + dz * dz <= reach * reach) {
                out = out.compose(s.modifier);
            }
        }
        return out;
    }
}
