package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between world coordinates and a ship's own local frame, and the deck, wall, seat and look
 * tests done in that frame.
 */
public final class ShipDeck {
    private ShipDeck() {}

    /** A world offset into the ship's local frame for a hull turned by yaw degrees. */
    public static double[] toShip(double dx, double dy, double dz, float yaw) {
        // Rotation is about the vertical only, so dy passes through unchanged. At yaw 90 a world
        // offset (1, 0, 0) comes out as {0, 0, -1}.
        double r = Math.toRadians(yaw), c = Math.cos(r), s = Math.sin(r);
        // across is the negated rotated x
        double vx = dx * c + dz * s, vz = dz * c - dx * s;
        return new double[] {-vx, dy, vz};
    }

    /** The inverse: a local point out into a world offset. */
    public static double[] toWorld(double across, double up, double along, float yaw) {
        // Turning by -yaw and negating across first undoes toShip exactly. At yaw 90, {0, 0, -1}
        // goes back to (1, 0, 0).
        double r = Math.toRadians(-yaw), c = Math.cos(r), s = Math.sin(r);
        double x = -across, z = along;
        return new double[] {x * c + z * s, up, z * c - x * s};
    }

    /** Where a point on a ship at one pose ends up when the ship stands at another. */
    public static double[] carry(double x, double y, double z, double fromX, double fromY, double fromZ, float fromYaw, double toX, double toY, double toZ, float toYaw) {
        // The point is read in the ship frame at the old pose and rebuilt at the new one, so it
        // keeps its place on deck while the hull moves and turns.
        double[] l = toShip(x - fromX, y - fromY, z - fromZ, fromYaw);
        double[] w = toWorld(l[0], l[1], l[2], toYaw);
        return new double[] {toX + w[0], toY + w[1], toZ + w[2]};
    }

    /** A ship's pose for the conversions: position, yaw and the four attitude quaternion components. */
    public static double[] frame(double x, double y, double z, float yaw, double[] quaternion) {
        // The quaternion needs at least four components; only the first four are copied.
        return new double[] {x, y, z, yaw, quaternion[0], quaternion[1], quaternion[2], quaternion[3]};
    }

    /** The quaternion out of a frame, or the one its yaw makes when the frame has none. */
    public static double[] attitude(double[] frame) {
        // Four-element frames, as Wake.add(x, y, z, yaw) pushes, hold no attitude and fall back to
        // the yaw.
        return frame.length >= 8 ? new double[] {frame[4], frame[5], frame[6], frame[7]} : ShipAttitude.ofYaw((float) frame[3]);
    }

    /** toShip through the frame: by its quaternion when it has one, else by its yaw. */
    public static double[] frameToShip(double[] frame, double dx, double dy, double dz) {
        return frame.length >= 8 ? ShipAttitude.toShip(attitude(frame), dx, dy, dz) : toShip(dx, dy, dz, (float) frame[3]);
    }

    /**
     * The inverse of frameToShip, choosing quaternion or yaw in the same way.
     */
    public static double[] frameToWorld(double[] frame, double across, double up, double along) {
        return frame.length >= 8 ? ShipAttitude.toWorld(attitude(frame), across, up, along) : toWorld(across, up, along, (float) frame[3]);
    }

    /** Carry from one frame to another. */
    public static double[] carry(double x, double y, double z, double[] from, double[] to) {
        // Offsets are taken from each frame's own origin, its first three elements.
        double[] l = frameToShip(from, x - from[0], y - from[1], z - from[2]);
        double[] w = frameToWorld(to, l[0], l[1], l[2]);
        return new double[] {to[0] + w[0], to[1] + w[1], to[2] + w[2]};
    }

    /** Where a figure's feet are, given the world point of its centre and its height, along the frame's up. */
    public static double[] footOf(double[] frame, double x, double y, double z, double tall) {
        double[] up = ShipAttitude.up(attitude(frame));
        double half = tall / 2.0;
        // With up at (0, 1, 0) the point comes back unchanged. Only a tilt moves it, by half the
        // height times the gap between world up and the frame's up. At tall 2 and up (1, 0, 0) the
        // result is {x - 1, y + 1, z}.
        return new double[] {x - up[0] * half, y + half - up[1] * half, z - up[2] * half};
    }

    /** The inverse of footOf. */
    public static double[] placeFor(double[] frame, double[] foot, double tall) {
        double[] up = ShipAttitude.up(attitude(frame));
        double half = tall / 2.0;
        // Adds back exactly what footOf took away, so placeFor(frame, footOf(frame, p, tall),
        // tall) gives p.
        return new double[] {foot[0] + up[0] * half, foot[1] + up[1] * half - half, foot[2] + up[2] * half};
    }

    /** Whether a world point stands on the deck of a ship in that frame. */
    public static boolean aboardAt(ShipShape shape, double x, double y, double z, double[] frame) {
        double[] l = frameToShip(frame, x - frame[0], y - frame[1], z - frame[2]);
        // Local order is {across, up, along}, while floor takes across, along and then the feet.
        // That is why l[2] comes before l[1].
        return aboard(floor(shape, l[0], l[2], l[1]), l[1]);
    }

    /** Shape sizes in sixteenths, as blocks. */
    public static double blocks(double sixteenths) {
        return ShipFleet.Rules.size(sixteenths);
    }

    /**
     * The highest deck under a ship-local position that is at most a step above the feet, in blocks, or NaN
     * where there is none. Edge is blocks of slack beside the deck.
     */
    public static double floor(ShipShape shape, double across, double along, double feet) {
        // A deck more than a step above the feet is out of reach, not underfoot. No deck under the
        // point, or no decks at all, gives NaN.
        double edge = 0.3, step = 0.8;
        double best = Double.NaN;
        for (ShipShape.Deck d : shape.decks) {
            if (!under(d, across, along, edge)) continue;
            double top = blocks(d.y());
            if (top > feet + step) continue;        // higher than a step up
            if (Double.isNaN(best) || top > best) best = top;
        }
        return best;
    }

    /** Whether a deck more than a step above the feet, but within the wall reach, stands over the point. */
    public static boolean wall(ShipShape shape, double across, double along, double feet) {
        double step = 0.8;
        for (ShipShape.Deck d : shape.decks) {
            // Unlike floor, this uses no edge slack, so a wall counts only over the deck's own
            // area.
            if (under(d, across, along, 0)) {
                boolean above = blocks(d.y()) > feet + step;
                if (above && blocks(d.y()) - feet < wallReach(shape)) return true;
            }
        }
        return false;
    }

    // the height span of the decks plus a step
    private static double wallReach(ShipShape shape) {
        // This is called only from inside wall's deck loop, so decks is never empty and the
        // sentinels never reach the subtraction.
        int low = Integer.MAX_VALUE, high = Integer.MIN_VALUE;
        for (ShipShape.Deck d : shape.decks) { low = Math.min(low, d.y()); high = Math.max(high, d.y()); }
        return blocks(high - low) + 0.8;
    }

    private static boolean under(ShipShape.Deck d, double across, double along, double edge) {
        double x = across, z = along;
        return x >= blocks(d.x0()) - edge && x <= blocks(d.x1()) + edge && z >= blocks(d.z0()) - edge && z <= blocks(d.z1()) + edge;
    }

    /** Whether feet are on or near a floor: at most 3 blocks above it, at most 0.8 below. */
    public static boolean aboard(double floor, double feet) {
        if (Double.isNaN(floor)) return false;
        double over = feet - floor;
        return over <= 3 && over >= -0.8;
    }

    /** Whether the ship carries a figure at these ship-local coordinates. */
    public static boolean carried(ShipShape shape, double across, double along, double feet, double tall, boolean falling, double deckTop) {
        double floor = floor(shape, across, along, feet);
        if (Double.isNaN(floor)) return false;         // no deck under it
        double over = feet - floor;
        if (over < -0.8) return false;                 // too far below the deck
        // Within 3 blocks of the floor, or within 3 of deckTop, the figure is carried whatever is
        // overhead. deckTop is compared to the feet as it is given.
        if (over <= 3 || feet <= deckTop + 3) return true;
        if (roofed(shape, across, along, feet + tall)) return true;   // under a solid of the ship
        // A falling figure stays carried up to the ship's top.
        return falling && feet <= blocks(shape.top);
    }

    /**
     * Whether a solid overlaps the point in plan, reaches above the head and starts no lower than edge below
     * it, in ship-local blocks.
     */
    public static boolean roofed(ShipShape shape, double across, double along, double head) {
        double edge = 0.3;
        for (ShipShape.Solid s : shape.solids) {
            // Solid y0 4 and y1 6 blocks count as roof for a head anywhere up to 4.3, but not once
            // the head reaches 6.
            if (blocks(s.y1()) > head && blocks(s.y0()) + edge >= head
                    && across >= blocks(s.x0()) - edge && across <= blocks(s.x1()) + edge
                    && along >= blocks(s.z0()) - edge && along <= blocks(s.z1()) + edge) return true;
        }
        return false;
    }

    /** carried at a world point through the frame, read at the figure's feet. */
    public static boolean carriedAt(ShipShape shape, double x, double y, double z, double tall, double[] frame, boolean falling, double deckTop) {
        // Every test runs at the feet, which a tilted frame moves away from the given point.
        double[] foot = footOf(frame, x, y, z, tall);
        double[] l = frameToShip(frame, foot[0] - frame[0], foot[1] - frame[1], foot[2] - frame[2]);
        return carried(shape, l[0], l[2], l[1], tall, falling, deckTop);
    }

    /**
     * A free place on a deck beside the seat: the four sides then the diagonals, at one step and then two,
     * on a floor no higher than the seat and at most 3 blocks below it. Otherwise the seat itself if it is
     * free, else null.
     */
    public static double[] standUp(ShipShape shape, List<double[]> body, double[] seat, double wide, double tall, double step) {
        double[][] ways = {{0, -1}, {0, 1}, {-1, 0}, {1, 0}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (double far : new double[] {step, 2 * step}) {
            for (double[] way : ways) {
                double x = seat[0] + way[0] * far, z = seat[2] + way[1] * far;
                double floor = floor(shape, x, z, seat[1]);
                // The 1e-7 lets a deck level with the seat pass despite rounding. Decks up to a
                // step above the seat, which floor still returns, are dropped here.
                if (Double.isNaN(floor) || floor > seat[1] + 1.0e-7 || seat[1] - floor > 3.0) continue;
                // The first free spot wins. Sides are tried before diagonals, and one step before
                // two.
                if (ShipHull.free(ShipHull.box(new double[] {x, floor, z}, wide, tall), body)) return new double[] {x, floor, z};
            }
        }
        double[] on = {seat[0], seat[1], seat[2]};
        // The seat itself gets no floor check. A copy is returned, not the caller's array.
        return ShipHull.free(ShipHull.box(on, wide, tall), body) ? on : null;
    }

    /** Whether feet stand on the floor: at most 0.1 above it, at most 0.8 below. */
    public static boolean standing(double floor, double feet) {
        if (Double.isNaN(floor)) return false;
        double over = feet - floor;
        // Tighter than aboard: 0.1 above instead of 3, so a figure in the air can be aboard but
        // not standing.
        return over <= 0.1 && over >= -0.8;
    }

    /** aboardAt for a ship given by its position and yaw. */
    public static boolean aboardAt(ShipShape shape, double x, double y, double z, double shipX, double shipY, double shipZ, float yaw) {
        // Same as the frame form, but always by yaw.
        double[] l = toShip(x - shipX, y - shipY, z - shipZ, yaw);
        return aboard(floor(shape, l[0], l[2], l[1]), l[1]);
    }

    /** The hull's recent frames, newest first, each {x, y, z, yaw} or a full frame with attitude. */
    public static final class Wake {
        private final double[][] frames;    // newest first
        private int size;

        /**
         * At least one slot, so add always has somewhere to write.
         */
        public Wake(int length) { frames = new double[Math.max(1, length)][]; }

        /** Push a pose in yaw form; see add(double[]) for the full attitude. */
        public void add(double x, double y, double z, float yaw) { add(new double[] {x, y, z, yaw}); }

        /** Push a frame; the oldest falls off the back. */
        public void add(double[] frame) {
            // System.arraycopy handles the overlapping shift as if through a temporary copy. The
            // last entry is dropped.
            System.arraycopy(frames, 0, frames, 1, frames.length - 1);
            frames[0] = frame;
            size = Math.min(size + 1, frames.length);
        }

        /**
         * The slots keep their old frames; only size hides them from the searches.
         */
        public void clear() { size = 0; }

        public int size() { return size; }

        /** A frame back steps ago, newest first; only below size. */
        public double[] at(int back) { return frames[back]; }

        /** The first frame, newest first, in which the point stands on the ship, or -1. */
        public int aboard(ShipShape shape, double x, double y, double z) {
            // The index returned is how many adds ago the matching frame was pushed.
            for (int i = 0; i < size; i++) if (aboardAt(shape, x, y, z, frames[i])) return i;
            return -1;
        }

        /** The first frame, newest first, in which the ship carries the figure, or -1. */
        public int carried(ShipShape shape, double x, double y, double z, double tall, boolean falling, double deckTop) {
            for (int i = 0; i < size; i++) if (carriedAt(shape, x, y, z, tall, frames[i], falling, deckTop)) return i;
            return -1;
        }

        /** As aboard, read at the figure's feet. */
        public int aboard(ShipShape shape, double x, double y, double z, double tall) {
            for (int i = 0; i < size; i++) {
                // The foot is found per frame, since each past frame may carry a different tilt.
                double[] foot = footOf(frames[i], x, y, z, tall);
                if (aboardAt(shape, foot[0], foot[1], foot[2], frames[i])) return i;
            }
            return -1;
        }
    }

    /** A seat's place in the ship's own frame, in blocks. */
    public static double[] seat(ShipShape.Seat seat) { return new double[] {blocks(seat.x()), blocks(seat.y()), blocks(seat.z())}; }

    /**
     * The open seat a figure looks at, or -1: among those within reach along the look and within a block of
     * the ray, the one nearest the ray.
     */
    public static int seatLooked(double[][] places, boolean[] open, double[] eye, double[] look) {
        double len = Math.sqrt(look[0] * look[0] + look[1] * look[1] + look[2] * look[2]);
        // A zero-length or NaN look picks nothing.
        if (!(len > 0)) return -1;
        double lx = look[0] / len, ly = look[1] / len, lz = look[2] / len;
        double reach = 6, pick = 1.0;
        int best = -1;
        double bestMiss = Double.MAX_VALUE;
        for (int i = 0; i < places.length; i++) {
            if (!open[i]) continue;
            double px = places[i][0] - eye[0], py = places[i][1] - eye[1], pz = places[i][2] - eye[2];
            double along = px * lx + py * ly + pz * lz;     // how far down the ray it stands
            // Seats behind the eye or more than 6 blocks down the ray are skipped.
            if (along < 0 || along > reach) continue;
            double mx = px - lx * along, my = py - ly * along, mz = pz - lz * along;
            double miss = Math.sqrt(mx * mx + my * my + mz * mz);
            // Strict less-than keeps the lower index on a tie. open is read at every index of
            // places, so it must be at least as long.
            if (miss <= pick && miss < bestMiss) { bestMiss = miss; best = i; }
        }
        return best;
    }

    /** The open seat nearest the point, or -1. */
    public static int seatNearest(double[][] places, boolean[] open, double[] at) {
        int best = -1;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < places.length; i++) {
            if (!open[i]) continue;
            double dx = places[i][0] - at[0], dy = places[i][1] - at[1], dz = places[i][2] - at[2];
            // Squared distance is enough to compare; ties keep the lower index.
            double d = dx * dx + dy * dy + dz * dz;
            if (d < bestD) { bestD = d; best = i; }
        }
        return best;
    }

    /**
     * The distance along a ray to a door: the shut solid itself, or a second box where it swings open to.
     * -1 when both are missed or farther than reach.
     */
    public static double doorLooked(ShipShape.Solid shut, double[] from, double[] way, double reach) {
        double[] a = ShipHull.blocks(shut);
        double wide = a[3] - a[0], thick = a[5] - a[2];
        // the open leaf
        double[] open = {a[0], a[1], a[2] - wide, a[0] + thick, a[4], a[2]};
        // ray gives MAX_VALUE on a miss, which is past any finite reach and so becomes -1.
        double best = Math.min(ray(a, from, way), ray(open, from, way));
        return best <= reach ? best : -1;
    }

    /**
     * The glass a shape carries, as solids: a frame around the "screen" spot, and every unrotated glass cube
     * not below the first floor.
     */
    public static List<ShipShape.Solid> screens(ShipShape shape) {
        List<ShipShape.Solid> out = new ArrayList<>();
        int[] at = shape.spots.get("screen");
        // 3 either side of the spot in x, 3 below it in y, 1 either side in z.
        if (at != null) out.add(new ShipShape.Solid(at[0] - 3, at[1] - 3, at[2] - 1, at[0] + 3, at[1], at[2] + 1));
        int[] first = shape.spots.get("floor1");
        // Without a floor1 spot, only the screen frame is returned.
        if (first == null) return out;
        for (ShipShape.Cube c : shape.cubes) {
            if (!"glass".equals(c.kind())) continue;
            if (c.rx() != 0 || c.ry() != 0 || c.rz() != 0) continue;   // rotated glass is skipped
            int x0 = Math.round(c.px() + c.x()), z0 = Math.round(c.pz() + c.z());
            // The cube's y is negated, so y1 is its top and it reaches h down from there.
            int y1 = Math.round(-(c.py() + c.y())), y0 = y1 - c.h();
            if (y0 < first[1]) continue;                        // below the first floor
            out.add(new ShipShape.Solid(x0, y0, z0, x0 + c.w(), y1, z0 + c.d()));
        }
        return out;
    }

    /** One box's hit distance along a ray, -1 when missed or farther than reach. */
    public static double boxLooked(ShipShape.Solid box, double[] from, double[] way, double reach) {
        double d = ray(ShipHull.blocks(box), from, way);
        return d <= reach ? d : -1;
    }

    /** The near distance where a ray through from-along-way meets a lo/hi box, MAX_VALUE where it misses. */
    static double ray(double[] box, double[] from, double[] way) {
        double len = Math.sqrt(way[0] * way[0] + way[1] * way[1] + way[2] * way[2]);
        if (!(len > 0)) return Double.MAX_VALUE;
        // near starts at 0, so a box wholly behind the origin misses and a start inside the box
        // gives 0.
        double near = 0, far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            double d = way[i] / len;
            if (Math.abs(d) < 1e-9) {                           // along this axis the ray never moves: in or out
                if (from[i] < box[i] || from[i] > box[i + 3]) return Double.MAX_VALUE;
            } else {
                // t0 and t1 are where the ray crosses this axis's two faces. With the direction
                // normalized, they are distances along the ray.
                double t0 = (box[i] - from[i]) / d, t1 = (box[i + 3] - from[i]) / d;
                near = Math.max(near, Math.min(t0, t1));
                far = Math.min(far, Math.max(t0, t1));
                if (near > far) return Double.MAX_VALUE;
            }
        }
        return near;
    }
}
