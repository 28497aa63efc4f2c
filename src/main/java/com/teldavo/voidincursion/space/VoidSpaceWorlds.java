package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.bridge.LightBridges;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * The void dimension's key, and the conversions between a world and the body of the solar system it
 * stands for.
 */
public final class VoidSpaceWorlds {

    private VoidSpaceWorlds() {
    }

    /** The void dimension id - {@code teldavo_void_incursion:space}. */
    public static final ResourceKey<Level> SPACE = key(Rules.SPACE);

    public static ResourceKey<Level> key(String path) {
        // A dimension key in this mod's namespace: "space" gives teldavo_void_incursion:space.
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("teldavo_void_incursion", path));
    }

    public static boolean isSpace(Level level) {
        return level != null && level.m_46472_().equals(SPACE);
    }

    /**
     * The body a world stands for: earth for the vanilla overworld ({@link Level#f_46428_}), a landable body
     * for this mod's world of that id, else null.
     */
    public static SolarSystem.Body bodyOf(Level level) {
        if (level == null) {
            return null;
        }
        // The overworld is earth; a world of any other namespace stands for no body.
        if (level.m_46472_().equals(Level.f_46428_)) {
            return SolarSystem.get("earth");
        }
        net.minecraft.resources.ResourceLocation id = level.m_46472_().m_135782_();
        if (!"teldavo_void_incursion".equals(id.m_135827_())) {
            return null;
        }
        // The world's path is looked up as the body id; a body that is found but not landable
        // counts as none.
        SolarSystem.Body body = SolarSystem.get(id.m_135815_());
        return body == null || !body.landable() ? null : body;
    }

    /** The body at a point: in the void, the one whose pull holds it ({@link VoidLands}); elsewhere the world's own. */
    public static SolarSystem.Body bodyAt(Level level, double x, double y, double z) {
        return isSpace(level) ? VoidLands.pullAt(x, y, z) : bodyOf(level);
    }

    /**
     * Whether a point is open void: in the void, not held by a {@link LightBridges light bridge}, and under
     * no body's pull.
     */
    public static boolean openAt(Level level, double x, double y, double z) {
        boolean space = isSpace(level);
        // A light bridge is checked first: a point on one is never open void, even under no pull.
        if (space && LightBridges.holds(level, x, y, z)) {
            return false;
        }
        // Outside the void, pullAt is never looked up and the point is never open.
        return Rules.open(space, space ? VoidLands.pullAt(x, y, z) : null);
    }

    /**
     * The world a body stands for: the overworld for earth, this mod's world for another landable body,
     * else {@code null}.
     */
    public static ResourceKey<Level> worldOf(SolarSystem.Body body) {
        if (body == null) {
            return null;
        }
        if ("earth".equals(body.id())) {
            return Level.f_46428_;
        }
        // Earth is the overworld, not a world of this mod; a body with no land gets no world.
        return body.landable() ? key(body.world()) : null;
    }

    /** Pure rules about the void's worlds. */
    public static final class Rules {

        public static final String SPACE = "space";
        public static final String EARTH = "earth";

        public static final int GROUND = 100;
        public static final int SKY_TOP = 600;
        public static final int ARRIVAL = 550;

        private Rules() {
        }

        /**
         * The pull in a world, earth's being 1.0: none in the void, 1.0 where no body is known, else the
         * body's gravity in thousandths.
         */
        public static double pull(boolean space, SolarSystem.Body body) {
            if (space) {
                return 0.0;
            }
            // Gravity is in thousandths: 380 gives 0.38, and 1000 gives earth's 1.0.
            return body == null ? 1.0 : body.gravity() / 1000.0;
        }

        /** Whether a place is open void: in the void and under no body's pull. */
        public static boolean open(boolean space, SolarSystem.Body pull) {
            return space && pull == null;
        }
    }
}
