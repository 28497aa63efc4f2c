package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape of the void's asteroids, apart from the world that carries them:
 * where the rocks of each {@link #CELL}-block column lie, and what each block
 * of a rock is. Every answer comes from the seed and the coordinates alone;
 * the world is asked only through {@link Ground}.
 */
public final class VoidAsteroidRules {

    /** Blocks a column's side is wide. */
    public static final int CELL = 2000;

    /** A field's middle keeps this far in from its column's edges. */
    public static final int FIELD_MARGIN = 500;

    /** A field's radius in blocks lies between these two. */
    public static final int FIELD_LEAST = 200;
    public static final int FIELD_MOST = 400;

    /** Per cent of a field's radius its rocks spread up and down: fields lie flat. */
    public static final int FIELD_FLAT = 20;

    /** A field's middle lies at most this many blocks above or below y=0. */
    public static final int FIELD_HEIGHT = 40;

    /** A field's rocks arrive between these numbers of them. */
    public static final int ROCKS_LEAST = 20;
    public static final int ROCKS_MOST = 60;

    /** A field rock's radius arrives in tenths of a block between these two numbers of them. */
    public static final int ROCK_LEAST = 30;
    public static final int ROCK_MOST = 200;

    /** A giant arrives with a radius in tenths of a block between these two numbers of them. */
    public static final int GIANT_LEAST = 400;
    public static final int GIANT_MOST = 700;

    /** A giant's middle lies at most this many blocks above or below y=0. */
    public static final int GIANT_HEIGHT = 60;

    /** No giant's middle lies nearer its column's edge than this. */
    public static final int GIANT_MARGIN = 100;

    /** Shipped chances per mille: a field in open void, a field in the belt or rings, a giant anywhere. */
    public static final int FIELDS = 20, BELT_FIELDS = 500, GIANTS = 50;

    /** No rock reaches below or above these heights. */
    public static final int ROOM_BOTTOM = -160;
    public static final int ROOM_TOP = 159;

    /** Blocks kept clear of rock about a road and about a station. */
    public static final int ROAD_CLEAR = 300, STATION_CLEAR = 200;

    /** Per cent of the radius the crust's face wanders in or out, and the noise's wavelength as per cent of the radius. */
    public static final int DENT = 30, WAVES = 30;

    /** Per cent of the radius inside which a rock's core lies. */
    public static final int CORE = 60;

    /** Ore per mille in a rock's core, and in a metallic rock's core. */
    public static final int ORE = 30, METAL_ORE = 60;

    /** A rock's kind: stone, metal, spirit stone, ice. */
    public static final int STONY = 0, METALLIC = 1, SPIRIT = 2, ICY = 3;

    /** A zone: open void, the belt, Saturn's rings. */
    public static final int OPEN = 0, BELT = 1, RING = 2;

    /** A block's part of a rock: crust, inner rock, ore. */
    public static final int CRUST = 0, INNER = 1, OREBODY = 2;

    /** Radii arrive in tenths of a block. */
    private static final double TENTHS = 10.0;

    /** A rock: its middle, its radius in blocks, its kind and its own seed. */
    public record Rock(int x, int y, int z, int radius, int kind, long seed) {}

    /** The questions a shape puts to the world laid under it. */
    public interface Ground {
        /** Whether a rock reaching this far from the spot keeps clear of what must stay open. */
        boolean clear(double x, double y, double z, double reach);

        /** The zone the spot stands in: 0 open void, 1 belt, 2 Saturn's rings. */
        int zone(double x, double z);
    }

    /** Which column a block stands in. */
    public static int cell(int block) {
        return Math.floorDiv(block, CELL);
    }

    /**
     * Every rock of one column: a field, if its chance falls, then a giant, if
     * its own does, each rock kept only if it fits inside the column and the
     * room and the ground lets it.
     *
     * @param fields chance per mille of a field in an open-void column
     * @param beltFields chance per mille of a field in a belt or ring column
     * @param giants chance per mille of a giant in any column
     */
    public static List<Rock> rocks(long seed, int cx, int cz, int fields, int beltFields, int giants, Ground ground) {
        List<Rock> out = new ArrayList<>();

        // Column x fills the high 32 bits and z the low 32. The mask keeps a negative cz from
        // filling cx's half with ones, so no two columns share a lot.
        long lot = mix(seed ^ 0x5a17e201L ^ mix(((long) cx << 32) ^ (cz & 0xffffffffL)));
        double x0 = cx * (double) CELL, z0 = cz * (double) CELL;
        // The zone is asked once, at the column's middle, and the whole column takes it. Any zone
        // but 0 uses the belt chance.
        int zone = ground.zone(x0 + CELL / 2.0, z0 + CELL / 2.0);

        int chance = zone == 0 ? fields : beltFields;
        // share() is always under 1, so a chance of 1000 always falls and a chance of 0 never
        // does.
        if (share(lot, 0) * 1000.0 < chance) {
            // The field's middle lies from x0+500 up to x0+1500, and likewise along z.
            double fx = x0 + FIELD_MARGIN + share(lot, 16) * (CELL - 2.0 * FIELD_MARGIN);
            double fz = z0 + FIELD_MARGIN + share(lot, 32) * (CELL - 2.0 * FIELD_MARGIN);
            double fy = (share(lot, 48) * 2.0 - 1.0) * FIELD_HEIGHT;

            long bits = mix(lot ^ 0x2c1b3a4dL);
            double reach = FIELD_LEAST + share(bits, 0) * (FIELD_MOST - FIELD_LEAST);
            // This gives 20 to 59 rocks, since the share never reaches 1. Belt and ring fields get
            // 40 to 118.
            int quantity = ROCKS_LEAST + (int) (share(bits, 16) * (ROCKS_MOST - ROCKS_LEAST));
            // Belt and ring fields hold twice the rocks.
            if (zone != 0) quantity *= 2;

            for (int i = 0; i < quantity; i++) {
                // mix(0) is 0, so counting from 1 keeps every rock's salt non-zero.
                long one = mix(bits ^ mix(i + 1L));
                // A height spread evenly over -1..1 and an even angle place points evenly over a
                // sphere's face. The cube root of the distance then spreads rocks evenly through
                // the volume instead of crowding the middle.
                double z = share(one, 0) * 2.0 - 1.0;
                double a = share(one, 16) * (2.0 * Math.PI);
                double r = Math.cbrt(share(one, 32)) * reach;
                double s = Math.sqrt(1.0 - z * z);
                double x = fx + r * s * Math.cos(a);
                double zz = fz + r * s * Math.sin(a);
                // Up and down is squashed to a fifth: a field of radius 300 spreads 60 blocks each
                // way.
                double y = fy + r * z * FIELD_FLAT / 100.0;
                // Cubing t favours small rocks: t = 0.5 gives 51.25 tenths, which rounds to 5
                // blocks. Radii run from 3 to 20 blocks.
                double t = share(one, 48);
                add(out, x, y, zz,
                        (int) Math.round((ROCK_LEAST + t * t * t * (ROCK_MOST - ROCK_LEAST)) / TENTHS),
                        kind(zone, mix(one ^ 0x77L)), mix(one ^ 0x99L),
                        x0, z0, ground);
            }
        }

        // The giant takes its own draw from the lot, so it falls the same whether or not the
        // column got a field.
        long one = mix(lot ^ 0x6b17ae11L);
        if (share(one, 0) * 1000.0 < giants) {
            double M = GIANT_MARGIN;
            // Giant radii run from 40 to 70 blocks. add() still drops any giant whose reach
            // crosses the column's edge.
            double x = x0 + M + share(one, 16) * (CELL - 2.0 * M);
            double z = z0 + M + share(one, 32) * (CELL - 2.0 * M);
            double y = (share(one, 48) * 2.0 - 1.0) * GIANT_HEIGHT;
            long bits = mix(one ^ 0x13579bdfL);
            add(out, x, y, z, (int) Math.round((GIANT_LEAST + share(bits, 0) * (GIANT_MOST - GIANT_LEAST)) / TENTHS),
                    kind(zone, mix(bits ^ 0x55L)), mix(bits ^ 0x33L), x0, z0, ground);
        }
        return out;
    }

    private static void add(List<Rock> out, double x, double y, double z, int radius, int kind, long seed,
                            double x0, double z0, Ground ground) {
        // This is the same sum as reach(Rock); keep the two alike, since it is the farthest
        // solid() can set a block. Radius 5 gives ceil(6.5) + 1 = 8.
        int reach = (int) Math.ceil(radius * (1.0 + DENT / 100.0)) + 1;
        // A rock kept wholly inside its column never spans two, so every rock touching a block
        // comes from that block's own column.
        if (x - reach < x0 || x + reach >= x0 + CELL || z - reach < z0 || z + reach >= z0 + CELL) return;
        // The whole rock must stay between the room's floor and ceiling.
        if (y - reach < ROOM_BOTTOM || y + reach > ROOM_TOP) return;
        if (!ground.clear(x, y, z, reach)) return;
        // The middle is floored to its block. solid() and part() measure from this stored block,
        // not from the drawn point.
        out.add(new Rock((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z), radius, kind, seed));
    }

    /** A rock's kind by its zone: Saturn's rings mostly ice, elsewhere mostly stone. */
    public static int kind(int zone, long bits) {
        double s = share(bits, 0);
        // Rings are 80% ice and 20% stone. The belt is 50% stone, 30% metal, 10% spirit and 10%
        // ice. Any other zone takes 60/20/10/10.
        if (zone == 2) return s < 0.80 ? ICY : STONY;
        if (zone == 1) return s < 0.50 ? STONY : s < 0.80 ? METALLIC : s < 0.90 ? SPIRIT : ICY;
        return s < 0.60 ? STONY : s < 0.80 ? METALLIC : s < 0.90 ? SPIRIT : ICY;
    }

    /** How far from its middle a rock can reach: its radius with the crust's wander, and a block more. */
    public static int reach(Rock r) {
        // solid() sets no block past radius × 1.3, and the extra block covers flooring the middle
        // to a block.
        return (int) Math.ceil(r.radius() * (1.0 + DENT / 100.0)) + 1;
    }

    /** Whether a block is rock: solid well inside the radius, empty well outside, a noisy face between. */
    public static boolean solid(Rock r, int x, int y, int z) {
        double dx = x + 0.5 - (r.x() + 0.5), dy = y + 0.5 - (r.y() + 0.5), dz = z + 0.5 - (r.z() + 0.5);
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz) / r.radius();
        double dent = DENT / 100.0;
        // With radius 10, every block within 7 is always rock and none past 13 ever is.
        if (d > 1.0 + dent) return false;
        if (d < 1.0 - dent) return true;
        // The face's bumps are at least 2 blocks across; a radius of 20 gives 6.
        double wave = Math.max(2.0, r.radius() * WAVES / 100.0);
        return d <= 1.0 + dent * noise(r.seed(), x / wave, y / wave, z / wave);
    }

    /** CRUST, INNER or OREBODY: the crust outside the core, inner rock within it, and ore scattered through the core. */
    public static int part(Rock r, int x, int y, int z) {
        // part() does not ask solid(), so a block outside the rock still comes back CRUST.
        double dx = x - r.x(), dy = y - r.y(), dz = z - r.z();
        double d = Math.sqrt(dx * dx + dy * dy + dz * dz) / r.radius();
        if (d > CORE / 100.0) return CRUST;
        // Icy rocks never hold ore.
        int ore = r.kind() == METALLIC ? METAL_ORE : r.kind() == ICY ? 0 : ORE;
        long bits = mix(r.seed() ^ mix((x * 73856093L) ^ (y * 19349663L) ^ (z * 83492791L)));
        return share(bits, 0) * 1000.0 < ore ? OREBODY : INNER;
    }

    /** A weighted choice for a block, the same each time for the same rock, block and salt. */
    public static int pick(Rock r, int x, int y, int z, int salt, int[] weights) {
        int total = 0;
        for (int w : weights) total += w;
        // An empty array, or weights summing to zero, gives 0.
        if (total <= 0) return 0;
        long bits = mix(r.seed() ^ salt ^ mix(((x * 31L + y) * 31L + z)));
        // roll lies in 0..total-1. Weights {3, 1} give 0 for rolls 0 to 2 and 1 for roll 3.
        int roll = (int) (share(bits, 0) * total);
        for (int i = 0; i < weights.length; i++) {
            roll -= weights[i];
            if (roll < 0) return i;
        }
        return weights.length - 1;
    }

    /** Value noise in −1..1, trilinear between independent corners. */
    public static double noise(long seed, double x, double y, double z) {
        int x0 = (int) Math.floor(x), y0 = (int) Math.floor(y), z0 = (int) Math.floor(z);
        // smooth() has zero slope at 0 and 1, so the noise shows no creases along whole-number
        // lines.
        double fx = smooth(x - x0), fy = smooth(y - y0), fz = smooth(z - z0);
        double sum = 0.0;
        // The eight corner weights sum to 1 and each corner value lies in -1..1, so the sum stays
        // in -1..1.
        for (int i = 0; i < 8; i++) {
            int ax = x0 + (i & 1), ay = y0 + ((i >> 1) & 1), az = z0 + ((i >> 2) & 1);
            double w = ((i & 1) == 0 ? 1.0 - fx : fx)
                    * (((i >> 1) & 1) == 0 ? 1.0 - fy : fy)
                    * (((i >> 2) & 1) == 0 ? 1.0 - fz : fz);
            long h = mix(seed ^ mix(ax * 73856093L ^ ay * 19349663L ^ az * 83492791L));
            sum += w * (share(h, 0) * 2.0 - 1.0);
        }
        return sum;
    }

    private static double smooth(double t) {
        return t * t * (3.0 - 2.0 * t);
    }

    public static long mix(long z) {
        // The same input always gives the same output, and mix(0) is 0. Every choice in this class
        // is a pure function of seed and coordinates.
        z = (z ^ (z >>> 30)) * 0xbf58476d1ce4e5b9L;
        z = (z ^ (z >>> 27)) * 0x94d049bb133111ebL;
        return z ^ (z >>> 31);
    }

    public static double share(long bits, int shift) {
        // Takes sixteen bits as a fraction from 0 up to 65535/65536, never 1. Shifts 0, 16, 32 and
        // 48 take four separate slices of one long.
        return ((bits >>> shift) & 0xFFFF) / 65536.0;
    }

    private VoidAsteroidRules() {
    }
}
