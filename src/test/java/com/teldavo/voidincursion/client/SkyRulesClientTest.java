/*
 * Checks the static rules that lay out the sky seen in flight and the sky seen from a world's
 * ground, plus the numbers behind the bearing readout, using real bodies fetched from SolarSystem.
 * SpaceSky.Rules builds a far-to-near plan of Drawn entries, each a list of layers.
 * GroundSky.Rules returns the same Drawn shape, filtered from a home world and turned with the
 * day, and then clips and hazes it at the horizon. VoidBearings.Rules turns distances and yaw into
 * a needle angle and text.
 */
package com.teldavo.voidincursion.client;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidLands;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The pure rules under the skies and the bearings: SpaceSky.Rules, GroundSky.Rules, VoidBearings.Rules. */
class SkyRulesClientTest {

    static SolarSystem.Body body(String id) {
        return SolarSystem.get(id);
    }

    static SpaceSky.Rules.Drawn of(List<SpaceSky.Rules.Drawn> plan, String id) {
        // Returns null when no entry has that id, which the tests use to check that a body was
        // left out of a plan.
        return plan.stream().filter(d -> d.body().id().equals(id)).findFirst().orElse(null);
    }

    @Test
    void theGivenSkyAirShellAndShadeFollowPressureDayAndFacing() {
        assertEquals(0f, SpaceSky.Rules.givenSky(0, 0f));
        // Pressure counts linearly up to 50,000, where the share reaches 1: 25,000 gives half, and
        // 90,000 is held at 1, so in the quarter-day and night cases below only the day factor
        // sets the result.
        assertEquals(1f, SpaceSky.Rules.givenSky(50_000, 0f), 1e-6f);
        assertEquals(0.5f, SpaceSky.Rules.givenSky(25_000, 0f), 1e-6f, "pressure scales it");
        assertEquals(0.5f, SpaceSky.Rules.givenSky(90_000, 0.25f), 1e-5f, "half at a quarter day");
        assertEquals(0f, SpaceSky.Rules.givenSky(90_000, 0.5f), "none at night");
        // The three cases fit 30 plus one for every 2,000 of pressure: 100,000 gives 80, 180,000
        // gives 120, and -5 lands on 30.
        assertEquals(80, SpaceSky.Rules.airAlpha(100_000));
        assertEquals(120, SpaceSky.Rules.airAlpha(180_000));
        assertEquals(30, SpaceSky.Rules.airAlpha(-5));
        assertEquals(0x606E7F, SpaceSky.Rules.airColour(0));
        assertEquals(0xDFEDFF, SpaceSky.Rules.airColour(0xFFFFFF));
        // These fit 0.1 plus 0.9 times the facing, with the facing held at 0: 0.5 gives 0.55, and
        // any negative facing keeps the floor of 0.1.
        assertEquals(0.1f, SpaceSky.Rules.lit(-1f), 1e-6f);
        assertEquals(0.55f, SpaceSky.Rules.lit(0.5f), 1e-6f);
        assertEquals(1f, SpaceSky.Rules.lit(1f), 1e-6f);
        // 20 matches 24,000 ticks at twenty a second, which is 1,200 seconds.
        assertEquals(20.0, SpaceSky.Rules.minute(24_000, 0f), 1e-9);
    }

    @Test
    void bodiesAreSetAtSkyDistanceFromAnEyeStoodOnTheirHome() {
        // A body 120 away along z is pulled in to 60 along the same line, while a body at the eye
        // itself comes out at the origin.
        assertArrayEquals(new float[] {0, 0, 60}, SpaceSky.Rules.drawn(new double[] {1, 2, 3}, new double[] {1, 2, 123}), 1e-5f);
        assertArrayEquals(new float[] {0, 0, 0}, SpaceSky.Rules.drawn(new double[] {1, 2, 3}, new double[] {1, 2, 3}));
        assertArrayEquals(new double[] {5, 6, 7}, SpaceSky.Rules.eye(5, 6, 7, null, 0));
        SolarSystem.Body mars = body("mars");
        double[] at = SolarSystem.seen("mars", 3);
        // On mars, a height of 150 lifts the eye 50 above the body's surface at day 3, while a
        // height of 40 is held at the surface.
        assertArrayEquals(new double[] {at[0], at[1] + mars.radius() + 50, at[2]}, SpaceSky.Rules.eye(0, 150, 0, mars, 3), 1e-9);
        assertArrayEquals(new double[] {at[0], at[1] + mars.radius(), at[2]}, SpaceSky.Rules.eye(0, 40, 0, mars, 3), 1e-9,
                "never below the ground");
        assertTrue(SpaceSky.Rules.fine(1.2));
        assertFalse(SpaceSky.Rules.fine(1.19));
    }

    @Test
    void thePlanIsFarToNearWithHalosShellsAndBandsAndSkipsWhatItIsToldTo() {
        double[] eye = {20_000, 0, 20_000};
        List<SpaceSky.Rules.Drawn> plan = SpaceSky.Rules.plan(eye, 0, Set.of("mars"), 0.5f);
        // Each entry must be no nearer than the one after it, so the plan runs from the farthest
        // body to the nearest.
        for (int i = 1; i < plan.size(); i++) assertTrue(plan.get(i - 1).distance() >= plan.get(i).distance(), "far to near");
        assertNull(of(plan, "mars"));
        SpaceSky.Rules.Drawn sun = of(plan, "sun");
        // A star is a core plus a halo. The core keeps alpha 128 whatever the share, while the
        // halo's alpha is HALO_ALPHA scaled by the 0.5 share passed to plan.
        assertEquals(2, sun.layers().size());
        assertEquals(sun.layers().get(0).radius() * 1.6f, sun.layers().get(1).radius(), 1e-4f, "a halo 1.6 times the star");
        assertEquals(Math.round(SpaceSky.Rules.HALO_ALPHA * 0.5f), sun.layers().get(1).alpha());
        assertEquals(128, sun.layers().get(0).alpha());
        SpaceSky.Rules.Drawn belt = of(plan, "belt");
        assertTrue(belt.band());
        assertEquals(Math.round(SpaceSky.Rules.BELT_ALPHA * 0.5f), belt.layers().get(0).alpha());
        assertEquals(Math.round(SpaceSky.Rules.RING_ALPHA * 0.5f), of(plan, "saturn_rings").layers().get(0).alpha());
        // Only the belt and saturn_rings are laid out, each at RING_SEGMENTS times six corners,
        // and the count of drawn corners must be larger than that.
        assertEquals(SpaceSky.Rules.RING_SEGMENTS * 6 * 2, SpaceSky.Rules.cornersLaidOut(plan), "a belt and the rings");
        assertTrue(SpaceSky.Rules.cornersDrawn(plan) > SpaceSky.Rules.cornersLaidOut(plan));
        assertEquals(4800, SpaceSky.Rules.corners(SpaceSky.Rules.STACKS, SpaceSky.Rules.SLICES));
        // a planet seen close enough not to be a dot gets an air shell by its pressure
        SolarSystem.Body earth = body("earth");
        double[] home = SolarSystem.seen("earth", 0);
        // Standing 8000 along x from earth's home puts earth close enough to gain a second,
        // non-glowing layer whose alpha comes from airAlpha of its pressure.
        SpaceSky.Rules.Drawn near = of(SpaceSky.Rules.plan(new double[] {home[0] + 8000, home[1], home[2]}, 0, Set.of(), 1f), "earth");
        assertEquals(2, near.layers().size());
        assertEquals(SpaceSky.Rules.airAlpha(WorldAirsClient.pressure(earth)), near.layers().get(1).alpha());
        assertFalse(near.layers().get(1).glow());
        assertNull(of(SpaceSky.Rules.plan(home, 0, Set.of(), 1f), "earth"), "nothing of a body the eye is inside");
    }

    @Test
    void aLandmassCloseByIsFlattenedIntoALensGlowingTowardTheFog() {
        // airRadius sets the scale: at that distance the body is fully flattened, at twice it not
        // at all, and at one and a half times it halfway, so the share falls linearly across that
        // band.
        int near = VoidLands.Rules.airRadius(100);
        assertEquals(1f, SpaceSky.Rules.flat(near, 100));
        assertEquals(0f, SpaceSky.Rules.flat(2 * near, 100));
        assertEquals(0.5f, SpaceSky.Rules.flat(1.5 * near, 100), 1e-6f);
        assertEquals(0f, SpaceSky.Rules.flat(Double.NaN, 100));
        assertTrue(SpaceSky.Rules.inside(0, 0, 0, 100, 1f));
        assertFalse(SpaceSky.Rules.inside(100, 0, 0, 100, 1f));
        // A flatness of 0.4 lowers the height limit, so 50 above the centre is outside a radius of
        // 100 while 30 is still inside.
        assertFalse(SpaceSky.Rules.inside(0, 50, 0, 100, 0.4f), "a flattened body is lower");
        assertTrue(SpaceSky.Rules.inside(0, 30, 0, 100, 0.4f));
        assertEquals(138 << 16, SpaceSky.Rules.lensColour(200 << 16, 0.5f, 0f, 0f, 1f) & 0xFF0000);
        // 180 is 200 dimmed by a tenth, which is kept when the fog is NaN or the flatness is 0.
        assertEquals(180, SpaceSky.Rules.lensColour(200, 0f, 0f, Float.NaN, 1f), "a broken fog keeps the body's own");
        assertEquals(180, SpaceSky.Rules.lensColour(200, 0f, 0f, 1f, 0f), "unflattened: the body dimmed");
    }

    @Test
    void fromAWorldsGroundItsCompanionsAreDiscsAndEveryOtherBodyAPointOrNothing() {
        SolarSystem.Body earth = body("earth");
        SolarSystem.Body moon = body("moon");
        // Companionship runs both ways between a planet and its moons and across sister moons, but
        // never to the body itself, to a star, to another planet's moon, or from a null home.
        assertTrue(GroundSky.Rules.companion(earth, moon));
        assertTrue(GroundSky.Rules.companion(moon, earth), "a moon's planet");
        assertTrue(GroundSky.Rules.companion(moon, body("spirit_moon")), "and its sister moons");
        assertFalse(GroundSky.Rules.companion(moon, moon));
        assertFalse(GroundSky.Rules.companion(body("mars"), moon));
        assertFalse(GroundSky.Rules.companion(earth, body("sun")), "a star is no companion");
        assertFalse(GroundSky.Rules.companion(null, moon));
        assertEquals(List.of("phobos", "deimos"), GroundSky.Rules.companions(body("mars")));

        SolarSystem.Body mars = body("mars");
        List<SpaceSky.Rules.Drawn> plan = GroundSky.Rules.plan(mars, 0, Set.of(), 0.6f, 0.5f);
        assertNull(of(plan, "mars"), "the home is always left out");
        assertNull(of(plan, "belt"), "far belts are dropped");
        SpaceSky.Rules.Drawn jupiter = of(plan, "jupiter");
        // A planet that is not a companion becomes one glowing point layer of radius 0.12, in its
        // own colour at alpha 128, and does not count as a disc.
        assertEquals(List.of(new SpaceSky.Rules.Layer(0.12f, jupiter.body().colour(), 128, true, false)), jupiter.layers());
        assertFalse(GroundSky.Rules.disc(mars, jupiter));
        // Phobos is a disc at alpha 153, which is 0.6 of 255, from the disc share passed to plan.
        assertEquals(153, of(plan, "phobos").layers().get(0).alpha());
        assertTrue(GroundSky.Rules.disc(mars, of(plan, "phobos")));
        assertTrue(GroundSky.Rules.disc(mars, of(plan, "sun")));
        // With the sun skipped and a night share of 0, only mars's two moons remain: points vanish
        // by day while companion discs stay.
        List<SpaceSky.Rules.Drawn> day = GroundSky.Rules.plan(mars, 0, Set.of("sun"), 0.6f, 0f);
        assertEquals(Set.of("phobos", "deimos"), day.stream().map(d -> d.body().id()).collect(java.util.stream.Collectors.toSet()),
                "no points by day");
        // This is the reverse case: a disc share of 0 drops phobos and the sun, while jupiter
        // stays as a point at full night.
        assertEquals(List.of("jupiter"), GroundSky.Rules.plan(mars, 0, Set.of(), 0f, 1f).stream().map(d -> d.body().id())
                .filter(id -> id.equals("jupiter") || id.equals("phobos") || id.equals("sun")).toList(), "no discs at a 0 share");
    }

    @Test
    void theSkyIsTurnedWithTheDayAndCutAtTheHorizonThroughTheHaze() {
        SolarSystem.Body mars = body("mars");
        // Day turn 0 on mars puts the sun straight overhead, judged along the flat x-z direction
        // from mars to the sun; half a day later it points straight down.
        float[] noon = GroundSky.Rules.turn(mars, 0, 0f);
        double[] c = SolarSystem.seen("mars", 0);
        double[] s = SolarSystem.seen("sun", 0);
        double[] toSun = {s[0] - c[0], 0, s[2] - c[2]};
        double len = Math.hypot(toSun[0], toSun[2]);
        assertEquals(1, GroundSky.Rules.toWorld(noon, toSun[0] / len, 0, toSun[2] / len)[1], 1e-6, "the sun overhead at day turn 0");
        assertEquals(-1, GroundSky.Rules.toWorld(GroundSky.Rules.turn(mars, 0, 0.5f), toSun[0] / len, 0, toSun[2] / len)[1], 1e-6);
        assertArrayEquals(new double[] {0, 0, 1}, GroundSky.Rules.toWorld(noon, 0, 1, 0), 1e-9, "the flight sky's y lies along z");
        // Each of the three rows of the nine-float turn must be a unit vector.
        for (int i = 0; i < 3; i++) {
            assertEquals(1, Math.sqrt(noon[3 * i] * noon[3 * i] + noon[3 * i + 1] * noon[3 * i + 1] + noon[3 * i + 2] * noon[3 * i + 2]), 1e-6);
        }

        double sin5 = Math.sin(Math.toRadians(5));
        // The second argument is the sine of a 5 degree edge and the third is the air: 20 degrees
        // is clear, 3 degrees is cut in the haze band, and -6 degrees is below.
        assertEquals(GroundSky.Rules.CLEAR, GroundSky.Rules.cut(Math.sin(Math.toRadians(20)), sin5, 10));
        assertEquals(GroundSky.Rules.CUT, GroundSky.Rules.cut(Math.sin(Math.toRadians(3)), sin5, 10));
        assertEquals(GroundSky.Rules.BELOW, GroundSky.Rules.cut(Math.sin(Math.toRadians(-6)), sin5, 10));
        assertEquals(GroundSky.Rules.CLEAR, GroundSky.Rules.cut(Math.sin(Math.toRadians(6)), sin5, 0), "no air, no haze band");
        // With air, the haze is 0.5 at the 5 degree edge and 1 by 30 degrees; without air, a body
        // shows fully just above the horizon and not at all on it.
        assertEquals(0.5f, GroundSky.Rules.haze(Math.sin(Math.toRadians(5)), 10), 1e-5f);
        assertEquals(1f, GroundSky.Rules.haze(Math.sin(Math.toRadians(30)), 10));
        assertEquals(0f, GroundSky.Rules.haze(0, 0), "nothing on the horizon, even without air");
        assertEquals(1f, GroundSky.Rules.haze(0.01, 0));

        double[][] above = {{0, 1, 0, 1}, {1, 2, 0, 1}, {0, 3, 1, 1}};
        // Corners carry x, y, z and a fourth value; a triangle wholly above y = 0 is kept whole,
        // and one wholly below disappears.
        assertEquals(3, GroundSky.Rules.clip(above).size());
        assertEquals(List.of(), GroundSky.Rules.clip(new double[][] {{0, -1, 0, 1}, {1, -2, 0, 1}, {0, -3, 1, 1}}));
        // The middle corner lies below, so both edges to it are cut halfway at y = 0, and its
        // fourth value of 0 against 1 gives 0.5 at both new corners.
        List<double[]> cut = GroundSky.Rules.clip(new double[][] {{0, 1, 0, 1}, {2, -1, 0, 0}, {0, 1, 2, 1}});
        assertEquals(4, cut.size(), "one corner under the ground makes a quad");
        assertArrayEquals(new double[] {1, 0, 0, 0.5}, cut.get(1), 1e-9);
        assertArrayEquals(new double[] {1, 0, 1, 0.5}, cut.get(2), 1e-9);

        assertEquals(0.5f, GroundSky.Rules.night(0.25f, 0f), 1e-6f);
        assertEquals(0.5f, GroundSky.Rules.night(0.5f, 0.5f), 1e-6f);
        assertEquals(0f, GroundSky.Rules.night(1f, 1f));
    }

    @Test
    void bearingsAreRebuiltEveryTenTicksAndMeasureToASkyAMarkAndAHeight() {
        // Long.MIN_VALUE marks a readout never built, so the first call rebuilds. After that, a
        // rebuild comes ten ticks past the last one, or whenever the clock reads earlier than the
        // last.
        assertTrue(VoidBearings.Rules.stale(0, Long.MIN_VALUE));
        assertFalse(VoidBearings.Rules.stale(109, 100));
        assertTrue(VoidBearings.Rules.stale(110, 100));
        assertTrue(VoidBearings.Rules.stale(99, 100), "a clock set back rebuilds");
        // far is the straight distance over three axes: 3, 4 and 12 give 13.
        assertEquals(13, VoidBearings.Rules.far(3, 4, 12), 1e-9);
        // Both later arguments are subtracted and the result is floored at zero: 1500 - 200 - 300
        // gives 1000, while 100 would go negative and reads 0.
        assertEquals(1000, VoidBearings.Rules.toSky(1500, 200, 300), 1e-9);
        assertEquals(0, VoidBearings.Rules.toSky(100, 200, 300), 1e-9);
        assertTrue(VoidBearings.Rules.here(9.9));
        assertFalse(VoidBearings.Rules.here(10));
        assertEquals(1, VoidBearings.Rules.side(10));
        assertEquals(-1, VoidBearings.Rules.side(-10));
        assertEquals(0, VoidBearings.Rules.side(9.6));
        // Blocks are rounded to whole numbers and grouped by thousands; 0.4 rounds down to 0.
        assertEquals("12,346", VoidBearings.Rules.blocks(12_345.6));
        assertEquals("0", VoidBearings.Rules.blocks(0.4));
    }

    @Test
    void theNeedleTurnsLikeTheGamesCompassAndPointsAtTheNearestWorld() {
        // Yaw 0 faces +z, and a target straight behind gives 180, so results lie above -180 and up
        // to 180.
        assertEquals(0, VoidBearings.Rules.turn(0f, 0, 5), 1e-9, "south, straight ahead at yaw 0");
        assertEquals(-90, VoidBearings.Rules.turn(0f, 5, 0), 1e-9, "east is to the left");
        assertEquals(90, VoidBearings.Rules.turn(0f, -5, 0), 1e-9);
        assertEquals(180, VoidBearings.Rules.turn(0f, 0, -5), 1e-9, "behind is 180, never -180");
        assertEquals(10, VoidBearings.Rules.turn(-200f, -10 * Math.sin(Math.toRadians(170)), 10 * Math.cos(Math.toRadians(170))), 1e-9);
        // A target half a block away across both axes gives NaN instead of an angle.
        assertTrue(Double.isNaN(VoidBearings.Rules.turn(0f, 0.5, 0.5)), "under a block across: no way to point");
        // The needle's end is an x and y offset of the given length, with y negative straight
        // ahead and positive at 180.
        assertArrayEquals(new int[] {0, -4}, VoidBearings.Rules.needle(0, 4));
        assertArrayEquals(new int[] {4, 0}, VoidBearings.Rules.needle(90, 4));
        assertArrayEquals(new int[] {0, 3}, VoidBearings.Rules.needle(180, 3));

        double[] mars = SolarSystem.place("mars");
        assertEquals("mars", VoidBearings.Rules.nearest(mars[0], mars[1], mars[2]).id());
        double[] belt = SolarSystem.place("belt");
        // Even from the belt's own place the nearest body is not a belt.
        assertNotEquals(SolarSystem.Kind.BELT, VoidBearings.Rules.nearest(belt[0], belt[1], belt[2]).kind(), "belts are not pointed at");
    }
}
