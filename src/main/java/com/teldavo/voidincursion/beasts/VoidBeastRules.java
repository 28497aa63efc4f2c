package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.space.SolarSystem;

public final class VoidBeastRules {
    private VoidBeastRules() {}

    // ===== Shared =====

    /** Ticks between looks. */
    public static final int LOOK_TICKS = 200;
    /** The chance scale: per-mille. */
    public static final int CHANCE_MOST = 1000;

    /** Ticks spent in the void so far, capped at the starry mark. */
    public static int voidTicks(int alreadyLived, int thisStay) {
        // Both inputs are floored at zero and summed as longs so two large stays cannot overflow
        // int. The total is then capped at STARRY_TICKS. Example: 11000 already lived plus 3000
        // this stay gives 12000.
        return (int) Math.min((long) STARRY_TICKS,
                (long) Math.max(0, alreadyLived) + Math.max(0, thisStay));
    }

    /** Has a beast spent long enough in the void to turn starry; no minutes means it never turns. */
    public static boolean turnsStarry(int ticksInVoid, int minutes) {
        // A minute is 1200 ticks here, so 5 minutes needs 6000 ticks in the void. The threshold is
        // capped at STARRY_TICKS because voidTicks never counts past that. Ten minutes is exactly
        // the 12000-tick cap. Zero or negative minutes always returns false.
        return minutes > 0
                && ticksInVoid >= Math.min((long) STARRY_TICKS, minutes * 1200L);
    }

    /** Is this tick one of the looks. */
    public static boolean listens(int tickCount) {
        // Tick 0 is excluded. After that, every 200th tick is a look, which is once every ten
        // seconds at 20 ticks a second.
        return tickCount > 0 && tickCount % LOOK_TICKS == 0;
    }

    // ===== Star jelly: the cosmic gas round the worlds =====

    /** The cosmic gas lies this close past a world's sky (blocks). */
    public static final int GAS_REACH = 2000;

    /** Is the cosmic gas thick here: just past the sky of a world with air. */
    public static boolean gasThick(double x, double y, double z) {
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            // Only worlds with air carry the gas. Belts and rings are never counted.
            if (!body.hasAir() || body.kind() == SolarSystem.Kind.BELT
                    || body.kind() == SolarSystem.Kind.RINGS) continue;
            double past = pastSky(body, x, y, z);
            // A positive value means the point is past the sky; zero or less means it is at or
            // inside the sky.
            if (past > 0 && past <= GAS_REACH) return true;
        }
        return false;
    }

    /** Of every thousand looks, how many bring a cluster - when gas is thick, and while there is room. */
    public static final int JELLY_CHANCE = 300;
    /** One cluster, most. */
    public static final int JELLY_CLUSTER = 10;
    /** Star jellies round one player, most. */
    public static final int JELLY_CAP = 20;

    /** Jellies within this far of the player count toward the cap. */
    public static final int JELLY_NEAR = 100;
    /** A cluster comes in between these far from the player: nearest... */
    public static final int JELLY_NEAREST = 30;
    /** ...farthest. */
    public static final int JELLY_FARTHEST = 60;
    /** Each jelly sits at most this far from the cluster's middle, plus or minus. */
    public static final int JELLY_SPREAD = 10;
    /** Past this far from any player, they drift off. */
    public static final int JELLY_LEAVE = 120;

    /** Max health: fragile things, but there are many. */
    public static final int JELLY_HEALTH = 10;
    /** Their pace drifting... */
    public static final int JELLY_DRIFT = 20;
    /** ...choosing a new bearing about every this long. */
    public static final int JELLY_TURN_TICKS = 100;
    /** How softly they ease toward the new bearing, per hundred of the gap each step. */
    public static final int JELLY_EASE = 10;

    /** How long a sting lasts, ticks... */
    public static final int STING_TICKS = 60;
    /** ...how much it hurts... */
    public static final int STING_HURT = 10;
    /** ...and the ticks between two stings. */
    public static final int STING_REST = 20;
    /** How strongly a sting numbs. */
    public static final int NUMB_LEVEL = 3;
    /** Seconds of breath. */
    public static final int BREATH_SECONDS = 60;

    /** Drying times, ticks: furnace... */
    public static final int DRY_FURNACE_TICKS = 200;
    /** ...smoker... */
    public static final int DRY_SMOKER_TICKS = 100;
    /** ...campfire. */
    public static final int DRY_CAMPFIRE_TICKS = 600;

    /** How many of the rolled cluster come in, within the cluster's most and the room left under the cap. */
    public static int clusterOf(int roll, int nearby, int capIn) {
        // If nearby already meets or exceeds the cap, room is zero rather than negative.
        int room = Math.max(0, capIn - nearby);
        // Example: cap 20, 15 nearby, roll 8 lets 5 come. A negative roll gives 0, and any roll
        // over 10 is cut to 10.
        return (int) Math.max(0, Math.min(Math.min(roll, JELLY_CLUSTER), room));
    }

    /** This far from the player a cluster comes in (blocks), rolled. */
    public static double clusterFrom(double roll) {
        // The roll is clamped to 0..1. A roll of 0.5 places the cluster 45 blocks out.
        double r = Math.max(0.0, Math.min(1.0, roll));
        int span = JELLY_FARTHEST - JELLY_NEAREST;
        return JELLY_NEAREST + span * r;
    }

    /** May a jelly sting again: never before, or rested since the last. */
    public static boolean stings(long tick, long lastSting) {
        // A negative lastSting means it has never stung. Otherwise 20 ticks must pass, and the
        // check is inclusive.
        return lastSting < 0 || tick - lastSting >= STING_REST;
    }

    /** One easing step from the current value toward the wanted one. */
    public static double eased(double now, double wanted) {
        // Each step closes a tenth of the gap and never overshoots. Example: from 0 toward 10
        // gives 1.0, then 1.9.
        return now + (wanted - now) * JELLY_EASE / 100.0;
    }

    // ===== Kun: the deep void between the worlds =====

    /** The deep void: a full thousand blocks past every world's sky. */
    public static final int KUN_CLEAR = 1000;
    /** A Kun may go no closer than this past any world's sky. */
    public static final int KUN_SHORE = 500;
    /** Of every thousand looks, how many bring a Kun. */
    public static final int KUN_CHANCE = 50;
    /** While another Kun swims within this far, no new one comes. */
    public static final int KUN_NEAR = 400;
    /** A Kun comes in between these far from the player: nearest... */
    public static final int KUN_NEAREST = 100;
    /** ...farthest. */
    public static final int KUN_FARTHEST = 150;
    /** Past this far from any player, an unridden Kun leaves. */
    public static final int KUN_LEAVE = 300;
    /** Max health: they last. */
    public static final int KUN_HEALTH = 1000;
    /** Their armour. */
    public static final int KUN_ARMOR = 20;
    /** Their pace swimming... */
    public static final int KUN_PACE = 200;
    /** ...and carrying riders. */
    public static final int KUN_RIDDEN_PACE = 400;
    /** How far a Kun may turn in a step, degrees. */
    public static final int KUN_TURN = 10;
    /** Choosing a new heading about every this long. */
    public static final int KUN_TURN_TICKS = 600;
    /** Riders one Kun carries, most. */
    public static final int KUN_RIDERS = 10;
    /** The gap between two riders' seats, in tenths of a block. */
    public static final int KUN_SEAT_GAP = 20;

    /** The cultivation rank at which a player may ride one. */
    public static final int RIDE_RANK = 6;

    /** Is this the deep void: clear of every world's sky by the full margin. */
    public static boolean deepVoid(double x, double y, double z) {
        // The deep void needs 1000 blocks of clearance, but a Kun may roam in to 500. So one that
        // arrives in deep void can drift nearer before it is turned away.
        return clearBy(x, y, z, KUN_CLEAR);
    }

    /** May a Kun go here - clear of the worlds' skies. */
    public static boolean kunMayGo(double x, double y, double z) {
        return clearBy(x, y, z, KUN_SHORE);
    }

    /**
     * Belts and rings are skipped, but airless worlds count, unlike in gasThick. Exactly at the
     * margin is not clear. With no bodies at all, this returns true.
     */
    private static boolean clearBy(double x, double y, double z, int margin) {
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            if (body.kind() == SolarSystem.Kind.BELT || body.kind() == SolarSystem.Kind.RINGS) continue;
            if (pastSky(body, x, y, z) <= margin) return false;
        }
        return true;
    }

    /** This far out one Kun comes in (blocks), rolled. */
    public static double kunFrom(double roll) {
        double r = Math.max(0.0, Math.min(1.0, roll));
        int span = KUN_FARTHEST - KUN_NEAREST;
        return KUN_NEAREST + span * r;
    }

    /** Turning toward a heading by at most the step, degrees: round the short way, settling true. */
    public static float turned(float current, float wanted, float step) {
        // The gap is wrapped first, so the turn always takes the short way across ±180. Within one
        // step it lands on the wanted heading exactly instead of swinging past it. Example: 170
        // toward -170 has a gap of +20, so a step of 10 gives -180.
        float gap = wrapDegrees(wanted - current);
        if (Math.abs(gap) <= step) return wrapDegrees(wanted);
        return wrapDegrees(current + Math.signum(gap) * step);
    }

    /** Degrees folded to the signed range from minus to plus one-eighty. */
    public static float wrapDegrees(float degrees) {
        // Java's % keeps the dividend's sign, so both ends need folding. The result lies in [-180,
        // 180). Examples: 190 gives -170, -190 gives 170, and 180 gives -180.
        float wrapped = degrees % 360.0f;
        if (wrapped >= 180.0f) wrapped -= 360.0f;
        if (wrapped < -180.0f) wrapped += 360.0f;
        return wrapped;
    }

    /** May one of this rank ride a Kun. */
    public static boolean mayRide(int rank) {
        return rank >= RIDE_RANK;
    }

    /** Where rider {@code seat} sits, in blocks along the back from its centre. */
    public static double seat(int seat, int riders) {
        // Seats are spread evenly about the centre, 2 blocks apart. Three riders sit at -2, 0 and
        // 2; four at -3, -1, 1 and 3.
        if (riders <= 1) return 0.0;
        double centred = seat - (riders - 1) / 2.0;
        return centred * KUN_SEAT_GAP / 10.0;
    }

    /** Unridden and past the leaving range from every player. */
    public static boolean kunLeaves(double nearestSqr, boolean ridden) {
        // This compares squared distances so no square root is needed. The leaving range squared
        // is 90000.
        return !ridden && nearestSqr > KUN_LEAVE * (double) KUN_LEAVE;
    }

    // ===== Peng =====

    /** Health share, per-mille, at or below which one is badly hurt. */
    public static final int PENG_SHARE = 300;
    public static final int PENG_CHANCE = 500;
    public static final int PENG_HEALTH = 400;
    public static final int PENG_SIZE = 20;
    public static final int PENG_ARMOR = 10;
    /** How long a hunt lasts, minutes. */
    public static final int PENG_HUNT_MINUTES = 30;
    /** Past this far from its quarry, it catches up. */
    public static final int PENG_CATCH = 100;
    public static final int PENG_FROM = 40;
    public static final int PENG_TOLD = 200;

    /** Alive, but at or below the badly-hurt share of its most health. */
    public static boolean badlyHurt(float health, float most) {
        // The comparison is cross-multiplied to avoid dividing by most. With a most of 400, health
        // of 120 or less is badly hurt. Zero health, meaning dead, is excluded.
        return health > 0.0f && most > 0.0f && health * CHANCE_MOST <= most * PENG_SHARE;
    }

    /** The tick a hunt begun now ends. */
    public static long huntEnds(long now) {
        // Thirty minutes at 1200 ticks a minute is 36000 ticks.
        return now + PENG_HUNT_MINUTES * 1200L;
    }

    public static boolean catchesUp(double distanceSqr) {
        return distanceSqr > PENG_CATCH * (double) PENG_CATCH;
    }

    // ===== Kun feeding, the Jade Rabbit and brewing =====

    /** Ticks between bites. */
    public static final int KUN_FEED_TICKS = 20;
    /** How much a Kun's maw holds. */
    public static final int KUN_MAW = 20;
    /** Bites, most, at once. */
    public static final int KUN_BITES = 10;
    /** What a bite heals. */
    public static final int KUN_FEED_HEAL = 10;

    /** Is this a feeding tick. */
    public static boolean feeds(int ticksHeld) {
        // Tick 0 is excluded, so the first bite comes after 20 ticks held.
        return ticksHeld > 0 && ticksHeld % KUN_FEED_TICKS == 0;
    }

    /** How many bites are taken from what is in the maw. */
    public static int bites(int left) {
        // Never more than 10 bites at once, and never negative.
        return Math.max(0, Math.min(KUN_BITES, left));
    }

    /** Is there still blood on a player's hands: marked, and the mark not yet run out. */
    public static boolean bloodied(long tick, long until) {
        // "until" is the tick the mark was set by bloodMark, and 0 means unmarked. The player
        // counts as bloodied from that tick through the next 5999. A tick before the mark returns
        // false.
        return until > 0 && tick >= until && tick - until < BLOOD_TICKS;
    }

    /** How long blood stays on a player's hands, ticks. */
    public static final int BLOOD_TICKS = 6000;

    /** The blood mark for now; never zero, since zero means unmarked. */
    public static long bloodMark(long now) {
        // A mark made at tick 0 would otherwise read as unmarked.
        return Math.max(1L, now);
    }

    /** May it brew: never before, or rested since the last brew. */
    public static boolean brews(long tick, long lastCast) {
        // Same rule as stings: a negative lastCast means never brewed, then 600 ticks of rest are
        // required.
        return lastCast < 0 || tick - lastCast >= BREW_REST;
    }

    /** Ticks of rest between two brews. */
    public static final int BREW_REST = 600;

    public static final int RABBIT_FLEE = 10;

    /** An elixir gives this many seconds of breath... */
    public static final int ELIXIR_BREATH_SECONDS = 300;
    /** ...and this many of calm. */
    public static final int ELIXIR_CALM_SECONDS = 20;

    /** The world the Jade Rabbit lives on. */
    public static final String RABBIT_WORLD = "spirit_moon";

    /** Of every thousand looks, how many find the Jade Rabbit. */
    public static final int RABBIT_CHANCE = 50;

    /** While another is within this far, no new one comes. */
    public static final int RABBIT_NEAR = 100;
    /** It comes in between these far from the player: nearest... */
    public static final int RABBIT_NEAREST = 20;
    /** ...farthest. */
    public static final int RABBIT_FARTHEST = 40;
    /** Max health. */
    public static final int RABBIT_HEALTH = 10;
    public static final int RABBIT_RUN = 20;
    public static final int RABBIT_STROLL = 60;

    public static boolean rolls(int roll, int chance) {
        // With a roll drawn from 0 to 999, exactly chance values out of a thousand succeed. A
        // chance of 0 never passes; a chance of 1000 always does.
        return roll < chance;
    }

    /** This far from the player the rabbit comes in (blocks), rolled. */
    public static double rabbitFrom(double roll) {
        double r = Math.max(0.0, Math.min(1.0, roll));
        int span = RABBIT_FARTHEST - RABBIT_NEAREST;
        return RABBIT_NEAREST + span * r;
    }

    public static int bounded(int value, int least, int most) {
        // If least exceeds most, least wins.
        return Math.max(least, Math.min(most, value));
    }

    // ===== World geometry =====

    /** Past the sky of every world (belts and rings aside). */
    public static boolean clearOfWorlds(double x, double y, double z) {
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            if (body.kind() == SolarSystem.Kind.BELT || body.kind() == SolarSystem.Kind.RINGS) continue;
            // Standing exactly on a sky's edge counts as inside that world.
            if (pastSky(body, x, y, z) <= 0) return false;
        }
        return true;
    }

    /** Signed distance from a body's sky; positive when past it. */
    public static double pastSky(SolarSystem.Body body, double x, double y, double z) {
        double[] place = SolarSystem.place(body.id());
        double dx = x - place[0], dy = y - place[1], dz = z - place[2];
        // This is the distance from the body's centre, minus its radius, minus its band. Example:
        // 3000 from the centre with radius 1000 and band 500 gives 1500 past the sky.
        return Math.sqrt(dx * dx + dy * dy + dz * dz) - body.radius() - SolarSystem.band(body);
    }

    // ===== Gravity leeches: crawlers in the worlds' gravity =====

    /** Of every thousand looks, how many bring a brood. */
    public static final int LEECH_CHANCE = 100;
    /** Broods come within this far past a world's sky. */
    public static final int LEECH_REACH = 3000;
    /** One brood, most. */
    public static final int LEECH_BROOD = 10;
    /** Leeches round one player, most. */
    public static final int LEECH_CAP = 10;
    /** Leeches within this far of the player count toward the cap. */
    public static final int LEECH_NEAR = 60;
    /** A brood comes in between these far from the player: nearest... */
    public static final int LEECH_NEAREST = 20;
    /** ...farthest. */
    public static final int LEECH_FARTHEST = 40;
    /** They seek prey within this far. */
    public static final int LEECH_SEEK = 30;

    /** Their pace crawling. */
    public static final int LEECH_PACE = 150;
    /** Past this far from any player, they leave. */
    public static final int LEECH_LEAVE = 100;

    /** Max health. */
    public static final int LEECH_HEALTH = 10;
    /** Leeches clinging to one body, most. */
    public static final int LEECH_MOST = 10;
    /** Ticks between drags. */
    public static final int LEECH_DRAG_TICKS = 20;
    /** Each leech's pull, per-mille of a block per tick. */
    public static final int LEECH_PULL = 50;
    /** Ticks of burning to sear one off. */
    public static final int LEECH_BURN_TICKS = 10;

    /** The world whose sky lies nearest (belts and rings aside); null when there is none. */
    public static SolarSystem.Body nearestWorld(double x, double y, double z) {
        SolarSystem.Body closest = null;
        // Starting at MAX_VALUE lets the first eligible body win. A point inside a sky gives a
        // negative distance, so that world beats any it is outside. Ties keep the earlier body.
        double near = Double.MAX_VALUE;
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            if (body.kind() == SolarSystem.Kind.BELT || body.kind() == SolarSystem.Kind.RINGS) continue;
            double past = pastSky(body, x, y, z);
            if (past < near) {
                near = past;
                closest = body;
            }
        }
        return closest;
    }

    /** Past every sky, but within the leeches' reach of at least one. */
    public static boolean leechGround(double x, double y, double z) {
        // Being inside one world's sky rules a point out, even if it lies within reach of another
        // world.
        if (!clearOfWorlds(x, y, z)) return false;
        for (SolarSystem.Body body : SolarSystem.bodies()) {
            if (body.kind() == SolarSystem.Kind.BELT || body.kind() == SolarSystem.Kind.RINGS) continue;
            double past = pastSky(body, x, y, z);
            if (past > 0 && past <= LEECH_REACH) return true;
        }
        return false;
    }

    /** The drag on a body from its clinging leeches, blocks per tick. */
    public static double drag(int clinging) {
        // The count is clamped to 0..10. Each leech pulls 0.05 blocks a tick, so 4 leeches give
        // 0.2 and ten or more give 0.5.
        return Math.max(0, Math.min(clinging, LEECH_MOST)) * LEECH_PULL / (double) CHANCE_MOST;
    }

    /** One took hold. */
    public static int latched(int clinging) {
        // The result never exceeds 10. A negative count rises toward zero and is floored there.
        return Math.max(0, Math.min(LEECH_MOST, clinging + 1));
    }

    /** One burned off. */
    public static int burned(int clinging) {
        // A count over the cap is first treated as 10, so 15 burns down to 9. The result never
        // drops below 0.
        return Math.max(0, Math.min(LEECH_MOST, clinging) - 1);
    }

    /** This far from the player a brood comes in (blocks), rolled. */
    public static double leechFrom(double roll) {
        double r = Math.max(0.0, Math.min(1.0, roll));
        int span = LEECH_FARTHEST - LEECH_NEAREST;
        return LEECH_NEAREST + span * r;
    }

    public static boolean leechLeaves(double nearestSqr) {
        return nearestSqr > LEECH_LEAVE * (double) LEECH_LEAVE;
    }

    // ===== Qi eaters: qi is for eating =====

    /** Of every thousand looks, how many bring eaters, per great realm in the party. */
    public static final int EATER_CHANCE_PER_RANK = 10;
    /** Players within this far count as one party. */
    public static final int EATER_PARTY_REACH = 100;

    /** One more eater per this many ranks in the party. */
    public static final int EATER_SWARM_RANKS = 20;
    /** Eaters round one party, most. */
    public static final int EATER_CAP = 10;
    /** Eaters within this far count toward the cap. */
    public static final int EATER_NEAR = 100;

    /** They come in between these far from the player: nearest... */
    public static final int EATER_NEAREST = 30;

    /** ...farthest. */
    public static final int EATER_FARTHEST = 60;

    /** They seek prey within this far. */
    public static final int EATER_SEEK = 60;

    /** Their pace. */
    public static final int EATER_PACE = 100;
    /** They drain prey within this far. */
    public static final int EATER_REACH = 20;
    public static final int EATER_HOVER = 10;

    /** What they drain at once, per-mille of their prey's most qi. */
    public static final int EATER_DRAIN = 10;
    /** Ticks between drains. */
    public static final int EATER_DRAIN_TICKS = 20;

    /** What a drain swells them by. */
    public static final int EATER_SWELL = 10;

    /** Their largest size. */
    public static final int EATER_LARGEST = 300;

    /** Max health. */
    public static final int EATER_HEALTH = 40;

    /** Past this far from any player, they leave. */
    public static final int EATER_LEAVE = 120;

    /** The party's chance, per-mille: ranks times the chance per rank, capped. */
    public static int eaterChance(int partyRanks, int perRank) {
        // The product is taken as a long so large inputs cannot overflow. Example: 12 ranks at 10
        // each gives 120, and anything over 1000 is cut to 1000.
        long chance = Math.max(0, partyRanks) * (long) Math.max(0, perRank);
        return (int) Math.max(0, Math.min(CHANCE_MOST, chance));
    }

    /** How many come: one, and one more per swarm's worth of ranks, within the room under the cap. */
    public static int swarm(int partyRanks, int living) {
        // Integer division: 45 ranks want 3 eaters. Once living reaches the cap, none come.
        int want = 1 + Math.max(0, partyRanks) / EATER_SWARM_RANKS;
        return Math.max(0, Math.min(want, EATER_CAP - living));
    }

    /** This far from the player eaters come in (blocks), rolled. */
    public static double eaterFrom(double roll) {
        double r = Math.max(0.0, Math.min(1.0, roll));
        int span = EATER_FARTHEST - EATER_NEAREST;
        return EATER_NEAREST + span * r;
    }

    public static boolean eaterLeaves(double nearestSqr) {
        return nearestSqr > EATER_LEAVE * (double) EATER_LEAVE;
    }

    /** The size after one more drain, kept between a hundred and the largest. */
    public static int swollen(int size) {
        // Any size under 100 jumps straight to 100. Example: 295 swells to 300, the largest.
        return Math.max(100, Math.min(EATER_LARGEST, size + EATER_SWELL));
    }

    /** Nothing is drained from one with no qi: else the drain's share of the most, never more than is left. */
    public static long drained(long hostQi, long eaterMax) {
        if (hostQi <= 0 || eaterMax <= 0) return 0;
        // The share is a tenth of eaterMax under integer division, so an eaterMax below 100 drains
        // nothing. Example: an eaterMax of 5000 drains 50, but a host with only 30 loses 30.
        return Math.min(hostQi, eaterMax * EATER_DRAIN / CHANCE_MOST);
    }

    // ===== Comet sparrows: out where the cosmic gas is =====

    /** Of every thousand looks, how many bring a comet sparrow. */
    public static final int SPARROW_CHANCE = 20;
    /** While another wild one is within this far, no new one comes. */
    public static final int SPARROW_NEAR = 60;
    /** Past this far from any player, off they fly. */
    public static final int SPARROW_LEAVE = 120;

    /** Max health. */
    public static final int SPARROW_HEALTH = 10;

    /** Their pace. */
    public static final int SPARROW_PACE = 100;

    public static final int SPARROW_FLEE = 120;

    public static final int SPARROW_FOLLOW = 10;

    public static final int SPARROW_CLOSE = 20;

    public static final int SPARROW_WARN = 30;

    /** A player within this far is heard. */
    public static final int SPARROW_HEARS = 20;

    public static final int SPARROW_GLOW_TICKS = 100;

    public static boolean heard(double distanceSqr) {
        // Inclusive: a player exactly 20 blocks away, 400 squared, is heard.
        return distanceSqr <= SPARROW_HEARS * (double) SPARROW_HEARS;
    }

    public static boolean sparrowLeaves(double nearestSqr) {
        return nearestSqr > SPARROW_LEAVE * (double) SPARROW_LEAVE;
    }

    /** Far off it comes beside the player, nearer it drifts after them, close it stays. */
    public static Follow follow(double nearestSqr) {
        // Checked from farthest first. Beyond 40 blocks (1600 squared) it comes beside, beyond 5
        // blocks (25) it drifts, and otherwise it stays.
        if (nearestSqr > LAMP_LOST * (double) LAMP_LOST) return Follow.BESIDE;
        if (nearestSqr > 25.0) return Follow.DRIFT;
        return Follow.STAY;
    }

    /** What a tame one does about its player. */
    public enum Follow { STAY, DRIFT, BESIDE }

    /** Ticks between lights. */
    public static final int LAMP_LIGHT_EVERY = 100;

    /** How long a light lasts, ticks. */
    public static final int LAMP_LIGHT_TICKS = 400;

    /** A light tick, with the player within reach. */
    public static boolean lights(long attached, double nearestSqr) {
        // The attached count 0 is excluded. After that it lights every 100 ticks, and only with
        // the player within 20 blocks, inclusive.
        return attached > 0 && attached % LAMP_LIGHT_EVERY == 0
                && nearestSqr <= LAMP_REACH * (double) LAMP_REACH;
    }

    public static boolean leaves(double nearestSqr) {
        // 14400 is 120 squared, the same distance as SPARROW_LEAVE.
        return nearestSqr > 14400.0;
    }

    // ===== Taming =====

    /** A feeding's chance to tame, per-mille. */
    public static final int TAME_CHANCE = 300;
    public static final int LAMP_FOLLOW = 10;

    public static final int LAMP_PACE = 400;

    /** Past this far, a tame one comes beside its player. */
    public static final int LAMP_LOST = 40;
    public static final int LAMP_BESIDE = 20;

    /** Its light reaches a player within this far. */
    public static final int LAMP_REACH = 20;

    /** Does this roll tame it. */
    public static boolean tames(int roll) {
        // With a roll from 0 to 999, 300 in a thousand feedings tame.
        return rolls(roll, TAME_CHANCE);
    }

    // ===== Starry beasts: patience in the void =====

    /** Ticks in the void, most, that count toward turning starry. */
    public static final int STARRY_TICKS = 12000;

    /** Beasts within this far of a player count their time in the void. */
    public static final int STARRY_NEAR = 100;

    /** Max health. */
    public static final int STARRY_HEALTH = 50;

    /** Their pace's edge over the beast they were. */
    public static final int STARRY_SPEED = 50;

    public static final int STARRY_GLIDE_TICKS = 20;

    public static final int STARRY_GLOW_TICKS = 40;
}
