// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

/** Shape factories. */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    private Shapes() {}

    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape m_83144_() { return BLOCK; }
    public static VoxelShape block() { return BLOCK; }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        // This gives the empty shape when any min is at or above its max, unlike Minecraft, which
        // throws IllegalArgumentException when a min exceeds its max.
        if (x1 >= x2 || y1 >= y2 || z1 >= z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return m_83048_(x1, y1, z1, x2, y2, z2); }
    public static VoxelShape m_83064_(AABB b) { return m_83048_(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ); }
    public static VoxelShape create(AABB b) { return m_83064_(b); }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> all = new ArrayList<>(a.m_83299_());
        all.addAll(b.m_83299_());
        return new VoxelShape(all);
    }
    public static VoxelShape or(VoxelShape a, VoxelShape b) { return m_83110_(a, b); }
    public static VoxelShape m_83124_(VoxelShape a, VoxelShape... more) {
        VoxelShape s = a;
        for (VoxelShape m : more) s = m_83110_(s, m);
        return s;
    }
    public static VoxelShape or(VoxelShape a, VoxelShape... more) { return m_83124_(a, more); }
}
