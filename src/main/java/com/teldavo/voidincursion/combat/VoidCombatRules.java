package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.space.SolarSystem;

/**
 * The arithmetic of fighting in the void: with no air and no world's pull, a
 * shot keeps its line until it strikes something or fades, a blow pushes
 * fighters apart, a flame burns at half its strength, and a fast flyer or
 * ship rams what it strikes.
 */
public final class VoidCombatRules {

    /** Minecraft's ticks per second. */
    public static final int TICKS_PER_SECOND = 20;

    /** How long a shot keeps flying in the void before it fades, in seconds. */
    public static final int SHOT_SECONDS = 60;
    /** The shortest a shot may be set to fly in the void, in seconds. */
    public static final int SHOT_SECONDS_LEAST = 10;
    /** The longest a shot may be set to fly in the void, in seconds. */
    public static final int SHOT_SECONDS_MOST = 600;

    /** How many times as far a sword-qi slash flies in the void before it fades. */
    public static final int SWORD_QI_REACH = 10;
    /** A talisman's life, in ticks. */
    public static final int TALISMAN_LIFE_TICKS = 600;
    public static final int TALISMAN_REACH = 10;
    /** Ticks between looks for a world's veil. */
    public static final int VEIL_LOOK_TICKS = 10;

    /** How hard a blow pushes a fighter, in blocks per tick at a recoil of 100. */
    public static final double THROW = 0.4;

    public static final int HEFT_SPEED_TENTHS = 20;

    /** The least and the most recoil, as a share per hundred of {@link #THROW}. */
    public static final int RECOIL_LEAST = 50;
    public static final int RECOIL_MOST = 300;

    /** The rank from which a cultivator can root himself in the void, and the part of his full qi (one in this many) it costs. */
    public static final int ROOT_RANK = 1;
    public static final int ROOT_SHARE = 100;
    /** The least qi a rooting ever costs. */
    public static final int ROOT_QI_LEAST = 10;

    /** The share per hundred of a flame's damage that survives unfed, and the qi each lost point costs. */
    public static final int FLAME_KEPT = 50;
    public static final int FLAME_QI_PER_POINT = 10;
    /** Ticks before a flame's caster is told of the rule again. */
    public static final int FLAME_TOLD_TICKS = 200;

    /** How far a Divine Sense reaches, in blocks. */
    public static final int SENSE_REACH = 72;

    /** The least pace that rams, in blocks per second, and the damage per ten thousand of pace times weight. */
    public static final int RAM_PACE = 10;
    public static final int RAM_SHARE = 200;
    /** The most damage a ram deals. */
    public static final int RAM_MOST = 1000;
    /** Ticks before a ram can strike again. */
    public static final int RAM_REST_TICKS = 20;
    /** The share per hundred of a ram's damage that comes back on the rammer. */
    public static final int RAM_HURT_BACK = 50;
    /** Hull points per point of toughness. */
    public static final int HULL_TOUGHNESS_SHARE = 10;

    /** How many shards a burst throws. */
    public static final int SHRAPNEL_SHARDS = 20;
    /** A shrapnel fuse, in ticks. */
    public static final int SHRAPNEL_FUSE_TICKS = 20;
    /** How hard shrapnel is thrown, in tenths of a block per tick. */
    public static final int SHRAPNEL_THROW_TENTHS = 10;
    /** A shard's speed, in tenths of a block per tick, and its damage. */
    public static final int SHARD_SPEED_TENTHS = 10;
    public static final int SHARD_DAMAGE = 10;
    public static final int SHRAPNEL_REST_TICKS = 20;

    /** How hard a hook is cast, in tenths of a block per tick. */
    public static final int HOOK_THROW_TENTHS = 20;
    /** Past this distance from its thrower, a hook parts. */
    public static final int HOOK_REACH = 40;
    /** How hard a reel pulls, in tenths of a block per tick. */
    public static final int REEL_TENTHS = 20;
    public static final int HOOK_REST_TICKS = 20;

    /** How hard a mark is thrown, in tenths of a block per tick. */
    public static final int MARK_THROW_TENTHS = 20;
    /** Minutes a mark keeps hunting. */
    public static final int MARK_MINUTES = 10;
    /** Ticks between a hunt's tells. */
    public static final int HUNT_TELL_TICKS = 20;
    public static final int MARK_REST_TICKS = 20;

    /** Lead paces for a bow, a crossbow, a trident and anything else thrown. */
    public static final int BOW_PACE = 300;
    public static final int CROSSBOW_PACE = 315;
    public static final int TRIDENT_PACE = 250;
    public static final int THROWN_PACE = 150;
    /** How far a lead reaches, in blocks, and the cone it allows, in degrees. */
    public static final int LEAD_REACH = 100;
    public static final int LEAD_CONE_DEGREES = 10;
    /** The furthest ahead a lead looks, in ticks. */
    public static final int LEAD_MOST_TICKS = 100;
    public static final int LEAD_SIZE_THOUSANDTHS = 20;

    /** How near something must come to set off a mine, in blocks. */
    public static final int MINE_REACH = 10;
    /** A mine's damage, and the ticks between its looks. */
    public static final int MINE_DAMAGE = 20;
    public static final int MINE_LOOK_TICKS = 10;
    /** How long a mine stays shown, in ticks. */
    public static final int MINE_SHOWN_TICKS = 200;
    public static final int MINE_REST_TICKS = 20;

    private VoidCombatRules() {}

    /**
     * The recoil of a shot at the given speed, in tenths of a block per tick,
     * as a share per hundred of {@link #THROW}.
     */
    public static int recoil(int speedTenths) {
        // A still or backward shot gets a plain recoil of 100. This also keeps the division below
        // from dividing by zero.
        if (speedTenths <= 0) return 100;
        // The kick scales inversely with the pace it is thrown at, and is capped.
        int r = 2000 / speedTenths;
        // At 10 tenths (one block per tick) the recoil is 2000 / 10 = 200. At 100 tenths it is 20,
        // raised to 50. At 5 tenths it is 400, cut to 300.
        return Math.max(RECOIL_LEAST, Math.min(RECOIL_MOST, r));
    }

    /** The velocity a blow gives whoever is struck, from the direction it came and its recoil. */
    public static double[] push(double dx, double dy, double dz, int recoil) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero, NaN or infinite direction gives no push rather than NaN velocities. The negated
        // test also catches NaN.
        if (!(length > 1.0E-6) || Double.isInfinite(length)) return new double[] {0, 0, 0};
        // At recoil 100 the push is THROW, 0.4 blocks per tick. At 300 it is 1.2.
        double strength = THROW * recoil / 100.0;
        return new double[] {dx / length * strength, dy / length * strength, dz / length * strength};
    }

    /**
     * Whether a fighter roots itself against a blow: in the void, holding the
     * sneak key, at a rank of at least {@link #ROOT_RANK}.
     */
    public static boolean roots(boolean space, boolean sneaking, int rank) {
        return space && sneaking && rank >= ROOT_RANK;
    }

    /** The qi a rooting costs: a hundredth of full qi, but never less than {@link #ROOT_QI_LEAST}. */
    public static long rootCost(long maxQi) {
        // Negative full qi counts as zero. A full qi of 5000 costs 50; one of 500 costs 5, raised
        // to 10.
        return Math.max(ROOT_QI_LEAST, Math.max(0, maxQi) / 100L);
    }

    /** The damage a flame still deals in the void. */
    public static float flameKept(float amount) {
        // Zero, negative and NaN damage keep nothing.
        if (!(amount > 0)) return 0f;
        // At FLAME_KEPT 50, 7 damage keeps 3.5.
        return amount * FLAME_KEPT / 100f;
    }

    /**
     * The qi that makes up for a flame's lost damage: {@link #FLAME_QI_PER_POINT}
     * for each lost point, rounded up.
     */
    public static long flameCost(float amount) {
        // Non-positive, NaN and infinite damage cost no qi.
        if (!(amount > 0) || Float.isInfinite(amount)) return 0L;
        double lost = amount - flameKept(amount);
        // The ceiling is taken before multiplying. 7 damage loses 3.5, rounded to 4, which costs
        // 40 qi.
        return (long) Math.ceil(lost) * FLAME_QI_PER_POINT;
    }

    /** Whether enough has passed since a flame's caster was last told of the rule to tell him again. Never told means told now. */
    public static boolean tellAgain(long now, long lastTold) {
        // A negative lastTold stands for never told. Told at tick 1000, the caster is told again
        // from tick 1200.
        return lastTold < 0 || now - lastTold >= FLAME_TOLD_TICKS;
    }

    // ── Divine Sense in the void ─────────────────────────────────────────

    /** Whether a Divine Sense reaches this far, in blocks. */
    public static boolean touched(double distance) {
        // A negative or NaN distance never counts. Exactly 72 blocks still reaches.
        return distance >= 0 && distance <= SENSE_REACH;
    }

    // ── Rams in the void ─────────────────────────────────────────────────

    /** A ship's toughness, from its hull. */
    public static double hullToughness(int hull) {
        // Negative hull counts as zero. A hull of 35 gives 3.5 toughness.
        return Math.max(0, hull) / (double) HULL_TOUGHNESS_SHARE;
    }

    /** The pace, in blocks per second, of a step moved in one tick. */
    public static double pace(double step) {
        // Zero, negative, NaN and infinite steps give no pace. Half a block in one tick is 10
        // blocks per second, just enough to ram.
        if (!(step > 0) || Double.isInfinite(step)) return 0;
        return step * TICKS_PER_SECOND;
    }

    /** Whether a pace, in blocks per second, is fast enough to be a ram. */
    public static boolean rams(double pace) {
        return pace >= RAM_PACE;
    }

    /** A ram's damage from its pace and weight, capped at {@link #RAM_MOST}. */
    public static float ramDamage(double pace, int weight) {
        // Below ram pace, or with no weight, a ram deals nothing.
        if (!rams(pace) || weight <= 0) return 0;
        // A pace of 20 and a weight of 100 give 20 * 100 * 200 / 10000 = 40.
        double damage = pace * weight * RAM_SHARE / 10000.0;
        // A pace of 100 and a weight of 1000 give 2000, capped to 1000.
        return (float) Math.min(RAM_MOST, damage);
    }

    /** Whether a ram hurts its rammer too: unless the rammer is the tougher. */
    public static boolean hurtBack(double rammerToughness, double struckToughness) {
        // Equal toughness counts as hurting back.
        return !(rammerToughness > struckToughness);
    }

    /** What of its own blow comes back on the rammer. */
    public static float hurtBackDamage(float ram) {
        if (!(ram > 0)) return 0f;
        // A ram of 40 sends 20 back.
        return ram * RAM_HURT_BACK / 100f;
    }

    /** Whether a ram has rested long enough to strike again, in ticks. */
    public static boolean rested(long now, long last) {
        // A negative last means never rammed. The rest is 20 ticks, one second.
        return last < 0 || now - last >= RAM_REST_TICKS;
    }

    // ── Shrapnel ─────────────────────────────────────────────────────────

    /** The unit directions a burst throws, spread as evenly as a sphere allows. */
    public static double[][] burst(int shards) {
        // No shards gives an empty array, never null.
        if (shards <= 0) return new double[0][];
        double[][] out = new double[shards][];
        // Fibonacci sphere: no two shards leave along the same line.
        double golden = Math.PI * (3.0 - Math.sqrt(5.0));
        for (int i = 0; i < shards; i++) {
            // y steps from near 1 to near -1 in equal bands, centred in each band so that no shard
            // sits on a pole. At 20 shards the first is at 0.95. A single shard flies level.
            double y = shards == 1 ? 0 : 1.0 - 2.0 * (i + 0.5) / shards;
            // Keeps rounding from taking the square root of a value just below zero.
            double ring = Math.sqrt(Math.max(0, 1.0 - y * y));
            double turn = golden * i;
            out[i] = new double[] {Math.cos(turn) * ring, y, Math.sin(turn) * ring};
        }
        return out;
    }

    // ── Void Hook: reeling towards the heavier thing ─────────────────────

    /** Whether a hook this far from its thrower has parted. */
    public static boolean slack(double distance) {
        // A NaN distance also parts the line. Exactly 40 blocks does not.
        return !(distance <= HOOK_REACH);
    }

    /** A rough weight, from width and height. */
    public static double heft(double width, double height) {
        if (!(width > 0) || !(height > 0)) return 0;
        // Zero, negative or NaN sizes weigh nothing. A body 0.6 wide and 1.8 high weighs 0.648.
        return width * width * height;
    }

    /**
     * Whether the hooked thing is reeled in to the thrower, rather than the
     * thrower to it: only when it is the lighter of the two.
     */
    public static boolean reelsIn(double throwerHeft, double hookedHeft) {
        // Strictly lighter: at equal heft the thrower is reeled to the hooked.
        return hookedHeft < throwerHeft;
    }

    /** The velocity a reel gives towards the given offset. */
    public static double[] reel(double dx, double dy, double dz) {
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // The same guard as push: no length, or an infinite one, gives no pull.
        if (!(length > 1.0E-6) || Double.isInfinite(length)) return new double[] {0, 0, 0};
        // A fixed pace, not one scaled by the gap.
        double pace = REEL_TENTHS / 10.0;
        // Always 2 blocks per tick along the line.
        return new double[] {dx / length * pace, dy / length * pace, dz / length * pace};
    }

    // ── Marks ────────────────────────────────────────────────────────────

    /** How long a mark hunts, in ticks. */
    public static int markTicks() {
        // 10 * 60 * 20 = 12000 ticks.
        return MARK_MINUTES * 60 * TICKS_PER_SECOND;
    }

    /** The time at which a hunt begun at the given time ends. */
    public static long huntEnds(long now) {
        return now + markTicks();
    }

    /** Whether a hunt that ends at the given time is still on. */
    public static boolean hunting(long now, long ends) {
        // The end is exclusive: at tick ends the hunt is already over.
        return now < ends;
    }

    /** Whether this tick of a mark's life is one of its tells. */
    public static boolean tellsHunt(int age) {
        // floorMod keeps a negative age on the same 20-tick grid. Ages 0, 20 and 40 tell.
        return Math.floorMod(age, HUNT_TELL_TICKS) == 0;
    }

    // ── Leading a moving mark ────────────────────────────────────────────

    /** Whether an offset is level with or above. */
    public static boolean above(double dy) {
        // NaN counts as above. Only a strictly negative dy is below.
        return !(dy < 0);
    }

    /**
     * The soonest a shot at the given pace meets a target at the given offset
     * moving at the given velocity, in ticks, or a negative if they never meet
     * or only past {@link #LEAD_MOST_TICKS}.
     */
    public static double leadTicks(double dx, double dy, double dz,
                                   double vx, double vy, double vz, double pace) {
        // A pace that is not positive and finite never meets.
        if (!(pace > 0) || Double.isInfinite(pace)) return -1;
        // Solving |d + v·t| = pace·t gives a·t² + b·t + c = 0 with these terms. Pace and velocity
        // must share units per tick for t to come out in ticks.
        double a = vx * vx + vy * vy + vz * vz - pace * pace;
        double b = 2.0 * (dx * vx + dy * vy + dz * vz);
        double c = dx * dx + dy * dy + dz * dz;

        double t;
        if (Math.abs(a) < 1.0E-9) {
            // Equal paces: the gap closes at a fixed speed, and only if it
            // closes at all.
            if (!(b < 0)) return -1;
            // The linear case, b·t + c = 0. A b below zero makes t positive.
            t = -c / b;
        } else {
            double room = b * b - 4.0 * a * c;
            if (!(room >= 0)) return -1; // no real meeting
            double root = Math.sqrt(room);
            double first = (-b - root) / (2.0 * a);
            double second = (-b + root) / (2.0 * a);
            // The earlier root is preferred. If it lies in the past the later is taken, and that
            // one may still be negative and be refused below.
            t = Math.min(first, second);
            if (t < 0) t = Math.max(first, second);
        }
        // NaN, negative and over-100 times give -1. Exactly 100 is kept.
        if (!(t >= 0) || t > LEAD_MOST_TICKS) return -1;
        return t;
    }

    /** Where a thing moving at the given velocity is, the given number of ticks from now. */
    public static double[] leadPoint(double x, double y, double z,
                                     double vx, double vy, double vz, double ticks) {
        // Straight-line motion with no fall, as in the void.
        return new double[] {x + vx * ticks, y + vy * ticks, z + vz * ticks};
    }

    /** Whether a target is near enough and straight enough ahead to lead. */
    public static boolean leads(double distance, double degrees) {
        // Both bounds are inclusive. A NaN distance or angle never leads.
        return distance >= 0
            && distance <= LEAD_REACH
            && degrees >= 0
            && degrees <= LEAD_CONE_DEGREES;
    }

    // ── Mines ────────────────────────────────────────────────────────────

    /** Whether a mine looks about on this tick. */
    public static boolean mineLooks(int age) {
        return Math.floorMod(age, MINE_LOOK_TICKS) == 0;
    }

    /** Whether something is near enough to set off a mine. */
    public static boolean springs(double distance) {
        // Inclusive. A NaN or negative distance never springs.
        return distance >= 0 && distance <= MINE_REACH;
    }

    /** Whether a mine is still shown. */
    public static boolean shown(long now, long until) {
        // The end is exclusive, as with hunts.
        return now < until;
    }

    // ── How far a thing flies on in the void ─────────────────────────────

    /** Whole blocks in a length, rounded to the nearest; none for a length not above zero. */
    public static int blocks(double length) {
        // NaN and non-positive lengths give 0.
        if (!(length > 0)) return 0;
        // Saturates, because narrowing a larger rounded long to int would wrap.
        if (length >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        // Halves round up: 2.5 gives 3.
        return (int) Math.round(length);
    }

    /**
     * The drag a shot flies at: the air's while there is one to slow it, and
     * none at all once there is not.
     */
    public static float drag(boolean space, float drag) {
        // A drag of 1 is no drag, so the velocity is kept whole each tick.
        return space ? 1f : drag;
    }

    /** The gravity a shot falls at: the world's while there is one to pull it, and none at all once there is not. */
    public static double fall(boolean space, double fall) {
        return space ? 0 : fall;
    }

    /**
     * The float form of the same rule.
     */
    public static float fall(boolean space, float fall) {
        return space ? 0f : fall;
    }

    // ── A shot's life in the void ────────────────────────────────────────

    /** A shot's life in the void, in ticks, from seconds clamped to the allowed range. */
    public static int shotTicks(int seconds) {
        // Clamped first, so out-of-range seconds still give a life of 10 to 600 seconds. 60
        // seconds is 1200 ticks; 0 becomes 200 ticks.
        return Math.max(SHOT_SECONDS_LEAST, Math.min(SHOT_SECONDS_MOST, seconds))
             * TICKS_PER_SECOND;
    }

    /** Whether a shot in the void that has struck nothing has flown its life out. */
    public static boolean fades(boolean space, boolean stuck, int age, int seconds) {
        // Only in the void and only while stuck in nothing. An age exactly at the life fades.
        return space && !stuck && age >= shotTicks(seconds);
    }

    // ── Stretching a thing's life ────────────────────────────────────────

    /**
     * A clock held back by a tick except once every {@code stretch} ticks of
     * age, so a thing stretched over a longer life ages slower.
     */
    public static int held(int clock, int age, int stretch) {
        // Taking back a tick on all but every stretch-th age leaves a clock that advanced this
        // tick moving once per stretch ticks. At stretch 3, only ages divisible by 3 keep their
        // tick.
        return stretch > 1 && Math.floorMod(age, stretch) != 0 ? clock - 1 : clock;
    }

    /** The same, for a tick something is due at: pushed a tick later. */
    public static long heldHour(long hour, int age, int stretch) {
        // Long.MIN_VALUE is passed through unchanged, as are stretches of 1 or less.
        if (hour == Long.MIN_VALUE || stretch <= 1 || Math.floorMod(age, stretch) == 0) {
            return hour;
        }
        return hour + 1L;
    }

    /** A travelled distance held back by all but one {@code reach}-th of the last step. */
    public static double heldDistance(double travelled, double step, int reach) {
        if (reach <= 1 || !(step > 0) || Double.isInfinite(step)) return travelled;
        // Only one reach-th of the step counts. At reach 10, a 2-block step adds 0.2 net. The
        // result is never below zero.
        return Math.max(0, travelled - step * (reach - 1) / reach);
    }

    /** How many times a shot's life in the void is longer than the given life, at least one. */
    public static int stretch(int lifeTicks, int seconds) {
        if (lifeTicks <= 0) return 1;
        // Integer division. A shot life of 1200 ticks against a 600-tick life gives 2. A life
        // longer than the shot's gives 1.
        return Math.max(1, shotTicks(seconds) / lifeTicks);
    }

    /** Whether a thing looks for a veil on this tick. */
    public static boolean looksForVeil(int age) {
        return Math.floorMod(age, VEIL_LOOK_TICKS) == 0;
    }

    /** The radius of a body's veil, or a negative for a belt or rings, which have none. */
    public static double veil(SolarSystem.Body body) {
        if (body.kind() == SolarSystem.Kind.BELT || body.kind() == SolarSystem.Kind.RINGS) {
            // A negative radius marks no veil, and inVeil skips it.
            return -1;
        }
        return body.radius() + SolarSystem.band(body);
    }

    /** Whether a point lies inside any body's veil. */
    public static boolean inVeil(double x, double y, double z) {
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            double veil = veil(body);
            if (veil < 0) continue;
            double[] c = SolarSystem.place(body.id());
            double dx = x - c[0], dy = y - c[1], dz = z - c[2];
            // Squared distances compare without a square root. The veil's edge counts as inside.
            if (dx * dx + dy * dy + dz * dz <= veil * veil) return true;
        }
        return false;
    }
}
