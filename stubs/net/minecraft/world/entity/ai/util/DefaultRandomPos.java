// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Random spots for wandering and fleeing. A spot is kept only when it is free (air where the
 * mob's feet go) and, for mobs with gravity, stands on something; ten tries, else null.
 */
public final class DefaultRandomPos {
    private DefaultRandomPos() {}

    public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) {
        return pick(mob, horizontal, vertical, 0.0, 0.0, false);
    }
    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) { return m_148403_(mob, horizontal, vertical); }

    /** A spot on the side away from the given point. */
    public static Vec3 m_148407_(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        double dx = mob.m_20185_() - from.f_82479_, dz = mob.m_20189_() - from.f_82481_;
        return pick(mob, horizontal, vertical, dx, dz, true);
    }
    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 from) {
        return m_148407_(mob, horizontal, vertical, from);
    }

    /** A spot on the side toward the given point. */
    public static Vec3 m_148412_(PathfinderMob mob, int horizontal, int vertical, Vec3 to, double angle) {
        // The angle is ignored here; Minecraft keeps the spot within that angle of the direction.
        double dx = to.f_82479_ - mob.m_20185_(), dz = to.f_82481_ - mob.m_20189_();
        return pick(mob, horizontal, vertical, dx, dz, true);
    }
    public static Vec3 getPosTowards(PathfinderMob mob, int horizontal, int vertical, Vec3 to, double angle) {
        return m_148412_(mob, horizontal, vertical, to, angle);
    }

    private static Vec3 pick(PathfinderMob mob, int h, int v, double dirX, double dirZ, boolean directed) {
        RandomSource random = mob.m_217043_();
        Level level = mob.m_9236_();
        double len = Math.sqrt(dirX * dirX + dirZ * dirZ);
        // Minecraft weighs every try by the mob's walk target value and keeps the best; this
        // returns the first spot that passes.
        for (int tries = 0; tries < 10; tries++) {
            int ox = random.m_188503_(2 * h + 1) - h;
            int oy = random.m_188503_(2 * v + 1) - v;
            int oz = random.m_188503_(2 * h + 1) - h;
            if (directed && len > 1.0E-4 && ox * dirX + oz * dirZ < 0.0) {
                ox = -ox;
                oz = -oz;
            }
            BlockPos at = BlockPos.m_274561_(mob.m_20185_() + ox, mob.m_20186_() + oy, mob.m_20189_() + oz);
            if (level == null) return new Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
            if (at.m_123342_() < level.m_141937_()) continue;
            if (mob.m_21536_() && !mob.m_21444_(at) && !directed) continue;
            if (!free(level, at)) continue;
            if (!mob.m_20068_()) {
                BlockPos ground = at;
                int drop = 0;
                while (drop < 2 * v && ground.m_123342_() > level.m_141937_() && free(level, ground.m_7495_())) {
                    ground = ground.m_7495_();
                    drop++;
                }
                if (free(level, ground.m_7495_())) continue;
                at = ground;
            }
            return new Vec3(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
        }
        return null;
    }

    private static boolean free(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state == null || state.m_60795_();
    }
}
