/*
 * Computes escort stations around a ship and packs each station into an int code. A bounding box
 * is built from the ship's body cells and its visible box, then grid points are laid out outward
 * in eight compass directions. Hulls, footprints and the latest layout for each ship kind are
 * cached in static EnumMaps, and only synchronized methods touch them. Rules holds the pure
 * functions: encoding and decoding codes, sorting positions into directions, checking and toggling
 * formations (int arrays of codes, which may also hold old cell numbers 0..399), and ordering
 * codes into named shapes.
 */
package com.teldavo.voidincursion.ships;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/** 护卫站位：按船身边界盒在 8 个方向上排出的格角。 */
public final class ShipEscortPlaces {
    /**
     * Holds only static members and is never instantiated.
     */
    private ShipEscortPlaces() {
    }

    /**
     * Filled lazily by hull() and never cleared, so each kind's box is computed once.
     */
    private static final Map<ShipFleet.Kind, Rules.Hull> HULLS = new EnumMap<>(ShipFleet.Kind.class);

    /**
     * Keeps one layout per kind: the one for the figures asked for most recently. Asking for
     * different figures replaces it.
     */
    private static final Map<ShipFleet.Kind, Rules.Layout> LAYOUTS = new EnumMap<>(ShipFleet.Kind.class);

    /** 每种船身体的俯视格段缓存。 */
    private static final Map<ShipFleet.Kind, int[][]> FOOTPRINTS = new EnumMap<>(ShipFleet.Kind.class);

    /**
     * The cached array object is returned on every call, so every caller shares its contents.
     */
    public static synchronized int[][] footprint(ShipFleet.Kind kind) {
        return FOOTPRINTS.computeIfAbsent(kind, k -> Rules.footprint(ShipBlueprintRules.body(ShipShape.of(k))));
    }

    /**
     * Passes entries 0 and 3 of the seen box as the x bounds and entries 2 and 5 as the z bounds,
     * each through ShipFleet.Rules.size.
     */
    public static synchronized Rules.Hull hull(ShipFleet.Kind kind) {
        return HULLS.computeIfAbsent(kind, k -> {
            ShipShape shape = ShipShape.of(k);
            double[] seen = shape.seenBox();
            return Rules.hull(ShipBlueprintRules.body(shape),
                    ShipFleet.Rules.size(seen[0]), ShipFleet.Rules.size(seen[3]),
                    ShipFleet.Rules.size(seen[2]), ShipFleet.Rules.size(seen[5]));
        });
    }

    /**
     * Being synchronized makes the check-then-replace atomic. If two figure sets alternate for one
     * kind, each call rebuilds the layout.
     */
    public static synchronized Rules.Layout layout(ShipFleet.Kind kind, Rules.Figures figures) {
        Rules.Layout known = LAYOUTS.get(kind);
        if (known != null && known.figures().equals(figures)) return known;
        // 站位数变了就重算，并替换缓存里的旧图。
        Rules.Layout made = Rules.layout(hull(kind), figures, ShipEscorts.map(kind).cell());
        LAYOUTS.put(kind, made);
        return made;
    }

    /** 按当前设置的站位数摆这条船。 */
    static Rules.Layout layout(VoidShip ship) {
        // Uses the global figures from ShipEscortSettings rather than anything stored on the ship.
        return layout(ship.kind, ShipEscortSettings.figures());
    }

    /** 按船自己记着的站位数摆它，没记或记得不对就用出厂数。 */
    public static Rules.Layout told(VoidShip ship) {
        // The stored triple goes through Figures.told, which clamps it and falls back to SHIPPED
        // when it is null or not length 3.
        return layout(ship.kind, Rules.Figures.told(ship.escortFigures()));
    }

    /** 站位的纯计算规则。 */
    public static final class Rules {
        private Rules() {
        }

        /** 8 个方向，从正前方起顺时针编号。 */
        public static final int AHEAD = 0, AHEAD_STARBOARD = 1, STARBOARD = 2, ASTERN_STARBOARD = 3,
                ASTERN = 4, ASTERN_PORT = 5, PORT = 6, AHEAD_PORT = 7, POINTS = 8;
        /** 各方向的名字，与编号同序。 */
        public static final List<String> POINT_WORDS = List.of("ahead", "ahead_starboard", "starboard",
                "astern_starboard", "astern", "astern_port", "port", "ahead_port");
        /** 轮流取点的顺序：先前后左右，再四个斜角。 */
        public static final int[] EVEN_ORDER = {AHEAD, ASTERN, STARBOARD, PORT,
                AHEAD_STARBOARD, AHEAD_PORT, ASTERN_STARBOARD, ASTERN_PORT};

        /** 站位数的默认值、上下限，以及站位可达的范围。 */
        public static final int AT_POINT = 500, AT_POINT_MOST = 500,
                IN_ALL = 4000, IN_ALL_MOST = 4000,
                OLD_AT_POINT = 50, OLD_IN_ALL = 400,
                SPACING = 30, SPACING_LEAST = 10, SPACING_MOST = 200,
                REACH = 1600;

        /** 标记码：1<<30 为标志，其下 15+15 bit 是偏置后的横、纵坐标（以 0.1 格为单位）。 */
        static final int MARK = 1 << 30, FIELD = 0x7FFF, OFFSET = 16384;
        /** 坐标量化的粒度。 */
        static final double GRAIN = 0.1;
        /** 22.5° 分界和斜角方向用的三角量。 */
        static final double TAN = Math.sqrt(2) - 1, COS = Math.sqrt(2 + Math.sqrt(2)) / 2,
                DIAGONAL = Math.sqrt(0.5);
        /**
         * Added before floor() so a count that lands exactly on a spacing multiple is not lost to
         * rounding error.
         */
        private static final double HAIR = 1e-9;

        /**
         * Returns -1 outside ±REACH, and also for NaN because the negated comparison fails.
         * Example: across 1.25 gives round(12.5)=13, plus 16384 is 16397; along -3 gives
         * -30+16384=16354. ±1600 maps to 384..32384, which fits the 15-bit fields and keeps every
         * valid code positive.
         */
        public static int mark(double across, double along) {
            if (!(Math.abs(across) <= REACH && Math.abs(along) <= REACH)) return -1;
            int x = (int) Math.round(across * (1 / GRAIN)) + OFFSET;
            int z = (int) Math.round(along * (1 / GRAIN)) + OFFSET;
            return MARK | x << 15 | z;
        }

        /**
         * Needs bit 30 set and bit 31 clear, so -1 and all negative ints fail. The decoded range
         * is checked again, so an out-of-range packed value is rejected too.
         */
        public static boolean isMark(int code) {
            return code >>> 30 == 1 && Math.abs(across(code)) <= REACH
                    && Math.abs(along(code)) <= REACH;
        }

        public static double across(int code) {
            // Bits 15..29, with the offset removed and scaled back to blocks.
            return ((code >>> 15 & FIELD) - OFFSET) / (1 / GRAIN);
        }

        public static double along(int code) {
            // Low 15 bits. Example: 16354 decodes to -30 tenths, which is -3.0.
            return ((code & FIELD) - OFFSET) / (1 / GRAIN);
        }

        /** 站位用的边界盒。 */
        public record Hull(double x0, double x1, double z0, double z1) {
            public double middleAcross() {
                return (x0 + x1) / 2;
            }

            public double middleAlong() {
                return (z0 + z1) / 2;
            }
        }

        /** 身体格与可见盒合成边界盒；可见盒不合法或越界时不用，身体为空时给单位盒。 */
        public static Hull hull(List<ShipBlueprintRules.Cell> body,
                                double seenX0, double seenX1, double seenZ0, double seenZ1) {
            // The extremes start inverted, so an empty body leaves x0 > x1. Each cell spans [x,
            // x+1) and [z, z+1).
            double x0 = Double.MAX_VALUE, x1 = -Double.MAX_VALUE, z0 = Double.MAX_VALUE, z1 = -Double.MAX_VALUE;
            for (ShipBlueprintRules.Cell c : body) {
                x0 = Math.min(x0, c.x());
                x1 = Math.max(x1, c.x() + 1);
                z0 = Math.min(z0, c.z());
                z1 = Math.max(z1, c.z() + 1);
            }
            // The seen box is merged only if it is ordered and every bound lies strictly inside
            // REACH. NaN bounds fail these tests.
            if (seenX0 <= seenX1 && seenZ0 <= seenZ1
                    && Math.abs(seenX0) < REACH && Math.abs(seenX1) < REACH
                    && Math.abs(seenZ0) < REACH && Math.abs(seenZ1) < REACH) {
                x0 = Math.min(x0, seenX0);
                x1 = Math.max(x1, seenX1);
                z0 = Math.min(z0, seenZ0);
                z1 = Math.max(z1, seenZ1);
            }
            // Reached only when the body is empty and the seen box was rejected. The result is a
            // unit box around the origin.
            if (x0 > x1 || z0 > z1) return new Hull(-0.5, 0.5, -0.5, 0.5);
            return new Hull(x0, x1, z0, z1);
        }

        /** 身体的俯视格段：每段是 (z, xStart, xEnd)，同一行里相连的格并成一段。 */
        public static int[][] footprint(List<ShipBlueprintRules.Cell> body) {
            TreeSet<Long> columns = new TreeSet<>();
            for (ShipBlueprintRules.Cell c : body)
                columns.add((long) c.z() << 32 | c.x() & 0xFFFFFFFFL);
            List<int[]> runs = new ArrayList<>();
            int[] run = null;
            for (long key : columns) {
                int z = (int) (key >> 32), x = (int) key;
                // A run grows only when the next key is in the same row and its x equals the run's
                // end. Example: cells x=2,3,4 in row 5 give {5,2,5}.
                if (run != null && run[0] == z && run[2] == x) run[2] = x + 1;
                else runs.add(run = new int[]{z, x, x + 1});
            }
            return runs.toArray(new int[0][]);
        }

        public static int point(double across, double along, Hull h) {
            // (wx, wz) is the offset from the nearest point of the box, found by clamping each
            // axis.
            double wx = across - Math.max(h.x0(), Math.min(h.x1(), across));
            double wz = along - Math.max(h.z0(), Math.min(h.z1(), along));
            // A position inside the box is measured from the box centre instead. The exact centre
            // defaults to AHEAD.
            if (wx == 0 && wz == 0) {
                wx = across - h.middleAcross();
                wz = along - h.middleAlong();
                if (wx == 0 && wz == 0) return AHEAD;
            }
            double ax = Math.abs(wx), az = Math.abs(wz);
            // TAN is tan 22.5°, so each axis direction covers a 45° sector. Example: box
            // [0,1]x[0,1] and position (3,10) give wx=2, wz=9; 2 ≤ 0.414·9, so AHEAD. Ties on a
            // boundary go to the axis direction.
            if (ax <= TAN * az) return wz > 0 ? AHEAD : ASTERN;
            if (az <= TAN * ax) return wx > 0 ? STARBOARD : PORT;
            if (wz > 0) return wx > 0 ? AHEAD_STARBOARD : AHEAD_PORT;
            return wx > 0 ? ASTERN_STARBOARD : ASTERN_PORT;
        }

        /** 码所在的方向：图上的码直接查，其余按位置算，认不出给 -1。 */
        public static int pointOf(int code, Layout layout) {
            // A code on the layout map returns its stored direction, so a point claimed by an
            // earlier direction keeps that one even where the geometry says otherwise.
            Integer known = layout.points().get(code);
            if (known != null) return known;
            double[] at = where(code, layout.oldCell());
            return at == null ? -1 : point(at[0], at[1], layout.hull());
        }

        /** 码的位置：标记码直接解出，旧式格号按旧格算中心，认不出给 null。 */
        public static double[] where(int code, int oldCell) {
            if (isMark(code)) return new double[]{across(code), along(code)};
            // Codes that are neither marks nor in 0..399 fall through to null.
            if (code >= 0 && code < 400)
                return ShipEscortRules.middle(code, oldCell);
            return null;
        }

        /** 站位数：每个方向的上限、总上限和间距（以 0.1 格为单位）。 */
        public record Figures(int atPoint, int inAll, int spacing) {
            /**
             * The factory defaults: 500 per direction, 4000 in all, spacing 30 tenths.
             */
            public static final Figures SHIPPED = new Figures(AT_POINT, IN_ALL, SPACING);

            public static Figures of(int atPoint, int inAll, int spacing) {
                // Example: of(900, -5, 5) gives (500, 0, 10).
                return new Figures(Math.max(0, Math.min(AT_POINT, atPoint)),
                        Math.max(0, Math.min(IN_ALL, inAll)),
                        Math.max(SPACING_LEAST, Math.min(SPACING_MOST, spacing)));
            }

            /** 写出的三元组。 */
            public int[] told() {
                return new int[]{atPoint, inAll, spacing};
            }

            /** 读回三元组，缺失或长度不对时用出厂数。 */
            public static Figures told(int[] told) {
                return told != null && told.length == 3 ? of(told[0], told[1], told[2]) : SHIPPED;
            }

            public double blocks() {
                // Converts tenths to blocks: spacing 30 becomes 3.0.
                return spacing / (1 / GRAIN);
            }
        }

        /** 一个队形最多能摆的数。 */
        public static int most(Figures f) {
            // With the shipped figures, min(4000, 8·500) = 4000.
            return Math.min(f.inAll(), POINTS * f.atPoint());
        }

        /** 出厂默认改了时，把仍是旧默认的值换成新默认。 */
        public static int moved(int held, int oldShipped, int nowShipped) {
            // Example: held 50, old default 50, new default 500 gives 500; held 60 stays 60.
            return held == oldShipped ? nowShipped : held;
        }

        /**
         * places is indexed by direction, and points maps each code to its direction. Each code
         * appears in at most one places row.
         */
        public record Layout(Hull hull, Figures figures, int oldCell,
                             int[][] places, Map<Integer, Integer> points) {
            /**
             * Flattens in direction order 0..7, keeping each direction's generation order. shape()
             * relies on this order.
             */
            public int[] all() {
                int n = 0;
                for (int[] p : places) n += p.length;
                int[] out = new int[n];
                int i = 0;
                for (int[] p : places)
                    for (int c : p) out[i++] = c;
                return out;
            }
        }

        /** 按方向排出所有格角；同一个码只归先排到它的方向。 */
        public static Layout layout(Hull h, Figures f, int oldCell) {
            int[][] places = new int[POINTS][];
            Map<Integer, Integer> points = new HashMap<>();
            for (int p = 0; p < POINTS; p++) {
                // Even numbers are the four faces and odd numbers the four corners.
                List<double[]> at = p % 2 == 0 ? side(h, f, p) : corner(h, f, p);
                // 同一个码最多占一个方向，越界的码不要。
                int[] marks = new int[at.size()];
                int n = 0;
                for (double[] a : at) {
                    int code = mark(a[0], a[1]);
                    // Drops unencodable points and points an earlier direction has already
                    // claimed, so where they overlap a lower-numbered direction wins.
                    if (code >= 0 && !points.containsKey(code)) {
                        points.put(code, p);
                        marks[n++] = code;
                    }
                }
                places[p] = Arrays.copyOf(marks, n);
            }
            return new Layout(h, f, oldCell, places, points);
        }

        private static List<double[]> side(Hull h, Figures f, int p) {
            // keep = s / (2·cos 22.5°) is a margin that pulls each row's ends in from the sector
            // edges.
            double s = f.blocks(), keep = s / (2 * COS);
            boolean across = p == AHEAD || p == ASTERN;
            double length = across ? h.x1() - h.x0() : h.z1() - h.z0();
            double middle = across ? h.middleAcross() : h.middleAlong();
            double box = Math.max(Math.max(Math.abs(h.x0()), Math.abs(h.x1())),
                    Math.max(Math.abs(h.z0()), Math.abs(h.z1())));
            List<double[]> out = new ArrayList<>();
            // A row sits at distance row·s from the face. When atPoint is 0 the result is empty.
            for (int row = 1; out.size() < f.atPoint(); row++) {
                double away = row * s;
                // Stops once the row plus the box's farthest coordinate passes REACH, since points
                // beyond that cannot be encoded.
                if (away + box > REACH) break;
                // The row widens by TAN per unit of distance at each end. Example: length 4 and s
                // 3 give keep ≈1.624; row 1 has room ≈3.24, so 2 points; row 3 has room ≈8.21, so
                // 3 points.
                double room = length + 2 * (away * TAN - keep);
                if (room < 0) continue;
                int n = (int) Math.floor(room / s + HAIR) + 1;
                // Filled from the middle outward so that when atPoint is reached, a partial row
                // stays centred.
                for (int i : fromTheMiddle(n)) {
                    if (out.size() >= f.atPoint()) break;
                    // Offsets are centred: n=3 gives -s, 0 and +s from the middle.
                    double along = middle + (i - (n - 1) / 2.0) * s;
                    // Positive z is ahead and positive x is starboard. The default branch is PORT.
                    switch (p) {
                        case AHEAD -> out.add(new double[]{along, h.z1() + away});
                        case STARBOARD -> out.add(new double[]{h.x1() + away, along});
                        case ASTERN -> out.add(new double[]{along, h.z0() - away});
                        default -> out.add(new double[]{h.x0() - away, along});
                    }
                }
            }
            return out;
        }

        private static List<double[]> corner(Hull h, Figures f, int p) {
            double s = f.blocks(), keep = s / (2 * COS);
            boolean starboard = p == AHEAD_STARBOARD || p == ASTERN_STARBOARD;
            boolean ahead = p == AHEAD_STARBOARD || p == AHEAD_PORT;
            // Rows grow out from the box corner that faces this diagonal.
            double cx = starboard ? h.x1() : h.x0(), cz = ahead ? h.z1() : h.z0();
            double ux = starboard ? DIAGONAL : -DIAGONAL, uz = ahead ? DIAGONAL : -DIAGONAL;
            // v is u turned 90°, so points in a row spread perpendicular to the diagonal.
            double vx = uz, vz = -ux;
            List<double[]> out = new ArrayList<>();
            for (int row = 1; out.size() < f.atPoint(); row++) {
                double d = row * s;
                if (d + Math.max(Math.abs(cx), Math.abs(cz)) > REACH) break;
                // Example with s 3: row 1 has half ≈1.24-1.62 < 0 and is skipped; row 2 has half
                // ≈0.86, giving 1 point; row 3 has half ≈2.10, giving 2 points.
                double half = d * TAN - keep;
                if (half < 0) continue;
                int n = (int) Math.floor(2 * half / s + HAIR) + 1;
                for (int i : fromTheMiddle(n)) {
                    if (out.size() >= f.atPoint()) break;
                    double w = (i - (n - 1) / 2.0) * s;
                    out.add(new double[]{cx + d * ux + w * vx, cz + d * uz + w * vz});
                }
            }
            return out;
        }

        /**
         * Orders indices by distance from the centre, lower index first on ties. Example: n=4
         * gives 1,2,0,3; n=5 gives 2,1,3,0,4.
         */
        static int[] fromTheMiddle(int n) {
            Integer[] order = new Integer[n];
            for (int i = 0; i < n; i++) order[i] = i;
            double mid = (n - 1) / 2.0;
            Arrays.sort(order, Comparator.comparingDouble((Integer i) -> Math.abs(i - mid)).thenComparingInt(i -> i));
            int[] out = new int[n];
            for (int i = 0; i < n; i++) out[i] = order[i];
            return out;
        }

        /**
         * Codes that pointOf cannot place (-1) are skipped. A null formation gives all zeros.
         */
        public static int[] counts(int[] formation, Layout layout) {
            int[] out = new int[POINTS];
            if (formation == null) return out;
            for (int c : formation) {
                int p = pointOf(c, layout);
                if (p >= 0) out[p]++;
            }
            return out;
        }

        public static boolean holds(int[] formation, int code) {
            if (formation == null) return false;
            for (int c : formation) if (c == code) return true;
            return false;
        }

        /** 还没被队形占上的格角。 */
        public static int[] free(int[] all, int[] formation) {
            // Sorts a copy so binary search can test membership. The order of all is kept, and
            // entries of all are never deduplicated.
            if (all == null) return new int[0];
            int[] held = formation == null ? new int[0] : formation.clone();
            Arrays.sort(held);
            int[] out = new int[all.length];
            int n = 0;
            for (int c : all) if (Arrays.binarySearch(held, c) < 0) out[n++] = c;
            return Arrays.copyOf(out, n);
        }

        /** 占这个格角会被拒的原因，FREE 表示可以占。 */
        public static int refused(int[] formation, int code, Layout layout) {
            // Checks run in this order: on the map, per-direction cap, total cap, spacing. The
            // totals count only codes whose direction can be found.
            Integer p = layout.points().get(code);
            if (p == null) return NO_PLACE;
            int[] counts = counts(formation, layout);
            if (counts[p] >= layout.figures().atPoint()) return POINT_FULL;
            int total = 0;
            for (int n : counts) total += n;
            if (total >= layout.figures().inAll()) return ALL_FULL;
            return clearOfKept(formation, code, layout) ? FREE : TOO_NEAR;
        }

        /** 已占就取消，未占且可以就占上，否则原样返回。 */
        public static int[] toggle(int[] formation, int code, Layout layout) {
            // Only the first matching entry is removed.
            int[] f = formation == null ? new int[0] : formation;
            for (int i = 0; i < f.length; i++) if (f[i] == code) {
                int[] out = new int[f.length - 1];
                System.arraycopy(f, 0, out, 0, i);
                System.arraycopy(f, i + 1, out, i, f.length - i - 1);
                return out;
            }
            // On refusal the caller's array is returned as given, which may be null.
            if (refused(f, code, layout) != FREE) return formation;
            int[] out = Arrays.copyOf(f, f.length + 1);
            out[f.length] = code;
            return out;
        }

        /**
         * Reason codes returned by refused().
         */
        public static final int FREE = 0, NO_PLACE = 1, POINT_FULL = 2, ALL_FULL = 3, TOO_NEAR = 4;

        /** 新格角离队形里不在图上的旧格是否够远（至少差一个间距）。 */
        static boolean clearOfKept(int[] formation, int code, Layout layout) {
            if (formation == null) return true;
            // least is the spacing less one grain, so 3.0 blocks becomes 2.9. The new code is
            // decoded as a mark, which refused() ensures by checking the map first.
            double x = across(code), z = along(code), least = layout.figures().blocks() - GRAIN;
            for (int c : formation) {
                // Only codes off the current map are compared.
                if (layout.points().containsKey(c)) continue;
                double[] at = where(c, layout.oldCell());
                if (at == null) continue;
                double dx = at[0] - x, dz = at[1] - z;
                if (dx * dx + dz * dz < least * least) return false;
            }
            return true;
        }

        /** 整组更新是否可收：不重复、新码都在图上、不贴近保留的旧格、数量不超过上限或原有数。 */
        public static boolean accepts(int[] before, int[] after, Layout layout) {
            // IN_ALL_MOST is an absolute cap, whatever the figures say.
            if (after == null || after.length > IN_ALL_MOST) return false;
            int[] was = before == null ? new int[0] : before;
            Set<Integer> kept = new HashSet<>();
            for (int c : was) kept.add(c);
            Set<Integer> seen = new HashSet<>();
            for (int c : after) {
                if (!seen.add(c)) return false;
                // Kept codes may be off the map, but every newly added code must be on it.
                if (!kept.contains(c) && !layout.points().containsKey(c)) return false;
            }
            // 新收的格不能贴近保留下来的、不在图上的旧格。
            List<double[]> off = new ArrayList<>();
            for (int c : after) if (kept.contains(c) && !layout.points().containsKey(c)) {
                double[] at = where(c, layout.oldCell());
                if (at != null) off.add(at);
            }
            double least = layout.figures().blocks() - GRAIN;
            for (int c : after) if (!kept.contains(c)) {
                for (double[] at : off) {
                    double dx = at[0] - across(c), dz = at[1] - along(c);
                    if (dx * dx + dz * dz < least * least) return false;
                }
            }
            int[] a = counts(after, layout), b = counts(was, layout);
            // Limits may be exceeded only up to what before already held. Example: atPoint 10 with
            // 12 ahead before allows up to 12 ahead after.
            if (after.length > Math.max(was.length, layout.figures().inAll())) return false;
            for (int p = 0; p < POINTS; p++)
                if (a[p] > Math.max(b[p], layout.figures().atPoint())) return false;
            return true;
        }

        /** 队形是否在每个方向和总数的上限之内。 */
        public static boolean within(int[] formation, Layout layout) {
            int[] counts = counts(formation, layout);
            int total = 0;
            for (int n : counts) {
                if (n > layout.figures().atPoint()) return false;
                total += n;
            }
            // The raw length is checked as well, so codes without a direction still count against
            // inAll.
            return total <= layout.figures().inAll()
                    && (formation == null || formation.length <= layout.figures().inAll());
        }

        public static final int WEDGE = 0, RING = 1, LINE = 2, FILE = 3, EVERY = 4;

        /** 队形名，与 WEDGE 到 EVERY 同序。 */
        public static final List<String> SHAPES = List.of("wedge", "ring", "line", "file", "every");

        /** 按队形排出前 count 个格角，不超过站位数允许的最多数。 */
        public static int[] shape(int shape, int count, Layout layout) {
            // Clamped to 0..most(figures).
            int want = Math.max(0, Math.min(count, most(layout.figures())));
            // The literals 0..4 match WEDGE through EVERY. An unknown shape yields nothing.
            int[] order = switch (shape) {
                case 0 -> sorted(layout, wedge(layout));
                case 1 -> rings(layout);
                case 2 -> sorted(layout, line(layout));
                case 3 -> sorted(layout, file(layout));
                case 4 -> even(layout);
                default -> new int[0];
            };
            return Arrays.copyOf(order, Math.min(want, order.length));
        }

        private static int[] sorted(Layout layout, Comparator<double[]> key) {
            int[] all = layout.all();
            List<double[]> at = new ArrayList<>();
            // The third element holds the original index. It is the final tie-break and also maps
            // the sorted entries back to codes.
            for (int i = 0; i < all.length; i++) at.add(new double[]{across(all[i]), along(all[i]), i});
            at.sort(key.thenComparingDouble(a -> a[2]));
            int[] out = new int[all.length];
            for (int i = 0; i < out.length; i++) out[i] = all[(int) at.get(i)[2]];
            return out;
        }

        /** 按间距分档，负距离算第 0 档。 */
        private static double band(double off, double s) {
            // Example: off 7, s 3 gives floor(2.33)=2; off -1 gives band 0.
            return Math.floor(Math.max(0, off) / s + HAIR);
        }

        /** 楔形：从船头两侧向后斜着展开。 */
        private static Comparator<double[]> wedge(Layout layout) {
            Hull h = layout.hull();
            double s = layout.figures().blocks(), half = (h.x1() - h.x0()) / 2;
            return Comparator.<double[]>comparingDouble(a -> {
                // out is the lateral distance past the hull's half-width; back is the distance
                // behind the bow edge z1.
                double out = Math.abs(a[0] - h.middleAcross()) - half;
                double back = h.z1() - a[1];
                double astray = out < -s / 2 || back < -s / 2 ? 1000 : 0;
                // Points where out equals back lie on 45° lines from the bow corners and score 0.
                // Points well inside the width or ahead of the bow get 1000 added and sort last.
                // Example: x in [-2,2], z1 5, s 3: (5,2) has out 3 and back 3, so 0; (0,8) is
                // astray.
                return astray + Math.floor(Math.abs(out - back) / s + 0.5);
            }).thenComparingDouble(a -> Math.abs(a[0] - h.middleAcross()) - half + h.z1() - a[1])
                    .thenComparingDouble(a -> a[0]);
        }

        /** 横队：离船身纵向中点近的先上。 */
        private static Comparator<double[]> line(Layout layout) {
            Hull h = layout.hull();
            double s = layout.figures().blocks();
            // Sorts by bands of distance from the beam line, then by closeness to the centreline,
            // then by x.
            return Comparator.<double[]>comparingDouble(a -> band(Math.abs(a[1] - h.middleAlong()), s))
                    .thenComparingDouble(a -> Math.abs(a[0] - h.middleAcross()))
                    .thenComparingDouble(a -> a[0]);
        }

        /** 纵队：紧贴船身两侧的先上，船身宽度以内的排在最后。 */
        private static Comparator<double[]> file(Layout layout) {
            Hull h = layout.hull();
            double s = layout.figures().blocks(), half = (h.x1() - h.x0()) / 2;
            return Comparator.<double[]>comparingDouble(a -> {
                double out = Math.abs(a[0] - h.middleAcross()) - half;
                // Example: half 2, s 3: lateral offset 5 gives out 3 and band(1.5, 3) = 0; offset
                // 3 gives out 1 < 1.5, so it goes to the 1000 tier, ordered by distance along the
                // ship.
                return out < s / 2 ? 1000 + Math.abs(a[1] - h.middleAlong()) / s : band(out - s / 2, s);
            }).thenComparingDouble(a -> Math.abs(a[1] - h.middleAlong()))
                    .thenComparingDouble(a -> a[0]);
        }

        /** 点在其方向上离边界盒的距离。 */
        public static double outward(int point, double across, double along, Hull h) {
            // Diagonal cases project onto the unit diagonal using DIAGONAL = √½. The default
            // branch is AHEAD_PORT.
            return switch (point) {
                case AHEAD -> along - h.z1();
                case AHEAD_STARBOARD -> (across - h.x1() + along - h.z1()) * DIAGONAL;
                case STARBOARD -> across - h.x1();
                case ASTERN_STARBOARD -> (across - h.x1() + h.z0() - along) * DIAGONAL;
                case ASTERN -> h.z0() - along;
                case ASTERN_PORT -> (h.x0() - across + h.z0() - along) * DIAGONAL;
                case PORT -> h.x0() - across;
                default -> (h.x0() - across + along - h.z1()) * DIAGONAL;
            };
        }

        /** 环队：各方向按离船远近分环，由内到外逐环按 EVEN_ORDER 轮流取。 */
        private static int[] rings(Layout layout) {
            Hull h = layout.hull();
            double s = layout.figures().blocks();
            Map<Integer, List<List<Integer>>> rings = new TreeMap<>();
            for (int p = 0; p < POINTS; p++) {
                int ring = 0;
                double last = 0;
                // Walks each direction in generation order. A new ring starts when the distance
                // passes the current ring's first entry by more than s/2.
                for (int c : layout.places()[p]) {
                    double out = outward(p, across(c), along(c), h);
                    // ring == 0 catches the direction's first code.
                    if (ring == 0 || out > last + s / 2) {
                        ring++;
                        last = out;
                    }
                    // Ring numbers count within each direction, so ring 1 is each direction's
                    // nearest group, even when those lie at different distances.
                    List<List<Integer>> byPoint = rings.computeIfAbsent(ring, r -> {
                        List<List<Integer>> l = new ArrayList<>();
                        for (int i = 0; i < POINTS; i++) l.add(new ArrayList<>());
                        return l;
                    });
                    byPoint.get(p).add(c);
                }
            }
            List<Integer> out = new ArrayList<>();
            // TreeMap iteration runs inner rings first.
            for (List<List<Integer>> byPoint : rings.values()) taken(byPoint, out);
            return unbox(out);
        }

        /** 均分：各方向按 EVEN_ORDER 轮流取。 */
        private static int[] even(Layout layout) {
            List<List<Integer>> byPoint = new ArrayList<>();
            for (int p = 0; p < POINTS; p++) {
                List<Integer> l = new ArrayList<>();
                // Keeps each direction's generation order, which runs row by row and middle
                // outward.
                for (int c : layout.places()[p]) l.add(c);
                byPoint.add(l);
            }
            List<Integer> out = new ArrayList<>();
            taken(byPoint, out);
            return unbox(out);
        }

        /** 按 EVEN_ORDER 轮流从各方向取下一个，直到都取完。 */
        private static void taken(List<List<Integer>> byPoint, List<Integer> out) {
            // next holds a cursor for each direction. The loop ends after a pass that adds
            // nothing. Example: ahead 2 and astern 1 give ahead, astern, then ahead.
            int[] next = new int[POINTS];
            boolean any = true;
            while (any) {
                any = false;
                for (int p : EVEN_ORDER) {
                    List<Integer> l = byPoint.get(p);
                    if (next[p] < l.size()) {
                        out.add(l.get(next[p]++));
                        any = true;
                    }
                }
            }
        }

        /**
         * Copies the boxed list into an int array in the same order.
         */
        private static int[] unbox(List<Integer> l) {
            int[] out = new int[l.size()];
            for (int i = 0; i < out.length; i++) out[i] = l.get(i);
            return out;
        }
    }
}
