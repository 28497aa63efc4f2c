/*
 * Quaternion and vector arithmetic on plain double arrays for ships that pitch and roll. Attitudes
 * compose through the Hamilton product, turn vectors through the rotation matrix in turn, and
 * convert to and from Minecraft yaw and pitch. The per-tick helpers steer, upright and settle take
 * the current attitude or height and return the next, leaving the caller to store it. A vertical
 * nose or look has no yaw, so every method that reads a heading falls back to an up vector below
 * FLAT.
 */
package com.teldavo.voidincursion.ships;

/**
 * A ship's attitude and the turns made with it, as plain arrays.
 *
 * <p>An attitude is a unit quaternion {w, x, y, z} that turns the ship's raw frame into the world as
 * {@code v' = q v q*}, the rotation JOML applies to {@code Quaternionf(x, y, z, w)}. In the raw frame +z is
 * the nose and +y is up. Ship-local offsets are {across, up, along}, with across mirrored onto raw −x
 * (as the renderers' {@code scale(-s, -s, s)} does), so that {@link #toWorld} at {@link #ofYaw} agrees with
 * the yaw-only {@link ShipDeck#toWorld}. Angles are Minecraft degrees: yaw 0 faces +z, yaw 90 faces −x and
 * a positive pitch looks down. Every method returns a fresh array and keeps no state.
 */
public final class ShipAttitude {
    private ShipAttitude() {}

    /** Below this a horizontal length counts as none, and a heading is read another way. */
    private static final double FLAT = 1.0e-9;

    /** The level attitude, facing yaw 0: the identity {1, 0, 0, 0}. */
    public static double[] level() {
        return new double[] {1.0, 0.0, 0.0, 0.0};
    }

    /** A normalised copy; a zero or non-finite quaternion gives {@link #level()}. */
    public static double[] unit(double[] q) {
        // The four-component length: for {0, 0, 0, 2} it is 2, and the copy is {0, 0, 0, 1}.
        double n = Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
        // NaN and infinity both fail the finite test, so no bad component gets through.
        if (!(n > 0) || !Double.isFinite(n)) return level();
        return new double[] {q[0] / n, q[1] / n, q[2] / n, q[3] / n};
    }

    /** The angle of the turn between two attitudes in degrees, 0..180; q and −q count the same. */
    public static double apart(double[] a, double[] b) {
        // The vector part of a* b, a.w b.v - b.w a.v - a.v x b.v, grouped so that each pair
        // cancels exactly for equal inputs (and for b = -a): those give exactly 0. atan2 needs
        // neither input to be unit.
        double x = (a[0] * b[1] - b[0] * a[1]) - (a[2] * b[3] - a[3] * b[2]);
        double y = (a[0] * b[2] - b[0] * a[2]) - (a[3] * b[1] - a[1] * b[3]);
        double z = (a[0] * b[3] - b[0] * a[3]) - (a[1] * b[2] - a[2] * b[1]);
        double w = a[0] * b[0] + a[1] * b[1] + a[2] * b[2] + a[3] * b[3];
        // The half-angle is atan2 of the vector part's length over |w|; taking |w| folds q and −q
        // together and keeps the result within 0..180. Example: level against ofYaw(90) gives
        // vector length sin 45° and w = cos 45°, so 2 × 45° = 90.
        return Math.toDegrees(2.0 * Math.atan2(Math.sqrt(x * x + y * y + z * z), Math.abs(w)));
    }

    /** {@code from} turned toward {@code to} along the shortest arc by at most {@code degrees}, never past it. */
    public static double[] toward(double[] from, double[] to, double degrees) {
        // Both ends are normalised, so callers may pass attitudes that have drifted off unit
        // length.
        double[] f = unit(from), t = unit(to);
        // The shorter way round: -to is the same attitude as to.
        if (f[0] * t[0] + f[1] * t[1] + f[2] * t[2] + f[3] * t[3] < 0) t = new double[] {-t[0], -t[1], -t[2], -t[3]};
        // A zero, negative or NaN step returns the start, normalised.
        if (!(degrees > 0)) return f;
        // Reaching (or passing) the target gives the target itself, so apart(result, to) is 0.
        if (degrees >= apart(f, t)) return to.clone();
        // r is the turn from f to t in f's own frame; its vector part is the axis, applied by the
        // step angle on f's right. Example: from level toward ofYaw(90) by 30 gives ofYaw(30).
        double[] r = mul(back(f), t);
        return unit(mul(f, axisAngle(r[1], r[2], r[3], Math.toRadians(degrees))));
    }

    /** A ship-local offset {across, up, along} as a world offset {x, y, z}. */
    public static double[] toWorld(double[] q, double across, double up, double along) {
        // Across is negated for the mirror onto raw −x. Example: at ofYaw(90), one block ahead,
        // {0, 0, 1}, becomes world {−1, 0, 0}, the way yaw 90 faces.
        return turn(q, -across, up, along);
    }

    /** A world offset as ship-local {across, up, along}: the exact inverse of {@link #toWorld}. */
    public static double[] toShip(double[] q, double x, double y, double z) {
        // back(q) undoes the turn and negating the first component undoes the mirror, so toShip(q,
        // toWorld(q, a, u, l)) gives back {a, u, l} for any nonzero q.
        double[] v = turn(back(q), x, y, z);
        return new double[] {-v[0], v[1], v[2]};
    }

    /** The vector turned by q, unmirrored: {@code q v q*}. */
    public static double[] turn(double[] q, double x, double y, double z) {
        double w = q[0], a = q[1], b = q[2], c = q[3];
        double n = w * w + a * a + b * b + c * c;
        // A zero or NaN quaternion leaves the vector unturned instead of dividing by zero.
        if (!(n > 0)) return new double[] {x, y, z};
        // The rotation matrix of q, scaled by 2 / |q|^2 so that a q slightly off unit still turns.
        double s = 2.0 / n;
        return new double[] {
            (1 - s * (b * b + c * c)) * x + s * (a * b - w * c) * y + s * (a * c + w * b) * z,
            s * (a * b + w * c) * x + (1 - s * (a * a + c * c)) * y + s * (b * c - w * a) * z,
            s * (a * c - w * b) * x + s * (b * c + w * a) * y + (1 - s * (a * a + b * b)) * z};
    }

    /** The inverse turn: the conjugate {w, −x, −y, −z}. */
    public static double[] back(double[] q) {
        // For a unit q this is also the inverse; the length is kept, and turn's 2 / n scaling
        // absorbs it.
        return new double[] {q[0], -q[1], -q[2], -q[3]};
    }

    /** The ship's up (raw +y) in the world. */
    public static double[] up(double[] q) {
        return turn(q, 0, 1, 0);
    }

    /** The ship's nose (raw +z) in the world. */
    public static double[] nose(double[] q) {
        return turn(q, 0, 0, 1);
    }

    /** The level attitude facing a Minecraft yaw: a turn by −yaw about +y. */
    public static double[] ofYaw(float yaw) {
        // Minus yaw because a positive turn about +y carries +z toward +x, while Minecraft yaw 90
        // faces −x.
        return axisAngle(0, 1, 0, Math.toRadians(-yaw));
    }

    /**
     * The heading of the nose, {@code atan2(-n.x, n.z)} in degrees. With the nose straight up or down it is
     * read from the up instead: behind a nose pointing up, ahead of one pointing down.
     */
    public static float yawOf(double[] q) {
        double[] n = nose(q);
        // The heading comes from the nose's horizontal part. Example: a nose of (−1, 0, 0) gives
        // atan2(1, 0) = 90.
        if (Math.sqrt(n[0] * n[0] + n[2] * n[2]) > FLAT) return (float) Math.toDegrees(Math.atan2(-n[0], n[2]));
        double[] u = up(q);
        // Example: a yaw-0 ship pitched nose-up has up (0, 0, −1); s = −1 turns that to +z, and
        // the yaw reads 0, the heading it had.
        double s = n[1] > 0 ? -1.0 : 1.0;
        return (float) Math.toDegrees(Math.atan2(-s * u[0], s * u[2]));
    }

    /** The Minecraft look vector for a yaw and pitch in degrees. */
    public static double[] look(double yaw, double pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        // y is minus sin(pitch) because a positive pitch looks down. Example: yaw 0, pitch 90
        // gives (0, −1, 0).
        return new double[] {-Math.sin(y) * Math.cos(p), -Math.sin(p), Math.cos(y) * Math.cos(p)};
    }

    /** The turn by {@code radians} about an axis; the axis is normalised here, and a zero axis gives level. */
    public static double[] axisAngle(double ax, double ay, double az, double radians) {
        double len = Math.sqrt(ax * ax + ay * ay + az * az);
        // A zero or NaN axis length gives level, so a turn with no axis is no turn.
        if (!(len > 0)) return level();
        // Dividing sin(h) by len normalises the axis in the same step. Example: axis (0, 2, 0) at
        // π/2 gives {cos 45°, 0, sin 45°, 0}.
        double h = radians / 2.0, s = Math.sin(h) / len;
        return new double[] {Math.cos(h), ax * s, ay * s, az * s};
    }

    /** The cross product of two 3-vectors. */
    public static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    /** The dot product of two 3-vectors. */
    public static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    /** A world direction as {yaw, pitch} in degrees; yaw 0 when it is vertical, {0, 0} for no direction. */
    public static double[] angles(double[] v) {
        return anglesOf(v, null);
    }

    /** A world look as {yaw, pitch} in the ship's frame; the yaw stays finite when the look runs along the deck's up. */
    public static double[] lookInShip(double[] q, double yaw, double pitch) {
        double[] b = back(q), w = look(yaw, pitch), u = viewUp(yaw, pitch);
        // The view's up is carried into the ship frame with the look and is read only when the
        // look there is vertical, keeping a yaw that would otherwise be lost.
        return anglesOf(turn(b, w[0], w[1], w[2]), turn(b, u[0], u[1], u[2]));
    }

    /** A look in the ship's frame as a world {yaw, pitch}: the inverse of {@link #lookInShip}. */
    public static double[] lookInWorld(double[] q, double yaw, double pitch) {
        double[] w = look(yaw, pitch), u = viewUp(yaw, pitch);
        // This mirrors lookInShip with q in place of back(q); the up comes from the ship-frame
        // angles, since that view is the one being turned.
        return anglesOf(turn(q, w[0], w[1], w[2]), turn(q, u[0], u[1], u[2]));
    }

    /**
     * One tick of steering: {w, x, y, z, yaw, pitch}, q turned toward the ship-frame look by at most
     * {@code stepDegrees}, then the same world look in the new frame.
     */
    public static double[] steer(double[] q, double lookYaw, double lookPitch, double stepDegrees) {
        double[] l = look(lookYaw, lookPitch);
        // The shortest turn of the raw nose (0, 0, 1) onto the look is about z × look.
        double ax = -l[1], ay = l[0];
        // This is the full angle from the raw nose to the look. Example: yaw 90, pitch 0 is (−1,
        // 0, 0), giving axis (0, −1, 0) and 90°.
        double angle = Math.atan2(Math.sqrt(ax * ax + ay * ay), l[2]);
        // A look straight behind turns the ship about its up, the way the look's yaw leans.
        if (Math.sqrt(ax * ax + ay * ay) <= FLAT) { ax = 0; ay = lookYaw >= 0 ? -1 : 1; }
        // The step is capped at the remaining angle, so the nose never overshoots; a zero,
        // negative or NaN step gives no turn.
        double turned = stepDegrees > 0 ? Math.min(Math.toRadians(stepDegrees), angle) : 0;
        double[] d = axisAngle(ax, ay, 0, turned);
        // d goes on q's right, a turn in the ship's own frame, where the look was given; unit
        // normalises the product every tick.
        double[] t = unit(mul(q, d));
        double[] b = back(d), u = viewUp(lookYaw, lookPitch);
        // Turning the look by d's inverse re-expresses the same world direction in the new frame.
        // Example: with the yaw-90 look and a 30 step, the returned yaw is 60.
        double[] a = anglesOf(turn(b, l[0], l[1], l[2]), turn(b, u[0], u[1], u[2]));
        return new double[] {t[0], t[1], t[2], t[3], a[0], a[1]};
    }

    /** q turned about its own nose by {@code degrees}; positive lowers the starboard side. */
    public static double[] roll(double[] q, double degrees) {
        return unit(mul(q, axisAngle(0, 0, 1, Math.toRadians(degrees))));
    }

    /** The camera roll in degrees that brings the up of a view at this yaw and pitch as near {@code up} as a roll can. */
    public static double roll(float yaw, float pitch, double[] up) {
        // right is the look crossed with the view's up, and the roll is the target up's angle in
        // that up–right plane. An up equal to the view's up gives 0.
        double[] f = look(yaw, pitch), u = viewUp(yaw, pitch), right = cross(f, u);
        // A positive camera roll leans the view's up toward its right.
        return Math.toDegrees(Math.atan2(dot(up, right), dot(up, u)));
    }

    /** A level plane number: 1 (x) and 2 (z) are kept, anything else is 0 (y). */
    public static int plane(int n) {
        // Example: plane(3) and plane(−1) both give 0.
        return n == 1 || n == 2 ? n : 0;
    }

    /** The plane after this one, cycling 0, 1, 2; never −1. */
    public static int nextPlane(int plane) {
        return (plane(plane) + 1) % 3;
    }

    /**
     * The attitude with its up along the plane's axis (+y, +x or +z) and its nose on the nose's heading
     * within that plane; with the nose along the axis the heading is read from the up, as in {@link #yawOf}.
     */
    public static double[] levelTo(double[] q, int plane) {
        int p = plane(plane);
        // This is the unit axis of the plane: (0, 1, 0) for 0, (1, 0, 0) for 1 and (0, 0, 1) for
        // 2.
        double[] axis = {p == 1 ? 1 : 0, p == 0 ? 1 : 0, p == 2 ? 1 : 0};
        double[] n = nose(q);
        double along = dot(n, axis);
        // ahead is the nose with its part along the axis taken off, which is the heading inside
        // the plane.
        double[] ahead = {n[0] - along * axis[0], n[1] - along * axis[1], n[2] - along * axis[2]};
        double len = Math.sqrt(dot(ahead, ahead));
        // A nose along the axis leaves nothing, so the up is projected instead and flipped as in
        // yawOf. The up is square to the nose, so it is not short here.
        if (!(len > FLAT)) {
            double[] u = up(q);
            double s = along > 0 ? -1.0 : 1.0, ua = dot(u, axis);
            ahead = new double[] {s * (u[0] - ua * axis[0]), s * (u[1] - ua * axis[1]), s * (u[2] - ua * axis[2])};
            len = Math.sqrt(dot(ahead, ahead));
        }
        double[] z = {ahead[0] / len, ahead[1] / len, ahead[2] / len};
        // The raw x is axis × ahead, which keeps x, y, z a right-handed orthonormal set that
        // fromAxes can read. At yaw 0 on plane 0 this gives the identity.
        return fromAxes(cross(axis, z), axis, z);
    }

    /** q turned about its own nose only, so that its up comes as near the plane's axis as a roll allows. */
    public static double[] rollTo(double[] q, int plane) {
        int p = plane(plane);
        double[] axis = {p == 1 ? 1 : 0, p == 0 ? 1 : 0, p == 2 ? 1 : 0};
        // x is the ship's raw +x in the world; a roll moves the up within the plane that up and x
        // span.
        double[] n = nose(q), u = up(q), x = turn(q, 1, 0, 0);
        double along = dot(n, axis);
        // want is the axis with its part along the nose removed, the nearest up a roll can reach.
        double[] want = {axis[0] - along * n[0], axis[1] - along * n[1], axis[2] - along * n[2]};
        // A nose along the axis leaves no roll to choose.
        if (!(Math.sqrt(dot(want, want)) > FLAT)) return unit(q);
        // A roll by r about the nose takes up to cos(r)·up − sin(r)·x.
        return roll(q, Math.toDegrees(Math.atan2(-dot(x, want), dot(u, want))));
    }

    /**
     * One tick of righting: {w, x, y, z, yaw}, q turned at most {@code stepDegrees} toward level (up +y) at
     * its heading, or at {@code yaw} when the nose is vertical; snapped onto level once within {@code within}.
     */
    public static double[] upright(double[] q, float yaw, double stepDegrees, double within) {
        double[] n = nose(q);
        // The target heading is the nose's own unless the nose is vertical, in which case the
        // caller's yaw is used.
        float heading = Math.sqrt(n[0] * n[0] + n[2] * n[2]) > FLAT ? yawOf(q) : yaw;
        double[] to = ofYaw(heading);
        double[] r = toward(q, to, stepDegrees);
        // Within the tolerance the exact level attitude is returned even if this tick's step fell
        // short. Example: with a step of 2 and within 5, a ship 4° off ends 2° off and snaps
        // level.
        if (apart(r, to) <= within) return new double[] {to[0], to[1], to[2], to[3], heading};
        return new double[] {r[0], r[1], r[2], r[3], yawOf(r)};
    }

    /**
     * One tick of fall along the deck's up: {height, rising}. It moves by the rising (a 0.42 jump when footed
     * and jumping), then the rising takes gravity 0.08 and drag 0.98; it never ends below the floor, and
     * there the rising is 0.
     */
    public static double[] settle(double height, double rising, double floor, boolean footed, boolean jumping) {
        double v = footed && jumping ? 0.42 : rising;
        // Example: footed and jumping at height 0 over floor 0 gives height 0.42 and rising (0.42
        // − 0.08) × 0.98 = 0.3332.
        double next = height + v;
        // A NaN floor compares false, so the fall runs free.
        if (next <= floor) return new double[] {floor, 0.0};
        // Gravity comes off before drag, so a body with rising 0 above the floor gets −0.0784 for
        // the next tick.
        return new double[] {next, (v - 0.08) * 0.98};
    }

    /** The world-frame turn that takes a body already turned to {@code bodyYaw} onto the ship's lie: q·ofYaw(bodyYaw)*. */
    public static double[] beyondHeading(double[] q, float bodyYaw) {
        // Composing with the inverse of the body's yaw strips the heading already applied and
        // leaves the tilt beyond it; at q = ofYaw(bodyYaw) it gives level.
        return mul(q, back(ofYaw(bodyYaw)));
    }

    /** The up of an unrolled view at this yaw and pitch, square to its look. */
    public static double[] viewUp(double yaw, double pitch) {
        double y = Math.toRadians(yaw), p = Math.toRadians(pitch);
        // Example: pitch 0 gives (0, 1, 0), and pitch 90 gives the yaw's forward direction, (0, 0,
        // 1) at yaw 0.
        return new double[] {-Math.sin(y) * Math.sin(p), Math.cos(p), Math.cos(y) * Math.sin(p)};
    }

    /** The camera {yaw, pitch, roll} in the world for a look at this yaw and pitch in the ship's frame. */
    public static double[] view(double[] q, double yaw, double pitch) {
        // The view's up is turned by q the same way lookInWorld turns the look, so the two stay
        // square for the roll.
        double[] w = lookInWorld(q, yaw, pitch), u = viewUp(yaw, pitch);
        // The camera reads its yaw and pitch as floats, so the roll is worked out from those.
        return new double[] {w[0], w[1], roll((float) w[0], (float) w[1], turn(q, u[0], u[1], u[2]))};
    }

    /**
     * A walking step as world motion {x, y, z}: vanilla's input vector (sideways, up, ahead), capped to
     * length 1 and scaled by speed, turned by the ship-frame look yaw and then by q.
     */
    public static double[] step(double[] q, double lookYaw, double sideways, double up, double ahead, float speed) {
        double len = sideways * sideways + up * up + ahead * ahead;
        // Near-zero input gives no motion and avoids the division below.
        if (len < 1.0E-7) return new double[] {0.0, 0.0, 0.0};
        // Input longer than 1 is scaled down to length 1, and shorter input is kept. Example:
        // sideways 1 and ahead 1 have length √2, so each becomes speed / √2.
        double k = (len > 1.0 ? 1.0 / Math.sqrt(len) : 1.0) * speed;
        double x = sideways * k, y = up * k, z = ahead * k;
        double s = Math.sin(Math.toRadians(lookYaw)), c = Math.cos(Math.toRadians(lookYaw));
        // The input turns by the look yaw in the ship's plane, then by q. Example: yaw 90, ahead
        // 1, speed 1 gives ship (−1, 0, 0) before q.
        return turn(q, x * c - z * s, y, z * c + x * s);
    }

    /** The climb the flight keys ask for, as vanilla's own flight: (jump − sneak) × speed × 3. */
    public static double flightKeys(boolean jumping, boolean sneaking, float flyingSpeed) {
        int keys = (jumping ? 1 : 0) - (sneaking ? 1 : 0);
        // Example: jump alone at speed 0.05 gives 0.15; jump and sneak together cancel to 0.
        return (float) keys * flyingSpeed * 3.0F;
    }

    // the Hamilton product a b: b's turn first, then a's
    private static double[] mul(double[] a, double[] b) {
        return new double[] {
            a[0] * b[0] - a[1] * b[1] - a[2] * b[2] - a[3] * b[3],
            a[0] * b[1] + a[1] * b[0] + a[2] * b[3] - a[3] * b[2],
            a[0] * b[2] - a[1] * b[3] + a[2] * b[0] + a[3] * b[1],
            a[0] * b[3] + a[1] * b[2] - a[2] * b[1] + a[3] * b[0]};
    }

    // {yaw, pitch} of v; a vertical v takes its yaw from the view's up (yaw 0 without one)
    private static double[] anglesOf(double[] v, double[] up) {
        double len = Math.sqrt(dot(v, v)), flat = Math.sqrt(v[0] * v[0] + v[2] * v[2]);
        // A zero or NaN vector gives {0, 0}.
        if (!(len > 0)) return new double[] {0.0, 0.0};
        double pitch = Math.toDegrees(Math.atan2(-v[1], flat));
        // The horizontal test is relative to len, so v need not be unit length to count as level
        // enough for a yaw.
        if (flat > FLAT * len) return new double[] {Math.toDegrees(Math.atan2(-v[0], v[2])), pitch};
        if (up == null) return new double[] {0.0, pitch};
        // Looking down, the view's up points ahead; looking up, it points behind.
        double s = v[1] < 0 ? 1.0 : -1.0;
        return new double[] {Math.toDegrees(Math.atan2(-s * up[0], s * up[2])), pitch};
    }

    // the attitude whose raw x, y and z land on these orthonormal world axes
    private static double[] fromAxes(double[] x, double[] y, double[] z) {
        // The given axes are the matrix columns, so mij is row i of column j.
        double m00 = x[0], m10 = x[1], m20 = x[2], m01 = y[0], m11 = y[1], m21 = y[2], m02 = z[0], m12 = z[1], m22 = z[2];
        double tr = m00 + m11 + m22, s;
        // This is the usual trace method: branching on the largest diagonal term keeps s well away
        // from zero before it divides.
        if (tr > 0) {
            s = Math.sqrt(tr + 1.0) * 2;
            return unit(new double[] {s / 4, (m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s});
        }
        if (m00 > m11 && m00 > m22) {
            s = Math.sqrt(1.0 + m00 - m11 - m22) * 2;
            return unit(new double[] {(m21 - m12) / s, s / 4, (m01 + m10) / s, (m02 + m20) / s});
        }
        if (m11 > m22) {
            s = Math.sqrt(1.0 + m11 - m00 - m22) * 2;
            return unit(new double[] {(m02 - m20) / s, (m01 + m10) / s, s / 4, (m12 + m21) / s});
        }
        s = Math.sqrt(1.0 + m22 - m00 - m11) * 2;
        return unit(new double[] {(m10 - m01) / s, (m02 + m20) / s, (m12 + m21) / s, s / 4});
    }
}
