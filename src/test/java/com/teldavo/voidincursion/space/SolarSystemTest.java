/*
 * Checks the SolarSystem table and the geometry built on it: the order and gas shares of the
 * bodies; their bands, reaches and extents; where each one is at a given time; travel time in
 * minutes; and the trace gases that miasma is read from.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SolarSystemTest {

    private static SolarSystem.Body body(String id) {
        return SolarSystem.get(id);
    }

    @Test
    void theTableListsParentsFirstAndEveryAirSumsToTheWhole() {
        List<SolarSystem.Body> all = SolarSystem.bodies();
        for (int i = 0; i < all.size(); i++) {
            SolarSystem.Body b = all.get(i);
            // Each parent must come earlier in the list, so walking the list in order always meets
            // a body's parent before the body.
            if (b.parent() != null) assertTrue(all.indexOf(body(b.parent())) < i, b.id());
            int sum = b.gases().stream().mapToInt(SolarSystem.Gas::share).sum();
            // Bodies with no gases are allowed, but any other body's shares must add up exactly to
            // WHOLE.
            assertTrue(b.gases().isEmpty() || sum == SolarSystem.WHOLE, b.id() + " sums to " + sum);
        }
        // Callers cannot change the list that bodies() returns.
        assertThrows(UnsupportedOperationException.class, () -> all.add(body("sun")));
        // children keeps the table's order.
        assertEquals(List.of(body("moon"), body("spirit_moon")), SolarSystem.children("earth"));
        assertFalse(SolarSystem.landable().contains(body("earth")));
        assertTrue(SolarSystem.landable().contains(body("mars")));
        // Earth's oxygen share is 2090 parts of WHOLE, and a gas a body lacks gives 0.
        assertEquals(2_090, SolarSystem.share(body("earth"), "oxygen"));
        assertEquals(0, SolarSystem.share(body("earth"), "helium"));
    }

    @Test
    void bandsReachesAndExtentsGrowFromTheRadius() {
        assertEquals(1_000, SolarSystem.band(body("sun")));
        // The belt has no air band, while the sunscar's is 40.
        assertEquals(0, SolarSystem.band(body("belt")));
        assertEquals(40, SolarSystem.band(body("sunscar")));
        assertEquals(13_000, SolarSystem.reach(body("sun")));
        assertEquals(75_100, SolarSystem.reach(body("belt")));
        assertEquals(3_620, SolarSystem.reach(body("earth")));
        assertEquals(19_300, SolarSystem.extent(body("earth")));
        assertEquals(4_120, SolarSystem.extent(body("mars")));
        assertEquals(66_530, SolarSystem.extent(body("saturn")));
        assertEquals(540, SolarSystem.extent(body("asteroid_belt")));
        // Only a body inside a different belt body counts as in the belt: Jupiter, the moon and
        // the belt itself do not, and earth is not in the asteroid belt.
        assertTrue(SolarSystem.inBelt(body("belt"), body("asteroid_belt")));
        assertFalse(SolarSystem.inBelt(body("belt"), body("jupiter")));
        assertFalse(SolarSystem.inBelt(body("belt"), body("belt")));
        assertFalse(SolarSystem.inBelt(body("belt"), body("moon")));
        assertFalse(SolarSystem.inBelt(body("earth"), body("asteroid_belt")));
    }

    @Test
    void bodiesTurnRoundTheirParentsWhileBeltsAndRingsSitOnThem() {
        // The sun, an unknown id and the belt all sit at the origin.
        assertArrayEquals(new double[] {0, 0, 0}, SolarSystem.place("sun"), 0);
        assertArrayEquals(new double[] {0, 0, 0}, SolarSystem.place("nowhere"), 0);
        assertArrayEquals(new double[] {0, 0, 0}, SolarSystem.place("belt"), 0);
        // Rings take their planet's place.
        assertArrayEquals(SolarSystem.place("saturn"), SolarSystem.place("saturn_rings"), 0);
        double a = Math.toRadians(340);
        // At time 250 earth is 175000 out at an angle of 340 degrees, with y 0.
        assertArrayEquals(new double[] {175_000 * Math.cos(a), 0, 175_000 * Math.sin(a)},
                SolarSystem.seen("earth", 250), 1e-6);
        double[] mars = SolarSystem.seen("mars", 5);
        double p = Math.toRadians(60 + 180);
        // At the same time Phobos sits 2500 from Mars at 60+180 degrees, 100 blocks up.
        assertArrayEquals(new double[] {mars[0] + 2_500 * Math.cos(p), 100, mars[2] + 2_500 * Math.sin(p)},
                SolarSystem.seen("phobos", 5), 1e-6);
        assertEquals(10_000, SolarSystem.apart("earth", "moon"), 1e-6);
        // At speed 100 a minute covers 6000 blocks, so 10000 apart takes 10000/6000 minutes and
        // 60000 takes 10.
        assertEquals(10_000 / 6_000.0, SolarSystem.minutesApart("earth", "moon", 100), 1e-9);
        // A speed of zero or less gives infinity instead of a division error.
        assertEquals(Double.POSITIVE_INFINITY, SolarSystem.minutesApart("earth", "moon", 0));
        assertEquals(10.0, SolarSystem.minutesFrom(new double[] {60_000, 0, 0}, "sun", 100), 1e-9);
        assertEquals(Double.POSITIVE_INFINITY, SolarSystem.minutesFrom(new double[] {1, 0, 0}, "sun", -1));
    }

    @Test
    void tracesPutNatureBeforeLoreAndMiasmaReadsLoreAlone() {
        // Venus has 11 traces: its natural gases come first, and lore gases such as the bane
        // miasma come last.
        List<SolarSystem.Gas> venus = SolarSystem.traces("venus");
        assertEquals(11, venus.size());
        assertEquals("sulfur_dioxide", venus.get(0).name());
        assertEquals("immortal_bane_miasma", venus.get(10).name());
        assertThrows(UnsupportedOperationException.class, () -> venus.add(venus.get(0)));
        assertEquals(5, SolarSystem.traces("mars").size());
        assertTrue(SolarSystem.traces("earth").isEmpty());
        // Miasma reads only lore gases, so a natural gas gives 0 even where it is present.
        assertEquals(100_000, SolarSystem.miasma("venus", "qi_dissolving_miasma"));
        assertEquals(0, SolarSystem.miasma("venus", "sulfur_dioxide"));
        assertEquals(0, SolarSystem.miasma("mars", "carbon_monoxide"));
    }
}
