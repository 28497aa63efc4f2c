/*
 * Plans each grove of giant trees from a world seed and a grid cell, and answers the geometry and
 * placement questions that growing one needs. A caller finds the cells near a block with
 * cellsNear, builds each cell's Grove with plan, and uses covers, floor, wayColumns and keptFor to
 * decide what a chunk grows. Before each giant grows it runs footed, heightUnder, treeBox,
 * clearOf, carries and buildBoxes. Walkway shapes all come from offsets, then line, then lay, so
 * planks, rails, lamp and wayBox always agree. Every rule is static and keeps no state; Grove
 * copies its lists on construction.
 */
package com.teldavo.voidincursion.world;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.IntPredicate;

/**
 * The groves of the Heaven-Piercing Woods, as pure functions: where a grove stands, which giants
 * it grows and what each carries at the grove's one floor, the walkways between them, the checks a
 * giant passes before it grows, and the rules its Treehouse Folk live by.
 * <p>
 * The world is divided into square cells of {@code distance + scatter} blocks, each holding at most
 * one grove, whose middle wanders {@code 0..scatter} from the cell's corner; so no two middles are
 * ever nearer than {@code distance}. Sizes follow {@link HeavenTreeFeature}, repeated here so the
 * class needs no game.
 */
public final class HeavenGroves {

    /**
     * Never instantiated; everything here is a nested type or a static rule.
     */
    private HeavenGroves() {
    }

    /**
     * With MAX_HEIGHT this gives plan a height drawn from 80..200 inclusive, which heightUnder may
     * later cut.
     */
    private static final int MIN_HEIGHT = 80;
    private static final int MAX_HEIGHT = 200;
    /**
     * Used by spaced as a Chebyshev distance: two trunks must differ by at least this much on one
     * axis or the other.
     */
    private static final int TRUNK_SPACING = 20;
    private static final int TRUNK_RADIUS = 2;
    /**
     * A house floor spans 2 * 7 + 1 = 15 blocks across, centred on the trunk.
     */
    private static final int HOUSE_HALF_WIDTH = 7;
    private static final int LANDING_HALF_WIDTH = 5;
    /**
     * The grove floor sits this many blocks above the highest ground sampled under its giants, so
     * every giant of a grove shares one floor level.
     */
    private static final int HOUSE_RISE = 40;
    /** Storeys stand this far apart; a room's roof is {@link #ROOF} over its floor. */
    private static final int STOREY = 10;
    private static final int ROOF = 5;
    /**
     * Walkway headroom: a walkway column is kept from its deck at floorY up to floorY + 3.
     */
    private static final int WAY_ROOM = 3;
    /**
     * The lookout box in buildBoxes and the top-roof limit in carries both sit this far below the
     * giant's top.
     */
    private static final int LOOKOUT_BELOW_TOP = 10;
    /**
     * Only half of this, 5 blocks, is counted above a giant's top in treeBox and heightUnder.
     */
    private static final int CROWN_RADIUS = 10;
    /** How far branches, clusters and a leaning crown reach from the trunk. */
    private static final int TREE_REACH = 13;
    /**
     * Stairs circle the trunk within this ring; homes start one ring further out and buildBoxes
     * reserves a column of radius 4 for them.
     */
    private static final int STAIR_RING = 3;
    /**
     * carries needs the floor at least 4 blocks above the roots so there is room to walk under it
     * to the stairs.
     */
    private static final int STAIR_HEADROOM = 3;
    /** How many places are tried for each giant a grove sets out to grow. */
    private static final int PLACES_PER_TREE = 20;
    /** How far, on either axis, a giant stands from the one it grows beside, so most pairs can be joined. */
    private static final int CLUMP = TRUNK_SPACING + 4;

    /** What a giant carries at the grove's floor: nothing, a house, or a walk round its trunk. */
    public enum Role { BARE, HOUSE, LANDING }

    /** What a block counts as to a giant growing through it or hanging over it. */
    public enum Ground { AIR, OTHER, LEAVES, OWN_WOOD, PLANT, EARTH }

    /** The config's figures for groves, each already held to its range. */
    public record Figures(int distance, int scatter, int tries, int reach, int treesLeast, int treesMost,
                          int livedPercent, int housePercent, int crownLean, int bridgeSpan,
                          int folkLeast, int folkMost, int folkFloor, int houseTallest) {
    }

    /** How a giant gives way: its footing below the roots, its margin to structures, its gap under isles. */
    public record GiveWay(int footing, int structureMargin, int isleGap) {
    }

    /** One giant of a grove; {@code index} is its place in {@link Grove#sites()}. */
    public record Site(int index, int x, int z, Role role, int height, int storeys, int leanX, int leanZ,
                       boolean ladder, int folk) {
    }

    /**
     * A walkway between two giants, from the one lower on the way's main axis to the other; it
     * carries both trunks and floor half-widths, from which all its cells follow.
     */
    public record Bridge(int from, int to, int fromX, int fromZ, int fromHalf, int toX, int toZ, int toHalf) {
    }

    /** A grove: its middle, its giants (site 0 first), its walkways, and whether folk live there. */
    public record Grove(int x, int z, List<Site> sites, List<Bridge> bridges, boolean lived) {
        /**
         * The copies make the record's lists immutable; List.copyOf also throws on a null list or
         * null element.
         */
        public Grove {
            sites = List.copyOf(sites);
            bridges = List.copyOf(bridges);
        }

        /** The sites whose trunk stands in this chunk. */
        public List<Site> sitesIn(int chunkX, int chunkZ) {
            List<Site> out = new ArrayList<>();
            for (Site s : sites) {
                // An arithmetic shift by 4 floors toward negative infinity, so x = -1 falls in
                // chunk -1, not chunk 0.
                if (s.x() >> 4 == chunkX && s.z() >> 4 == chunkZ) out.add(s);
            }
            return out;
        }

        /** The walkways that start or end at this site. */
        public Iterable<Bridge> bridgesOf(int index) {
            // A fresh list built by a linear scan on each call; a site with no walkways yields an
            // empty list.
            List<Bridge> out = new ArrayList<>();
            for (Bridge b : bridges) {
                if (b.from() == index || b.to() == index) out.add(b);
            }
            return out;
        }
    }

    /** A gift of the grove: an item path under {@code teldavo_void_incursion}, and how many. */
    public record Gift(String item, int count) {
    }

    /** Whether the Heaven-Piercing Woods stand at a column. */
    @FunctionalInterface
    public interface Woods {
        boolean at(int x, int z);
    }

    /** The rules of the groves, as static functions of their arguments. */
    public static final class Rules {

        private Rules() {
        }

        // --- settings ---------------------------------------------------------

        /** The value held to {@code least..most}. */
        public static int bounded(int v, int least, int most) {
            // When least exceeds most the result is least; for example bounded(250, 0, 100) gives
            // 100.
            return Math.max(least, Math.min(most, v));
        }

        /** Whether folk give gifts: on a client what a server told, if it told; else the local config. */
        public static boolean giftsBy(boolean client, Boolean told, boolean local) {
            // Parsed as (client && told != null) ? told : local, so told is unboxed only when it
            // is non-null; a server's null leaves the local value in force.
            return client && told != null ? told : local;
        }

        /** The give-way figures held to their config ranges. */
        public static GiveWay giveWay(int footing, int structureMargin, int isleGap) {
            return new GiveWay(bounded(footing, 0, 30), bounded(structureMargin, 0, 50), bounded(isleGap, 0, 50));
        }

        /**
         * The grove figures held to their config ranges; the reach also to half the distance less a
         * tree's own reach, so two groves never touch, and each most to at least its least.
         */
        public static Figures figures(int distance, int scatter, int tries, int reach, int treesLeast, int treesMost,
                                      int livedPercent, int housePercent, int crownLean, int bridgeSpan,
                                      int folkLeast, int folkMost, int folkFloor, int houseTallest) {
            // The distance is bounded first because the reach limit depends on it.
            int d = bounded(distance, 200, 10_000);
            int tl = bounded(treesLeast, 0, 50);
            int fl = bounded(folkLeast, 0, 50);
            // With distance 200 the reach is held to min(200, 100 - 13) = 87, so reach plus
            // TREE_REACH is at most half the distance and two groves whose middles are at least
            // that far apart cannot overlap. houseTallest of 10..50 later yields 1..5 storeys.
            return new Figures(d, bounded(scatter, 0, 5_000), bounded(tries, 10, 1_000),
                    bounded(reach, 20, Math.min(200, d / 2 - TREE_REACH)), tl, bounded(treesMost, tl, 50),
                    bounded(livedPercent, 0, 100), bounded(housePercent, 10, 100), bounded(crownLean, 0, 3),
                    bounded(bridgeSpan, 20, 40), fl, bounded(folkMost, fl, 50), bounded(folkFloor, 10, 100),
                    bounded(houseTallest, 10, 50));
        }

        // --- planning and lookup ------------------------------------------------

        /** The cells whose grove could reach this block, as {cellX, cellZ}, nearest middle first. */
        public static Iterable<int[]> cellsNear(int blockX, int blockZ, Figures f) {
            // Long so that a large distance plus scatter cannot overflow; cell cx holds middles in
            // cx * side .. cx * side + scatter.
            long side = (long) f.distance() + f.scatter();
            // A grove touches blocks up to reach from its middle for trunks plus TREE_REACH for
            // branches and crowns.
            int around = f.reach() + TREE_REACH;
            List<int[]> out = new ArrayList<>();
            // The lower bound is a ceiling division, -floorDiv(-a, side), picking the first cell
            // whose furthest middle still reaches the block. With side 300, scatter 100 and around
            // 100, block x 450 gives ceil(250 / 300) = 1 and an upper bound of floor(550 / 300) =
            // 1, so only column 1 is returned.
            for (long cx = -Math.floorDiv(-(blockX - f.scatter() - around), side);
                 cx <= Math.floorDiv(blockX + around, side); cx++) {
                for (long cz = -Math.floorDiv(-(blockZ - f.scatter() - around), side);
                     cz <= Math.floorDiv(blockZ + around, side); cz++) {
                    out.add(new int[]{(int) cx, (int) cz});
                }
            }
            // Sorted by distance from the block to the centre of each cell's possible middles,
            // corner plus scatter / 2, not to any planned middle.
            out.sort(Comparator.comparingDouble(c -> Math.hypot(
                    c[0] * side + f.scatter() / 2.0 - blockX, c[1] * side + f.scatter() / 2.0 - blockZ)));
            return out;
        }

        /**
         * The grove of a cell, or null when no tried place lies in the woods. Site 0 stands at the
         * middle and is a house; the others clump round it, each beside one already placed, within
         * reach, in the woods, and at least {@code TRUNK_SPACING} from every other on one axis.
         * Walkways join the floors as a tree grown from site 0; a giant no walkway reaches is left
         * bare.
         */
        public static Grove plan(long seed, int cellX, int cellZ, Figures f, Woods woods) {
            // Mixing the cell into the seed with two odd constants gives each cell its own
            // repeatable stream. The same seed, cell, figures and woods always produce the same
            // grove, and any change to the order or number of draws below changes every grove.
            Random rng = new Random(seed ^ (cellX * 0x9E3779B97F4A7C15L) ^ (cellZ * 0xC2B2AE3D27D4EB4FL));
            long side = (long) f.distance() + f.scatter();
            int[] middle = null;
            // Up to tries random spots in the cell's scatter square are tested; the first that
            // lies in the woods becomes the middle.
            for (int t = 0; t < f.tries() && middle == null; t++) {
                // cellX * side is a long, so the sum is formed in long before the cast back to
                // int.
                int x = (int) (cellX * side + rng.nextInt(f.scatter() + 1));
                int z = (int) (cellZ * side + rng.nextInt(f.scatter() + 1));
                if (woods.at(x, z)) middle = new int[]{x, z};
            }
            if (middle == null) return null;
            // Drawn before the tree count, and only when a middle was found.
            boolean lived = rng.nextInt(100) < f.livedPercent();
            // A count in treesLeast..treesMost inclusive; figures guarantees most >= least, so the
            // bound is at least 1.
            int wanted = f.treesLeast() + rng.nextInt(f.treesMost() - f.treesLeast() + 1);
            if (wanted == 0) return null;

            int r = f.reach();
            List<int[]> at = new ArrayList<>();
            at.add(middle);
            // At most wanted * 20 attempts, so a grove can end with fewer giants than wanted. Each
            // attempt offsets up to 24 on each axis from a random giant already placed, which
            // keeps the giants clumped.
            for (int t = 0; at.size() < wanted && t < wanted * PLACES_PER_TREE; t++) {
                int[] near = at.get(rng.nextInt(at.size()));
                int x = near[0] + rng.nextInt(2 * CLUMP + 1) - CLUMP;
                int z = near[1] + rng.nextInt(2 * CLUMP + 1) - CLUMP;
                int dx = x - middle[0], dz = z - middle[1];
                // A place must satisfy all three checks: within reach of the middle by true
                // distance, at least TRUNK_SPACING from every trunk, and in the woods.
                if (dx * dx + dz * dz <= r * r && spaced(at, x, z) && woods.at(x, z)) at.add(new int[]{x, z});
            }

            int n = at.size();
            Role[] role = new Role[n];
            int[] height = new int[n], storeys = new int[n], leanX = new int[n], leanZ = new int[n];
            int lean = f.crownLean();
            for (int i = 0; i < n; i++) {
                // Per giant the draws come in a fixed order: height, lean x, lean z, then
                // optionally a house roll and a storey roll.
                height[i] = MIN_HEIGHT + rng.nextInt(MAX_HEIGHT - MIN_HEIGHT + 1);
                leanX[i] = rng.nextInt(2 * lean + 1) - lean;
                leanZ[i] = rng.nextInt(2 * lean + 1) - lean;
                // Parsed as i == 0 || (lived && roll) so site 0 is always a house without a draw,
                // and in an unlived grove every other giant is a landing with no draw either.
                role[i] = i == 0 || lived && rng.nextInt(100) < f.housePercent() ? Role.HOUSE : Role.LANDING;
                // For example houseTallest 35 gives 1 + nextInt(3), so 1..3 storeys; landings and
                // houses of unlived groves keep one.
                storeys[i] = role[i] == Role.HOUSE && lived ? 1 + rng.nextInt(f.houseTallest() / STOREY) : 1;
            }

            // join returns a tree grown from site 0, so every walkway end is connected to site 0.
            List<Bridge> ways = join(at, role, f.bridgeSpan());
            boolean[] reached = new boolean[n];
            // Site 0 counts as reached even in a one-giant grove with no walkways.
            reached[0] = true;
            for (Bridge w : ways) {
                reached[w.from()] = true;
                reached[w.to()] = true;
            }
            int[] folk = new int[n];
            if (lived) {
                // The folk count is drawn only in lived groves, after all other draws.
                int left = f.folkLeast() + rng.nextInt(f.folkMost() - f.folkLeast() + 1);
                // Folk are dealt one per reached giant per pass while it has room. Giants with
                // room 3 and 1 and five folk end with 3 and 1 after three passes; the fourth pass
                // adds none, so the loop stops and the fifth is dropped.
                for (boolean more = true; left > 0 && more; ) {
                    more = false;
                    for (int i = 0; i < n && left > 0; i++) {
                        // Room is the homes one floor holds times the storeys; unreached giants
                        // get none, since they become bare.
                        int room = reached[i] ? homesPerFloor(half(role[i]), f.folkFloor()) * storeys[i] : 0;
                        if (folk[i] < room) {
                            folk[i]++;
                            left--;
                            more = true;
                        }
                    }
                }
            }
            List<Site> sites = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // A giant no walkway reached becomes BARE with 0 storeys, and only reached
                // landings of lived groves get a ladder.
                Role ro = reached[i] ? role[i] : Role.BARE;
                sites.add(new Site(i, at.get(i)[0], at.get(i)[1], ro, height[i], ro == Role.BARE ? 0 : storeys[i],
                        leanX[i], leanZ[i], ro == Role.LANDING && lived, folk[i]));
            }
            return new Grove(middle[0], middle[1], sites, ways, lived);
        }

        /** Whether the chunk holds a site of the grove: only such chunks grow anything of it. */
        public static boolean covers(Grove g, int chunkX, int chunkZ, Figures f) {
            // Only trunk chunks answer true, so a chunk reached only by a crown, branch or walkway
            // of the grove gets false here.
            return !g.sitesIn(chunkX, chunkZ).isEmpty();
        }

        /** The grove's one floor: {@code HOUSE_RISE} over the highest ground (over 0 when there is none). */
        public static int floor(int[] heights) {
            // With no heights the top is taken as 0, so the floor is 40.
            int top = heights.length == 0 ? 0 : Arrays.stream(heights).max().getAsInt();
            return top + HOUSE_RISE;
        }

        /** The {@link #column} of every deck and rail cell of the grove's walkways. */
        public static Set<Long> wayColumns(Grove g) {
            // Deck and rail cells of overlapping walkways share columns, and the set keeps each
            // column once.
            Set<Long> out = new HashSet<>();
            for (Bridge w : g.bridges()) {
                for (int[] c : cells(w)) out.add(column(c[0], c[1]));
            }
            return Collections.unmodifiableSet(out);
        }

        /** Whether a walkway lies through this block: a walkway column, from its deck to its headroom. */
        public static boolean keptFor(Set<Long> ways, int floorY, int x, int y, int z) {
            // Both ends are inclusive, so y from floorY to floorY + 3 counts as walkway space.
            return y >= floorY && y <= floorY + WAY_ROOM && ways.contains(column(x, z));
        }

        // --- checks on each tree --------------------------------------------------

        /** Whether ground lies under the whole foot, no farther down than the footing reaches. */
        public static boolean footed(int rootY, int[] ground49, int footing) {
            // Each ground value must be at least rootY - 1 - footing; with rootY 64 and footing 3
            // the lowest allowed is 60. An empty array always passes.
            for (int g : ground49) {
                if (g < rootY - 1 - footing) return false;
            }
            return true;
        }

        /** The tallest a giant may grow, up to {@code height}, keeping its crown {@code isleGap} under what hangs over it. */
        public static int heightUnder(int height, int rootY, int over, int isleGap) {
            // Integer.MAX_VALUE means nothing hangs above, the value underside returns when it
            // finds nothing.
            if (over == Integer.MAX_VALUE) return height;
            // The crown top is rootY + height + 5, which must stay isleGap below the block under
            // over. With over 200, rootY 64 and isleGap 10, most is 120. In long so extreme inputs
            // cannot wrap.
            long most = (long) over - 1 - rootY - CROWN_RADIUS / 2 - isleGap;
            // The result may fall below MIN_HEIGHT or below zero; callers have to reject such
            // giants themselves.
            return (int) Math.max(Integer.MIN_VALUE, Math.min(height, most));
        }

        /** The box a giant fills, branches and crown included, down to its footing. */
        public static int[] treeBox(int x, int rootY, int z, int height, int footing) {
            // Its bottom matches the lowest ground footed allows, and its top matches the crown
            // top that heightUnder keeps below isles.
            return box(x - TREE_REACH, rootY - 1 - footing, z - TREE_REACH,
                    x + TREE_REACH, rootY + height + CROWN_RADIUS / 2, z + TREE_REACH);
        }

        /** Whether no other box meets this one grown by {@code margin} on every side. */
        public static boolean clearOf(int[] box, List<int[]> others, int margin) {
            for (int[] o : others) {
                // Bounds are inclusive, so boxes that merely touch count as meeting; with margin 0
                // only shared cells matter. An empty list always gives true.
                if (box[0] - margin <= o[3] && box[3] + margin >= o[0]
                        && box[1] - margin <= o[4] && box[4] + margin >= o[1]
                        && box[2] - margin <= o[5] && box[5] + margin >= o[2]) return false;
            }
            return true;
        }

        /**
         * Whether the giant carries the floor with these storeys: the floor stands high enough to walk
         * under to the stairs, and the top roof stays under the lookout.
         */
        public static boolean carries(int rootY, int height, int floorY, int storeys) {
            // The top roof of storey count s sits at floorY + (s - 1) * 10 + 5, worked in long so
            // large storey counts cannot overflow.
            long roof = (long) floorY + (long) (storeys - 1) * STOREY + ROOF;
            // With rootY 64, height 100 and floorY 140, one storey's roof at 145 is under the
            // limit of 154, but three storeys reach 165 and fail.
            return (long) floorY - rootY >= STAIR_HEADROOM + 1 && roof < (long) rootY + height - LOOKOUT_BELOW_TOP;
        }

        /** The most storeys, up to {@code wanted} and at least 1, the giant carries. */
        public static int storeysCarried(int rootY, int height, int floorY, int wanted) {
            // Counts down from wanted; 1 is returned even when carries fails for one storey, so a
            // caller still has to check carries.
            int s = Math.max(1, wanted);
            while (s > 1 && !carries(rootY, height, floorY, s)) s--;
            return s;
        }

        /**
         * The boxes a giant's role builds, which must be open before it grows, each cut off below at
         * the land's own reach over its roots. A bare giant builds none.
         */
        public static Iterable<int[]> buildBoxes(int x, int rootY, int z, int height, Role role, int floorY,
                                                 int storeys, int footing) {
            List<int[]> all = new ArrayList<>();
            int ring = STAIR_RING + 1;
            if (role == Role.HOUSE) {
                // House boxes reach one block past the 7-wide floor on each side for the walls.
                int w = HOUSE_HALF_WIDTH + 1;
                for (int s = 0; s < storeys; s++) {
                    int y = floorY + s * STOREY;
                    all.add(box(x - w, y, z - w, x + w, y + ROOF, z + w));
                }
                // The lookout box is 11 by 11 and four blocks high, placed at the same height
                // carries checks the top roof against.
                int lookout = rootY + height - LOOKOUT_BELOW_TOP;
                all.add(box(x - 5, lookout, z - 5, x + 5, lookout + 3, z + 5));
                // A single column just east of the trunk from the floor to above the lookout, the
                // same column ladder gives for a floor.
                all.add(box(x + TRUNK_RADIUS + 1, floorY, z, x + TRUNK_RADIUS + 1, lookout + 1, z));
                // The stair column of radius 4 around the trunk, from the roots up to the floor.
                all.add(box(x - ring, rootY, z - ring, x + ring, floorY, z + ring));
            } else if (role == Role.LANDING) {
                int w = LANDING_HALF_WIDTH;
                all.add(box(x - w, floorY, z - w, x + w, floorY + 2, z + w));
                all.add(box(x - ring, rootY, z - ring, x + ring, floorY, z + ring));
            }
            List<int[]> out = new ArrayList<>();
            for (int[] b : all) {
                // Each box is a fresh array from box, so raising its bottom in place alters
                // nothing shared. With rootY 64 and footing 3 the stair box starts at 68; a box
                // lying wholly below that line is dropped.
                b[1] = Math.max(b[1], rootY + footing + 1);
                if (b[1] <= b[4]) out.add(b);
            }
            return out;
        }

        /** Whether this ground caps a giant growing under it: only earth, as isles are. */
        public static boolean hangs(Ground g) {
            return g == Ground.EARTH;
        }

        /** Whether a giant's shapes may be laid over this ground: air, leaves, plants and its own wood. */
        public static boolean layable(Ground g) {
            return g == Ground.AIR || g == Ground.LEAVES || g == Ground.PLANT || g == Ground.OWN_WOOD;
        }

        /** The top block of a column, from its heightmap value. */
        public static int watchTop(int worldSurfaceHeight) {
            // The heightmap value is one above the top block, so the top block is one lower.
            return worldSurfaceHeight - 1;
        }

        /** The lowest y in {@code (clearance, top]} where something hangs, or {@code Integer.MAX_VALUE}. */
        public static int underside(int top, int clearance, IntPredicate hangs) {
            // Scans upward from just above clearance through top inclusive; the long counter
            // cannot wrap when top is Integer.MAX_VALUE.
            for (long y = (long) clearance + 1; y <= top; y++) {
                if (hangs.test((int) y)) return (int) y;
            }
            return Integer.MAX_VALUE;
        }

        /** A box as {minX, minY, minZ, maxX, maxY, maxZ}. */
        public static int[] box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
        }

        /** The ground of a city: a square round its middle, over the city and the terrain it shapes. */
        public static int[] cityGround(int x, int z, int size, int terrainWidth, int minY, int maxY) {
            // size / 2 rounds down, so an odd size of 9 with terrainWidth 3 gives a half-width of
            // 7.
            int w = size / 2 + terrainWidth;
            return box(x - w, minY, z - w, x + w, maxY, z + w);
        }

        // --- floors and walkways ------------------------------------------------

        /** A role's floor half-width: 7 for a house, 5 for a landing, 0 for a bare giant. */
        public static int half(Role r) {
            // A bare giant's half-width of 0 leaves only its trunk column as its floor in lay and
            // join.
            return r == Role.HOUSE ? HOUSE_HALF_WIDTH : r == Role.LANDING ? LANDING_HALF_WIDTH : 0;
        }

        /** Whether the walkway is the plain straight bridge east from a house to a landing on the same z. */
        public static boolean straight(Bridge w, Site a, Site b) {
            // The walkway argument plays no part in the result; only the two sites are compared.
            return a.z() == b.z() && a.x() < b.x() && a.role() == Role.HOUSE && b.role() == Role.LANDING;
        }

        /** The wall (0..3: +z, -x, -z, +x) of the from-tree or the to-tree that faces the other. */
        public static int side(Bridge w, boolean fromEnd) {
            // The from-tree always lies lower on the main axis, so along x it faces the other on
            // its +x wall and the to-tree on its -x wall; along z the walls are +z and -z.
            return alongX(w) ? (fromEnd ? 3 : 1) : (fromEnd ? 0 : 2);
        }

        /** The door's centre along that wall, from the trunk; never nearer than two to a corner. */
        public static int offset(Bridge w, Site end, boolean fromEnd) {
            return offsets(w)[fromEnd ? 0 : 1];
        }

        /** The deck's cells, {x, z}: three wide, from outside one door to outside the other. */
        public static Iterable<int[]> planks(Bridge w) {
            // Deck cells are those within one block of the centre line, which makes the deck three
            // wide.
            return lay(w, true, false);
        }

        /** The rail cells, {x, z}, along both sides of the deck. */
        public static Iterable<int[]> rails(Bridge w) {
            return lay(w, false, true);
        }

        /** The rail cell, {x, z}, nearest the walkway's middle, for its lamp. */
        public static int[] lamp(Bridge w) {
            // The midpoint is taken between the two door ends of the centre line, not between the
            // trunks.
            int[][] line = line(w);
            double mx = (line[0][0] + line[3][0]) / 2.0, mz = (line[0][1] + line[3][1]) / 2.0;
            int[] best = null;
            double bestD = Double.MAX_VALUE;
            for (int[] c : lay(w, false, true)) {
                double d = (c[0] - mx) * (c[0] - mx) + (c[1] - mz) * (c[1] - mz);
                // Strictly less keeps the first of equally near rail cells in lay's x-then-z
                // order.
                if (d < bestD) {
                    bestD = d;
                    best = c;
                }
            }
            // With no rail cells the lamp falls back to the first corner, just outside the
            // from-door.
            return best == null ? new int[]{line[0][0], line[0][1]} : best;
        }

        /** Every {x, z} column of the walkway, deck and rails. */
        public static Iterable<int[]> cells(Bridge w) {
            return lay(w, true, true);
        }

        /** The box of the walkway's cells, from the deck to its headroom. */
        public static int[] wayBox(Bridge w, int floorY) {
            // Starts inverted on x and z so the first cell sets both bounds.
            int[] b = {Integer.MAX_VALUE, floorY, Integer.MAX_VALUE, Integer.MIN_VALUE, floorY + WAY_ROOM, Integer.MIN_VALUE};
            for (int[] c : cells(w)) {
                b[0] = Math.min(b[0], c[0]);
                b[2] = Math.min(b[2], c[1]);
                b[3] = Math.max(b[3], c[0]);
                b[5] = Math.max(b[5], c[1]);
            }
            // Still inverted means lay produced no cells, so the box shrinks to the single column
            // outside the from-door.
            if (b[0] > b[3]) {
                int[][] line = line(w);
                return box(line[0][0], floorY, line[0][1], line[0][0], floorY + WAY_ROOM, line[0][1]);
            }
            return b;
        }

        /** The walkway's box reaching down to the footing under the lowest ground beneath it. */
        public static int[] wayFootprint(Bridge w, int floorY, int ground, int footing) {
            int[] b = wayBox(w, floorY);
            // With ground known the box reaches down to ground - footing, or stays at floorY when
            // that is lower still.
            if (ground != Integer.MAX_VALUE) b[1] = Math.min(floorY, ground - footing);
            return b;
        }

        /** Whether a walkway fits under what hangs over it, keeping the isle gap over its headroom. */
        public static boolean wayUnder(int floorY, int over, int isleGap) {
            // Strict: with floorY 120 and isleGap 10, over must be at least 134. Long keeps the
            // sum from wrapping.
            return over == Integer.MAX_VALUE || (long) over > (long) floorY + WAY_ROOM + isleGap;
        }

        // --- Treehouse Folk ---------------------------------------------------------

        /** A column packed in a long: x in the high and z in the low half. */
        public static long column(int x, int z) {
            // Masking z stops a negative z from sign-extending over x, so column(1, -1) is
            // 0x1_FFFFFFFF and ladder can split it back.
            return ((long) x << 32) | (z & 0xFFFFFFFFL);
        }

        /**
         * The i-th home on a floor of this role, {dx, dz, dy}: each home has {@code floorEach} cells of
         * floor, spread round the trunk off the stairs, the ladder's foot and the lantern; a full floor
         * goes on to the storey above.
         */
        public static int[] homeSpot(int i, Role role, int floorEach) {
            // A bare giant's list is empty, which the next line answers with the trunk's own spot.
            List<int[]> spots = homeCells(half(role));
            if (spots.isEmpty()) return new int[]{0, 0, 0};
            int each = Math.max(1, homesPerFloor(half(role), floorEach));
            // Homes are spread evenly along the ring list, then storeys stack. For a landing with
            // floorEach 10, each is 6 out of 28 cells, so home 7 lands on storey 1 at cell index 1
            // * 28 / 6 = 4, giving {1, 4, 10}.
            int[] c = spots.get(Math.floorMod(i, each) * spots.size() / each);
            return new int[]{c[0], c[1], Math.floorDiv(i, each) * STOREY};
        }

        /** How far the folk may roam from the grove's middle: its reach and a house beyond. */
        public static int keptWithin(int reach) {
            // Reach plus a house's half-width and one more; at least 1 even for a zero or negative
            // reach.
            return Math.max(1, reach + HOUSE_HALF_WIDTH + 1);
        }

        /** Whether a folk is still kept to its grove as {@link #keptWithin} says, or need not be. */
        public static boolean keptToGrove(boolean restricted, long centre, long grove, float radius, int reach) {
            // A reach of 0 or less means folk need no tether. Otherwise the tether must be on,
            // centred on the grove's column, and its radius must equal keptWithin exactly, so any
            // other radius counts as not kept.
            return reach <= 0 || restricted && centre == grove && radius == (float) keptWithin(reach);
        }

        /** Whether a gift is ready: that many minutes of game time since the last, or at once for 0. */
        public static boolean giftReady(long lastGift, long now, int minutes) {
            // 1200 ticks make one minute at 20 ticks a second, the same rate ladderTicks uses; the
            // long product cannot overflow.
            return minutes <= 0 || now - lastGift >= minutes * 1200L;
        }

        /** The gift for a roll of 0..99: equal odds of wood, leaves, moonpetal and a giant's sapling. */
        public static Gift gift(int roll0to99) {
            // Out-of-range rolls are clamped, so -5 gives wood and 140 gives a sapling.
            int roll = bounded(roll0to99, 0, 99);
            if (roll < 25) return new Gift("heaven_tree_log", 4);
            if (roll < 50) return new Gift("heaven_tree_leaves", 8);
            if (roll < 75) return new Gift("moonpetal", 2);
            return new Gift("heaven_tree_sapling", 1);
        }

        /** The feet level a folk heads for: its home at bedtime, else the grove's floor. */
        public static int wantedLevel(boolean bedTime, int homeY, int floorY) {
            // floorY + 1 is where the feet stand on the floor.
            return bedTime ? homeY : floorY + 1;
        }

        /**
         * The next feet level from {@code feet} toward {@code horizon}: the levels are the ground and
         * each storey's {@code floorY + 1 + 10k}; {@code feet} when already there.
         */
        public static int stageLevel(int feet, int horizon, int floorY) {
            int first = floorY + 1;
            if (horizon > feet) {
                // Below the floor, the first stop is the floor itself. Otherwise it is the next
                // storey level above the feet: with floorY 100 and feet 101, k is 1, giving 111.
                int k = feet < first ? 0 : (feet - first) / STOREY + 1;
                // Never overshoots: from 121 toward 125 the next level 131 is cut to 125.
                return Math.min(horizon, first + k * STOREY);
            }
            if (horizon < feet) {
                // At or below the floor level the folk go straight to horizon, since there are no
                // storeys to stop at.
                if (feet <= first) return horizon;
                // The highest level strictly below the feet: feet 121 with first 101 gives k = 19
                // / 10 = 1, so 111.
                int k = (feet - first - 1) / STOREY;
                return Math.max(horizon, first + k * STOREY);
            }
            return feet;
        }

        /** Whether getting from feet to want needs a ladder. */
        public static boolean ladderWanted(int feet, int want) {
            // A step of one block is walked; anything more uses a ladder.
            return Math.abs(want - feet) > 1;
        }

        /** The rungs a climb between feet and want uses, {low, high}. */
        public static int[] ladderRun(int feet, int want) {
            // From the lower level up to one below the higher; feet 101 to want 111 uses rungs
            // {101, 110}.
            return new int[]{Math.min(feet, want), Math.max(feet, want) - 1};
        }

        /** The floor columns, nearest ladder to (x, z) first. */
        public static long[] laddersNearest(long[] floors, int x, int z) {
            // Sorts a boxed copy, so the caller's array is left unchanged; object sorting is
            // stable, so equally near floors keep their order.
            Long[] sorted = Arrays.stream(floors).boxed().toArray(Long[]::new);
            Arrays.sort(sorted, Comparator.comparingLong(c -> {
                int[] l = ladder(c);
                // Computed in long so that squaring a large offset cannot overflow.
                long dx = l[0] - (long) x, dz = l[1] - (long) z;
                return dx * dx + dz * dz;
            }));
            return Arrays.stream(sorted).mapToLong(Long::longValue).toArray();
        }

        /** The ladder of a floor column: just east of the trunk, {x, z}. */
        public static int[] ladder(long cell) {
            // Splits the value column packs: the high half is x and the low int cast is z.
            return new int[]{(int) (cell >> 32) + TRUNK_RADIUS + 1, (int) cell};
        }

        /** Seconds in ticks. */
        public static int ladderTicks(int seconds) {
            return seconds * 20;
        }

        // --- private helpers ---------------------------------------------------------

        /** Whether (x, z) stands at least the trunk spacing from every giant on one axis. */
        private static boolean spaced(List<int[]> at, int x, int z) {
            for (int[] o : at) {
                // Rejects when both axis gaps are under 20: (20, 3) from a trunk passes, (19, 19)
                // fails.
                if (Math.max(Math.abs(o[0] - x), Math.abs(o[1] - z)) < TRUNK_SPACING) return false;
            }
            return true;
        }

        /**
         * Walkways as a tree from site 0, shortest first. A pair is joined only within the span,
         * where its box keeps off every other floor and every walkway already chosen, and where
         * each of its two chunks may write all of it, as the later-grown one lays it whole.
         */
        private static List<Bridge> join(List<int[]> at, Role[] role, int span) {
            int n = at.size();
            List<Bridge> can = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    int dx = at.get(j)[0] - at.get(i)[0], dz = at.get(j)[1] - at.get(i)[1];
                    // Pairs are candidates when the trunks are at most both half-widths plus the
                    // span apart; two houses with span 30 may stand up to 44 apart.
                    int most = half(role[i]) + half(role[j]) + span;
                    if ((long) dx * dx + (long) dz * dz > (long) most * most) continue;
                    // The trunk lower on the main axis becomes from; ties in axis length count as
                    // along x, matching alongX.
                    boolean iFirst = Math.abs(dx) >= Math.abs(dz) ? dx > 0 : dz > 0;
                    int a = iFirst ? i : j, b = iFirst ? j : i;
                    Bridge w = new Bridge(a, b, at.get(a)[0], at.get(a)[1], half(role[a]),
                            at.get(b)[0], at.get(b)[1], half(role[b]));
                    // Laid at y 0, so only the horizontal footprint decides overlaps here.
                    int[] box = wayBox(w, 0);
                    // Both ends' chunks must be able to write the whole walkway, since either may
                    // be the one that lays it.
                    boolean ok = writable(box, at.get(a)) && writable(box, at.get(b));
                    for (int k = 0; k < n && ok; k++) {
                        int g = half(role[k]) + 1;
                        // Each other floor is grown by one for its wall; the walkway's own two end
                        // floors are exempt.
                        int[] floor = box(at.get(k)[0] - g, 0, at.get(k)[1] - g, at.get(k)[0] + g, 0, at.get(k)[1] + g);
                        ok = k == a || k == b || clearOf(box, List.of(floor), 0);
                    }
                    if (ok) can.add(w);
                }
            }
            // Ordered by trunk distance, then by lower and higher site index, so ties break the
            // same way on every run.
            can.sort(Comparator.comparingLong((Bridge w) -> {
                long dx = w.toX() - w.fromX(), dz = w.toZ() - w.fromZ();
                return dx * dx + dz * dz;
            }).thenComparingInt(w -> Math.min(w.from(), w.to())).thenComparingInt(w -> Math.max(w.from(), w.to())));
            boolean[] in = new boolean[n];
            in[0] = true;
            List<Bridge> chosen = new ArrayList<>();
            List<int[]> boxes = new ArrayList<>();
            // Each pass takes the shortest candidate with exactly one end in the tree and a box
            // clear of the walkways already chosen, then rescans from the start. Joining two ends
            // already in the tree is skipped, so no cycle forms; the loop ends when a full pass
            // adds nothing.
            for (boolean grew = n > 1; grew; ) {
                grew = false;
                for (Bridge w : can) {
                    if (in[w.from()] == in[w.to()] || !clearOf(wayBox(w, 0), boxes, 0)) continue;
                    chosen.add(w);
                    boxes.add(wayBox(w, 0));
                    in[w.from()] = true;
                    in[w.to()] = true;
                    grew = true;
                    break;
                }
            }
            return chosen;
        }

        /** Whether a box, with the door walls one beyond it, lies in what the chunk of (x, z) may write. */
        private static boolean writable(int[] box, int[] site) {
            // The chunk's corner block; clearing the low four bits floors negatives correctly.
            int cx = site[0] >> 4 << 4, cz = site[1] >> 4 << 4;
            // Allowed blocks run from 16 before the chunk to 16 past it on each axis, the 3 by 3
            // chunks around it; the box is grown by one for the door walls.
            return box[0] - 1 >= cx - 16 && box[3] + 1 <= cx + 31 && box[2] - 1 >= cz - 16 && box[5] + 1 <= cz + 31;
        }

        /**
         * Ties count as along x, the same rule join uses to pick the from-tree.
         */
        private static boolean alongX(Bridge w) {
            return Math.abs(w.toX() - w.fromX()) >= Math.abs(w.toZ() - w.fromZ());
        }

        /** The door offsets {from, to}: doors line up where the walls allow, else the deck jogs. */
        private static int[] offsets(Bridge w) {
            // across is the trunk offset on the cross axis, taken from the from-tree to the
            // to-tree.
            int across = alongX(w) ? w.toZ() - w.fromZ() : w.toX() - w.fromX();
            // Doors keep two blocks from a corner, so a house door may sit up to 5 off its trunk
            // and a landing door up to 3.
            int a = bounded(across, -(w.fromHalf() - 2), w.fromHalf() - 2);
            // The to-door takes what is left of the offset, negated to measure from its own trunk.
            // From a house to a landing with across 8, a is 5 and b is -3, putting both doors on
            // one line; with across 12 the to-door lands 4 further over and the deck jogs.
            int b = -bounded(across - a, -(w.toHalf() - 2), w.toHalf() - 2);
            return new int[]{a, b};
        }

        /** The deck's centre line: four {x, z} corners from outside the from-door to outside the to-door. */
        private static int[][] line(Bridge w) {
            int[] off = offsets(w);
            if (alongX(w)) {
                // The centre line starts one block outside the from-floor's edge and ends one
                // outside the to-floor's edge.
                int ax = w.fromX() + w.fromHalf() + 1, az = w.fromZ() + off[0];
                int bx = w.toX() - w.toHalf() - 1, bz = w.toZ() + off[1];
                // The jog, if any, happens at the floored midpoint of the two door ends.
                int mid = Math.floorDiv(ax + bx, 2);
                return new int[][]{{ax, az}, {mid, az}, {mid, bz}, {bx, bz}};
            }
            int az = w.fromZ() + w.fromHalf() + 1, ax = w.fromX() + off[0];
            int bz = w.toZ() - w.toHalf() - 1, bx = w.toX() + off[1];
            int mid = Math.floorDiv(az + bz, 2);
            return new int[][]{{ax, az}, {ax, mid}, {bx, mid}, {bx, bz}};
        }

        /** Deck cells lie within 1 of the centre line and rail cells at 2, both outside the two floors. */
        private static List<int[]> lay(Bridge w, boolean deck, boolean rail) {
            int[][] line = line(w);
            int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
            for (int[] p : line) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minZ = Math.min(minZ, p[1]);
                maxZ = Math.max(maxZ, p[1]);
            }
            List<int[]> out = new ArrayList<>();
            // Scans the corners' bounding box padded by 2, the furthest a rail can lie from the
            // line.
            for (int x = minX - 2; x <= maxX + 2; x++) {
                for (int z = minZ - 2; z <= maxZ + 2; z++) {
                    // Cells on either floor square are skipped, so the deck and rails never cover
                    // a floor.
                    if (Math.max(Math.abs(x - w.fromX()), Math.abs(z - w.fromZ())) <= w.fromHalf()
                            || Math.max(Math.abs(x - w.toX()), Math.abs(z - w.toZ())) <= w.toHalf()) continue;
                    int d = Integer.MAX_VALUE;
                    for (int s = 0; s + 1 < line.length; s++) {
                        // The distance to each segment is the Chebyshev distance to its bounding
                        // span; the smallest over the three segments counts.
                        d = Math.min(d, Math.max(beyond(x, line[s][0], line[s + 1][0]), beyond(z, line[s][1], line[s + 1][1])));
                    }
                    // Parsed as d <= 1 ? deck : (d == 2 && rail), so one call can return deck
                    // cells, rail cells or both.
                    if (d <= 1 ? deck : d == 2 && rail) out.add(new int[]{x, z});
                }
            }
            return out;
        }

        /** How far v lies outside the span between a and b. */
        private static int beyond(int v, int a, int b) {
            // Zero for any v between a and b inclusive, in either order.
            return Math.max(0, Math.max(Math.min(a, b) - v, v - Math.max(a, b)));
        }

        /** The cells a floor of this half-width has to walk on, the trunk left out. */
        private static int floorCells(int half) {
            int n = 0;
            for (int dx = -half; dx <= half; dx++) {
                for (int dz = -half; dz <= half; dz++) {
                    // Chebyshev below half leaves out the wall ring; squared distance over 5
                    // leaves out the 21 cells round the trunk. A landing has 81 - 21 = 60 cells, a
                    // house 169 - 21 = 148.
                    if (Math.max(Math.abs(dx), Math.abs(dz)) < half && dx * dx + dz * dz > 5) n++;
                }
            }
            return n;
        }

        /** How many folk one floor of this half-width holds at {@code floorEach} cells each. */
        private static int homesPerFloor(int half, int floorEach) {
            // Limited both by floor area and by home spots: a landing at 10 cells each holds
            // min(28, 6) = 6.
            return Math.min(homeCells(half).size(), floorCells(half) / Math.max(1, floorEach));
        }

        /**
         * Where homes may lie, ring by ring round the trunk: outside the stair ring, two inside the
         * walls (one for a landing), off the ladder's foot and the corner lantern.
         */
        private static List<int[]> homeCells(int half) {
            List<int[]> out = new ArrayList<>();
            int first = STAIR_RING + 1;
            // Rings start just outside the stairs and stop two inside the wall, but always allow
            // ring 4 when it lies inside the wall; a landing gets ring 4 only, a house rings 4 and
            // 5, a bare giant none.
            for (int r = first; r < half && r <= Math.max(first, half - 2); r++) {
                int[][] walk = new int[8 * r][];
                int i = 0;
                // The five runs walk the ring counter-clockwise from (r, 0) back to just below it,
                // filling exactly 8r cells.
                for (int dz = 0; dz < r; dz++) walk[i++] = new int[]{r, dz};
                for (int dx = r; dx > -r; dx--) walk[i++] = new int[]{dx, r};
                for (int dz = r; dz > -r; dz--) walk[i++] = new int[]{-r, dz};
                for (int dx = -r; dx < r; dx++) walk[i++] = new int[]{dx, -r};
                for (int dz = -r; dz < 0; dz++) walk[i++] = new int[]{r, dz};
                for (int[] c : walk) {
                    // Three cells on the +x side of ring 4 are left clear, at the foot of the
                    // ladder's column.
                    boolean ladderFoot = c[0] == first && Math.abs(c[1]) <= 1;
                    // Only matches when half - 1 is a walked ring, so landings lose the cell (4,
                    // 4) and a landing's ring 4 keeps 32 - 3 - 1 = 28 cells.
                    boolean lantern = c[0] == half - 1 && c[1] == half - 1;
                    if (!ladderFoot && !lantern) out.add(c);
                }
            }
            return out;
        }
    }
}
