package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.config.VoidIncursionConfig;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Wandering cultivators who sail among the worlds in ships of their own - every so
 * often one comes into sight of each player out in the void with no such ship near,
 * flying itself toward the world whose road passes its watcher nearest, crew aboard.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipCrews {
    private static final String FEATURE = "The void's crewed ships";

    private ShipCrews() {}

    /**
     * The rules as pure functions - no ship, no player, no entity.
     */
    public static final class Rules {
        private Rules() {}

        /** How often the void is looked at for a ship, in seconds. */
        public static final int LOOK_SECONDS = 30;
        /** Default seconds between ships for a player - 0 for none at all. */
        public static final int SECONDS = 120;
        /** The most seconds the rate may be set to. */
        public static final int SECONDS_MOST = 3600;
        /** The farthest off a ship comes into sight, in blocks. */
        public static final int SIGHT = 300;
        /** How far above or below the watcher a ship may come, in blocks. */
        public static final int RISE = 50;
        public static final int GONE_AHEAD_TICKS = 20;
        /** How near another crewed ship keeps a new one from coming, in blocks. */
        public static final int NEAR = 1000;
        public static final int FAR = 2000;
        public static final int LIFE_TICKS = 12000;
        public static final int REST_TICKS = 1200;
        /** The crew's share of the ship's seats, in percent. */
        public static final int CREW_SHARE = 30;

        /** How far off a ship comes into sight for this simulation distance, bounded. */
        public static int sight(int simulationChunks) {
            // Bounded to 16..SIGHT blocks, one chunk inside the simulation distance: 10 chunks
            // gives (10 - 1) * 16 = 144; 20 chunks gives 304, cut to 300; 1 chunk gives 0, raised
            // to 16.
            return Math.max(16, Math.min(SIGHT, (simulationChunks - 1) * 16));
        }

        /** The relative weights of the hulls that may come, by kind ordinal. */
        public static final int[] WEIGHTS = {50, 30, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        /** Whether one comes on this look: a chance of LOOK_SECONDS in seconds. */
        public static boolean comes(double roll, int seconds) {
            if (seconds <= 0) return false;
            // With a roll in [0,1), the chance is LOOK_SECONDS / seconds per look. At 120 seconds
            // that is 30 / 120 = 0.25 per look, so about one ship every 120 seconds. At 30 seconds
            // or fewer, every roll comes true.
            return roll * seconds < Rules.LOOK_SECONDS;
        }

        /** How many of a ship's seats they take - at least their pilot, and CREW_SHARE percent of the rest. */
        public static int crew(int seats) {
            if (seats <= 0) return 0;
            // Five seats give 1 + round(4 * 0.3) = 1 + 1 = 2 crew. One seat gives just the pilot.
            // Math.round returns a long, so the result is cast back to int.
            return 1 + (int) Math.round((seats - 1) * CREW_SHARE / 100.0);
        }

        /** The hull that comes, by weight - roll in [0,100). */
        public static int kind(int roll) {
            // Walks the running total of the weights. With 50, 30, 20, a roll of 60 passes 50 and
            // stops below 80, so it returns 1.
            int sum = 0;
            for (int i = 0; i < WEIGHTS.length; i++) {
                sum += WEIGHTS[i];
                if (roll < sum) return i;
            }
            // This is reached only when the roll is at or above the sum of all weights.
            return WEIGHTS.length - 1;
        }


        /**
         * The landable world nearest to the given point - never the one it is in,
         * nor a star.
         */
        public static String nextWorld(SolarSystem.Body here, double x, double y, double z) {
            SolarSystem.Body best = null;
            // Squared distances are compared, because the order is the same without the square
            // root. The result is null when there is no candidate.
            double nearest = Double.MAX_VALUE;
            for (SolarSystem.Body b : SolarSystem.landable()) {
                if (b == here || b.kind() == SolarSystem.Kind.STAR) continue;
                double[] p = SolarSystem.place(b.id());
                double dx = p[0] - x, dy = p[1] - y, dz = p[2] - z;
                double d = dx * dx + dy * dy + dz * dz;
                if (d < nearest) {
                    nearest = d;
                    best = b;
                }
            }
            return best == null ? null : best.id();
        }

        /**
         * How near the straight line from {@code from} to {@code to} comes to
         * {@code watcher} - distance to the segment, end to end.
         */

        public static double passing(double[] from, double[] to, double[] watcher) {
            double[] d = {to[0] - from[0], to[1] - from[1], to[2] - from[2]};
            double len2 = d[0] * d[0] + d[1] * d[1] + d[2] * d[2];
            // When from and to are the same point, len2 is 0 and t stays 0. The distance is then
            // just the distance to that point.
            double t = len2 <= 0 ? 0 : ((watcher[0] - from[0]) * d[0] + (watcher[1] - from[1]) * d[1]
                    + (watcher[2] - from[2]) * d[2]) / len2;
            // Clamping t keeps the nearest point on the segment itself. For a road from (0,0,0) to
            // (10,0,0), a watcher at (5,3,0) gives t = 0.5 and a distance of 3. A watcher at
            // (-4,3,0) gives t = 0, so the distance is 5 to the start.
            t = Math.max(0, Math.min(1, t));
            double x = from[0] + d[0] * t - watcher[0];
            double y = from[1] + d[1] * t - watcher[1];
            double z = from[2] + d[2] * t - watcher[2];
            return Math.sqrt(x * x + y * y + z * z);
        }

    }

    public static final ResourceLocation CULTIVATOR = new ResourceLocation("teldavo_cultivation",
            "wandering_cultivator");
    /** Marks the cultivators a ship brought as its crew. */
    public static final String CREW = "teldavo_void_incursion.ship_crew";

    /**
     * These stay null until init() defines them. Each getter below falls back to the same default
     * its define call uses.
     */
    private static net.minecraftforge.common.ForgeConfigSpec.IntValue seconds;
    private static net.minecraftforge.common.ForgeConfigSpec.BooleanValue rampForAll;
    private static net.minecraftforge.common.ForgeConfigSpec.BooleanValue shipsDrift;
    private static net.minecraftforge.common.ForgeConfigSpec.BooleanValue returnAboard;
    private static net.minecraftforge.common.ForgeConfigSpec.IntValue returnWaitSeconds;

    static void init() {
        VoidIncursionConfig.section(new VoidIncursionConfig.Section() {
            @Override
            public String name() { return "void_ships"; }

            @Override
            public void define(net.minecraftforge.common.ForgeConfigSpec.Builder b) {
                seconds = b
                        .comment("Ships crewed by wandering cultivators cross the void: about once in so many seconds for every",
                                "player out there with no such ship near, one comes into sight a few hundred blocks off, flying itself",
                                "toward the world whose road passes nearest, and is gone into that world's sky. 0: none ever comes.")
                        .defineInRange("crewShipSeconds", Rules.SECONDS, 0, Rules.SECONDS_MOST);
                rampForAll = b
                        .comment("A ship at rest in a world's air lets its ramp down for a player who comes near it below Foundation",
                                "Building, who cannot leap aboard; Foundation Building and above leap or fly onto its deck. true: it lets the",
                                "ramp down for everyone who comes near.")
                        .define("rampForAll", false);
                shipsDrift = b
                        .comment("Whether the one at a ship's helm may switch its inertia dampeners off in the open void: off, nothing",
                                "slows the ship - it sails on at the speed it has, with a hand on its helm or with none, and the keys push",
                                "it. false: every ship keeps its dampeners on, and a ship let go comes to a stop.")
                        .define("shipsDrift", true);
                returnAboard = b
                        .comment("A ship stays in its world when its pilot leaves the game. Whoever leaves aboard - from a seat, or from",
                                "the deck - is set back where they were aboard when they join again, wherever the ship has flown since.",
                                "false: they join where they stood when they left, and take their seat again by hand.")
                        .define("returnAboard", true);
                returnWaitSeconds = b
                        .comment("How many seconds the ship is looked for once its player has joined, while the land it lies in wakes.",
                                "A ship not found by then - taken up, lost, or asleep where nobody is near - leaves them where they joined.")
                        .defineInRange("returnWaitSeconds", 10, 0, 60);
            }
        });
    }

    /** Whether a ship's ramp lets down for any player near it, or only for those below Foundation Building. */

    public static boolean rampForAll() {
        if (rampForAll == null) return false;
        // get() throws IllegalStateException while the config is not yet loaded, so the default is
        // returned instead.
        try { return rampForAll.get(); } catch (IllegalStateException notLoaded) { return false; }
    }

    /** Whether a player who leaves the game aboard a ship is set back aboard when they join again. */

    public static boolean returnAboard() {
        if (returnAboard == null) return true;
        try { return returnAboard.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    /** How long a joining player's ship is looked for, in seconds. */

    public static int returnWaitSeconds() {
        if (returnWaitSeconds == null) return 10;
        // The value is clamped again to 0..60, so the result stays in range whatever get()
        // returns.
        try { return Math.max(0, Math.min(60, returnWaitSeconds.get())); }
        catch (IllegalStateException notLoaded) { return 10; }
    }

    /** Whether the inertia dampeners may be switched off at the helm. */

    public static boolean shipsDrift() {
        if (shipsDrift == null) return true;
        try { return shipsDrift.get(); } catch (IllegalStateException notLoaded) { return true; }
    }

    /** The configured rate of ships, in seconds - how often one comes for a player. */
    public static int seconds() {
        if (seconds == null) return Rules.SECONDS;
        try { return Math.max(0, Math.min(Rules.SECONDS_MOST, seconds.get())); }
        catch (IllegalStateException notLoaded) { return Rules.SECONDS; }
    }

    /** Every look in a void world, a crewed ship may come for each player in it. */
    @SubscribeEvent
    public static void onShipCrewLook(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.level instanceof ServerLevel level)) return;
        // A look happens once every LOOK_SECONDS * 20 = 600 ticks, and only in void worlds.
        if (level.m_46467_() % (Rules.LOOK_SECONDS * 20L) != 0L || !VoidSpaceWorlds.isSpace(level)) return;
        FailSoft.run(FEATURE, "looking for a crewed ship to cross the void", () -> look(level));
    }

    private static void look(ServerLevel level) {
        int every = seconds();
        if (every <= 0) return;
        EntityType<?> cultivator = ForgeRegistries.ENTITY_TYPES.getValue(CULTIVATOR);
        // getValue can hand back the registry's default entry for a key it does not know. The
        // returned type's own key is therefore checked, so no ship comes unless the cultivator
        // type itself is registered.
        if (cultivator == null || !CULTIVATOR.equals(ForgeRegistries.ENTITY_TYPES.getKey(cultivator))) return;
        for (ServerPlayer player : level.m_6907_()) {
            // Each player rolls separately, so players in the same void world each have their own
            // chance.
            if (player.m_5833_() || !Rules.comes(level.f_46441_.m_188500_(), every)) continue;
            AABB near = player.m_20191_().m_82400_(Rules.NEAR);
            // The box reaches NEAR blocks out on every side of the player. Any crewed ship inside
            // it keeps a new ship from coming, so ships do not pile up around one watcher.
            if (!level.m_6443_(VoidShip.class, near, VoidShip::crewed).isEmpty()) continue;
            launch(level, player, cultivator);
        }
    }

    private static void launch(ServerLevel level, ServerPlayer player, EntityType<?> cultivator) {
        RandomSource random = level.f_46441_;
        // The ship appears exactly sight blocks away horizontally, at a uniform random bearing.
        // Its height offset is within plus or minus min(RISE, sight) blocks.
        double angle = random.m_188500_() * Math.PI * 2;
        int sight = Rules.sight(level.m_7654_().m_6846_().m_184213_());
        Vec3 at = player.m_20182_().m_82520_(Math.cos(angle) * sight,
                (random.m_188500_() * 2 - 1) * Math.min(Rules.RISE, sight),
                Math.sin(angle) * sight);
        // Over a void land, it comes in at a height of 200 instead.
        if (VoidLands.under(at.f_82479_, at.f_82481_, 10) != null) at = new Vec3(at.f_82479_, 200, at.f_82481_);
        // The landable world, never a star, whose road from here passes the watcher nearest.
        double[] from = {at.f_82479_, at.f_82480_, at.f_82481_};
        double[] watcher = {player.m_20185_(), player.m_20186_(), player.m_20189_()};
        SolarSystem.Body best = null;
        double nearest = Double.MAX_VALUE;
        // The world is chosen by how near its road from the spawn point passes the watcher, not by
        // how near the world itself is. That way the ship is seen crossing past the watcher.
        for (SolarSystem.Body b : SolarSystem.landable()) {
            if (b.kind() == SolarSystem.Kind.STAR) continue;
            double d = Rules.passing(from, SolarSystem.place(b.id()), watcher);
            if (d < nearest) { nearest = d; best = b; }
        }
        // If there is no landable world, no ship comes.
        if (best == null) return;
        // The hull, by weight.
        ShipFleet.Kind kind = ShipFleet.Kind.values()[Math.min(ShipFleet.Kind.values().length - 1,
                Rules.kind(random.m_188503_(100)))];
        VoidShip ship = VoidShips.TYPES.get(kind).get().m_20615_(level);
        if (ship == null) return;
        // Faced toward the world it is bound for.
        double[] goal = SolarSystem.place(best.id());
        // Yaw 0 faces +Z. A goal due +X gives atan2(-dx, 0) = -90 degrees.
        float yaw = (float) Math.toDegrees(Math.atan2(-(goal[0] - at.f_82479_), goal[2] - at.f_82481_));
        ship.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0);
        ship.crew(best.id());
        // If the ship is not added to the level, no cultivators are made.
        if (!level.m_7967_(ship)) return;
        // Cultivators take their share of the seats.
        int crew = Rules.crew(ship.shape().seats.size());
        for (int seat = 0; seat < crew; seat++) {
            Entity e = cultivator.m_20615_(level);
            // A created entity that is not a Mob is discarded, and its seat stays empty.
            if (!(e instanceof Mob mob)) {
                if (e != null) e.m_146870_();
                continue;
            }
            mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yaw, 0);
            net.minecraftforge.event.ForgeEventFactory.onFinalizeSpawn(mob, level, level.m_6436_(mob.m_20183_()),
                    net.minecraft.world.entity.MobSpawnType.EVENT, null, null);
            mob.m_21557_(true);
            // This flag is what isCrew reads, and what dismiss uses to find the crew.
            mob.getPersistentData().m_128379_(CREW, true);
            // A cultivator that was added but could not take its seat is removed, so it is not
            // left loose in the void.
            if (level.m_7967_(mob) && !ship.sit(mob, seat)) mob.m_146870_();
        }
    }

    /** The next world a ship's road leads to, from where it is. */
    static String nextWorld(VoidShip ship) {
        // The world whose pull the ship is in is passed as here, so it is never chosen again.
        return Rules.nextWorld(VoidLands.pullAt(ship.m_20185_(), ship.m_20186_(), ship.m_20189_()),
                ship.m_20185_(), ship.m_20186_(), ship.m_20189_());
    }

    /** Whether an entity sits a seat like a person: a player or a wandering cultivator. */
    public static boolean sitsLikeAPerson(Entity e) {
        return e instanceof Player
                || (e != null && CULTIVATOR.equals(ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_())));
    }

    /** Whether an entity was brought by a ship as its crew. */
    public static boolean isCrew(Entity e) {
        // An entity without the flag reads as false.
        return e != null && e.getPersistentData().m_128471_(CREW);
    }

    /** Sends away the crew among those aboard. */
    static void dismiss(java.util.List<Entity> aboard) {
        // Only the crew is removed. Players and any other riders stay aboard.
        for (Entity e : aboard)
            if (isCrew(e)) e.m_146870_();
    }
}
