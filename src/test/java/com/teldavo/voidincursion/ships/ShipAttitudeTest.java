/*
 * Checks ShipAttitude, the quaternion maths for a ship turned in full 3D, against the yaw-only
 * ShipDeck and against its own inverses. Attitudes are four doubles with the scalar first, as mul
 * shows, and turned() leans off every axis so round trips cannot pass by chance. The tests cover
 * frame changes, short-arc stepping, deck planes, falling onto a floor, steering and righting, and
 * camera angles.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ShipAttitudeTest {
    private static final double E = 1e-9;
    /**
     * These headings include negatives, values past 180 and a fraction, so every yaw conversion
     * must wrap.
     */
    private static final float[] YAWS = {0f, 30f, 90f, -90f, 135f, 180f, 270f, -17.5f, 359f};
    private static final double[][] POINTS = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}, {2.5, -1.25, 7}, {-3, 4, -0.5}};

    /** A turned attitude: heading 60, then nose down 20 and rolled 10 to starboard about the ship's own axes. */
    private static double[] turned() {
        double[] q = ShipAttitude.ofYaw(60f);
        double[] pitch = ShipAttitude.axisAngle(1, 0, 0, Math.toRadians(20));
        double[] roll = ShipAttitude.axisAngle(0, 0, 1, Math.toRadians(10));
        // Multiplying on the right applies pitch and then roll in the ship's own frame after the
        // heading, so the yaw read back stays 60.
        return mul(mul(q, pitch), roll);
    }

    private static double[] mul(double[] a, double[] b) {
        // This is the Hamilton product with the scalar at index 0. The order a then b matters,
        // because quaternion products do not commute.
        return new double[] {a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
            a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
            a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
            a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0]};
    }

    private static double wrap(double d) {
        // Java's % keeps the sign, so d lies in (-360, 360), and the checks fold it into [-180,
        // 180). For example, if yawOf reads 359 back as -1, then -1 - 359 = -360, which wraps to
        // zero.
        d %= 360.0;
        return d >= 180 ? d - 360 : d < -180 ? d + 360 : d;
    }

    @Test
    void yawAttitudesAgreeWithTheYawOnlyDeck() {
        for (float yaw : YAWS) {
            double[] q = ShipAttitude.ofYaw(yaw);
            // ofYaw must match a turn about world +y by the negated yaw exactly, with zero
            // tolerance.
            assertArrayEquals(ShipAttitude.axisAngle(0, 1, 0, Math.toRadians(-yaw)), q, 0.0);
            for (double[] p : POINTS) {
                // For yaw-only attitudes, both frame changes must agree with ShipDeck to 1e-12 on
                // every sample point.
                assertArrayEquals(ShipDeck.toWorld(p[0], p[1], p[2], yaw),
                        ShipAttitude.toWorld(q, p[0], p[1], p[2]), 1e-12, "toWorld at yaw " + yaw);
                assertArrayEquals(ShipDeck.toShip(p[0], p[1], p[2], yaw),
                        ShipAttitude.toShip(q, p[0], p[1], p[2]), 1e-12, "toShip at yaw " + yaw);
            }
            assertEquals(0.0, wrap(ShipAttitude.yawOf(q) - yaw), 1e-4, "yawOf(ofYaw) at " + yaw);
        }
        // ShipDeck's own check: at yaw 90 world (1, 0, 0) is {0, 0, -1} aboard.
        assertArrayEquals(new double[] {0, 0, -1}, ShipAttitude.toShip(ShipAttitude.ofYaw(90f), 1, 0, 0), 1e-12);
        // Across is mirrored: at yaw 0 it runs along world -x, while turn leaves +x alone.
        assertArrayEquals(new double[] {-1, 0, 0}, ShipAttitude.toWorld(ShipAttitude.level(), 1, 0, 0), 0.0);
        assertArrayEquals(new double[] {1, 0, 0}, ShipAttitude.turn(ShipAttitude.level(), 1, 0, 0), 0.0);
    }

    @Test
    void toShipUndoesToWorldOnATurnedAttitude() {
        double[] q = turned();
        // apart is measured in degrees; being more than 10 from the plain heading shows the pitch
        // and roll really took effect.
        assertTrue(ShipAttitude.apart(q, ShipAttitude.ofYaw(60f)) > 10, "the test attitude is really turned");
        for (double[] p : POINTS) {
            double[] w = ShipAttitude.toWorld(q, p[0], p[1], p[2]);
            assertArrayEquals(p, ShipAttitude.toShip(q, w[0], w[1], w[2]), E);
            double[] t = ShipAttitude.turn(q, p[0], p[1], p[2]);
            // back(q) is the inverse turn: turning by q and then by back(q) returns the point.
            assertArrayEquals(p, ShipAttitude.turn(ShipAttitude.back(q), t[0], t[1], t[2]), E);
            assertEquals(Math.sqrt(ShipAttitude.dot(p, p)), Math.sqrt(ShipAttitude.dot(w, w)), E);
        }
        // The nose dips 20 and keeps its heading of 60.
        double[] n = ShipAttitude.nose(q);
        // Negative y on the nose points downward, so a 20 degree dip gives -sin 20 for its height.
        assertEquals(-Math.sin(Math.toRadians(20)), n[1], E);
        assertEquals(60.0, ShipAttitude.yawOf(q), 1e-4);
    }

    @Test
    void apartAndTowardTakeTheShortArcAndNeverOvershoot() {
        double[] a = turned(), minus = {-a[0], -a[1], -a[2], -a[3]};
        assertEquals(0.0, ShipAttitude.apart(a, a.clone()));
        // q and -q describe the same rotation, which apart must count as zero apart.
        assertEquals(0.0, ShipAttitude.apart(a, minus));
        double[] from = ShipAttitude.level(), to = ShipAttitude.ofYaw(40f);
        assertEquals(40.0, ShipAttitude.apart(from, to), E);
        double[] to2 = {-to[0], -to[1], -to[2], -to[3]};
        // Stepping toward -to must go the same short way as toward to, 10 of the 40 degrees each
        // time.
        for (double[] target : new double[][] {to, to2}) {
            double[] r = ShipAttitude.toward(from, target, 10);
            assertEquals(10.0, ShipAttitude.apart(from, r), E);
            assertEquals(30.0, ShipAttitude.apart(r, target), E);
            assertEquals(10.0, ShipAttitude.yawOf(r), 1e-4);
        }
        // Asking past the target stops on it; asking nothing stays put.
        assertEquals(0.0, ShipAttitude.apart(ShipAttitude.toward(from, to, 100), to));
        assertEquals(0.0, ShipAttitude.apart(ShipAttitude.toward(from, to, 40), to));
        assertEquals(0.0, ShipAttitude.apart(ShipAttitude.toward(a, to, 0), a), E);
        // Used as a slerp: a share of the gap, on a turned pair.
        double gap = ShipAttitude.apart(a, to);
        double[] half = ShipAttitude.toward(a, to, gap * 0.5);
        assertEquals(gap / 2, ShipAttitude.apart(a, half), 1e-7);
        assertEquals(gap / 2, ShipAttitude.apart(half, to), 1e-7);
        // unit returns level both for an all-zero input and for one holding NaN.
        assertArrayEquals(ShipAttitude.level(), ShipAttitude.unit(new double[] {0, 0, 0, 0}), 0.0);
        assertArrayEquals(ShipAttitude.level(), ShipAttitude.unit(new double[] {Double.NaN, 0, 0, 1}), 0.0);
    }

    @Test
    void planesStayInRangeAndNeverRealign() {
        // Extremes are included, so plane and nextPlane must stay within 0..2 for any int,
        // including negatives and Integer.MIN_VALUE.
        int[] all = {Integer.MIN_VALUE, -5, -2, -1, 0, 1, 2, 3, 4, 7, Integer.MAX_VALUE};
        for (int n : all) {
            int p = ShipAttitude.plane(n), next = ShipAttitude.nextPlane(n);
            assertTrue(p >= 0 && p <= 2, "plane " + n);
            assertTrue(next >= 0 && next <= 2, "nextPlane " + n);
            assertNotEquals(-1, next);
        }
        assertEquals(1, ShipAttitude.plane(1));
        assertEquals(2, ShipAttitude.plane(2));
        assertEquals(1, ShipAttitude.nextPlane(0));
        assertEquals(2, ShipAttitude.nextPlane(1));
        assertEquals(0, ShipAttitude.nextPlane(2));
    }

    @Test
    void settleFallsToTheFloorAndNeverBelow() {
        double floor = 1.0;
        double[] s = {5.0, 0.0};
        boolean landed = false;
        for (int tick = 0; tick < 100; tick++) {
            // settle takes height, vertical speed, floor, footing and a jump flag, and returns the
            // new height and speed. With no footing and no jump here, the body only falls.
            double[] next = ShipAttitude.settle(s[0], s[1], floor, false, false);
            assertTrue(next[0] >= floor, "below the floor at tick " + tick);
            assertTrue(next[0] <= s[0], "a fall never rises");
            s = next;
            // Landing is checked by exact equality, so settle must clamp onto the floor value
            // itself.
            landed |= s[0] == floor;
        }
        assertTrue(landed);
        assertArrayEquals(new double[] {floor, 0.0}, s, 0.0);
        // A fast fall from just above still stops on the floor; a sunk foot is lifted onto it.
        assertArrayEquals(new double[] {floor, 0.0}, ShipAttitude.settle(1.2, -3.0, floor, false, false), 0.0);
        assertArrayEquals(new double[] {floor, 0.0}, ShipAttitude.settle(0.5, 0.0, floor, true, false), 0.0);
        // A jump needs footing.
        double[] jump = ShipAttitude.settle(floor, 0.0, floor, true, true);
        // A jump from footing rises 0.42 in the same call and leaves an upward speed. Without
        // footing, the same request does nothing.
        assertEquals(floor + 0.42, jump[0], E);
        assertTrue(jump[1] > 0);
        assertArrayEquals(new double[] {floor, 0.0}, ShipAttitude.settle(floor, 0.0, floor, false, true), 0.0);
    }

    @Test
    void turnsStayWithinTheirStepAndEndWhereTheCallersExpect() {
        // steer: toward a look 30 to the right, 5 a tick; the look left over shrinks by the step.
        double[] q = ShipAttitude.level();
        // steer returns six values: the new attitude in 0..3 and the look still to turn, as yaw
        // and pitch, in 4..5. A 30 degree look at 5 a tick leaves 25.
        double[] r = ShipAttitude.steer(q, 30, 0, 5);
        double[] t = {r[0], r[1], r[2], r[3]};
        assertEquals(6, r.length);
        assertEquals(5.0, ShipAttitude.apart(q, t), E);
        assertEquals(5.0, ShipAttitude.yawOf(t), 1e-4);
        assertArrayEquals(new double[] {25, 0}, new double[] {r[4], r[5]}, 1e-7);
        // A diagonal look, stepped till it is reached: the nose ends on the world look.
        double[] world = ShipAttitude.look(70, -40);
        double[] look = {70, -40};
        // Forty steps of 5 degrees make 200, more than a look of 70 across and 40 down needs. Each
        // pass feeds the leftover look back in.
        for (int i = 0; i < 40; i++) {
            r = ShipAttitude.steer(q, look[0], look[1], 5);
            double[] next = {r[0], r[1], r[2], r[3]};
            assertTrue(ShipAttitude.apart(q, next) <= 5 + E);
            q = next;
            look = new double[] {r[4], r[5]};
        }
        assertArrayEquals(world, ShipAttitude.nose(q), 1e-7);
        assertEquals(0.0, look[1], 1e-7);

        // upright: at most a step a tick, then level, the yaw told being the nose's; a pure pitch
        // keeps its heading, and a nose straight down turns toward level at the given yaw.
        double[] pitched = mul(ShipAttitude.ofYaw(60f), ShipAttitude.axisAngle(1, 0, 0, Math.toRadians(20)));
        // A 90 degree pitch points the nose straight down, where no heading can be read from it,
        // so upright must use the yaw it is given.
        double[] down = mul(ShipAttitude.ofYaw(0f), ShipAttitude.axisAngle(1, 0, 0, Math.toRadians(90)));
        for (double[] u : new double[][] {turned(), pitched, down}) {
            double[] out = null;
            for (int i = 0; i < 40; i++) {
                // upright takes an attitude, a yaw, a step and a snap in degrees. It returns the
                // stepped attitude, with the yaw it reports at index 4.
                out = ShipAttitude.upright(u, -100f, 3, 0.1);
                double[] next = {out[0], out[1], out[2], out[3]};
                assertTrue(ShipAttitude.apart(u, next) <= 3 + E);
                u = next;
            }
            assertArrayEquals(new double[] {0, 1, 0}, ShipAttitude.up(u), E);
            assertEquals(ShipAttitude.yawOf(u), out[4], 1e-4);
            if (u == pitched) assertEquals(60.0, out[4], 1e-4);
        }
        // Within the snap a small step lands right on level.
        assertArrayEquals(new double[] {0, 1, 0}, ShipAttitude.up(ShipAttitude.upright(
                ShipAttitude.roll(ShipAttitude.ofYaw(30f), 0.05), 0f, 0.01, 0.1)), 1e-12);
        // The first step from straight down closes exactly 3 degrees of the gap to ofYaw(-100), so
        // it heads for level at the given yaw.
        double[] first = ShipAttitude.upright(down, -100f, 3, 0.1), at = ShipAttitude.ofYaw(-100f);
        assertEquals(ShipAttitude.apart(down, at) - 3, ShipAttitude.apart(new double[] {first[0], first[1], first[2], first[3]}, at), E);

        // levelTo: up along the plane's axis, the nose kept on its heading within the plane.
        double[][] axes = {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}};
        double[] a = turned(), n = ShipAttitude.nose(a);
        for (int p = 0; p < 3; p++) {
            // levelTo on planes 0, 1 and 2 sets the ship's up along world y, x and z, in the order
            // of the axes table.
            double[] l = ShipAttitude.levelTo(a, p), ln = ShipAttitude.nose(l), ax = axes[p];
            assertArrayEquals(ax, ShipAttitude.up(l), E, "levelTo plane " + p);
            double along = ShipAttitude.dot(n, ax);
            // The expected nose is the old nose with its part along the axis removed, then scaled
            // to unit length.
            double[] flat = {n[0] - along * ax[0], n[1] - along * ax[1], n[2] - along * ax[2]};
            double len = Math.sqrt(ShipAttitude.dot(flat, flat));
            assertArrayEquals(new double[] {flat[0] / len, flat[1] / len, flat[2] / len}, ln, E);
        }
        // An attitude already level on plane 0 comes back unchanged.
        assertEquals(0.0, ShipAttitude.apart(ShipAttitude.levelTo(ShipAttitude.ofYaw(33f), 0), ShipAttitude.ofYaw(33f)), 1e-6);

        // rollTo only rolls: the nose stays, and a level nose ends upright; the gyro steps get there.
        double[] rolled = ShipAttitude.roll(ShipAttitude.ofYaw(45f), 40);
        assertEquals(40.0, ShipAttitude.apart(rolled, ShipAttitude.ofYaw(45f)), E);
        // A positive roll lowers starboard: the up leans toward the level ship's across side.
        assertTrue(ShipAttitude.dot(ShipAttitude.up(rolled), ShipAttitude.toWorld(ShipAttitude.ofYaw(45f), 1, 0, 0)) > 0.6);
        double[] g = rolled;
        // Ten steps capped at 7.5 cover up to 75 degrees, enough for the 40 roll. min keeps the
        // last step from going past rollTo's target.
        for (int i = 0; i < 10; i++) {
            double[] to = ShipAttitude.rollTo(g, 0);
            assertArrayEquals(ShipAttitude.nose(g), ShipAttitude.nose(to), E);
            double[] next = ShipAttitude.toward(g, to, Math.min(ShipAttitude.apart(g, to), 7.5));
            assertTrue(ShipAttitude.apart(g, next) <= 7.5 + E);
            g = next;
        }
        assertArrayEquals(new double[] {0, 1, 0}, ShipAttitude.up(g), E);
        assertArrayEquals(ShipAttitude.nose(a), ShipAttitude.nose(ShipAttitude.rollTo(a, 1)), E);
    }

    @Test
    void looksAndViewsTurnBackAndStayFinite() {
        double[] q = turned();
        // Pitches of 89, 90 and -90 are included. Straight up or down, the yaw is not compared,
        // since no heading survives there.
        for (double[] look : new double[][] {{10, 20}, {-150, -60}, {95, 89}, {40, 90}, {-70, -90}}) {
            double[] s = ShipAttitude.lookInShip(q, look[0], look[1]);
            double[] w = ShipAttitude.lookInWorld(q, s[0], s[1]);
            assertTrue(Double.isFinite(s[0]) && Double.isFinite(s[1]));
            assertEquals(look[1], w[1], 1e-6);
            if (Math.abs(look[1]) < 90) assertEquals(0.0, wrap(look[0] - w[0]), 1e-6);
            // On a level ship the camera is the look itself, unrolled.
            assertEquals(0.0, ShipAttitude.view(ShipAttitude.level(), look[0], look[1])[2], 1e-4);
        }
        // The bow camera of the turned ship: its heading, the nose 20 down, the roll 10 to starboard.
        assertArrayEquals(new double[] {60, 20, 10}, ShipAttitude.view(q, 0, 0), 1e-4);
        // Straight up the heading is read from the view's up, and the round trip keeps it.
        double[] up = ShipAttitude.lookInWorld(ShipAttitude.level(), 40, -90);
        assertEquals(40.0, up[0], 1e-6);
        // angles of a zero vector gives 0, 0 rather than NaN. A vector straight along +y gives
        // pitch -90, so negative pitch means up.
        assertArrayEquals(new double[] {0, 0}, ShipAttitude.angles(new double[] {0, 0, 0}), 0.0);
        assertEquals(-90.0, ShipAttitude.angles(new double[] {0, 5, 0})[1], E);
        // A camera rolled to a deck's up: the roll that leans the view's up toward its right.
        double[] right = ShipAttitude.cross(ShipAttitude.look(0, 0), ShipAttitude.viewUp(0, 0));
        // An up with 0.5 toward the right and cos 30 vertical leans by 30 degrees, since sin 30 is
        // 0.5.
        assertEquals(30.0, ShipAttitude.roll(0f, 0f,
                new double[] {right[0] * 0.5, Math.cos(Math.toRadians(30)), right[2] * 0.5}), 1e-9);
        // beyondHeading after the body's own yaw gives the ship's lie.
        double[] lie = mul(ShipAttitude.beyondHeading(q, 60f), ShipAttitude.ofYaw(60f));
        // beyondHeading(q, 60), multiplied on the right by ofYaw(60), gives q back within 1e-6.
        assertEquals(0.0, ShipAttitude.apart(lie, q), 1e-6);
        // A step ahead on a level deck goes the look's way at the speed; on a turned deck it follows the deck.
        assertArrayEquals(new double[] {0, 0, 0.1}, ShipAttitude.step(ShipAttitude.level(), 0, 0, 0, 1, 0.1f), 1e-7);
        assertArrayEquals(new double[] {-0.1, 0, 0}, ShipAttitude.step(ShipAttitude.level(), 90, 0, 0, 1, 0.1f), 1e-7);
        // With 2 in the fifth place, the step is the ship's own +z forward turned by q.
        assertArrayEquals(ShipAttitude.turn(q, 0, 0, 0.1), ShipAttitude.step(q, 0, 0, 0, 2, 0.1f), 1e-7);
        // One flight key alone gives 0.15 for a third argument of 0.05, three times it, and both
        // keys together cancel to zero.
        assertEquals(0.15, ShipAttitude.flightKeys(true, false, 0.05f), 1e-6);
        assertEquals(0.0, ShipAttitude.flightKeys(true, true, 0.05f));
    }
}
