/*
 * Checks VoidAsteroidRules, which fills 2000-block columns with rocks from a seed: the column's
 * zone picks the chance and the mix of rock kinds, each rock is solid near its centre and rough at
 * its face, and its core holds ore chosen by weighted picks. A small Ground built in the test
 * answers the zone and whether space is clear.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidAsteroidRules.Rock;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class VoidAsteroidRulesTest {

    /** A ground that answers one zone everywhere, lets everything stand, and notes what it is asked. */
    private static VoidAsteroidRules.Ground ground(int zone, boolean clear, List<double[]> asked) {
        // Every zone query is added to asked, so a test can read back where a column was sampled.
        return new VoidAsteroidRules.Ground() {
            public boolean clear(double x, double y, double z, double reach) { return clear; }
            public int zone(double x, double z) { asked.add(new double[] {x, z}); return zone; }
        };
    }

    @Test
    void columnsFloorAndKindsFollowTheZone() {
        // Cells are 2000 blocks and round toward minus infinity: -2000 still falls in cell -1 and
        // -2001 in cell -2.
        assertEquals(1, VoidAsteroidRules.cell(2_000));
        assertEquals(-1, VoidAsteroidRules.cell(-2_000));
        assertEquals(-2, VoidAsteroidRules.cell(-2_001));
        // The kind reads the low sixteen bits as a share of 65536: 0.8 of it is 52428.8.
        assertEquals(VoidAsteroidRules.ICY, VoidAsteroidRules.kind(VoidAsteroidRules.RING, 52_428));
        assertEquals(VoidAsteroidRules.STONY, VoidAsteroidRules.kind(VoidAsteroidRules.RING, 52_429));
        // More cut points: in the belt 32768 (half) is still metallic and 58982 (0.9 of 65536 is
        // 58982.4) still spirit; in open space 39321 (0.6 is 39321.6) is stony and 39322 metallic.
        assertEquals(VoidAsteroidRules.METALLIC, VoidAsteroidRules.kind(VoidAsteroidRules.BELT, 32_768));
        assertEquals(VoidAsteroidRules.SPIRIT, VoidAsteroidRules.kind(VoidAsteroidRules.BELT, 58_982));
        assertEquals(VoidAsteroidRules.ICY, VoidAsteroidRules.kind(VoidAsteroidRules.BELT, 58_983));
        assertEquals(VoidAsteroidRules.STONY, VoidAsteroidRules.kind(VoidAsteroidRules.OPEN, 0xFFFF_0000L | 39_321));
        assertEquals(VoidAsteroidRules.METALLIC, VoidAsteroidRules.kind(VoidAsteroidRules.OPEN, 39_322));
        // mix sends 0 to 0, and a field of 0x8000 read from bit 32 comes back as half.
        assertEquals(0L, VoidAsteroidRules.mix(0));
        assertEquals(0.5, VoidAsteroidRules.share(0x8000L << 32, 32), 0);
    }

    @Test
    void aRockIsSolidWellInsideEmptyWellOutsideAndOreLiesInItsCore() {
        // reach is more than the radius: 8 for a radius of 5 and 14 for 10, which covers the solid
        // points found out to 13 below.
        assertEquals(8, VoidAsteroidRules.reach(new Rock(0, 0, 0, 5, 0, 1L)));
        assertEquals(14, VoidAsteroidRules.reach(new Rock(0, 0, 0, 10, 0, 1L)));
        int[] ore = new int[4];
        for (int kind = 0; kind < 4; kind++) {
            Rock r = new Rock(100, -20, 50, 10, kind, 12_345L);
            int face = 0;
            // Over a 31-block cube around a radius-10 rock of each kind, points within 7 are
            // always solid, points past 13 never are, some in between are, and everything beyond 6
            // is crust.
            for (int x = -15; x <= 15; x++) for (int y = -15; y <= 15; y++) for (int z = -15; z <= 15; z++) {
                double d = Math.sqrt(x * x + y * y + z * z);
                boolean solid = VoidAsteroidRules.solid(r, 100 + x, -20 + y, 50 + z);
                if (d < 7) assertTrue(solid);
                if (d > 13) assertFalse(solid);
                if (d > 7 && d < 13 && solid) face++;
                int part = VoidAsteroidRules.part(r, 100 + x, -20 + y, 50 + z);
                if (d > 6) assertEquals(VoidAsteroidRules.CRUST, part);
                if (part == VoidAsteroidRules.OREBODY) ore[kind]++;
            }
            assertTrue(face > 0);
        }
        // Stony rocks hold some ore, metallic ones more, icy ones none.
        assertTrue(ore[VoidAsteroidRules.STONY] > 0);
        assertTrue(ore[VoidAsteroidRules.METALLIC] > ore[VoidAsteroidRules.STONY]);
        assertEquals(0, ore[VoidAsteroidRules.ICY]);
    }

    @Test
    void aWeightedPickNeverLandsOnAWeightOfNothing() {
        Rock r = new Rock(0, 0, 0, 10, 0, 77L);
        // No weights, or weights that are all zero, give index 0.
        assertEquals(0, VoidAsteroidRules.pick(r, 1, 2, 3, 5, new int[0]));
        assertEquals(0, VoidAsteroidRules.pick(r, 1, 2, 3, 5, new int[] {0, 0}));
        int[] seen = new int[3];
        for (int x = 0; x < 400; x++) {
            // A lone nonzero weight is always chosen; weights of 3 and 1 over 400 draws give index
            // 0 more than twice as often as index 1 and never the zero-weight index 2, and noise
            // stays within -1 to 1.
            assertEquals(1, VoidAsteroidRules.pick(r, x, 0, 0, 5, new int[] {0, 5, 0}));
            seen[VoidAsteroidRules.pick(r, x, 1, 0, 9, new int[] {3, 1, 0})]++;
            double n = VoidAsteroidRules.noise(r.seed(), x * 0.37, x * 0.11, -x * 0.23);
            assertTrue(n >= -1 && n <= 1);
        }
        assertTrue(seen[0] > 2 * seen[1] && seen[1] > 0);
        assertEquals(0, seen[2]);
    }

    @Test
    void aColumnsRocksComeFromItsSeedAndStayInsideTheColumnAndTheRoom() {
        List<double[]> asked = new ArrayList<>();
        // Column (-1, 2) is sampled at its middle, (-1000, 5000); the three values after the
        // column are per-zone chances, and with all of them 0 no rock is made.
        assertTrue(VoidAsteroidRules.rocks(9L, -1, 2, 0, 0, 0, ground(0, true, asked)).isEmpty());
        assertArrayEquals(new double[] {-1_000, 5_000}, asked.get(0), 0);
        // Ground that is never clear keeps every rock out.
        assertTrue(VoidAsteroidRules.rocks(9L, -1, 2, 1000, 1000, 1000, ground(0, false, asked)).isEmpty());

        // Zone 0 reads the first chance; at 1000, seed 9 gives 20 to 59 rocks, the same list again
        // for seed 9 and a different one for seed 10.
        List<Rock> open = VoidAsteroidRules.rocks(9L, -1, 2, 1000, 0, 0, ground(0, true, asked));
        assertTrue(open.size() >= 20 && open.size() <= 59, "rocks: " + open.size());
        assertEquals(open, VoidAsteroidRules.rocks(9L, -1, 2, 1000, 0, 0, ground(0, true, asked)));
        assertNotEquals(open, VoidAsteroidRules.rocks(10L, -1, 2, 1000, 0, 0, ground(0, true, asked)));
        // The belt uses its own chance and holds twice the rocks.
        assertTrue(VoidAsteroidRules.rocks(9L, -1, 2, 1000, 0, 0, ground(1, true, asked)).isEmpty());
        List<Rock> belt = VoidAsteroidRules.rocks(9L, -1, 2, 0, 1000, 0, ground(1, true, asked));
        assertEquals(2 * open.size(), belt.size());

        // For 40 seeds in zone 2, every rock with its reach stays within x -2000 to 0 and z 4000
        // to 6000 of the column and y -160 to 159, is icy or stony, and has a radius of 3 to 70.
        for (long seed = 0; seed < 40; seed++) {
            List<Rock> rocks = new ArrayList<>(VoidAsteroidRules.rocks(seed, -1, 2, 1000, 1000, 1000, ground(2, true, asked)));
            for (Rock r : rocks) {
                int reach = VoidAsteroidRules.reach(r);
                assertTrue(r.x() - reach >= -2_000 && r.x() + reach < 0, "x " + r);
                assertTrue(r.z() - reach >= 4_000 && r.z() + reach < 6_000, "z " + r);
                assertTrue(r.y() - reach >= -160 && r.y() + reach <= 159, "y " + r);
                assertTrue(r.kind() == VoidAsteroidRules.ICY || r.kind() == VoidAsteroidRules.STONY);
                assertTrue(r.radius() >= 3 && r.radius() <= 70);
            }
        }
    }
}
