/*
 * Unit tests of the pure HeavenGroves.Rules arithmetic, run without booting a world. They cover
 * grove planning, which cells and chunks a grove covers, and walkway geometry. They also cover how
 * folk climb and where they sleep, the checks a giant must pass to fit its room, and how settings
 * are clamped. SHIPPED holds the figures every planning test uses. groves() builds a fixed sample
 * of plans, some in woods over the whole world and some in woods only east of x 200. The walkway
 * test follows doors outward with OUT, which must match the side numbers Rules.side returns.
 */
package com.teldavo.voidincursion.world;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.world.HeavenGroves.Bridge;
import com.teldavo.voidincursion.world.HeavenGroves.Figures;
import com.teldavo.voidincursion.world.HeavenGroves.Ground;
import com.teldavo.voidincursion.world.HeavenGroves.Grove;
import com.teldavo.voidincursion.world.HeavenGroves.Role;
import com.teldavo.voidincursion.world.HeavenGroves.Rules;
import com.teldavo.voidincursion.world.HeavenGroves.Site;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class HeavenGrovesTest {

    /** The shipped figures. */
    private static final Figures SHIPPED = Rules.figures(1000, 500, 100, 80, 10, 20, 50, 50, 3, 40, 10, 20, 20, 30);
    /** Outward steps of the walls 0..3, as HeavenTreeFeature has them: +z, -x, -z, +x. */
    private static final int[][] OUT = {{0, 1}, {-1, 0}, {0, -1}, {1, 0}};

    /** Some planned groves, in woods that cover the world or only its east half. */
    private static List<Grove> groves() {
        // For c from -6 to 5, the all-woods plan for cell (c, 2c) at seed 99 is always added, and
        // the test asserts it is never null. The east-only plan for cell (0, c) at seed 5 is added
        // only when it exists.
        List<Grove> out = new ArrayList<>();
        for (int c = -6; c < 6; c++) {
            out.add(Rules.plan(99L, c, 2 * c, SHIPPED, (x, z) -> true));
            Grove east = Rules.plan(5L, 0, c, SHIPPED, (x, z) -> x >= 200);
            if (east != null) out.add(east);
        }
        return out;
    }

    private static Set<Long> keys(Iterable<int[]> cells) {
        Set<Long> out = new HashSet<>();
        for (int[] c : cells) out.add(Rules.column(c[0], c[1]));
        return out;
    }

    @Test
    void aPlanIsFixedByItsArgumentsAndKeepsItsGiantsApartAndJoined() {
        // Equal arguments give equal plans, and a predicate that rejects every column gives null.
        assertEquals(Rules.plan(3L, 4, -2, SHIPPED, (x, z) -> true), Rules.plan(3L, 4, -2, SHIPPED, (x, z) -> true));
        assertNull(Rules.plan(3L, 4, -2, SHIPPED, (x, z) -> false));
        for (int c = 0; c < 6; c++) {
            Grove east = Rules.plan(5L, 0, c, SHIPPED, (x, z) -> x >= 200);
            if (east != null) east.sites().forEach(s -> assertTrue(s.x() >= 200, "in the woods"));
        }
        int lived = 0, bare = 0, all = 0;
        for (Grove g : groves()) {
            assertNotNull(g);
            Site first = g.sites().get(0);
            assertEquals(Role.HOUSE, first.role());
            assertEquals(g.x(), first.x());
            assertEquals(g.z(), first.z());
            int folk = 0;
            for (Site s : g.sites()) {
                all++;
                assertEquals(s, g.sites().get(s.index()));
                long dx = s.x() - g.x(), dz = s.z() - g.z();
                // The offsets are longs so their squares cannot overflow int; every site lies
                // within 80 blocks of the grove's middle.
                assertTrue(dx * dx + dz * dz <= 80 * 80, "inside reach");
                assertTrue(s.height() >= 80 && s.height() <= 200);
                assertTrue(Math.abs(s.leanX()) <= 3 && Math.abs(s.leanZ()) <= 3);
                assertTrue(s.folk() >= 0);
                folk += s.folk();
                // A house has 1 to 3 storeys in a lived grove and exactly 1 in one that is not.
                if (s.role() == Role.HOUSE) assertTrue(s.storeys() >= 1 && s.storeys() <= (g.lived() ? 3 : 1));
                if (s.role() == Role.BARE) {
                    bare++;
                    assertFalse(g.bridgesOf(s.index()).iterator().hasNext());
                    assertEquals(0, s.folk());
                }
                // A site has a ladder exactly when it is a landing in a lived grove.
                assertEquals(s.role() == Role.LANDING && g.lived(), s.ladder());
                for (Site o : g.sites()) {
                    // Any two giants are at least 20 blocks apart along x or z.
                    if (o != s) assertTrue(Math.max(Math.abs(o.x() - s.x()), Math.abs(o.z() - s.z())) >= 20);
                }
            }
            if (g.lived()) {
                lived++;
                assertTrue(folk <= 20);
            } else {
                assertEquals(0, folk);
            }
            // Every floor is reached from site 0, over walkways the span allows.
            Set<Integer> reached = new HashSet<>(List.of(0));
            for (int round = 0; round < g.sites().size(); round++) {
                for (Bridge w : g.bridges()) {
                    Site a = g.sites().get(w.from()), b = g.sites().get(w.to());
                    assertNotEquals(Role.BARE, a.role());
                    assertNotEquals(Role.BARE, b.role());
                    // A walkway may span at most the two floors' half widths plus 40 blocks.
                    double most = Rules.half(a.role()) + Rules.half(b.role()) + 40;
                    assertTrue(Math.hypot(a.x() - b.x(), a.z() - b.z()) <= most);
                    if (reached.contains(w.from()) || reached.contains(w.to())) {
                        reached.add(w.from());
                        reached.add(w.to());
                    }
                }
            }
            // Exactly the sites that are not BARE are reached from site 0.
            for (Site s : g.sites()) assertEquals(s.role() != Role.BARE, reached.contains(s.index()));
        }
        // The sample must hold both lived and unlived groves, and bare giants must number under a
        // third of all sites.
        assertTrue(lived > 0 && lived < groves().size());
        assertTrue(bare < all / 3, "most giants carry a floor");
    }

    @Test
    void everyChunkWithASiteIsCoveredAndItsCellIsFoundNearIt() {
        for (int c = -3; c < 3; c++) {
            Grove g = Rules.plan(11L, c, -c, SHIPPED, (x, z) -> true);
            for (Site s : g.sites()) {
                // The chunk of each site must be covered by the grove and list that site, and a
                // lookup from the chunk's middle, (cx << 4) + 8, must find the grove's cell among
                // at most 9.
                int cx = s.x() >> 4, cz = s.z() >> 4;
                assertTrue(Rules.covers(g, cx, cz, SHIPPED));
                assertTrue(g.sitesIn(cx, cz).contains(s));
                boolean found = false;
                int cells = 0;
                for (int[] cell : Rules.cellsNear((cx << 4) + 8, (cz << 4) + 8, SHIPPED)) {
                    found |= cell[0] == c && cell[1] == -c;
                    cells++;
                }
                assertTrue(found);
                assertTrue(cells <= 9);
            }
            // A chunk 40 chunks, 640 blocks, east of the middle is not covered.
            assertFalse(Rules.covers(g, (g.x() >> 4) + 40, g.z() >> 4, SHIPPED));
        }
        // With no scatter the middles lie on a plain grid, and the nearest cell comes first.
        Figures grid = Rules.figures(1000, 0, 100, 80, 10, 20, 50, 50, 3, 40, 10, 20, 20, 30);
        Grove g = Rules.plan(1L, 2, -1, grid, (x, z) -> true);
        assertEquals(2000, g.x());
        assertEquals(-1000, g.z());
        // The point (2030, -1010) lies 30 and 10 blocks from that middle, so its own cell comes
        // first.
        int[] nearest = Rules.cellsNear(2030, -1010, grid).iterator().next();
        assertArrayEquals(new int[]{2, -1}, nearest);
    }

    @Test
    void walkwaysRunFromDoorToDoorOutsideBothFloors() {
        // The straight bridge HeavenTreeFeature lays: x + 8 .. x - 6 along z +- 1, rails at +- 2.
        Site house = new Site(0, 100, 50, Role.HOUSE, 120, 1, 0, 0, false, 0);
        Site landing = new Site(1, 130, 50, Role.LANDING, 120, 1, 0, 0, true, 0);
        Bridge w = new Bridge(0, 1, 100, 50, 7, 130, 50, 5);
        // The check holds only with the ends given in the bridge's from-to order.
        assertTrue(Rules.straight(w, house, landing));
        assertFalse(Rules.straight(w, landing, house));
        // Side 3 is +x, so the house door faces the landing; side 1 is -x, so the landing door
        // faces back. Both offsets are 0, since the sites share z 50.
        assertEquals(3, Rules.side(w, true));
        assertEquals(1, Rules.side(w, false));
        assertEquals(0, Rules.offset(w, house, true));
        assertEquals(0, Rules.offset(w, landing, false));
        // x runs from 108 to 124, 17 columns. The deck spans z 49 to 51, 3 columns, and the rails
        // add z 48 and 52, 5 columns in all.
        assertEquals(17 * 5, keys(Rules.cells(w)).size());
        assertEquals(17 * 3, keys(Rules.planks(w)).size());
        // The box is x 108 to 124, y 70 to 73, z 48 to 52. The footprint with 60 and 5 lowers its
        // bottom to 60 - 5 = 55, while with Integer.MAX_VALUE the bottom stays 70.
        assertArrayEquals(new int[]{108, 70, 48, 124, 73, 52}, Rules.wayBox(w, 70));
        assertArrayEquals(new int[]{108, 55, 48, 124, 73, 52}, Rules.wayFootprint(w, 70, 60, 5));
        assertEquals(70, Rules.wayFootprint(w, 70, Integer.MAX_VALUE, 5)[1]);
        int[] lamp = Rules.lamp(w);
        // The lamp stands on a rail, z 48 or 52, near the middle x of 116.
        assertTrue(Math.abs(lamp[1] - 50) == 2 && lamp[0] >= 115 && lamp[0] <= 117);
        Set<Long> ways = keys(Rules.cells(w));
        // Column (108, 52) at y 73 lies inside the way's box; y 74 is above the box, and x 107 is
        // outside it.
        assertTrue(Rules.keptFor(ways, 70, 108, 73, 52));
        assertFalse(Rules.keptFor(ways, 70, 108, 74, 52));
        assertFalse(Rules.keptFor(ways, 70, 107, 70, 50));
        // For a way at 70 with 10 as the last argument, 84 passes and 83 fails; Integer.MAX_VALUE
        // always passes.
        assertTrue(Rules.wayUnder(70, Integer.MAX_VALUE, 10));
        assertTrue(Rules.wayUnder(70, 84, 10));
        assertFalse(Rules.wayUnder(70, 83, 10));

        for (Grove g : groves()) {
            Set<Long> columns = new HashSet<>();
            for (Bridge b : g.bridges()) {
                Set<Long> planks = keys(Rules.planks(b)), rails = keys(Rules.rails(b));
                Set<Long> both = new HashSet<>(planks);
                both.retainAll(rails);
                assertTrue(both.isEmpty(), "no rail on the deck");
                assertTrue(rails.contains(Rules.column(Rules.lamp(b)[0], Rules.lamp(b)[1])));
                int[] box = Rules.wayBox(b, 0);
                for (Site end : List.of(g.sites().get(b.from()), g.sites().get(b.to()))) {
                    // Chunk corner of each end: the way's box must stay within that chunk and the
                    // 15 blocks on either side of it.
                    int cx = end.x() >> 4 << 4, cz = end.z() >> 4 << 4;
                    assertTrue(box[0] > cx - 16 && box[3] < cx + 31 && box[2] > cz - 16 && box[5] < cz + 31, "either end's chunk lays it whole");
                }
                for (Site s : g.sites()) {
                    int h = Rules.half(s.role());
                    assertTrue(box[3] < s.x() - h || box[0] > s.x() + h || box[5] < s.z() - h || box[2] > s.z() + h,
                            "the way's box keeps off every floor");
                }
                // Each door opens onto the deck, and the deck runs on from one door to the other.
                long[] ends = new long[2];
                for (int e = 0; e < 2; e++) {
                    Site end = g.sites().get(e == 0 ? b.from() : b.to());
                    int side = Rules.side(b, e == 0), off = Rules.offset(b, end, e == 0), h = Rules.half(end.role());
                    // The door's offset keeps at least two blocks inside the floor's half width.
                    assertTrue(Math.abs(off) <= h - 2);
                    int[] out = OUT[side];
                    for (int d = -1; d <= 1; d++) {
                        // Three columns centred on the door, one step past the wall at h + 1, must
                        // be deck; ends[e] keeps the last of them, d = 1.
                        int x = end.x() + out[0] * (h + 1) + (out[0] == 0 ? off + d : 0);
                        int z = end.z() + out[1] * (h + 1) + (out[1] == 0 ? off + d : 0);
                        assertTrue(planks.contains(Rules.column(x, z)));
                        ends[e] = Rules.column(x, z);
                    }
                }
                // Flood fill over deck columns in the four directions, starting from the first
                // door, must reach the second.
                Set<Long> seen = new HashSet<>(List.of(ends[0]));
                ArrayDeque<Long> next = new ArrayDeque<>(seen);
                while (!next.isEmpty()) {
                    long at = next.pop();
                    for (int[] o : OUT) {
                        // The column is unpacked as x from the high 32 bits and z from the low 32
                        // before stepping.
                        long n = Rules.column((int) (at >> 32) + o[0], (int) at + o[1]);
                        if (planks.contains(n) && seen.add(n)) next.add(n);
                    }
                }
                assertTrue(seen.contains(ends[1]));
                columns.addAll(planks);
                columns.addAll(rails);
            }
            // Across all its bridges, a grove's way columns are exactly the union of deck and rail
            // columns.
            assertEquals(columns, Rules.wayColumns(g));
        }
    }

    @Test
    void theFolkReadColumnsLaddersAndLevelsAsTheyAreMade() {
        // Negative coordinates survive the pack and unpack round trip.
        long c = Rules.column(-70, -12);
        assertEquals(-70, (int) (c >> 32));
        assertEquals(-12, (int) c);
        assertArrayEquals(new int[]{-67, -12}, Rules.ladder(c));
        long near = Rules.column(40, 0), far = Rules.column(-200, 9);
        // Sorted by distance from (45, 0): (40, 0) is 5 away, (-70, -12) about 116, and (-200, 9)
        // about 245.
        assertArrayEquals(new long[]{near, c, far}, Rules.laddersNearest(new long[]{far, near, c}, 45, 0));

        // Root 60, floor 100, home on the third storey at 121: up the landing ladder (root..floor),
        // then the house ladder (floor + 1 up); down again by day.
        int floorY = 100, root = 60, homeY = 121;
        assertEquals(homeY, Rules.wantedLevel(true, homeY, floorY));
        assertEquals(101, Rules.wantedLevel(false, homeY, floorY));
        // Each row reads: from this level, the next level, then the ladder run's bottom and top.
        // 60 goes to 101 on a ladder from 60 to 100, then climbs 10 a storey.
        int[][] climbs = {{root, 101, 60, 100}, {101, 111, 101, 110}, {111, 121, 111, 120}};
        for (int[] step : climbs) {
            assertEquals(step[1], Rules.stageLevel(step[0], homeY, floorY));
            assertTrue(Rules.ladderWanted(step[0], step[1]));
            assertArrayEquals(new int[]{step[2], step[3]}, Rules.ladderRun(step[0], step[1]));
        }
        assertEquals(homeY, Rules.stageLevel(homeY, homeY, floorY));
        assertFalse(Rules.ladderWanted(homeY, homeY));
        // A one-block step, 101 to 102, needs no ladder.
        assertFalse(Rules.ladderWanted(101, 102));
        // Going down from 121 to 101, the next stage is 111, on the ladder from 111 to 120.
        assertEquals(111, Rules.stageLevel(121, 101, floorY));
        assertArrayEquals(new int[]{111, 120}, Rules.ladderRun(121, 111));
        assertEquals(101, Rules.stageLevel(111, 101, floorY));
        // A folk between storeys, at 105, heads for 111.
        assertEquals(111, Rules.stageLevel(105, homeY, floorY));
        // 200 ticks for 10 rungs, 20 per rung.
        assertEquals(200, Rules.ladderTicks(10));

        // Homes lie on the floor, off the trunk, the stair ring and the ladder's foot; a full
        // floor goes on a storey up.
        for (Role role : new Role[]{Role.HOUSE, Role.LANDING}) {
            int h = Rules.half(role);
            Set<Long> spots = new HashSet<>();
            int i = 0;
            // Counts the spots on the ground storey, third value 0. That is 7 for a house and 3
            // for a landing, after which each full floor of spots moves up 10.
            for (; Rules.homeSpot(i, role, 20)[2] == 0; i++) {
                int[] s = Rules.homeSpot(i, role, 20);
                int ring = Math.max(Math.abs(s[0]), Math.abs(s[1]));
                // Homes lie strictly between ring 3 and the floor's half width, and avoid x 4 with
                // z from -1 to 1.
                assertTrue(ring > 3 && ring < h);
                assertFalse(s[0] == 4 && Math.abs(s[1]) <= 1);
                assertTrue(spots.add(Rules.column(s[0], s[1])));
            }
            assertEquals(role == Role.HOUSE ? 7 : 3, i);
            assertEquals(10, Rules.homeSpot(i, role, 20)[2]);
            assertEquals(20, Rules.homeSpot(2 * i, role, 20)[2]);
            assertEquals(3, Rules.homeSpot(49, Role.LANDING, 10).length);
        }
    }

    @Test
    void eachGiantIsCheckedAtTheEdgesOfItsRoom() {
        assertTrue(Rules.footed(64, new int[]{53, 70, 63}, 10));
        assertFalse(Rules.footed(64, new int[]{52, 70}, 10));
        assertEquals(150, Rules.heightUnder(150, 64, Integer.MAX_VALUE, 10));
        // Crown top at 64 + h + 5 must stay 10 under an isle at 230: h <= 150.
        assertEquals(150, Rules.heightUnder(200, 64, 230, 10));
        // A wanted height already under the isle's limit is kept as it is.
        assertEquals(120, Rules.heightUnder(120, 64, 230, 10));
        // The box spans x -13 to 13, z 7 to 33 and y 53 to 219, where 219 = 64 + 150 + 5, the
        // crown top from the comment above.
        assertArrayEquals(new int[]{-13, 53, 7, 13, 219, 33}, Rules.treeBox(0, 64, 20, 150, 10));

        int[] box = Rules.box(0, 0, 0, 10, 10, 10);
        // With room 5, a box is clear only when the gap is more than 5: a start at 16 or an end at
        // -6 passes, while 15 and -5 fail.
        assertTrue(Rules.clearOf(box, List.of(Rules.box(16, 0, 0, 20, 10, 10)), 5));
        assertFalse(Rules.clearOf(box, List.of(Rules.box(15, 0, 0, 20, 10, 10)), 5));
        assertFalse(Rules.clearOf(box, List.of(Rules.box(-9, -9, -9, -5, -5, -5)), 5));
        assertTrue(Rules.clearOf(box, List.of(Rules.box(0, 16, 0, 10, 20, 10), Rules.box(0, 0, -20, 10, 10, -6)), 5));
        // The ground reaches 20 blocks around (0, 100) in x and z, from y 0 to 9.
        assertArrayEquals(new int[]{-20, 0, 80, 20, 9, 120}, Rules.cityGround(0, 100, 20, 10, 0, 9));

        // Floor 100 on root 96 is the lowest; the top roof must stay under the lookout at root + height - 10.
        assertTrue(Rules.carries(96, 120, 100, 1));
        // A root of 97 is one too high for the floor at 100. With 1 storey the height must reach
        // 56, and with 3 it must reach 76, 10 more per added storey.
        assertFalse(Rules.carries(97, 120, 100, 1));
        assertTrue(Rules.carries(60, 56, 100, 1));
        assertFalse(Rules.carries(60, 55, 100, 1));
        assertTrue(Rules.carries(60, 76, 100, 3));
        assertFalse(Rules.carries(60, 75, 100, 3));
        // The count is the most storeys that fit, capped by the last argument, but never under 1,
        // even with a cap of 0.
        assertEquals(3, Rules.storeysCarried(60, 76, 100, 5));
        assertEquals(2, Rules.storeysCarried(60, 75, 100, 5));
        assertEquals(1, Rules.storeysCarried(60, 56, 100, 0));
        assertEquals(140, Rules.floor(new int[]{64, 100, 90}));

        List<int[]> house = new ArrayList<>();
        Rules.buildBoxes(0, 60, 0, 120, Role.HOUSE, 100, 2, 10).forEach(house::add);
        assertTrue(house.stream().anyMatch(b -> b[0] == -8 && b[1] == 110 && b[4] == 115));
        assertTrue(house.stream().anyMatch(b -> b[0] == -5 && b[1] == 170 && b[4] == 173));
        // No build box starts below y 71 on a root of 60.
        assertTrue(house.stream().allMatch(b -> b[1] >= 71));
        assertFalse(Rules.buildBoxes(0, 60, 0, 120, Role.BARE, 100, 1, 10).iterator().hasNext());
        Rules.buildBoxes(0, 60, 0, 120, Role.LANDING, 100, 1, 50).forEach(b -> fail("all under the land's own"));

        assertEquals(79, Rules.watchTop(80));
        // Scanning down from 90 to 74, the lowest y the predicate accepts is 75; when it accepts
        // none in range, the result is Integer.MAX_VALUE.
        assertEquals(75, Rules.underside(90, 74, y -> y >= 75));
        assertEquals(Integer.MAX_VALUE, Rules.underside(90, 74, y -> y < 75 || y > 90));
        assertTrue(Rules.hangs(Ground.EARTH));
        assertFalse(Rules.hangs(Ground.OTHER));
        for (Ground g : Ground.values()) {
            // Every Ground kind except OTHER and EARTH can be laid over.
            assertEquals(g != Ground.OTHER && g != Ground.EARTH, Rules.layable(g));
        }
    }

    @Test
    void settingsAreHeldToTheirRangesAndTheFolkToTheirWays() {
        Figures low = Rules.figures(0, -1, 0, 0, -5, -9, -1, 0, -1, 0, 9, 3, 0, 0);
        // Each figure is raised to its minimum, and the twelfth, given 3, is raised to match the
        // eleventh, 9.
        assertEquals(new Figures(200, 0, 10, 20, 0, 0, 0, 10, 0, 20, 9, 9, 10, 10), low);
        Figures high = Rules.figures(99_999, 9_999, 9_999, 999, 99, 99, 999, 999, 9, 99, 99, 99, 999, 99);
        // Each figure is cut to its maximum.
        assertEquals(new Figures(10_000, 5_000, 1_000, 200, 50, 50, 100, 100, 3, 40, 50, 50, 100, 50), high);
        assertEquals(87, Rules.figures(200, 0, 10, 200, 0, 0, 0, 10, 0, 20, 0, 0, 10, 10).reach());
        assertEquals(SHIPPED, Rules.figures(1000, 500, 100, 80, 10, 20, 50, 50, 3, 40, 10, 20, 20, 30));
        // Each part is clamped: the first to 0 to 30, the other two to 0 to 50.
        assertEquals(new HeavenGroves.GiveWay(0, 50, 0), Rules.giveWay(-1, 51, -3));
        assertEquals(new HeavenGroves.GiveWay(30, 0, 50), Rules.giveWay(31, -1, 99));
        assertEquals(5, Rules.bounded(9, 0, 5));

        // A false first or second argument stops the gifts in these cases, while null in the
        // second place leaves them on.
        assertTrue(Rules.giftsBy(true, null, true));
        assertFalse(Rules.giftsBy(true, false, true));
        assertTrue(Rules.giftsBy(true, true, false));
        assertFalse(Rules.giftsBy(false, true, false));
        assertTrue(Rules.giftReady(-4611686018427387904L, 0, 120));
        // With a wait of 0, a gift is ready at once. With 20 it needs 25000 - 1000 = 24000 ticks;
        // 24999 is one tick short.
        assertTrue(Rules.giftReady(1000, 1000, 0));
        assertTrue(Rules.giftReady(1000, 25_000, 20));
        assertFalse(Rules.giftReady(1000, 24_999, 20));
        Set<String> gifts = new HashSet<>();
        // Every roll from 0 to 99 gives a positive count, and together they give only these four
        // items.
        for (int roll = 0; roll < 100; roll++) {
            assertTrue(Rules.gift(roll).count() > 0);
            gifts.add(Rules.gift(roll).item());
        }
        assertEquals(Set.of("heaven_tree_log", "heaven_tree_leaves", "moonpetal", "heaven_tree_sapling"), gifts);

        assertEquals(88, Rules.keptWithin(80));
        long grove = Rules.column(5, 5);
        // With keptWithin(80) = 88, a distance of 88 is kept and 87 is not; a false flag or a
        // different column is not kept either.
        assertTrue(Rules.keptToGrove(true, grove, grove, 88F, 80));
        assertFalse(Rules.keptToGrove(true, grove, grove, 87F, 80));
        assertFalse(Rules.keptToGrove(false, grove, grove, 88F, 80));
        assertFalse(Rules.keptToGrove(true, grove + 1, grove, 88F, 80));
        assertTrue(Rules.keptToGrove(false, 0, grove, 0F, 0));
    }
}
