package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.ships.ShipModules.Settings;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.IntPredicate;

/**
 * <b>The meeting of two ships, all of it, in one measure.</b>
 *
 * <p>The one measure is how deep two shapes have gone into each other along a way between them.
 * Zero means they touch; more means they are farther in, and the way tells which way is out.</p>
 *
 * <p>From the one measure the rest fall out: whether they meet at all, how to push them apart,
 * how hard a ship has been struck, and where along a move it must stop.</p>
 */
public final class ShipClash {
    private ShipClash() {
    }

    /**
     * Where a shape sits, facing which way, and how far it reaches along each of its own axes.
     */
    public record Body(Settings.Shape form, double x, double y, double z,
            double[] q, double across, double up, double along) {

        /** The same shape, moved. */
        public Body moved(double dx, double dy, double dz) {
            // The facing array q is passed on as the same array, not copied.
            return new Body(form, x + dx, y + dy, z + dz, q, across, up, along);
        }

        /** The thinnest way across. */
        public double thinnest() {
            return Math.min(across, Math.min(up, along));
        }
    }

    /** The trade a clash settles with. */
    public static final class Rules {
        /** How hard things spring off each other, in percent. */
        public static final int RESTITUTION = 50;

        public static final int LEAST_APART = 20;
        public static final int LEAST_APART_MOST = 200;

        /** How many ticks after a touch a contact still counts as pressing. */
        public static final int PUSH_TICKS = 10;
        public static final int PUSH_TICKS_MOST = 200;

        /** Damage points per jolt, in hundredths. */
        public static final int BLOW_POINTS = 100;
        public static final int BLOW_POINTS_MOST = 10_000;

        public static final int PILOT_SLACK = 200;
        public static final int PILOT_SLACK_MOST = 2000;

        public static final int TELL_TICKS = 40;
        public static final int TELL_TICKS_MOST = 1200;

        public static final int ESCORT_ROOM = 300;
        public static final int ESCORT_ROOM_MOST = 1000;

        public static final int CONTACT = 100;

        /** How many lattice directions the search reads over the whole sphere. */
        static final int AROUND = 60;
        static final int ROUNDS = 100;
        static final int FIRST_TURN = 250;
        static final int TURN_HALVINGS = 20;

        private Rules() {
        }

        /** How many of the best tries the search settles from. */
        public static final int STARTS = 10;
        public static final int STARTS_MOST = 100;

        /** How close a try may sit to one already kept, in whole degrees, before it counts as the same. */
        public static final int APART = 10;
        public static final int APART_MOST = 90;

        /** How many directions around the way are tried each round of settling. */
        public static final int WAYS = 10;
        public static final int WAYS_MOST = 100;

        /** The least half-size a shape is given. */
        private static final double HAIR = 0.001;

        /** Offset that makes cell coordinates positive before they are packed into one key. */
        private static final int CELL_HALF = 1 << 20;

        /** What to ask the search with: how many tries, how close a try may come to one already kept, and how many turns each round. */
        public record Search(int starts, int apart, int ways) {
            public static final Search SHIPPED = new Search(STARTS, APART, WAYS);

            /** A search clamped within its bounds. */
            public static Search of(int starts, int apart, int ways) {
                // Each count is clamped to between 0 and its most. SHIPPED skips this, since its
                // values already lie within range.
                return new Search(Math.max(0, Math.min(STARTS_MOST, starts)),
                        Math.max(0, Math.min(APART_MOST, apart)),
                        Math.max(0, Math.min(WAYS_MOST, ways)));
            }

            /** The cosine of the apart angle: two tries at least this close are the same try twice. */
            double alike() {
                // apart is in whole degrees; 10 gives a cosine of about 0.985.
                return Math.cos(Math.toRadians(apart));
            }
        }

        /* ==================== the directions the search turns through ==================== */

        /**
         * Directions spread over the sphere: the Fibonacci lattice, whose points fill it evenly at
         * any count.
         */
        static double[][] spread(int n) {
            double[][] out = new double[n][];
            // The golden angle, about 2.4 radians, turns each point from the last so no two line
            // up.
            double golden = Math.PI * (3.0 - Math.sqrt(5.0));
            for (int i = 0; i < n; i++) {
                // Heights run from 1 - 1/n down to -1 + 1/n in equal steps; the max below keeps
                // rounding from taking the root of a negative.
                double y = 1.0 - 2.0 * (i + 0.5) / n;
                double r = Math.sqrt(Math.max(0.0, 1.0 - y * y));
                out[i] = new double[] {Math.cos(golden * i) * r, y, Math.sin(golden * i) * r};
            }
            return out;
        }

        /** The lattice read whole. */
        private static final double[][] ALL_ROUND = spread(AROUND);

        /* ==================== the way a ship is read ==================== */

        /** A shell around a ship; a skin is answered as the ellipsoid it is swept from. */
        public static Body shell(Settings.Shape form, double x, double y, double z,
                double[] q, ShipShield.Shell s) {
            double[] mid = ShipAttitude.toWorld(q, s.x(), s.y(), s.z());
            // A skin is measured as the ellipsoid it is swept from.
            Settings.Shape f = form == Settings.Shape.SKIN ? Settings.Shape.ELLIPSE : form;
            // The HAIR floor keeps every half-size above zero, so a flat or inverted shell still
            // yields a body with some size.
            return new Body(f, x + mid[0], y + mid[1], z + mid[2], q, Math.max(HAIR, s.across()),
                    Math.max(HAIR, s.up()), Math.max(HAIR, s.along()));
        }

        /**
         * The box hull around the blocks a ship holds, given as min and max corners in the ship's
         * own frame.
         */
        public static Body hull(double x, double y, double z, double[] q, double[] around) {
            // around is {min across, min up, min along, max across, max up, max along}. For {0, 0,
            // 0, 4, 2, 6} the centre is (2, 1, 3) and the half-sizes are (2, 1, 3).
            double ma = (around[0] + around[3]) / 2;
            double mu = (around[1] + around[4]) / 2;
            double ml = (around[2] + around[5]) / 2;
            double[] mid = ShipAttitude.toWorld(q, ma, mu, ml);
            return new Body(Settings.Shape.BOX, x + mid[0], y + mid[1], z + mid[2], q,
                    Math.max(HAIR, (around[3] - around[0]) / 2),
                    Math.max(HAIR, (around[4] - around[1]) / 2),
                    Math.max(HAIR, (around[5] - around[2]) / 2));
        }

        /* ==================== the gear the measure needs, derived from the shape ==================== */

        /** How high a pyramid's tip rises above its centre, in its own heights. */
        private static double tip() {
            return 2.0;
        }

        /** How far a pyramid's base reaches out, in its own half-widths. */
        private static double base() {
            return 1.5;
        }

        /**
         * How far a shape reaches towards a world direction, from its centre.
         */
        public static double support(Body b, double nx, double ny, double nz) {
            double[] l = ShipAttitude.toShip(b.q(), nx, ny, nz);
            double a = b.across(), u = b.up(), c = b.along();
            switch (b.form()) {
                case BOX -> {
                    return a * Math.abs(l[0]) + u * Math.abs(l[1]) + c * Math.abs(l[2]);
                }
                case PYRAMID -> {
                    // The pyramid in its own frame has its tip at (0, 2·up, 0) and a square base
                    // at height -up reaching 1.5·across and 1.5·along out. point is the reach of
                    // the tip; foot is the reach of the best base corner.
                    double point = l[1] * tip() * u;
                    double foot = -l[1] * u + base() * (a * Math.abs(l[0]) + c * Math.abs(l[2]));
                    return Math.max(point, foot);
                }
                default -> {
                    // The reach of an ellipsoid is the length of its half-sizes scaled by the
                    // direction read in its own frame.
                    return Math.sqrt(a * a * l[0] * l[0] + u * u * l[1] * l[1] + c * c * l[2] * l[2]);
                }
            }
        }

        /**
         * The farthest point a shape reaches towards a world direction, in the world: the corner of
         * a box, the tip or a base corner of a pyramid, the support point of a smooth surface.
         */
        public static double[] farthest(Body b, double nx, double ny, double nz) {
            double[] l = ShipAttitude.toShip(b.q(), nx, ny, nz);
            double a = b.across(), u = b.up(), c = b.along();
            double[] p;
            switch (b.form()) {
                case BOX -> p = new double[] {
                        a * sign(l[0]), u * sign(l[1]), c * sign(l[2])};
                case PYRAMID -> {
                    double point = l[1] * tip() * u;
                    double foot = -l[1] * u + base() * (a * Math.abs(l[0]) + c * Math.abs(l[2]));
                    if (point >= foot) {
                        p = new double[] {0, tip() * u, 0};
                    } else {
                        p = new double[] {base() * a * sign(l[0]), -u, base() * c * sign(l[2])};
                    }
                }
                default -> {
                    double h = Math.sqrt(a * a * l[0] * l[0] + u * u * l[1] * l[1]
                            + c * c * l[2] * l[2]);
                    // This is the gradient point of the ellipsoid. The fallback only applies when
                    // the direction read in the ship's frame is zero.
                    p = h > 0 ? new double[] {
                            a * a * l[0] / h, u * u * l[1] / h, c * c * l[2] / h}
                            : new double[] {0, u, 0};
                }
            }
            double[] w = ShipAttitude.toWorld(b.q(), p[0], p[1], p[2]);
            return new double[] {b.x() + w[0], b.y() + w[1], b.z() + w[2]};
        }

        private static double sign(double v) {
            // Components within 1e-9 of zero give 0, so a way square to a face lands on the face's
            // middle rather than on a corner picked by rounding noise.
            return v > 1e-9 ? 1 : (v < -1e-9 ? -1 : 0);
        }

        /** How far out a world point lies, in the shape's own measure. */
        public static double gauge(Body b, double px, double py, double pz) {
            double[] l = ShipAttitude.toShip(b.q(), px - b.x(), py - b.y(), pz - b.z());
            return ShipShield.Rules.gauge(b.form(), l[0], l[1], l[2],
                    b.across(), b.up(), b.along());
        }

        /**
         * The farthest any way reaches from the centre: two shapes whose centres are farther apart
         * than both reaches together cannot touch.
         */
        public static double reach(Body b) {
            double a = b.across(), u = b.up(), c = b.along();
            return switch (b.form()) {
                // The bounding-sphere radius: a box's corner, and for a pyramid the larger of its
                // tip and its base corners.
                case BOX -> Math.sqrt(a * a + u * u + c * c);
                case PYRAMID -> Math.max(
                        tip() * u, Math.sqrt(base() * base() * (a * a + c * c) + u * u));
                default -> Math.max(a, Math.max(u, c));
            };
        }

        /**
         * How far two shapes overlap along a world direction pointing from a towards b. Positive
         * means they overlap along that way; the least over all ways is how deep they are in.
         */
        public static double overlap(Body a, Body b, double nx, double ny, double nz) {
            // Separating-axis measure: the reach of a towards b plus the reach of b back towards
            // a, less how far apart their centres lie along n. For two unit spheres whose centres
            // are 1.5 apart along x, the overlap along +x is 1 + 1 - 1.5 = 0.5. A negative value
            // is a gap of that size along n.
            return support(a, nx, ny, nz) + support(b, -nx, -ny, -nz)
                    - (nx * (b.x() - a.x()) + ny * (b.y() - a.y()) + nz * (b.z() - a.z()));
        }

        /**
         * The face normals of a shape in the world: the three axes for anything but a pyramid, the
         * base and four lean walls for a pyramid.
         */
        static double[][] faces(Body b) {
            double[] q = b.q();
            if (b.form() != Settings.Shape.PYRAMID) {
                return new double[][] {ShipAttitude.toWorld(q, 1, 0, 0), ShipAttitude.toWorld(q, 0, 1, 0),
                        ShipAttitude.toWorld(q, 0, 0, 1)};
            }
            // waist = 1.5 · 2 / 3 = 1, so a lean wall crosses the centre's height one half-width
            // out. rise and side or end are the plane's inverse intercepts, so the wall normal is
            // proportional to (1/(across·waist), 1/(2·up), 0).
            double waist = base() * tip() / (tip() + 1);
            double rise = 1.0 / (tip() * b.up());
            double side = 1.0 / (b.across() * waist);
            double end = 1.0 / (b.along() * waist);
            return new double[][] {
                    ShipAttitude.toWorld(q, 0, -1, 0),
                    unit(ShipAttitude.toWorld(q, side, rise, 0)),
                    unit(ShipAttitude.toWorld(q, -side, rise, 0)),
                    unit(ShipAttitude.toWorld(q, 0, rise, end)),
                    unit(ShipAttitude.toWorld(q, 0, rise, -end))};
        }

        /** The edge directions of a shape in the world; none for curved shapes. */
        static double[][] edges(Body b) {
            double[] q = b.q();
            switch (b.form()) {
                case BOX -> {
                    return faces(b);
                }
                case PYRAMID -> {
                    // The two base edges, and the four edges from the base corners to the tip.
                    double a = base() * b.across(), c = base() * b.along();
                    // From the tip at 2·up down to the base at -up is a drop of 3·up.
                    double drop = -(1 + tip()) * b.up();
                    return new double[][] {
                            ShipAttitude.toWorld(q, 1, 0, 0),
                            ShipAttitude.toWorld(q, 0, 0, 1),
                            unit(ShipAttitude.toWorld(q, a, drop, c)),
                            unit(ShipAttitude.toWorld(q, -a, drop, c)),
                            unit(ShipAttitude.toWorld(q, a, drop, -c)),
                            unit(ShipAttitude.toWorld(q, -a, drop, -c))};
                }
                default -> {
                    return new double[0][];
                }
            }
        }

        /** The best tries kept so far, ranked by overlap and kept apart from one another. */
        private static final class Look {
            final Body a, b;
            final int starts;
            final double alike;
            final double[][] ways;
            final double[] overlaps;
            int kept;

            Look(Body a, Body b, Search search) {
                this.a = a;
                this.b = b;
                // At least one slot is kept even when the search asks for none, so ways[0] always
                // exists once anything is kept.
                this.starts = Math.max(1, search.starts());
                this.alike = search.alike();
                this.ways = new double[starts][];
                this.overlaps = new double[starts];
            }

            double best() {
                return kept == 0 ? Double.MAX_VALUE : overlaps[0];
            }

            /**
             * Tries a way. A way alike to one already kept replaces it only when it overlaps less;
             * otherwise it is placed by its overlap, the worst kept dropping off when full. Answers
             * whether it became the best.
             */
            boolean along(double x, double y, double z) {
                double len = Math.sqrt(x * x + y * y + z * z);
                // Zero-length and NaN ways are refused here, so a cross of two parallel edges
                // never enters the list.
                if (!(len > 1e-12)) {
                    return false;
                }
                double[] n = {x / len, y / len, z / len};
                double o = Rules.overlap(a, b, n[0], n[1], n[2]);
                // A full list takes a new way only if it beats the worst kept; a tie with the
                // worst is turned away, so a list of equal overlaps keeps the earliest ways.
                if (kept == starts && !(o < overlaps[kept - 1])) {
                    return false;
                }
                // This is decided before an alike way is cut out, so it means the new way beats
                // the best that was kept when the call began.
                boolean first = kept == 0 || o < overlaps[0];
                int i = 0;
                while (i < kept) {
                    // Two unit ways count as alike when their dot product is at least cos(apart).
                    // With apart 10 that is about 0.985; with apart 0 only the very same way
                    // matches, and with apart 90 every way within a right angle does. A NaN dot
                    // product also counts as alike and is turned away.
                    if (!(ways[i][0] * n[0] + ways[i][1] * n[1] + ways[i][2] * n[2] < alike)) {
                        // An alike way that overlaps less takes the old one's slot: the old one is
                        // cut out here and the new one is placed by rank below. An alike way that
                        // overlaps no less is dropped, so the kept ways stay apart from one
                        // another.
                        if (o < overlaps[i]) {
                            System.arraycopy(ways, i + 1, ways, i, kept - i - 1);
                            System.arraycopy(overlaps, i + 1, overlaps, i, kept - i - 1);
                            kept--;
                            break;
                        }
                        return false;
                    }
                    i++;
                }
                // When the list is full the last slot is written over, which is how the worst kept
                // drops off.
                int at = Math.min(kept, starts - 1);
                while (at > 0 && o < overlaps[at - 1]) {
                    if (at < starts) {
                        ways[at] = ways[at - 1];
                        overlaps[at] = overlaps[at - 1];
                    }
                    at--;
                }
                ways[at] = n;
                overlaps[at] = o;
                kept = Math.min(starts, kept + 1);
                return first;
            }

            void both(double[] n) {
                along(n[0], n[1], n[2]);
                along(-n[0], -n[1], -n[2]);
            }
        }

        /**
         * The way of least overlap between two shapes and the overlap along it, as
         * {x, y, z, overlap}; the search stops early once the overlap is no more than
         * {@code enough}.
         */
        static double[] least(Body a, Body b, double enough, double[] hint) {
            return least(a, b, enough, hint, Search.SHIPPED);
        }

        static double[] least(Body a, Body b, double enough, double[] hint, Search search) {
            Look look = new Look(a, b, search);
            // The hint is tried first, so a way carried over from the last tick can end the search
            // at once.
            if (hint != null) {
                look.along(hint[0], hint[1], hint[2]);
            }
            look.along(b.x() - a.x(), b.y() - a.y(), b.z() - a.z());
            if (look.kept == 0) {
                // Dead centre and no way given: any way will do to start.
                look.along(0, 1, 0);
            }
            if (look.best() <= enough) {
                return answer(look.ways[0], look.best());
            }
            // The face normals of both shapes, and the crosses of their edges, each both ways.
            double[][] fa = faces(a), fb = faces(b);
            double[][] ea = edges(a), eb = edges(b);
            for (double[] f : fa) {
                look.both(f);
            }
            for (double[] f : fb) {
                look.both(f);
            }
            for (double[] e : ea) {
                for (double[] f : eb) {
                    // Crosses of parallel edges are zero and are refused by along; curved shapes
                    // have no edges, so they add no crosses.
                    look.both(cross(e, f));
                }
            }
            if (look.best() <= enough) {
                return answer(look.ways[0], look.best());
            }
            // Then the lattice over the whole sphere, and settle from the best few kept.
            for (double[] w : ALL_ROUND) {
                look.along(w[0], w[1], w[2]);
            }
            double[][] creases = new double[ea.length + eb.length][];
            System.arraycopy(ea, 0, creases, 0, ea.length);
            System.arraycopy(eb, 0, creases, ea.length, eb.length);

            // With starts asked as 0 no settling is done and the answer is the best way read so
            // far.
            int starts = Math.min(look.kept, Math.max(0, search.starts()));
            double[][] from = new double[starts][];
            for (int i = 0; i < starts; i++) {
                from[i] = look.ways[i];
            }
            double[] bestWay = look.ways[0];
            double best = look.best();
            for (int i = 0; i < starts; i++) {
                double[] got = closeIn(a, b, from[i], creases, enough,
                        Math.max(0, search.ways()));
                boolean bettered = got[3] < best;
                if (bettered) {
                    best = got[3];
                    bestWay = new double[] {got[0], got[1], got[2]};
                }
                // Stop once good enough, or once a later start brings nothing better.
                if (best <= enough || (i > 0 && !bettered)) {
                    break;
                }
            }
            return answer(bestWay, best);
        }

        /**
         * Turns a way towards less overlap: each round tries turns around it and to either side of
         * every crease, taking the best, and halves the turn when none is better.
         */
        private static double[] closeIn(Body a, Body b, double[] start,
                double[][] creases, double enough, int round) {
            double[] n = start;
            double o = overlap(a, b, n[0], n[1], n[2]);
            // A turn of 0.25 tilts the way by atan(0.25), about 14 degrees. Each halving makes it
            // finer, down to about 14 / 2^20 degrees.
            double turn = 0.25;
            int halvings = 0;
            // At most 100 rounds and 20 halvings, and no more once the overlap is down to enough.
            for (int r = 0; r < 100 && halvings < 20 && o > enough; r++) {
                // Turns evenly around the way, then both sides along every crease.
                double[] t1 = unit(cross(n, leastAlong(n)));
                double[] t2 = cross(n, t1);
                double[] next = null;
                double nextO = o;
                // The first round slots are turns spread around the way. After them each crease
                // takes two slots, the even one for one side and the odd one for the other. With
                // round 0 only the creases are tried, and with neither no way is tried, so the
                // turn halves until the halvings run out.
                for (int k = 0; k < round + 2 * creases.length; k++) {
                    double[] t;
                    if (k < round) {
                        double c = Math.cos(2 * Math.PI * k / round);
                        double s = Math.sin(2 * Math.PI * k / round);
                        t = new double[] {c * t1[0] + s * t2[0], c * t1[1] + s * t2[1], c * t1[2] + s * t2[2]};
                    } else {
                        // Moving the way along n × crease turns it about that crease.
                        double[] along = cross(n, creases[(k - round) / 2]);
                        double len = Math.sqrt(along[0] * along[0] + along[1] * along[1] + along[2] * along[2]);
                        if (!(len > 1e-9)) {
                            continue; // crease along the way: nothing to turn towards
                        }
                        double side = (k - round) % 2 == 0 ? 1 / len : -1 / len;
                        t = new double[] {along[0] * side, along[1] * side, along[2] * side};
                    }
                    double[] w = unit(new double[] {
                            n[0] + t[0] * turn, n[1] + t[1] * turn, n[2] + t[2] * turn});
                    double ow = overlap(a, b, w[0], w[1], w[2]);
                    if (ow < nextO) {
                        nextO = ow;
                        next = w;
                    }
                }
                if (next == null) {
                    turn /= 2; // nothing better at this turn: try a finer one
                    halvings++;
                } else {
                    n = next;
                    o = nextO;
                }
            }
            return new double[] {n[0], n[1], n[2], o};
        }

        /** The axis the way leans along least, to build a frame around it. */
        static double[] leastAlong(double[] n) {
            double x = Math.abs(n[0]), y = Math.abs(n[1]), z = Math.abs(n[2]);
            if (x <= y && x <= z) {
                return new double[] {1, 0, 0};
            }
            return y <= z ? new double[] {0, 1, 0} : new double[] {0, 0, 1};
        }

        /** A way and the overlap along it, as one array. */
        private static double[] answer(double[] way, double overlap) {
            return new double[] {way[0], way[1], way[2], overlap};
        }

        /** How far apart the reaches of two shapes lie: negative when they might touch. */
        static double apart(Body a, Body b) {
            double dx = b.x() - a.x();
            double dy = b.y() - a.y();
            double dz = b.z() - a.z();
            return Math.sqrt(dx * dx + dy * dy + dz * dz) - reach(a) - reach(b);
        }

        /**
         * How deep two shapes have gone into each other: the way out for a and the depth, or null
         * when they overlap no more than a hair.
         */
        public static double[] meet(Body a, Body b) {
            return meet(a, b, null);
        }

        public static double[] meet(Body a, Body b, double[] hint) {
            return meet(a, b, hint, Search.SHIPPED);
        }

        public static double[] meet(Body a, Body b, double[] hint, Search search) {
            // Reaches apart: no overlap is possible.
            double enough = 0.01;
            // apart compares bounding spheres, so null here means the shapes cannot touch; a value
            // at or below enough only means they might.
            if (apart(a, b) > enough) {
                return null;
            }
            double[] l = least(a, b, enough, hint, search);
            if (l[3] <= enough) {
                return null;
            }
            // The search's way points from a to b; it is negated so the answer points from b
            // towards a, the way a must go to get out. The fourth value is the depth, always above
            // 0.01 here.
            return new double[] {-l[0], -l[1], -l[2], l[3]};
        }

        /**
         * Like meet, but shapes within a tenth of a block of each other count as touching too.
         */
        public static double[] touching(Body a, Body b) {
            return touching(a, b, null);
        }

        public static double[] touching(Body a, Body b, double[] hint) {
            return touching(a, b, hint, Search.SHIPPED);
        }

        public static double[] touching(Body a, Body b, double[] hint, Search search) {
            // The same early out, a tenth of a block further out.
            double near = 0.1;
            if (apart(a, b) > near) {
                return null;
            }
            // Passing -near lets the search stop as soon as any way shows a gap of a tenth of a
            // block. The depth handed back may therefore be negative, down to just above -0.1,
            // which means a gap smaller than a tenth rather than an overlap.
            double[] l = least(a, b, -near, hint, search);
            if (l[3] <= -near) {
                return null;
            }
            return new double[] {-l[0], -l[1], -l[2], l[3]};
        }

        /** The first of {@code others} that carrying {@code body} along {@code move} meets at {@code share} of it, or -1. */
        static int meetAny(Body body, double[] move, double share, List<Body> others,
                Search search) {
            Body at = body.moved(move[0] * share, move[1] * share, move[2] * share);
            for (int i = 0; i < others.size(); i++) {
                if (meet(at, others.get(i), null, search) != null) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * How much of a move a body can make before meeting any of {@code others}, as
         * {share, index met or -1}: stepped by the thinnest shape, then bisected.
         */
        public static double[] sweep(Body body, double[] move, List<Body> others) {
            return sweep(body, move, others, Search.SHIPPED);
        }

        public static double[] sweep(Body body, double[] move, List<Body> others,
                Search search) {
            double len = Math.sqrt(move[0] * move[0] + move[1] * move[1] + move[2] * move[2]);
            if (others.isEmpty() || !(len > 1e-9)) {
                return new double[] {1, -1};
            }
            double own = reach(body);
            double thin = body.thinnest();
            boolean near = false;
            for (Body o : others) {
                thin = Math.min(thin, o.thinnest());
                // Only a body the road passes within reach of can be met.
                if (roadPasses(body, move, o) <= own + reach(o) + 0.01) {
                    near = true;
                }
            }
            if (!near) {
                return new double[] {1, -1};
            }
            // Steps no longer than the thinnest shape, nor shorter than half a block; at most a hundred.
            int steps = (int) Math.max(1, Math.min(100L,
                    (long) Math.ceil(len / Math.max(thin, 0.5))));
            // Share 0 is never tested; the start is taken as clear.
            for (int i = 1; i <= steps; i++) {
                int met = meetAny(body, move, (double) i / steps, others, search);
                if (met < 0) {
                    continue;
                }
                // Bisect between the last clear step and the hit, ten times.
                double clear = (double) (i - 1) / steps;
                double hit = (double) i / steps;
                // Ten halvings narrow the stop to a 1/1024 part of one step. The share handed back
                // is always one that was found clear or is the untested start.
                for (int h = 0; h < 10; h++) {
                    double mid = (clear + hit) / 2;
                    int m = meetAny(body, move, mid, others, search);
                    if (m < 0) {
                        clear = mid;
                    } else {
                        hit = mid;
                        // The index is the first in list order met at the last blocked share.
                        met = m;
                    }
                }
                return new double[] {clear, met};
            }
            return new double[] {1, -1};
        }

        /** How near the straight road of a move passes the other body's centre. */
        private static double roadPasses(Body body, double[] move, Body o) {
            double px = o.x() - body.x(), py = o.y() - body.y(), pz = o.z() - body.z();
            double mm = move[0] * move[0] + move[1] * move[1] + move[2] * move[2];
            double t = mm > 0
                    ? Math.max(0, Math.min(1, (px * move[0] + py * move[1] + pz * move[2]) / mm))
                    : 0;
            double dx = px - move[0] * t, dy = py - move[1] * t, dz = pz - move[2] * t;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        /**
         * The part of a move that may be made once a way is not to be crossed: what goes into it is
         * taken off, the rest is kept.
         */
        public static double[] kept(double[] move, double[] way) {
            double into = move[0] * way[0] + move[1] * way[1] + move[2] * way[2];
            // Only a move going into the way loses anything. For a move of (1, -1, 0) against a
            // way of (0, 1, 0), into is -1 and (1, 0, 0) is kept. A NaN into keeps the whole move.
            if (!(into < 0)) {
                return move.clone();
            }
            return new double[] {move[0] - way[0] * into, move[1] - way[1] * into,
                    move[2] - way[2] * into};
        }

        /* ==================== the trade ==================== */

        /**
         * What share of a parting one side takes, weighed by mass: the lighter one goes most, equal
         * masses halve it. A held side takes none, and the other side all of it.
         */
        public static double share(double own, double other, boolean ownHeld, boolean otherHeld) {
            if (ownHeld) {
                return 0;
            }
            if (otherHeld) {
                return 1;
            }
            double a = Math.max(0, own);
            double b = Math.max(0, other);
            // The lighter side takes the larger share: masses 1 and 3 give 3/4 to the side of mass
            // 1. Negative masses count as zero, and two zero masses split it evenly. When both
            // sides are held, each takes none.
            return (a + b) > 0 ? b / (a + b) : 0.5;
        }

        /** How fast two velocities close along a way. */
        public static double closing(double[] va, double[] vb, double[] way) {
            return (vb[0] - va[0]) * way[0]
                    + (vb[1] - va[1]) * way[1]
                    + (vb[2] - va[2]) * way[2];
        }

        /**
         * The velocities of two ships after a blow: the closing speed is taken away and a spring back
         * added along the way, shared between them by mass. Ships not closing keep their velocities.
         */
        public static double[][] blow(double[] va, double[] vb, double[] way,
                double ma, double mb, boolean heldA, boolean heldB, int restitution,
                double leastApart, boolean pressing) {
            double c = closing(va, vb, way);
            // way is the meet way, pointing from b to a, so c > 0 means they are coming together.
            // Ships that are parting or sliding, and NaN speeds, are handed back as copies.
            if (!(c > 0)) {
                return new double[][] {va.clone(), vb.clone()};
            }
            double e = Math.max(0, Math.min(100, restitution)) / 100.0;
            // While pressing only the closing is stopped; else they spring apart by restitution or
            // leastApart, whichever is more.
            double apart = pressing ? 0 : Math.max(c * e, Math.max(0, leastApart));
            // Example: c = 2, restitution 50 and leastApart 0.2 give apart = max(1, 0.2) = 1, so
            // change = 3. Equal masses take 1.5 each, and after the blow they part at 1, which is
            // half the closing speed.
            double change = c + apart;
            double wa = share(ma, mb, heldA, heldB);
            double wb = share(mb, ma, heldB, heldA);
            return new double[][] {
                    {va[0] + way[0] * change * wa, va[1] + way[1] * change * wa, va[2] + way[2] * change * wa},
                    {vb[0] - way[0] * change * wb, vb[1] - way[1] * change * wb, vb[2] - way[2] * change * wb}
            };
        }

        /* ==================== who is racing, who is parked ==================== */

        /** A ship with no pilot, no course, and not adrift is parked. */
        public static boolean parked(boolean piloted, boolean onCourse, boolean adrift) {
            return !piloted && !onCourse && !adrift;
        }

        /** Whether a ship keeps still in a clash rather than being pushed. */
        public static boolean held(boolean docking, boolean onBridge, boolean parked, boolean pushParked) {
            return docking || onBridge || (parked && !pushParked);
        }

        /* ==================== a struck thing ==================== */

        /** Whether a comes on along the way less than b does. */
        public static boolean firstPushed(double[] va, double[] vb, double[] way) {
            // Both are read as speeds towards the other, taking way as pointing from b to a.
            double aComes = -(va[0] * way[0] + va[1] * way[1] + va[2] * way[2]);
            double bComes = vb[0] * way[0] + vb[1] * way[1] + vb[2] * way[2];
            return aComes < bComes;
        }

        /**
         * The last two ticks touched on, with now as the latest; a second touch in the same tick
         * leaves them as they were.
         */
        public static long[] touched(long[] prior, long now) {
            if (prior == null || prior.length != 2) {
                // Long.MIN_VALUE marks that there was no earlier touch, and pressing never counts
                // it.
                return new long[] {Long.MIN_VALUE, now};
            }
            if (prior[1] == now) {
                return prior.clone();
            }
            return new long[] {prior[1], now};
        }

        /** Whether the touch before now was within {@code pushTicks} ticks. */
        public static boolean pressing(long lastTouched, long now, int pushTicks) {
            int within = Math.max(0, Math.min(PUSH_TICKS_MOST, pushTicks));
            // now must be strictly after the touch, so pushTicks of 0 never counts as pressing.
            return lastTouched != Long.MIN_VALUE
                    && now > lastTouched && now - lastTouched <= within;
        }

        /** How much a velocity changed. */
        public static double jolt(double[] before, double[] after) {
            double dx = after[0] - before[0];
            double dy = after[1] - before[1];
            double dz = after[2] - before[2];
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }

        /**
         * Damage points for a jolt per tick: twenty ticks to the second, scaled by hundredths. Any
         * real jolt earns at least one point.
         */
        public static int points(double jolt, int hundredths) {
            int per = Math.max(0, Math.min(BLOW_POINTS_MOST, hundredths));
            // A NaN or non-positive jolt earns nothing.
            if (per <= 0 || !(jolt > 0)) {
                return 0;
            }
            // Example: a jolt of 0.05 blocks a tick at 100 hundredths is 0.05 · 20 = 1 point. The
            // result is rounded, then kept between 1 and Integer.MAX_VALUE.
            return (int) Math.max(1L, Math.min(Integer.MAX_VALUE,
                    Math.round(jolt * 20.0 * per / 100.0)));
        }

        /* ==================== where two ships come together ==================== */

        /**
         * Where two shapes meeting along a way touch: of the two farthest points facing each other,
         * the one lying deeper in the other shape.
         */
        public static double[] contact(Body a, Body b, double[] way) {
            double[] pa = farthest(a, -way[0], -way[1], -way[2]);
            double[] pb = farthest(b, way[0], way[1], way[2]);
            // The point with the smaller gauge lies deeper inside the other shape; on a tie a's
            // point is taken.
            return gauge(b, pa[0], pa[1], pa[2]) <= gauge(a, pb[0], pb[1], pb[2]) ? pa : pb;
        }

        /** A world point read onto a shell's face, in the shell's own frame. */
        public static double[] onFace(Body shell, double[] point) {
            double[] l = ShipAttitude.toShip(shell.q(),
                    point[0] - shell.x(), point[1] - shell.y(), point[2] - shell.z());
            return ShipShield.Rules.onFace(shell.form(), l[0], l[1], l[2],
                    shell.across(), shell.up(), shell.along());
        }

        /**
         * How far each side moves to part a meeting, as a's move then b's: the depth shared between
         * them by mass.
         */
        public static double[] parted(double[] met, double ma, double mb,
                boolean heldA, boolean heldB) {
            // Example: a depth of 0.4 between equal masses moves each side 0.2, a along the way
            // and b against it.
            double wa = share(ma, mb, heldA, heldB) * met[3];
            double wb = share(mb, ma, heldB, heldA) * met[3];
            return new double[] {met[0] * wa, met[1] * wa, met[2] * wa,
                    -met[0] * wb, -met[1] * wb, -met[2] * wb};
        }

        /**
         * How many whole cells the given boxes cover together, each given as min and max corners and
         * rounded to the nearest cell edge; at least one.
         */
        public static long cells(List<double[]> body) {
            Set<Long> filled = new HashSet<>();
            for (double[] s : body) {
                // ceil(v - 0.5) rounds to the nearest edge, with halves going down. A box from 0.4
                // to 3.6 covers cells 0 to 3, which is 4 cells. A box whose max rounds to its min
                // or below covers none.
                int x0 = (int) Math.ceil(s[0] - 0.5), x1 = (int) Math.ceil(s[3] - 0.5);
                int y0 = (int) Math.ceil(s[1] - 0.5), y1 = (int) Math.ceil(s[4] - 0.5);
                int z0 = (int) Math.ceil(s[2] - 0.5), z1 = (int) Math.ceil(s[5] - 0.5);
                for (int x = x0; x < x1; x++) {
                    for (int y = y0; y < y1; y++) {
                        for (int z = z0; z < z1; z++) {
                            // One key per cell, twenty-one bits an axis.
                            filled.add(((long) (x + CELL_HALF) << 42)
                                    | ((long) (y + CELL_HALF) << 21)
                                    | (z + CELL_HALF));
                        }
                    }
                }
            }
            // An empty list, or boxes covering no cell, still count as one.
            return Math.max(1, filled.size());
        }

        /**
         * The size a shell must be widened to, in hundredths, to hold every place with room to
         * spare: at least 100, at most the widest allowed.
         */
        public static int holding(Settings.Shape form, ShipShield.Shell s,
                double[][] places, double room) {
            return holding(form, s, places, room, 1500);
        }

        public static int holding(Settings.Shape form, ShipShield.Shell s,
                double[][] places, double room, int widest) {
            if (form == Settings.Shape.SKIN || places.length == 0) {
                return 100;
            }
            double steep = steep(form, s.across(), s.up(), s.along());
            if (steep == Double.MAX_VALUE) {
                return 100;
            }
            // Each place needs its gauge plus the room, scaled by how steeply the gauge rises.
            double want = 1.0;
            for (double[] p : places) {
                // Places are offset by the shell's centre only and not turned, so they must
                // already be in the ship's own frame.
                double g = ShipShield.Rules.gauge(form, p[0] - s.x(), p[1] - s.y(), p[2] - s.z(),
                        s.across(), s.up(), s.along());
                if (g == Double.MAX_VALUE) {
                    return 100;
                }
                // Example: a gauge of 1.2, room of 0.5 and steep of 0.5 give want = 1.45, which is
                // 145 hundredths. want starts at 1, so the answer never falls below 100.
                want = Math.max(want, g + Math.max(0, room) * steep);
            }
            // The small take-off stops a value like 145.0000000001 from rounding up to 146.
            long hundredths = (long) Math.ceil(want * 100.0 - 1e-9);
            return (int) Math.max(100L, Math.min(ShipShield.Rules.widest(widest), hundredths));
        }

        /**
         * The holding size, remembered against the inputs it was reckoned from and reckoned again
         * only when they change; slots are compared by identity.
         */
        public static final class Widening {
            private Settings.Shape form;
            private ShipShield.Shell fit;
            private int[] slots;
            private double room = Double.NaN;
            private int widest;
            private int wide = 100;
            private long reckoned;

            public int wide(Settings.Shape form, ShipShield.Shell fit, int[] slots, double room,
                    int widest, Function<int[], double[][]> places) {
                // reckoned starts at 0, so the first call always reckons. room starts as NaN and
                // NaN never equals itself, so a NaN room reckons on every call. A slots array
                // changed in place but passed as the same array is not noticed. fit must not be
                // null once something has been reckoned.
                if (reckoned <= 0 || form != this.form || !fit.equals(this.fit)
                        || slots != this.slots || room != this.room || widest != this.widest) {
                    this.form = form;
                    this.fit = fit;
                    this.slots = slots;
                    this.room = room;
                    this.widest = widest;
                    wide = holding(form, fit, places.apply(slots), room, widest);
                    reckoned++;
                }
                return wide;
            }

            /** How many times this reckoned rather than answered from before. */
            public long reckoned() {
                return reckoned;
            }
        }

        /**
         * How wide a shell may grow this step towards {@code want}: the full step when it is clear,
         * otherwise the widest clear size found by bisection. Shrinking is never held back.
         */
        public static int widened(int now, int want, int step, IntPredicate clearAt) {
            // Sizes below 100 are raised to 100. Any shrink is handed back at once without testing
            // clearAt.
            int from = Math.max(100, now);
            int to = Math.max(100, want);
            if (to <= from) {
                return to;
            }
            int next = Math.min(to, from + Math.max(1, step));
            if (clearAt.test(next)) {
                return next;
            }
            // Ten halvings between the last clear size and the blocked one.
            int lo = from, hi = next;
            // from is taken as clear without a test. The answer is always either from or a size
            // clearAt passed, and a step wider than 1024 may leave a gap unsearched.
            for (int h = 0; h < 10 && hi - lo > 1; h++) {
                int mid = (lo + hi) >>> 1;
                if (clearAt.test(mid)) {
                    lo = mid;
                } else {
                    hi = mid;
                }
            }
            return lo;
        }

        /** How fast a shape's gauge rises per block outward; Double.MAX_VALUE for a flat shape. */
        static double steep(Settings.Shape form, double a, double u, double c) {
            // A half-size of zero or less, or NaN, counts as flat, and holding then answers 100.
            if (!(a > 0 && u > 0 && c > 0)) {
                return Double.MAX_VALUE;
            }
            if (form == Settings.Shape.PYRAMID) {
                // The steepest of the base and the lean walls.
                double waist = base() * tip() / (tip() + 1);
                double rise = 1.0 / (tip() * u);
                return Math.max(1 / u, Math.max(
                        Math.hypot(1 / (a * waist), rise),
                        Math.hypot(1 / (c * waist), rise)));
            }
            // A box or an ellipsoid rises fastest across its thinnest axis.
            return 1 / Math.min(a, Math.min(u, c));
        }

        /* ==================== the small shared how ==================== */

        static double[] cross(double[] a, double[] b) {
            return new double[] {
                    a[1] * b[2] - a[2] * b[1],
                    a[2] * b[0] - a[0] * b[2],
                    a[0] * b[1] - a[1] * b[0]};
        }

        static double[] unit(double[] v) {
            double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
            // A near-zero vector gives (0, 1, 0) rather than NaN.
            return len > 1e-12 ? new double[] {v[0] / len, v[1] / len, v[2] / len} : new double[] {0, 1, 0};
        }
    }
}
