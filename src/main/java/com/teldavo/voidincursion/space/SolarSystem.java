/*
 * Holds a fixed catalogue of a star, planets, moons, a belt and rings, filled once by the static
 * block through add into an insertion-ordered map. Each body sits relative to its parent, so seen
 * walks up the parent chain to the sun and adds circular orbit offsets; place, apart and the
 * travel-time methods reuse it at minute zero. band, reach and extent derive clearance radii from
 * a body's radius and its children, and inBelt uses them to test belt membership. share, traces
 * and miasma read gas mixtures from the body table and from two side tables keyed by body id.
 */
package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SolarSystem {
    public static final int BLOCKS_PER_AU = 30000;

    public static final int SPREAD = 5;
    public static final int ROAD_PACE = 100;
    public static final int PLAIN_PACE = 10;
    public static final int CRUISE_SHARE = 50;
    public static final int TRIP_MINUTES = 50;
    public static final int FARTHEST_BLOCK = 10_000_000;
    public static final int KM_PER_BLOCK = 20;
    public static final int LEAST_RADIUS = 10;

    public static final int SUN_RADIUS = 12000;

    /**
     * Works out to 5000 blocks; SUN_GLOW comes to 1000 and MARGIN to 100, so changing CRUISE_SHARE
     * shifts all three together.
     */
    public static final int SUN_LAID = CRUISE_SHARE * 100;

    public static final int SUN_GLOW = CRUISE_SHARE * 20;

    public static final int MARGIN = CRUISE_SHARE * 2;

    public static final int YEAR_MINUTES = 1000;

    public static final int LEAST_PERIOD = 10;

    /**
     * Every gas list in the table adds up to this value, so a share reads as a fraction of it:
     * earth's 7810 + 2090 + 90 + 10 make 10 000.
     */
    public static final int WHOLE = 10_000;

    private SolarSystem() {}

    /**
     * STAR is the only kind with no parent in the table; band, reach and seen give BELT and RINGS
     * no glow band and no orbit of their own.
     */
    public enum Kind {
        STAR,
        PLANET,
        DWARF,
        MOON,
        BELT,
        RINGS
    }

    public record Gas(String name, int share) {}

    /**
     * Values are relative to the parent: distance is the orbit radius in blocks, height a fixed
     * vertical offset, angle the starting angle in degrees, and period the minutes per full turn
     * as seen uses it.
     */
    public record Body(
            String id,
            Kind kind,
            String parent,
            int distance,
            int height,
            int angle,
            int radius,
            int period,
            int colour,
            boolean teldavo,
            boolean landable,
            int gravity,
            int pressure,
            int temperature,
            List<Gas> gases) {

        public boolean hasAir() {
            return pressure > 0;
        }

        public String world() {
            return id;
        }
    }

    /**
     * Keyed by id in insertion order, so bodies, children and landable list entries in the order
     * the static block adds them; re-adding an id replaces its Body but keeps its original place.
     */
    private static final Map<String, Body> BODIES = new LinkedHashMap<>();

    /**
     * Reads alternating name and Integer arguments; a trailing odd argument is dropped by the loop
     * bound, and a value of the wrong type throws ClassCastException during class initialisation.
     */
    private static List<Gas> air(Object... pairs) {
        List<Gas> out = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            out.add(new Gas((String) pairs[i], (Integer) pairs[i + 1]));
        }
        return List.copyOf(out);
    }

    private static final List<Gas> NONE = List.of();

    static {
        // Each row gives id, kind, parent id, distance, height, angle, radius, period, colour, the
        // teldavo flag, landable, gravity, pressure, temperature and gases; each parent is added
        // before its children, and only the sun has a null parent.
        add("sun", Kind.STAR, null, 0, 0, 0, 12000, 0, 16771232, false, true, 27940, 0, 5770, NONE);
        add("sunscar", Kind.PLANET, "sun", 53500, 3000, 300, 480, 80, 14704688, true, true, 800, 90000, 520,
                air("carbon_dioxide", 6000, "nitrogen", 3000, "argon", 1000));
        add("mercury", Kind.PLANET, "sun", 83050, 9000, 40, 240, 240, 10261904, false, true, 380, 0, 440, NONE);
        add("ember", Kind.PLANET, "sun", 109000, -4500, 200, 480, 420, 13650464, true, true, 900, 80000, 480,
                air("nitrogen", 6000, "carbon_dioxide", 2500, "oxygen", 1000, "argon", 500));
        add("venus", Kind.PLANET, "sun", 133450, 0, 110, 3000, 620, 15255946, false, true, 900, 9200000, 740,
                air("carbon_dioxide", 9650, "nitrogen", 350));
        add("earth", Kind.PLANET, "sun", 175000, 0, 250, 3200, 1000, 3832016, false, false, 1000, 101330, 290,
                air("nitrogen", 7810, "oxygen", 2090, "argon", 90, "carbon_dioxide", 10));
        add("moon", Kind.MOON, "earth", 10000, 0, 90, 900, 70, 12104876, false, true, 170, 0, 250, NONE);
        add("spirit_moon", Kind.MOON, "earth", 17000, 0, 300, 2000, 90, 10477760, true, true, 200, 0, 260, NONE);
        add("mars", Kind.PLANET, "sun", 253600, 0, 340, 1700, 1880, 12668974, false, true, 380, 610, 210,
                air("carbon_dioxide", 9530, "nitrogen", 260, "argon", 190, "oxygen", 20));
        add("phobos", Kind.MOON, "mars", 2500, 100, 60, 10, 10, 9076597, false, true, 10, 0, 230, NONE);
        add("deimos", Kind.MOON, "mars", 4000, -200, 220, 10, 10, 10195078, false, true, 10, 0, 230, NONE);
        add("nine_peaks", Kind.PLANET, "sun", 310000, 0, 150, 2800, 2620, 8293530, true, true, 1100, 90000, 270,
                air("nitrogen", 7600, "oxygen", 2200, "argon", 200));
        add("belt", Kind.BELT, "sun", 430000, 0, 0, 75000, 4610, 8023650, false, false, 0, 0, 200, NONE);
        add("asteroid_belt", Kind.DWARF, "sun", 440500, 15000, 20, 400, 4610, 9208435, true, true, 100, 0, 170, NONE);
        add("jade_giant", Kind.PLANET, "sun", 580000, 0, 270, 3200, 7120, 4171896, true, true, 1800, 180000, 300,
                air("nitrogen", 7500, "oxygen", 2300, "argon", 100, "carbon_dioxide", 100));
        add("jupiter", Kind.PLANET, "sun", 805450, 0, 60, 10500, 11860, 14201994, false, true, 2530, 100000, 160,
                air("hydrogen", 8980, "helium", 1020));
        add("io", Kind.MOON, "jupiter", 25000, 0, 0, 900, 10, 15127402, false, true, 180, 0, 110, NONE);
        add("europa", Kind.MOON, "jupiter", 30000, 0, 100, 800, 10, 14274496, false, true, 130, 0, 100, NONE);
        add("ganymede", Kind.MOON, "jupiter", 37500, -500, 200, 260, 20, 11050900, false, true, 150, 0, 110, NONE);
        add("callisto", Kind.MOON, "jupiter", 47500, 1000, 300, 240, 50, 7300702, false, true, 130, 0, 130, NONE);
        add("ashfall", Kind.MOON, "jupiter", 57500, -1500, 30, 480, 60, 5917252, true, true, 1300, 0, 340, NONE);
        add("pearlsea", Kind.PLANET, "sun", 1135000, 0, 180, 2800, 20130, 5814488, true, true, 900, 110000, 290,
                air("nitrogen", 7400, "oxygen", 2400, "argon", 200));
        add("saturn", Kind.PLANET, "sun", 1455550, 0, 220, 8730, 29460, 14929042, false, true, 1070, 100000, 130,
                air("hydrogen", 9630, "helium", 330, "methane", 40));
        // seen keeps rings at saturn's centre raised by height, and extent counts them as 15300 +
        // 4800 + 100 = 20200 blocks from saturn.
        add("saturn_rings", Kind.RINGS, "saturn", 15300, 0, 0, 4800, 29460, 13482900, false, false, 0, 0, 90, NONE);
        add("enceladus", Kind.MOON, "saturn", 40000, 0, 40, 10, 10, 15922422, false, true, 10, 0, 70, NONE);
        add("sporemoor", Kind.MOON, "saturn", 50000, 1500, 160, 400, 30, 9072544, true, true, 700, 70000, 280,
                air("nitrogen", 7000, "oxygen", 2000, "carbon_dioxide", 1000));
        add("titan", Kind.MOON, "saturn", 65000, 0, 280, 1300, 40, 14263130, false, true, 140, 146700, 90,
                air("nitrogen", 9500, "methane", 500));
        add("wildheart", Kind.PLANET, "sun", 2125000, 0, 320, 2800, 52380, 4099898, true, true, 1000, 100000, 300,
                air("nitrogen", 7600, "oxygen", 2300, "carbon_dioxide", 100));
        add("uranus", Kind.PLANET, "sun", 2903500, 13500, 100, 3810, 84020, 10475744, false, true, 890, 100000, 80,
                air("hydrogen", 8300, "helium", 1500, "methane", 200));
        add("titania", Kind.MOON, "uranus", 20000, 0, 50, 80, 20, 11906470, false, true, 40, 0, 70, NONE);
        add("oberon", Kind.MOON, "uranus", 25000, 500, 170, 80, 40, 10524044, false, true, 40, 0, 70, NONE);
        add("frostvein", Kind.MOON, "uranus", 32500, -1000, 290, 400, 60, 11067632, true, true, 600, 60000, 240,
                air("nitrogen", 8000, "oxygen", 1800, "argon", 200));
        add("petal_vale", Kind.PLANET, "sun", 3775000, 0, 30, 3200, 125000, 15245512, true, true, 600, 90000, 290,
                air("nitrogen", 7700, "oxygen", 2200, "argon", 100));
        add("neptune", Kind.PLANET, "sun", 4535500, -27000, 260, 3690, 164800, 4153304, false, true, 1140, 100000, 70,
                air("hydrogen", 8000, "helium", 1900, "methane", 100));
        add("triton", Kind.MOON, "neptune", 20000, 0, 120, 140, 20, 13222076, false, true, 80, 0, 40, NONE);
        add("pluto", Kind.DWARF, "sun", 5947000, 180000, 140, 120, 248000, 13153434, false, true, 60, 0, 40, NONE);
        add("charon", Kind.MOON, "pluto", 3000, 0, 200, 60, 20, 10129544, false, true, 30, 0, 50, NONE);
        add("starglass", Kind.PLANET, "sun", 6775000, -300000, 210, 400, 301870, 12642559, true, true, 400, 0, 60, NONE);
        add("comet", Kind.DWARF, "sun", 7525000, 600000, 330, 400, 353550, 14546175, true, true, 80, 0, 50, NONE);
        add("immortal_realm", Kind.PLANET, "sun", 8275000, 0, 90, 3200, 407900, 16181160, true, true, 1000, 101330, 290,
                air("nitrogen", 7600, "oxygen", 2300, "argon", 100));
    }

    private static void add(
            String id,
            Kind kind,
            String parent,
            int distance,
            int height,
            int angle,
            int radius,
            int period,
            int colour,
            boolean teldavo,
            boolean landable,
            int gravity,
            int pressure,
            int temperature,
            List<Gas> gases) {
        BODIES.put(id, new Body(id, kind, parent, distance, height, angle, radius, period, colour,
                teldavo, landable, gravity, pressure, temperature, gases));
    }

    /**
     * Copies the values so later changes to the map do not show through, then wraps the copy so
     * callers cannot change it.
     */
    public static List<Body> bodies() {
        return Collections.unmodifiableList(new ArrayList<>(BODIES.values()));
    }

    public static Body get(String id) {
        return id == null ? null : BODIES.get(id);
    }

    /**
     * Scans every body for an exact parent match, giving only direct children in table order; a
     * null or unknown id yields an empty list.
     */
    public static List<Body> children(String id) {
        List<Body> out = new ArrayList<>();
        for (Body b : BODIES.values()) if (id != null && id.equals(b.parent())) out.add(b);
        return out;
    }

    /**
     * True when b shares the belt's parent and its whole extent fits within radius of the belt's
     * distance: for asteroid_belt, |440500 - 430000| = 10500 plus extent 540 is 11040, within
     * 75000. A non-belt first argument or the belt itself gives false.
     */
    public static boolean inBelt(Body belt, Body b) {
        if (belt.kind() != Kind.BELT || b == belt) return false;
        if (b.parent() == null || !b.parent().equals(belt.parent())) return false;
        return Math.abs(b.distance() - belt.distance()) + extent(b) <= belt.radius();
    }

    public static List<Body> landable() {
        List<Body> out = new ArrayList<>();
        for (Body b : BODIES.values()) if (b.landable()) out.add(b);
        return out;
    }

    /**
     * Integer division drops the last two digits first: radius 480 gives 40, radius 3200 gives
     * 320, and radius 10 gives 0, raised to the floor of 10.
     */
    public static int band(Body b) {
        if (b.kind() == Kind.STAR) return SUN_GLOW;
        if (b.kind() == Kind.BELT || b.kind() == Kind.RINGS) return 0;
        return Math.max(10, b.radius() / 100 * 10);
    }

    /**
     * The sun gets 12000 + 1000 = 13000, earth 3200 + 320 + 100 = 3620, and a belt or rings only
     * its radius plus MARGIN.
     */
    public static int reach(Body b) {
        if (b.kind() == Kind.STAR) return b.radius() + SUN_GLOW;
        if (b.kind() == Kind.BELT || b.kind() == Kind.RINGS) return b.radius() + MARGIN;
        return b.radius() + band(b) + MARGIN;
    }

    /**
     * Recurses so a body's extent covers its moons' extents measured from its centre, while rings
     * add only their reach. For earth: own reach 3620, moon 10000 + 1090, spirit_moon 17000 +
     * 2300, so 19300. Each level calls children, which scans the whole table.
     */
    public static int extent(Body b) {
        int far = reach(b);
        for (Body c : children(b.id())) {
            int out = c.kind() == Kind.RINGS ? c.distance() + reach(c) : c.distance() + extent(c);
            far = Math.max(far, out);
        }
        return far;
    }

    public static double[] place(String id) {
        return seen(id, 0.0);
    }

    /**
     * Resolves the parent first at the same minute, so moons follow their planet's orbit; an
     * unknown id, like the root, sits at the origin.
     */
    public static double[] seen(String id, double minute) {
        Body b = BODIES.get(id);
        if (b == null) return new double[] {0.0, 0.0, 0.0};
        double[] at =
                b.parent() == null ? new double[] {0.0, 0.0, 0.0} : seen(b.parent(), minute);
        // Belts and rings keep the parent's centre, raised by height, rather than being placed
        // distance away.
        if (b.parent() == null || b.kind() == Kind.BELT || b.kind() == Kind.RINGS) {
            if (b.parent() == null) return at;
            return new double[] {at[0], at[1] + b.height(), at[2]};
        }
        // A period of zero or less leaves the body at its starting angle. Earth (angle 250, period
        // 1000) at minute 250 has turned 90 degrees, so it lies at 340 degrees on the x-z circle
        // of radius 175000.
        double turn = b.period() <= 0 ? 0.0 : 360.0 * minute / b.period();
        double a = Math.toRadians(b.angle() + turn);
        return new double[] {
            at[0] + b.distance() * Math.cos(a),
            at[1] + b.height(),
            at[2] + b.distance() * Math.sin(a)
        };
    }

    /**
     * Distance at minute zero only; sun to earth is 175000, since the sun is at the origin and
     * earth's height is 0.
     */
    public static double apart(String a, String b) {
        double[] p = place(a);
        double[] q = place(b);
        double dx = p[0] - q[0];
        double dy = p[1] - q[1];
        double dz = p[2] - q[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * 175000 blocks at 100 blocks per second is 1750 s, about 29.2 minutes; a speed of zero or
     * less returns positive infinity instead of dividing.
     */
    public static double minutesFrom(double[] at, String id, double blocksPerSecond) {
        double[] q = place(id);
        double dx = at[0] - q[0];
        double dy = at[1] - q[1];
        double dz = at[2] - q[2];
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return blocksPerSecond <= 0.0 ? Double.POSITIVE_INFINITY : d / blocksPerSecond / 60.0;
    }

    public static double minutesApart(String a, String b, double blocksPerSecond) {
        return blocksPerSecond <= 0.0
                ? Double.POSITIVE_INFINITY
                : apart(a, b) / blocksPerSecond / 60.0;
    }

    /**
     * First matching entry wins; an absent gas gives 0.
     */
    public static int share(Body b, String gas) {
        for (Gas g : b.gases()) if (g.name().equals(gas)) return g.share();
        return 0;
    }

    /**
     * TRACE_WHOLE / WHOLE is 100 000, so TRACE_PER_SHARE trace units equal one unit of a
     * main-table share.
     */
    public static final int TRACE_WHOLE = 1_000_000_000;
    public static final int TRACE_PER_SHARE = 100_000;

    /**
     * Map.of makes both side tables immutable with unspecified key order; only lookups by id are
     * done.
     */
    private static final Map<String, List<Gas>> LORE = Map.of(
        "venus", air(
            "qi_dissolving_miasma", 100000,
            "immortal_bane_miasma", 10000));

    private static final Map<String, List<Gas>> TRACES = Map.of(
        "venus", air(
            "sulfur_dioxide", 150000,
            "argon", 70000,
            "water_vapour", 20000,
            "carbon_monoxide", 17000,
            "helium", 12000,
            "neon", 7000,
            "carbonyl_sulfide", 4400,
            "hydrogen_chloride", 400,
            "hydrogen_fluoride", 5),
        "mars", air(
            "carbon_monoxide", 600000,
            "water_vapour", 210000,
            "neon", 2500,
            "krypton", 300,
            "xenon", 80),
        "titan", air(
            "hydrogen", 990000));

    /**
     * Without a lore entry the natural list is returned as is; otherwise lore gases are appended
     * after the natural ones in a new immutable list, 11 entries for venus. An unknown id gives an
     * empty list.
     */
    public static List<Gas> traces(String id) {
        List<Gas> nature = TRACES.getOrDefault(id, List.of());
        List<Gas> lore = LORE.getOrDefault(id, List.of());
        if (lore.isEmpty()) {
            return nature;
        }
        List<Gas> out = new ArrayList<>(nature);
        out.addAll(lore);
        return List.copyOf(out);
    }

    /**
     * Looks only in LORE, so natural trace gases give 0 here.
     */
    public static int miasma(String id, String name) {
        for (Gas g : LORE.getOrDefault(id, List.of())) if (g.name().equals(name)) return g.share();
        return 0;
    }
}
