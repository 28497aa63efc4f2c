package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lands: bodies of {@link SolarSystem} laid out as walkable ground, each a disc
 * centred on the body's place in the X/Z plane at height {@link Rules#GROUND}.
 */
public final class VoidLands {
    /**
     * Static members only; there is no instance state.
     */
    private VoidLands() {
    }

    /** Whether a body is currently a land; at present none is. */
    public static boolean isLand(SolarSystem.Body b) {
        return false;
    }

    /** Whether a body is one of the former lands listed in {@link #FORMER}. */
    public static boolean wasLand(SolarSystem.Body b) {
        // Matches by id against FORMER, so a null body gives false instead of throwing.
        return b != null && FORMER.contains(b.id());
    }

    /** Ids of the bodies that used to be lands. */
    public static final Set<String> FORMER = Set.of(
            "venus", "moon", "spirit_moon", "mars", "nine_peaks",
            "jade_giant", "io", "europa", "pearlsea", "titan", "wildheart", "petal_vale", "immortal_realm");

    /**
     * Builds a new list on each call, in the order of SolarSystem.bodies(), keeping only bodies
     * that pass wasLand.
     */
    public static List<SolarSystem.Body> formerLands() {
        List<SolarSystem.Body> out = new ArrayList<>();
        for (SolarSystem.Body b : SolarSystem.bodies()) {
            if (wasLand(b)) out.add(b);
        }
        return out;
    }

    /** Every land, in the order of {@link SolarSystem#bodies()}, as an unmodifiable copy. */
    public static List<SolarSystem.Body> lands() {
        // Returns a copy, so callers cannot add to or remove from LANDS.
        return List.copyOf(LANDS);
    }

    /**
     * LANDS and MIDDLES share an index: MIDDLES[i] is the X/Z centre of LANDS.get(i). Both must be
     * declared above the static block that fills them.
     */
    private static final List<SolarSystem.Body> LANDS = new ArrayList<>();
    private static final double[][] MIDDLES;

    static {
        // Runs once, when the class loads, so isLand is consulted only then; LANDS keeps the order
        // of SolarSystem.bodies().
        for (SolarSystem.Body b : SolarSystem.bodies()) if (isLand(b)) LANDS.add(b);
        MIDDLES = new double[LANDS.size()][];
        for (int i = 0; i < LANDS.size(); i++) {
            double[] p = SolarSystem.place(LANDS.get(i).id());
            // Keeps x (p[0]) and z (p[2]) and drops the height p[1]; every land sits on the ground
            // plane.
            MIDDLES[i] = new double[]{p[0], p[2]};
        }
    }

    /** Centre of a land in the X/Z plane -- a copy. */
    public static double[] middle(SolarSystem.Body land) {
        // A body that is not a land still gets a centre, looked up from SolarSystem.place each
        // call instead of the cache.
        int i = LANDS.indexOf(land);
        if (i < 0) {
            double[] p = SolarSystem.place(land.id());
            return new double[]{p[0], p[2]};
        }
        // Cloned so a caller writing into the array cannot move the cached centre.
        return MIDDLES[i].clone();
    }

    /** Horizontal distance from a land's centre. */
    public static double across(SolarSystem.Body land, double x, double z) {
        int i = LANDS.indexOf(land);
        // The cached array is only read here, so no copy is needed.
        double[] m = i < 0 ? middle(land) : MIDDLES[i];
        double dx = x - m[0];
        double dz = z - m[1];
        return Math.sqrt(dx * dx + dz * dz);
    }

    /** Straight-line distance from a land's centre at ground height. */
    public static double from(SolarSystem.Body land, double x, double y, double z) {
        double a = across(land, x, z);
        // 0.0 is the ground height, the same value as Rules.GROUND.
        double h = y - 0.0;
        return Math.sqrt(a * a + h * h);
    }

    /** The land whose disc, widened by {@code margin}, contains the point, or null. */
    public static SolarSystem.Body under(double x, double z, int margin) {
        // Where discs overlap, the first land in LANDS order wins. Squared distances are compared
        // to avoid a square root.
        for (int i = 0; i < LANDS.size(); i++) {
            SolarSystem.Body b = LANDS.get(i);
            double dx = x - MIDDLES[i][0];
            double dz = z - MIDDLES[i][1];
            // With radius 50 and margin 20, any point within 70 blocks of the centre matches.
            double r = b.radius() + margin;
            if (dx * dx + dz * dz <= r * r) {
                return b;
            }
        }
        return null;
    }

    /** The land with the nearest centre whose air sphere contains the point, or null. */
    public static SolarSystem.Body airAt(double x, double y, double z) {
        SolarSystem.Body best = null;
        // With several air spheres around a point, the land with the nearest centre wins; ties
        // keep the earlier land.
        double nearest = Double.MAX_VALUE;
        for (int i = 0; i < LANDS.size(); i++) {
            SolarSystem.Body b = LANDS.get(i);
            double dx = x - MIDDLES[i][0];
            double dy = y - 0.0;
            double dz = z - MIDDLES[i][1];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (d < Rules.airRadius(b.radius()) && d < nearest) {
                best = b;
                nearest = d;
            }
        }
        return best;
    }

    /** How much of a land's air a point is in, out of {@link Rules#WHOLE}; 0 for no land. */
    public static int airShare(SolarSystem.Body land, double x, double y, double z) {
        // A null land yields 0 instead of throwing.
        return land == null ? 0 : Rules.airShare(from(land, x, y, z), land.radius());
    }

    /** The land whose gravity pulls at this point, or null. */
    public static SolarSystem.Body pullAt(double x, double y, double z) {
        SolarSystem.Body land = airAt(x, y, z);
        if (land == null) return null;
        // Only the land with the nearest centre is tested, so a point in two air spheres can be
        // pulled by that land or by none.
        return Rules.pulled(across(land, x, z), y, from(land, x, y, z), land.radius()) ? land : null;
    }

    public static final class Rules {
        /** Height of the ground plane. */
        public static final int GROUND = 0;
        public static final int ROOM_BOTTOM = -160;
        public static final int ROOM_TOP = 159;
        public static final int HIGHEST = 150;
        public static final int LOWEST = -150;
        public static final int DEEP = 120;
        public static final int THIN = 10;
        public static final int RIM = 30;
        public static final int DROP = 20;
        public static final int PEAKS_MOST = 100;
        /** Air sphere radius, in percent of the land's radius. */
        public static final int AIR = 200;
        public static final int BLEND = 100;
        public static final int PULL_EDGE = 10;
        /** A full share of air. */
        public static final int WHOLE = 1000;

        private Rules() {
        }

        /** Radius of a land's air sphere. */
        public static int airRadius(int radius) {
            // Integer arithmetic: radius 45 gives 90, and radius 33 gives 66.
            return radius * Rules.AIR / 100;
        }

        /** Width of the band at the edge of the air over which the share fades out. */
        public static int blend(int radius) {
            // At least 1 so the division in airShare never divides by zero. Radius 100 gives 50;
            // radius 300 is capped at 100.
            return Math.max(1, Math.min(PEAKS_MOST, radius / 2));
        }

        /** Share of air, out of {@link #WHOLE}, at this distance from the centre. */
        public static int airShare(final double distance, final int radius) {
            // GROUND is 0 here, so NaN or infinite distances get no air.
            if (!Double.isFinite(distance)) return GROUND;
            final double edge = airRadius(radius);
            final int blend = blend(radius);
            if (distance >= edge) return GROUND;
            if (distance <= edge - blend) return WHOLE;
            // With radius 100 (edge 200, blend 50), the share is full up to 150. At 175 it is
            // floor(1000 * 25 / 50) = 500.
            return (int) Math.floor(WHOLE * (edge - distance) / blend);
        }

        /** Whether a point is held by the land's gravity: over it or just past its rim, not too deep, and in its air. */
        public static boolean pulled(final double across, final double y,
                                     final double distance, final int radius) {
            // The pull reaches PULL_EDGE (10) blocks past the rim, and no lower than y -130.
            return across <= radius + PULL_EDGE && y >= -130.0 && distance < airRadius(radius);
        }

        /** 0 inside the rim, rising to 1 at the land's edge. */
        public static double edge(final double across, final int radius) {
            if (across <= radius - RIM) return GROUND;
            // With radius 100 and RIM 30: across 70 gives 0, 85 gives 0.5, and 100 gives 1.
            return Math.min(1.0, (double) (across - (radius - RIM)) / RIM);
        }

        /**
         * Height of the ground surface, or {@code Integer.MIN_VALUE} outside the land.
         * On the rim of a land with a sea the ground is kept above sea level before it drops away.
         */
        public static int top(
                final double across, final int radius,
                final int base, final int hills, final int peaks,
                final int sea,
                final double surface, final double ridge,
                final double crater) {
            // Columns are only built within the disc. Callers test for Integer.MIN_VALUE, the same
            // value as NONE.
            if (!Double.isFinite(across) || across > radius) {
                return Integer.MIN_VALUE;
            }
            // Ridge is clamped to [0, 1] and squared, so peaks rise sharply only near ridge 1.
            final double r = Math.max(0.0, Math.min(1.0, ridge));
            // Example: base 10, hills 8, surface 0.5, peaks 50, ridge 0.6 gives 10 + 4 + 18 = 32.
            double y = GROUND + base + hills * surface + Math.min(peaks, PEAKS_MOST) * r * r;
            // A negative crater value (a lip) raises the ground.
            y -= crater;
            double dip = edge(across, radius);
            // Applied only on the rim and before the drop, so the rim is lifted to sea + 1 and
            // then falls away by at most DROP. This walls in the water that watered allows only
            // inside the rim.
            if (sea != Integer.MIN_VALUE && dip > GROUND) y = Math.max(y, GROUND + sea + 1);
            y -= DROP * dip * dip;
            // Result is in [-140, HIGHEST]. That lower bound keeps top - THIN no lower than LOWEST
            // in bottom.
            return (int) Math.max(-140.0, Math.min(HIGHEST, Math.floor(y)));
        }

        /** Lowest block of a column: deepest at the centre, thinning towards the edge, always below the top. */
        public static int bottom(
                final double across, final int radius,
                final int top,
                final double rough) {
            if (top == Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            }
            // share = 1 - (across / radius)^2, so 1 at the centre and 0 at the edge. It is clamped
            // at 0 beyond the edge.
            final double share = Math.max(GROUND, 1.0 - (across / radius * (across / radius)));
            final double r = Math.max(-1.0, Math.min(1.0, rough));
            // At the centre, rough 0 gives 10 + 110 * 0.8 = 98; rough 1 gives 120; rough -1 gives
            // 76. At the edge it is always 10.
            final double under = THIN + (DEEP - THIN) * Math.sqrt(share) * (80 + 20 * r) / 100;
            final int y = (int) Math.floor(GROUND - under);
            // Since top is at least -140, top - THIN is at least LOWEST. The bottom therefore
            // always lies at least THIN blocks below the top.
            return Math.max(LOWEST, Math.min(y, top - THIN));
        }

        /** Whether a column inside the rim lies below sea level and is filled with water. */
        public static boolean watered(
                final double across, final int radius,
                final int sea,
                final int top) {
            // Rim columns are never watered, even below sea level.
            return sea != Integer.MIN_VALUE && across <= radius - RIM && top < GROUND + sea;
        }

        /**
         * Crater depth at a point: positive inside a crater, negative on its raised lip, 0 elsewhere.
         * Each cell of a {@link #CRATER_CELL} grid holds at most one crater, placed by a hash of the
         * seed, the salt and the cell.
         */
        public static double crater(
                final long seed, final int salt,
                final double x, final double z) {
            // Floor division, so negative coordinates fall in the cell to their left, not in cell
            // 0.
            final int cx = (int) Math.floor(x / CRATER_CELL);
            final int cz = (int) Math.floor(z / CRATER_CELL);
            double deepest = GROUND;
            double lip = GROUND;
            // A crater's centre lies inside its cell and its lip reaches at most 40 * 1.3 = 52
            // blocks. Only the eight neighbouring cells can therefore reach this point.
            for (int i = -1; i <= 1; i++) {
                for (int j = -1; j <= 1; j++) {
                    // The z part is masked to 32 unsigned bits so a negative z does not flip the x
                    // bits above it.
                    final long h = mix(seed ^ mix(salt) ^ mix((((long) (cx + i)) << 32) ^ (cz + j) & 0xFFFFFFFFL));
                    // The lowest hash bit decides whether a cell has a crater.
                    if ((h & 1L) == 0L) continue;
                    final double ox = ((h >>> 8) & 0xFFFFL) / 65536.0;
                    final double oz = ((h >>> 24) & 0xFFFFL) / 65536.0;
                    // Radius ranges from CRATER_LEAST up to just under CRATER_MOST.
                    final double radius = CRATER_LEAST + ((h >>> 40) & 0xFFL) / 256.0 * (CRATER_MOST - CRATER_LEAST);
                    final double mx = (cx + i + ox) * CRATER_CELL;
                    final double mz = (cz + j + oz) * CRATER_CELL;
                    final double d = Math.sqrt((x - mx) * (x - mx) + (z - mz) * (z - mz));
                    if (d < radius) {
                        final double t = d / radius;
                        // Depth is radius / CRATER_DEPTH at the centre, falling to 0 at the rim.
                        // Radius 40 gives 10 deep.
                        deepest = Math.max(deepest, radius / CRATER_DEPTH * (1.0 - t * t));
                    } else if (d < radius * (100 + LIP_REACH) / 100.0) {
                        // Lip height is radius / CRATER_LIP at the rim, fading linearly to 0 at
                        // LIP_REACH past it. Radius 40 gives 4 at d = 40 and 2 at d = 46.
                        lip = Math.max(lip, radius / CRATER_LIP * (1.0 - (d - radius) / (radius * LIP_REACH / 100.0)));
                    }
                }
            }
            // Any crater bowl outranks every lip. A lip comes back negative so that top raises the
            // ground.
            return deepest > GROUND ? deepest : -lip;
        }

        public static final int CRATER_CELL = 160;
        public static final int CRATER_LEAST = 10;
        public static final int CRATER_MOST = 40;
        public static final int CRATER_DEPTH = 4;
        public static final int CRATER_LIP = 10;
        public static final int ROUGH = 20;
        /** How far the lip reaches past a crater, in percent of its radius. */
        public static final int LIP_REACH = 30;
        public static final int NONE = Integer.MIN_VALUE;

        /** Scrambles the bits of a 64-bit value. */
        public static long mix(long z) {
            // Deterministic: the same input always gives the same output, so craters repeat for
            // the same seed and salt.
            z = (z ^ (z >>> 30)) * -4658895280553007687L;
            z = (z ^ (z >>> 27)) * -7723592293110705685L;
            return z ^ (z >>> 31);
        }
    }
}
