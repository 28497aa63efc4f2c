package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * The qi drawn, scaled by where it is drawn, in thousandths of Earth's.
 *
 * <p>Each doubling of distance from the sun beyond Earth's adds a share (and each
 * halving takes one away); a spirit world is richer still. In space the distance
 * is from the origin and the share is halved. Worlds not of this mod keep the
 * plain share.</p>
 */
public final class SpaceQi {

    private SpaceQi() {}

    /**
     * What a level is stamped with: the world it belongs to.
     */
    public interface Stamped {
        void teldavo_void_incursion$stamp(ResourceKey<Level> world);

        ResourceKey<Level> teldavo_void_incursion$world();
    }

    /**
     * Stamps the level's world on a thing that can hold it.
     *
     * @param registry what is stamped
     * @param level    the level whose world it gets
     */
    public static void stamp(Object registry, ServerLevel level) {
        // Anything that is not Stamped, or a null level, is passed over.
        if (registry instanceof Stamped s && level != null) {
            s.teldavo_void_incursion$stamp(level.m_46472_());
        }
    }

    /**
     * A modifier with the world's qi share on it, or {@code null} where the share
     * is the plain one or nothing is given.
     *
     * @param world    the world
     * @param pos      the place
     * @param modifier the modifier as written
     * @return the scaled modifier, or {@code null} where nothing is changed
     */
    public static Object withWorldQi(ResourceKey<Level> world, BlockPos pos, Object modifier) {
        // null means the modifier is left as written, and FailSoft also gives null on failure.
        if (world == null || modifier == null) return null;
        return FailSoft.get("Qi in space and on the worlds", "giving a world its own qi",
                () -> {
                    int scaled = thousandths(world, pos);
                    // Earth's share changes nothing, so no new modifier is made.
                    return scaled == Rules.EARTH ? null : CultivationLink.withWorldQi(modifier, scaled);
                },
                null);
    }

    /** What a world is worth at a place, in thousandths. */
    public static int thousandths(ResourceKey<Level> world, BlockPos pos) {
        if (VoidSpaceWorlds.SPACE.equals(world)) {
            // Worked in doubles, so large block coordinates cannot overflow int when squared.
            double away = Math.sqrt((double) pos.m_123341_() * pos.m_123341_()
                                    + (double) pos.m_123342_() * pos.m_123342_()
                                    + (double) pos.m_123343_() * pos.m_123343_());
            return Rules.thousandths(away, earthDistance(), false, true);
        }
        // Compared by namespace only; any path under this mod's namespace goes on.
        if (!"teldavo_void_incursion".equals(world.m_135782_().m_135827_())) {
            // Worlds not of this mod keep the plain share.
            return Rules.EARTH;
        }
        // WORLDS is a plain HashMap, so every read and write holds its lock.
        synchronized (WORLDS) {
            return WORLDS.computeIfAbsent(world, d -> {
                SolarSystem.Body body = SolarSystem.get(d.m_135782_().m_135815_());
                // Unknown or unlandable bodies get Earth's share here, not NO_WORLD. The result is
                // kept per world key and never worked out again.
                return body == null || !body.landable() ? Rules.EARTH : Rules.ofWorld(body);
            }).intValue();
        }
    }

    private static double earthDistance() {
        return Rules.fromSun(SolarSystem.place("earth"));
    }

    /** Each world's share, worked out once. */
    private static final Map<ResourceKey<Level>, Integer> WORLDS = new HashMap<>();

    /** The qi rules, kept apart from the game. */
    public static final class Rules {
        /** Earth's share, the plain one. */
        public static final int EARTH = 1000;

        /** What each doubling of distance from the sun adds. */
        public static final int RICHER_A_DOUBLING = 250;

        /** What a spirit world adds. */
        public static final int SPIRIT_WORLD = 500;

        /** The share, in thousandths, kept in open space. */
        public static final int VOID_SHARE = 500;

        /** The least and the most share. */
        public static final int LEAST = 100;
        public static final int MOST = 3000;

        /** The share of what is no world to land on. */
        public static final int NO_WORLD = 0;

        private Rules() {}

        /**
         * What a world is worth.
         *
         * @param body a solar body
         * @return its share in thousandths, or {@link #NO_WORLD} for no body or one that cannot be landed on
         */
        public static int ofWorld(SolarSystem.Body body) {
            // null or unlandable gives NO_WORLD, which is 0; thousandths never returns less than
            // LEAST.
            if (body == null) return NO_WORLD;
            if ("earth".equals(body.id())) return EARTH;
            if (!body.landable()) return NO_WORLD;
            return thousandths(fromSun(SolarSystem.place(body.id())), fromSun(SolarSystem.place("earth")),
                    body.teldavo(), false);
        }

        /** How far a place is from the sun at the origin. */
        public static double fromSun(double[] at) {
            return Math.sqrt(at[0] * at[0] + at[1] * at[1] + at[2] * at[2]);
        }

        /**
         * @param distance      how far from the sun
         * @param earthDistance how far Earth is from the sun
         * @param spiritWorld   whether it is a spirit world
         * @param inSpace       whether it is counted in open space
         * @return the share in thousandths, rounded to tens and held between {@link #LEAST} and {@link #MOST}
         */
        public static int thousandths(double distance, double earthDistance, boolean spiritWorld, boolean inSpace) {
            // Zero, negative or NaN distances give LEAST, which also keeps the log below from
            // seeing zero.
            if (!(distance > 0) || !(earthDistance > 0)) return LEAST;
            double doublings = Math.log(distance / earthDistance) / Math.log(2.0);
            // E.g. twice Earth's distance is 1 doubling and gives 1250; half gives 750; a spirit
            // world at Earth's distance gives 1500.
            double value = EARTH + RICHER_A_DOUBLING * doublings + (spiritWorld ? SPIRIT_WORLD : 0);
            // Halved in space, so 1250 becomes 625, which rounds to 630.
            if (inSpace) value = value * VOID_SHARE / EARTH;
            long rounded = Math.round(value / 10.0) * 10;
            // Held between 100 and 3000. A sixteenth of Earth's distance gives 0, which is raised
            // to 100.
            return (int) Math.max(LEAST, Math.min(MOST, rounded));
        }
    }
}
