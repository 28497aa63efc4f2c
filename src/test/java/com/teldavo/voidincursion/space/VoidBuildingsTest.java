/*
 * Checks VoidBuildings: station and base kinds found by id, the box a site fills around its
 * anchor, and Rules.stations, which rolls stations along a list of roads from a seed, placing each
 * only where it is clear of bodies, the bounds and the stations already placed.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidBuildings.Kind;
import com.teldavo.voidincursion.space.VoidBuildings.Rules;
import com.teldavo.voidincursion.space.VoidBuildings.Site;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class VoidBuildingsTest {

    /**
     * kind returns null for an unknown id, so every test here depends on these two ids existing.
     */
    private static final Kind PAVILION = VoidBuildings.kind("star_pavilion");
    private static final Kind OUTPOST = VoidBuildings.kind("moon_outpost");

    @Test
    void kindsAreFoundByIdAndSortedIntoStationsAndBases() {
        assertNull(VoidBuildings.kind("nowhere"));
        // The pavilion reaches 29 blocks and holds 6500; its prefab path and a site key of
        // id@x,y,z follow from the id.
        assertEquals(29, PAVILION.reach());
        assertEquals(6_500, PAVILION.blocks());
        assertEquals("void_stations/star_pavilion", PAVILION.prefab());
        assertEquals("void_bases/moon_outpost", OUTPOST.prefab());
        assertEquals("star_pavilion@1,-2,3", new Site(PAVILION, 1, -2, 3).key());
        // Station and base kinds come back in this fixed order, which the stations test relies on
        // when it cycles kinds.
        assertEquals(List.of("star_pavilion", "array_platform", "trading_post", "watchtower", "research_ring",
                "rift_outpost"), VoidBuildings.stationKinds().stream().map(Kind::id).toList());
        assertEquals(List.of("moon_outpost", "mars_dome", "europa_camp", "io_forge"),
                VoidBuildings.baseKinds().stream().map(Kind::id).toList());
    }

    @Test
    void aSiteBoxesFromItsAnchorAndIsFoundAndNearestByDistance() {
        Site s = new Site(PAVILION, 100, 0, 50);
        // The pavilion box runs 20 out on x and z and from 14 below to 25 above the anchor; the
        // second argument lifts the whole box, here by 10.
        assertArrayEquals(new int[] {80, -14, 30, 120, 25, 70}, Rules.box(s, 0));
        assertArrayEquals(new int[] {80, -4, 30, 120, 35, 70}, Rules.box(s, 10));
        // meets counts x 120 and z 70, on the box edge, but not x 121.
        assertTrue(Rules.meets(s, 120, 70, 200, 200));
        assertFalse(Rules.meets(s, 121, 0, 200, 200));
        // A station is found up to 150 above its anchor and no higher; a base is found at any
        // height but only within 150 across, so z 151 fails.
        assertTrue(Rules.found(s, 100, 150, 50));
        assertFalse(Rules.found(s, 100, 151, 50));
        Site base = new Site(OUTPOST, 0, 0, 0);
        assertTrue(Rules.found(base, 0, 1_000, 150));
        assertFalse(Rules.found(base, 0, 0, 151));
        // near and tie are both 10 away and the earlier in the list wins; an id with no site gives
        // null.
        Site near = new Site(PAVILION, 10, 0, 0), tie = new Site(PAVILION, -10, 0, 0);
        List<Site> sites = List.of(base, near, tie, new Site(PAVILION, 500, 0, 0));
        assertSame(near, Rules.nearest(sites, "star_pavilion", 0, 0, 0));
        assertSame(base, Rules.nearest(sites, "moon_outpost", 400, 0, 0));
        assertNull(Rules.nearest(sites, "watchtower", 0, 0, 0));
    }

    @Test
    void aSiteIsClearInsideTheBoundsAndHeightsAndAwayFromBodiesAndOthers() {
        List<Site> none = List.of();
        // The 29-block reach carries x -9,999,972 out to -10,000,001, which fails, while
        // -9,000,000 passes; y 134 is allowed, 135 and -147 are not.
        assertTrue(Rules.clear(new Site(PAVILION, -9_000_000, 0, 0), none));
        assertFalse(Rules.clear(new Site(PAVILION, -9_999_972, 0, 0), none));
        assertTrue(Rules.clear(new Site(PAVILION, -9_000_000, 134, 0), none));
        assertFalse(Rules.clear(new Site(PAVILION, -9_000_000, 135, 0), none));
        assertFalse(Rules.clear(new Site(PAVILION, -9_000_000, -147, 0), none));
        List<Site> one = List.of(new Site(PAVILION, -9_000_000, 0, 0));
        // Two pavilions 999 apart clash, while 1000 apart is clear.
        assertFalse(Rules.clear(new Site(PAVILION, -9_000_999, 0, 0), one));
        assertTrue(Rules.clear(new Site(PAVILION, -9_001_000, 0, 0), one));
        // The sun reaches 13000, plus 200 kept clear, counted from the footprint's edge (29 out).
        assertTrue(Rules.clear(new Site(PAVILION, 13_229, 0, 0), none));
        assertFalse(Rules.clear(new Site(PAVILION, 13_228, 0, 0), none));
        // Earth is kept 1000 past its radius and band (4520), wider than another body's 3820.
        double[] e = SolarSystem.place("earth");
        int ez = (int) Math.round(e[2]);
        assertFalse(Rules.clear(new Site(PAVILION, (int) Math.round(e[0]) - 4_200, 0, ez), none));
        assertTrue(Rules.clear(new Site(PAVILION, (int) Math.round(e[0]) - 4_600, 0, ez), none));
    }

    @Test
    void stationsAreRolledAlongTheRoadsEachClearOfThoseBefore() {
        // Roads start at the moon and the spirit moon; a negative count gives no stations.
        assertEquals(List.of("moon", "spirit_moon"), Rules.roads().subList(0, 2).stream().map(b -> b.id()).toList());
        assertTrue(Rules.stations(7L, -5).isEmpty());
        // Seed 7 gives the same 12 stations every time, kinds cycling in stationKinds order,
        // heights within 40 of zero, and each clear of all the stations before it.
        List<Site> sites = Rules.stations(7L, 12);
        assertEquals(sites, Rules.stations(7L, 12));
        assertEquals(12, sites.size());
        List<Kind> kinds = VoidBuildings.stationKinds();
        List<Site> before = new ArrayList<>();
        for (int i = 0; i < sites.size(); i++) {
            Site s = sites.get(i);
            assertSame(kinds.get(i % kinds.size()), s.kind());
            assertTrue(s.y() >= -40 && s.y() <= 40);
            assertTrue(Rules.clear(s, before));
            before.add(s);
        }
        // Seed 7 yields no bases, so all with bases on equals the stations alone, and any count is
        // capped at STATIONS_MOST.
        assertTrue(Rules.bases(7L).isEmpty());
        assertEquals(Rules.stations(7L, 5), Rules.all(7L, 5, true));
        assertTrue(Rules.stations(3L, 1_000).size() <= Rules.STATIONS_MOST);
    }
}
