// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.village.poi;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

/**
 * The points of interest of one level: which position holds which kind. The level records them
 * with {@link #add} and {@link #remove} as blocks change.
 */
public class PoiManager {
    /** Which points a search may return. */
    public enum Occupancy {
        HAS_SPACE, IS_OCCUPIED, ANY;
    }

    private final Map<BlockPos, Holder<PoiType>> points = new LinkedHashMap<>();

    public PoiManager() {}

    public void add(BlockPos pos, Holder<PoiType> type) { points.put(pos.m_7949_(), type); }

    public void remove(BlockPos pos) { points.remove(pos); }

    public Optional<Holder<PoiType>> m_27177_(BlockPos pos) { return Optional.ofNullable(points.get(pos)); }
    public Optional<Holder<PoiType>> getType(BlockPos pos) { return m_27177_(pos); }

    /** The nearest point within reach whose kind and position pass the tests. */
    public Optional<BlockPos> m_148658_(Predicate<Holder<PoiType>> kind, Predicate<BlockPos> where, BlockPos from,
            int reach, Occupancy occupancy) {
        BlockPos best = null;
        double bestD = (double) reach * reach;
        for (Map.Entry<BlockPos, Holder<PoiType>> e : points.entrySet()) {
            BlockPos p = e.getKey();
            double dx = p.m_123341_() - from.m_123341_(), dy = p.m_123342_() - from.m_123342_(),
                    dz = p.m_123343_() - from.m_123343_();
            double d = dx * dx + dy * dy + dz * dz;
            if (d <= bestD && kind.test(e.getValue()) && where.test(p)) {
                bestD = d;
                best = p;
            }
        }
        return Optional.ofNullable(best);
    }
    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> kind, Predicate<BlockPos> where, BlockPos from,
            int reach, Occupancy occupancy) {
        return m_148658_(kind, where, from, reach, occupancy);
    }
}
