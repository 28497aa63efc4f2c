package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.space.SolarSystem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * How fast ships and flyers cross the void: how many times its plain reckoning a ship or a lone
 * flyer makes in the open void, the share of that the void's own crews keep, and the deep void -
 * well off the plane the worlds turn on and well away from every world's sky - where an uncrewed
 * ship's pace builds up toward a set best.
 *
 * <p>The numbers come from the config on the server; a client uses what its server last told it.</p>
 */
public final class ShipVoidPace {

    private ShipVoidPace() {}

    public static final String SECTION = "void_pace";

    private static ForgeConfigSpec.IntValue shipTimes;
    private static ForgeConfigSpec.IntValue crewShare;
    private static ForgeConfigSpec.IntValue flightTimes;
    private static ForgeConfigSpec.IntValue deepPace;
    private static ForgeConfigSpec.IntValue deepPlane;
    private static ForgeConfigSpec.IntValue deepSky;
    private static ForgeConfigSpec.IntValue deepRamp;

    /**
     * Must run before the config is built, or the seven fields below stay null and every reading
     * falls back to the shipped figures.
     */
    public static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            public String name() {
                return SECTION;
            }

            public void define(ForgeConfigSpec.Builder b) {
                shipTimes = b.comment(
                                "How many times its plain reckoning a ship flies in the open void. 1 is the old, slow void.",
                                "1 to 100.")
                        .defineInRange("shipTimes", 10, 1, 100);
                crewShare = b.comment(
                                "The void's own crews cross at this many hundredths of a player's ship's pace there, so they can be",
                                "caught. 0 to 100.")
                        .defineInRange("crewShare", 20, 0, 100);
                flightTimes = b.comment(
                                "How many times its plain reckoning one flies in the open void on one's own - a flying sword, a",
                                "vessel, the cultivation's own flight. 1 to 100.")
                        .defineInRange("flightTimes", 10, 1, 100);
                deepPace = b.comment(
                                "The deep void: well off the plane the worlds turn on, and well away from every world's sky, a ship's",
                                "pace builds up to this many blocks a second at its best. Every stone, station and field of rock",
                                "lies near the plane. Its own pace, if that is more. 100 to 10000.")
                        .defineInRange("deepPace", 1000, 100, 10000);
                deepPlane = b.comment(
                                "How many blocks above or below the plane the deep void begins. The void's rocks and stations lie",
                                "within 160 of it. 0 to 100000.")
                        .defineInRange("deepPlane", 200, 0, 100000);
                deepSky = b.comment(
                                "How many blocks from a world's sky the deep void begins. 0 to 100000.")
                        .defineInRange("deepSky", 1000, 0, 100000);
                deepRamp = b.comment(
                                "Over how many blocks past both of those a ship's pace builds up to the deep void's - and falls",
                                "back again coming in. 10 to 100000.")
                        .defineInRange("deepRamp", 500, 10, 100000);
            }
        });
    }

    /**
     * The seven numbers together, each clamped to its config range.
     *
     * <p>They can also be sent as a plain array of seven whole numbers, so a client reckons with its
     * server's figures.</p>
     */
    public record Figures(int shipTimes, int crewShare, int flightTimes,
                          int deepPace, int deepPlane, int deepSky, int deepRamp) {

        /**
         * Keep these in step with the defaults in define and in read; a client reckons with them
         * until its server tells it otherwise.
         */
        public static final Figures SHIPPED = new Figures(10, 20, 10, 1000, 200, 1000, 500);

        /**
         * The length of the array told() makes; told(int[]) takes any other length as malformed.
         */
        public static final int TOLD = 7;

        public static Figures of(int shipTimes, int crewShare, int flightTimes,
                                 int deepPace, int deepPlane, int deepSky, int deepRamp) {
            // The same ranges as the config, so figures from a server or a hand-made array are
            // pulled into range. A crewShare of 150, say, becomes 100.
            return new Figures(
                    Math.max(1, Math.min(100, shipTimes)),
                    Math.max(0, Math.min(100, crewShare)),
                    Math.max(1, Math.min(100, flightTimes)),
                    Math.max(100, Math.min(10000, deepPace)),
                    Math.max(0, Math.min(100000, deepPlane)),
                    Math.max(0, Math.min(100000, deepSky)),
                    Math.max(10, Math.min(100000, deepRamp)));
        }

        /**
         * This order is the order on the wire, and told(int[]) reads it back the same way; change
         * both together.
         */
        public int[] told() {
            return new int[] {shipTimes, crewShare, flightTimes, deepPace, deepPlane, deepSky, deepRamp};
        }

        public static Figures told(int[] told) {
            // A null array or one of the wrong length gives the shipped figures whole, never a
            // partial set.
            return told == null || told.length != TOLD ? SHIPPED
                    : of(told[0], told[1], told[2], told[3], told[4], told[5], told[6]);
        }
    }

    /** What the client was last told by its server. */
    private static volatile Figures told = Figures.SHIPPED;

    /**
     * What this server's are, clamped.
     */
    public static Figures server() {
        return Figures.of(shipTimes(), crewShare(), flightTimes(),
                deepPace(), deepPlane(), deepSky(), deepRamp());
    }

    /**
     * What the client was last told, the shipped figures until it is told otherwise.
     */
    public static Figures told() {
        return told;
    }

    /**
     * Whose figures are meant: the told ones on a client, this server's otherwise.
     */
    public static Figures figures(boolean client) {
        // A client reads the volatile told figures; a server reads its config afresh each call.
        return client ? told : server();
    }

    /**
     * Takes the figures a server told; a missing or malformed set falls back to the shipped ones.
     */
    public static void tell(int[] figures) {
        // The field is volatile, so a reader on another thread sees the whole new record.
        ShipVoidPace.told = Figures.told(figures);
    }

    /**
     * Back to the shipped figures.
     */
    public static void forget() {
        // Until it is told again, a client reckons with the shipped figures.
        ShipVoidPace.told = Figures.SHIPPED;
    }

    /**
     * Tells each joining player the server's void pace, and every player again whenever it changes.
     */
    @Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
    public static final class Telling {

        private Telling() {}

        private static volatile Figures lastTold;

        @SubscribeEvent
        public static void onVoidPaceJoin(PlayerEvent.PlayerLoggedInEvent event) {
            // Only a server's own player can be sent the figures.
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            // A joiner is always told, whatever the once-a-second check last recorded.
            FailSoft.run(FEATURE, "telling a screen the void's pace",
                    () -> ShipNetwork.tellPace(player, ShipVoidPace.server()));
        }

        /**
         * Once a second, tells every screen the pace if it changed since the last check; the first
         * check only records it.
         */
        @SubscribeEvent
        public static void onVoidPaceSecond(TickEvent.ServerTickEvent event) {
            // Only at the end of a tick, and only every 20th tick, once a second at 20 ticks a
            // second. Keep this 20 in step with Rules.TELL_TICKS.
            if (event.phase != TickEvent.Phase.END
                    || event.getServer().m_129921_() % 20 != 0) {
                return;
            }
            FailSoft.run(FEATURE, "telling every screen the void's pace", () -> {
                Figures now = ShipVoidPace.server();
                // Records compare all seven numbers, and a null lastTold never matches, so the
                // first check always goes on.
                if (now.equals(lastTold)) {
                    return;
                }
                // The first check only records, since joiners are told as they log in; later
                // changes go to everyone.
                if (lastTold != null) {
                    ShipNetwork.tellPaceToAll(now);
                }
                lastTold = now;
            });
        }
    }

    /** The feature name reported when telling the pace fails. */
    static final String FEATURE = "The void's pace told to every screen";

    /**
     * Reads a config value, falling back to the shipped one when it is absent or not yet loaded, and
     * clamps it.
     */
    private static int read(ForgeConfigSpec.IntValue value, int shipped, int least, int most) {
        // A null value means define has not run yet.
        int n = shipped;
        if (value != null) {
            try {
                n = value.get();
            } catch (IllegalStateException notLoaded) {
                n = shipped;
            }
        }
        // Clamped again, so a value edited out of range still keeps the bounds.
        return Math.max(least, Math.min(most, n));
    }

    /** How many times its plain reckoning a ship flies in the open void, 1 to 100. */
    public static int shipTimes() {
        // Shipped figure and range as in define; keep them in step.
        return read(shipTimes, 10, 1, 100);
    }

    /** What of the player's ship's pace the void's own crews cross at, in hundredths. */
    public static int crewShare() {
        return read(crewShare, 20, 0, 100);
    }

    /** How many times its plain reckoning one flies on one's own. */
    public static int flightTimes() {
        return read(flightTimes, 10, 1, 100);
    }

    /** The deep void's own pace, at its deepest. */
    public static int deepPace() {
        return read(deepPace, 1000, 100, 10000);
    }

    /** How far from the plane the deep begins. */
    public static int deepPlane() {
        return read(deepPlane, 200, 0, 100000);
    }

    /** How far from a sky the deep begins. */
    public static int deepSky() {
        return read(deepSky, 1000, 0, 100000);
    }

    /** Over how many blocks the pace builds up to the deep void's. */
    public static int deepRamp() {
        return read(deepRamp, 500, 10, 100000);
    }

    /* ---------------- the stepping of it ---------------- */

    /** The pace a ship's own plain reckoning sets it in the open void, in blocks each second. */
    public static double base(ShipFleet.Kind kind, boolean boost, boolean crewed) {
        return base(kind, boost, crewed, server());
    }

    public static double base(ShipFleet.Kind kind, boolean boost, boolean crewed, Figures f) {
        // Uncrewed ships keep 100 hundredths, the whole multiplier. A plain pace of 2 with
        // shipTimes 10 gives 20 uncrewed, and 4 crewed at a crewShare of 20.
        return Rules.base(ShipFleet.Rules.spacePace(kind, boost), f.shipTimes(),
                crewed ? f.crewShare() : 100);
    }

    /**
     * How deep in the void a point is, zero near the plane or a world's sky and one well clear of both.
     */
    public static double depth(double x, double y, double z) {
        return depth(x, y, z, server());
    }

    public static double depth(double x, double y, double z, Figures f) {
        return Rules.depth(y, Rules.toSky(x, y, z), f.deepPlane(), f.deepSky(), f.deepRamp());
    }

    /**
     * The pace right here: a crewed ship keeps its base pace; any other builds from it toward the
     * deep void's with depth.
     */
    public static double at(ShipFleet.Kind kind, boolean boost, boolean crewed, double x, double y, double z) {
        return at(kind, boost, crewed, x, y, z, server());
    }

    public static double at(ShipFleet.Kind kind, boolean boost, boolean crewed,
                            double x, double y, double z, Figures f) {
        double own = base(kind, boost, crewed, f);
        // A crewed ship never gains from depth.
        return crewed ? own : Rules.deep(own, depth(x, y, z, f), f.deepPace());
    }

    /** The pace a flying ship makes right now. */
    public static double of(VoidShip ship, boolean boost) {
        // A client-side ship uses the figures its server told; a server-side ship uses the config.
        return at(ship.kind, boost, ship.crewed(), ship.m_20185_(), ship.m_20186_(), ship.m_20189_(),
                figures(ship.m_9236_().f_46443_));
    }

    /**
     * The most a ship of this kind could make: boosted, uncrewed and fully in the deep void.
     */
    public static double most(ShipFleet.Kind kind) {
        return most(kind, server());
    }

    public static double most(ShipFleet.Kind kind, Figures f) {
        // Boosted, uncrewed and at depth 1, the ceiling of at() for this kind.
        return Rules.deep(base(kind, true, false, f), 1.0, f.deepPace());
    }

    /** The arithmetic of it, bare of config and ships. */
    public static final class Rules {

        private Rules() {}

        /** Ticks between checks of the pace. */
        public static final int TELL_TICKS = 20;
        /** Shipped multiplier of the plain reckoning in the open void. */
        public static final int SHIP_TIMES = 10;
        /** Highest multiplier allowed. */
        public static final int TIMES_MOST = 100;
        /** Shipped multiplier for flying on one's own. */
        public static final int FLIGHT_TIMES = 10;
        /** Shipped share of a player's ship's pace the void's own crews keep, in hundredths. */
        public static final int CREW_SHARE = 20;
        /** Shipped deep void pace. */
        public static final int DEEP_PACE = 1000;
        /** Lowest deep void pace allowed. */
        public static final int DEEP_LEAST = 100;
        /** Highest deep void pace allowed. */
        public static final int DEEP_MOST = 10000;
        /** Shipped distance from the plane where the deep begins. */
        public static final int DEEP_PLANE = 200;
        /** How far from the plane the void's rocks and stations lie. */
        public static final int ROCKS_REACH = 160;
        /** Shipped distance from a sky where the deep begins. */
        public static final int DEEP_SKY = 1000;
        /** Shipped length of the build-up. */
        public static final int DEEP_RAMP = 500;
        /** Shortest build-up allowed. */
        public static final int RAMP_LEAST = 10;
        /** Highest distance setting allowed. */
        public static final int DISTANCE_MOST = 100_000;
        /** Extra height a course climbs past the plane and the build-up. */
        public static final int COURSE_MARGIN = 100;
        /** How many blocks a course climbs per hundred it runs forward. */
        public static final int CLIMB = 50;

        /**
         * The base pace: the plain reckoning times the multiplier scaled by the share in hundredths,
         * never below the plain reckoning.
         */
        public static double base(double shipPace, int shipTimes, int crewShare) {
            // Never below 1, so neither a low share nor a zero share makes a ship slower than
            // plain. shipTimes 10 at crewShare 5 gives 0.5, which is lifted to 1.
            double t = Math.max(1, shipTimes) * Math.max(0, Math.min(100, crewShare)) / 100.0;
            return shipPace * Math.max(1.0, t);
        }

        /**
         * Distance from a point to the nearest world's sky, belts and rings aside; Double.MAX_VALUE
         * when there is no such world.
         */
        public static double toSky(double x, double y, double z) {
            // With no world counted, this stays MAX_VALUE, and depth then rests on the plane
            // alone.
            double least = Double.MAX_VALUE;
            for (SolarSystem.Body world : SolarSystem.bodies()) {
                // Belts and rings have no sky to keep clear of.
                if (world.kind() == SolarSystem.Kind.BELT || world.kind() == SolarSystem.Kind.RINGS) {
                    continue;
                }
                double[] at = SolarSystem.place(world.id());
                double dx = at[0] - x;
                double dy = at[1] - y;
                double dz = at[2] - z;
                // Distance to the centre less the world's reach. It is negative inside a sky and
                // is floored at zero below.
                double far = Math.sqrt(dx * dx + dy * dy + dz * dz) - SolarSystem.reach(world);
                if (far < least) {
                    least = far;
                }
            }
            return least == Double.MAX_VALUE ? Double.MAX_VALUE : Math.max(0.0, least);
        }

        /**
         * How deep a point is in the void, zero to one: the lesser of how far past the plane and how
         * far past a world's sky it is, each measured over the build-up.
         */
        public static double depth(double y, double toSky, int plane, int sky, int ramp) {
            // At least 1, so a ramp of 0 never divides by zero.
            double r = Math.max(1, ramp);
            // Plane 200, ramp 500 and y 450 give 0.5. Either side of the plane counts alike.
            double off = (Math.abs(y) - plane) / r;
            double away = (toSky - sky) / r;
            // The lesser of the two, so nearness to either the plane or a sky keeps a point
            // shallow. Clamped to 0..1.
            return Math.max(0.0, Math.min(1.0, Math.min(off, away)));
        }

        /**
         * The height a course climbs to for the deep void, on the side of the plane the ship is on.
         */
        public static double deepHeight(double y, int plane, int ramp) {
            // Plane, ramp and a 100 margin, the same as COURSE_MARGIN: 200 + 500 + 100 = 800 with
            // the shipped figures. y of exactly 0 climbs upward.
            double h = plane + ramp + 100;
            return y < 0 ? -h : h;
        }

        /**
         * Where to aim a course: straight at the target when it is too near for the deep void to
         * pay, otherwise out along the way and up to the deep height first.
         */
        public static double[] courseAim(double[] at, double[] to, int plane, int ramp, int sky) {
            double dx = to[0] - at[0];
            double dz = to[2] - at[2];
            double along = Math.sqrt(dx * dx + dz * dz);
            double height = deepHeight(at[1], plane, ramp);
            // Each block of height costs 100/50 = 2 blocks of run. The descent must also clear the
            // sky and ramp distances. From y 0 to y 0 with the shipped figures: up 1600, down 1600
            // + 1000 + 500 = 3100.
            double down = Math.abs(height - to[1]) * COURSE_MARGIN / CLIMB + sky + ramp;
            double up = Math.abs(height - at[1]) * COURSE_MARGIN / CLIMB;
            // Below up + down, 4700 in that example, the climb does not pay. A zero run also
            // avoids dividing by zero below.
            if (along <= down + up || along < 1.0e-9) {
                return to.clone();
            }
            // The forward run while climbing, at least the ramp. In the example it is 1600.
            double lead = Math.max(ramp, Math.abs(height - at[1]) * COURSE_MARGIN / CLIMB);
            return new double[] {at[0] + dx / along * lead, height, at[2] + dz / along * lead};
        }

        /**
         * The pace at a given depth: grown from the ship's own toward the deep pace, never below its
         * own.
         */
        public static double deep(double own, double depth, int deepPace) {
            // Depth is clamped again, and top is at least own, so the pace never falls below the
            // ship's own.
            double d = Math.max(0.0, Math.min(1.0, depth));
            double top = Math.max(own, deepPace);
            // Own 20, deepPace 1000 and depth 0.5 give 20 + 980 × 0.5 = 510.
            return own + (top - own) * d;
        }
    }
}
