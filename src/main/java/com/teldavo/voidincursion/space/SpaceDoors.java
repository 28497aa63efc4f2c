/*
 * Moves a player between the ordinary worlds and the shared space level, together with the entity
 * they ride, every rider stacked on it and nearby mobs on their leash. On each END-phase tick of a
 * server player, door() measures the mover's motion since its last stored position and checks the
 * cooldown kept under LAST in persistent data. It asks ahead for arrival chunks every few ticks,
 * then either tests each solar body for contact (down) or tests a rise above height 600 (up). Both
 * paths wait for groundReady, which holds one arrival chunk ticket per player, and then call
 * cross, which dismounts everyone, moves the player and then each member, and reseats them.
 * Per-player state lives in weak maps, and Rules holds the pure arithmetic, including the wrapping
 * of a world's flat map onto a sphere.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.SpaceCrossingPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.PortalInfo;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Moves players, and whatever they ride or lead, between the worlds and space.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpaceDoors {

    /** Persistent data key for the tick the player last crossed. */
    public static final String LAST = "teldavo_void_incursion.crossed_at";
    /**
     * Labels handed to FailSoft.run with a short description of each step: FEATURE for the whole
     * tick's work, AHEAD for the look-ahead and TOLD for the notice sent after a crossing.
     */
    private static final String FEATURE = "The crossings between the worlds and space";
    private static final String AHEAD = "Asking ahead for an arrival's ground";
    private static final String TOLD = "Telling a crossing's seats and speed";

    /**
     * Everything here is static; the class is never instantiated.
     */
    private SpaceDoors() {
    }

    /** Ticket that keeps the chunk of a coming arrival loaded. */
    private static final TicketType<ChunkPos> ARRIVAL = TicketType.m_9465_(
            "teldavo_void_incursion_arrival", Comparator.comparingLong(ChunkPos::m_45588_), 200);

    /**
     * The event fires in both START and END phases, so keeping only END runs door() once per tick,
     * which track() needs for its per-tick motion to be right; client-side players are skipped as
     * well.
     */
    @SubscribeEvent
    public static void onSpaceDoorTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_5833_() || player.m_21224_()) {
            return;
        }
        FailSoft.run(FEATURE, "moving a player between a world and space", () -> door(player));
    }

    /**
     * The mover is the entity whose position is tracked, tested and moved; when it is not the
     * player itself, party() treats it as the mount whose riders cross with it.
     */
    private static void door(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Entity mover = player.m_20201_();

        // Motion is measured on every tick, before any early return, so a delayed crossing still carries the real speed.
        double[] tick = track(mover);

        // No crossing again until the cooldown has passed.
        if (!Rules.ready(level.m_46467_(), player.getPersistentData().m_128454_(LAST))) {
            return;
        }

        // Every few ticks, ask ahead for the ground of a crossing that is coming.
        if (Rules.looks(level.m_46467_(), player.m_19879_())) {
            // Rules.looks spreads the players over different ticks by their entity id, and the
            // look-ahead runs under its own FailSoft label, before the crossing test of this tick.
            FailSoft.run(AHEAD, "asking ahead for the ground of a crossing", () -> lookAhead(player, mover, level, tick));
        }

        // In space every body is tested by down(); in a world the world's own body decides, and a
        // level with no body never starts a crossing.
        if (VoidSpaceWorlds.isSpace(level)) {
            down(player, mover, level, tick);
            return;
        }
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        if (body == null) {
            return;
        }

        // Rising above the world's top leads into space, unless a descent is still under way.
        if (Rules.risen(mover.m_20186_()) && !SpaceDescent.descending(player)) {
            // A player whose descent is still running can rise past the height limit without being
            // sent straight back into space.
            up(player, mover, body, tick);
        }
    }

    /**
     * Last seen position per mover, weakly keyed so removed entities drop out once collected;
     * keyed by the mover, so changing vehicles starts a fresh history.
     */
    private static final Map<Entity, Seen> SEEN = new WeakHashMap<>();

    /**
     * The level is stored with the position so a dimension change can be told apart from motion.
     */
    private record Seen(Level level, double x, double y, double z) {}

    /**
     * Motion since the last tick, or none when there is no earlier position in the same level.
     */
    private static double[] track(Entity mover) {
        // The new position is stored before comparing, so the next tick always measures against
        // this one. Example: (0,64,0) then (3,64,4) gives motion (3,0,4); a move of more than 100
        // blocks in one tick, such as a teleport, gives zeros through Rules.tick.
        Seen was = SEEN.put(mover, new Seen(mover.m_9236_(), mover.m_20185_(), mover.m_20186_(), mover.m_20189_()));
        // A first sighting or a new level yields no motion, so the first tick after a crossing
        // carries no speed into the next one.
        if (was == null || was.level() != mover.m_9236_()) {
            return new double[3];
        }
        return Rules.tick(new double[] {was.x(), was.y(), was.z()},
                new double[] {mover.m_20185_(), mover.m_20186_(), mover.m_20189_()});
    }

    /**
     * Crosses into an old world through its door, if the player has visited it.
     *
     * @return whether the player is at this old world's door, so the caller stops looking further
     */
    private static boolean tryOldWorld(
            ServerPlayer player, Entity mover, SolarSystem.Body land, double[] now, double[] tick) {
        // OldWorlds.Rules.atDoor decides from the across figure, the height, the land's radius and
        // the vertical motion.
        double[] middle = VoidLands.middle(land);
        double across = VoidLands.across(land, now[0], now[2]);
        if (!OldWorlds.Rules.atDoor(across, now[1], land.radius(), tick[1])) {
            return false;
        }
        // A land the player has not visited returns false, so down() goes on to test the remaining
        // bodies.
        if (!OldWorlds.visited(player.f_8924_, land)) {
            return false;
        }
        ServerLevel old = player.f_8924_.m_129880_(VoidSpaceWorlds.key(land.world()));
        if (old == null) {
            return false;
        }
        double[] into = OldWorlds.Rules.into(middle, now[0], now[2]);
        Vec3 at = new Vec3(into[0], into[1], into[2]);
        // Unlike an ordinary body, the speed is carried over in space axes without being turned
        // into a sphere frame.
        Vec3 speed = vec(Rules.carried(tick, SpacePace.carriedFactor(player, mover)));
        if (!groundReady(player, old, at)) {
            // Returning true while the ground loads makes down() stop scanning further bodies this
            // tick, and the next tick tries again.
            return true;
        }
        // The result of cross is not checked; the player was at this door either way.
        cross(player, mover, old, at, speed, player.m_20154_());
        return true;
    }

    /**
     * Sends the mover from a world into space, either out over a land or above the point of the
     * body that the map position wraps onto.
     */
    private static void up(ServerPlayer player, Entity mover, SolarSystem.Body body, double[] tick) {
        ServerLevel space = player.f_8924_.m_129880_(VoidSpaceWorlds.SPACE);
        if (space == null) {
            return;
        }
        // The pace factor sets the cap that Rules.carried puts on the carried speed.
        double carrier = SpacePace.carriedFactor(player, mover);

        Vec3 at;
        Vec3 speed;
        Vec3 look;
        if (VoidLands.isLand(body)) {
            // Out over the land, keeping the speed and the look.
            double[] out = OldWorlds.Rules.outOver(VoidLands.middle(body), mover.m_20185_(), mover.m_20189_(), body.radius());
            at = new Vec3(out[0], out[1], out[2]);
            speed = vec(Rules.carried(tick, carrier));
            look = player.m_20154_();
        } else {
            // Above the spot the player's map position wraps onto, just outside the band, at rest
            // and looking level.
            double[] n = Rules.direction(mover.m_20185_(), mover.m_20189_(), body.radius());
            double[] centre = SolarSystem.place(body.id());
            // The extra 10 matches Rules.CLEAR: the arrival sits outside the door distance radius
            // plus band that down() tests with touched(), so it does not count as touching the
            // body on arrival.
            double out = body.radius() + SolarSystem.band(body) + 10;
            at = new Vec3(centre[0] + n[0] * out, centre[1] + n[1] * out, centre[2] + n[2] * out);
            speed = Vec3.f_82478_;
            look = vec(Rules.levelLook(player.m_146908_()));
        }
        // Nothing happens while the space chunk loads; the mover is still above height 600 on the
        // next tick and tries again.
        if (!groundReady(player, space, at)) {
            return;
        }
        cross(player, mover, space, at, speed, look);
    }

    /**
     * Tests the segment from last tick's position to this one against each body, so a fast mover
     * cannot pass through a door shell between two ticks unnoticed.
     */
    private static void down(ServerPlayer player, Entity mover, ServerLevel space, double[] tick) {
        double[] now = {mover.m_20185_(), mover.m_20186_(), mover.m_20189_()};
        double[] was = {now[0] - tick[0], now[1] - tick[1], now[2] - tick[2]};
        // Bodies are tested in the order SolarSystem.bodies() gives them, and the first one
        // touched ends the scan.
        for (SolarSystem.Body b : SolarSystem.bodies()) {
            // Belts and rings are flown through.
            if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS) {
                continue;
            }
            if (VoidLands.isLand(b)) {
                // Lands are entered through their door, not their surface.
                if (tryOldWorld(player, mover, b, now, tick)) {
                    return;
                }
                continue;
            }

            double[] c = SolarSystem.place(b.id());
            // Example: body at the origin, was (0,70,0), now (0,-70,0): nearest gives (0,0,0), so
            // d is 0 although neither endpoint is close.
            double[] p = Rules.nearest(was, now, c);
            double dx = p[0] - c[0];
            double dy = p[1] - c[1];
            double dz = p[2] - c[2];
            double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
            double door = b.radius() + SolarSystem.band(b);
            if (!Rules.touched(d, door)) {
                continue;
            }

            // A zero distance has no direction, so straight up is used, as in the example above.
            double[] n = d < 1e-6 ? new double[] {0, 1, 0} : new double[] {dx / d, dy / d, dz / d};
            ResourceKey<Level> world = VoidSpaceWorlds.worldOf(b);
            // A body with no world, or a world the server does not have, keeps the mover just
            // outside and tells the player.
            ServerLevel target = world == null ? null : player.f_8924_.m_129880_(world);
            if (target == null) {
                hold(mover, c, n, door + Rules.CLEAR);
                noWorld(player, b, space.m_46467_());
                return;
            }
            long time = space.m_46467_();
            Pinned pin = PINNED.get(player);
            // A pin is reused only for the same body and while it is less than 200 ticks old by
            // the space clock; otherwise the current direction is pinned afresh.
            if (pin == null || !pin.body().equals(b.id()) || !Rules.pinHolds(time, pin.since())) {
                pin = new Pinned(b.id(), n, time);
                PINNED.put(player, pin);
            }
            // The pinned direction is kept, so the landing spot does not move while its ground loads.
            n = pin.n();
            // The spot on the world's map that lies under that direction.
            double[] spot = Rules.spot(n, b.radius());
            // The frame recovers theta and phi from the spot, so toWorld turns vectors at the same
            // point of the sphere.
            double[] frame = Rules.frame(spot[0], spot[1], b.radius());
            // Height 550 lies below the 600 at which risen() would send the player straight back
            // up.
            Vec3 at = new Vec3(spot[0], 550, spot[1]);
            // Speed and look are turned into the world's axes at that spot.
            double carrier = SpacePace.carriedFactor(player, mover);
            // Example: at frame (pi/2, 0) a space motion of (-2,0,0) towards the centre becomes
            // (0,-2,0) in the world, a straight fall.
            Vec3 speed = vec(Rules.toWorld(Rules.carried(tick, carrier), frame));
            Vec3 look = vec(Rules.toWorld(arr(player.m_20154_()), frame));
            // The crossing goes ahead once the chunk is loaded or 40 ticks after the pin was made,
            // whichever comes first; pinned at 1000, it goes by 1040 at the latest.
            boolean ready = groundReady(player, target, at) || Rules.waitedOut(time, pin.since());
            // A refused crossing has set LAST through refused(), so the next try also waits out
            // the cooldown.
            if (!ready || !cross(player, mover, target, at, speed, look)) {
                // Keep the mover just outside until the crossing can happen.
                hold(mover, c, n, door + Rules.CLEAR);
                return;
            }
            // The pin is dropped after a crossing so the next contact pins a new direction.
            PINNED.remove(player);
            return;
        }
    }

    /** Whether the chunk under the spot is loaded; asks for it when it is not. */
    private static boolean groundReady(ServerPlayer player, ServerLevel target, Vec3 at) {
        // Non-finite coordinates return false without asking for a chunk.
        if (!Rules.finite(at.f_82479_, at.f_82480_, at.f_82481_)) {
            return false;
        }
        // Only the column of the spot picks the chunk; its height plays no part.
        ChunkPos chunk = new ChunkPos(BlockPos.m_274446_(at));
        if (target.m_7726_().m_143239_(chunk.m_45588_())) {
            return true;
        }
        ask(player, target, chunk);
        return false;
    }

    /**
     * Keeps one arrival ticket per player, moving it when the wanted chunk changes.
     */
    private static void ask(ServerPlayer player, ServerLevel target, ChunkPos chunk) {
        Asked was = ASKED.get(player);
        // Levels are compared by identity, chunks by value.
        if (was != null && was.level() == target && was.chunk().equals(chunk)) {
            // Same chunk again: renew the ticket.
            target.m_7726_().m_8387_(ARRIVAL, chunk, 1, chunk);
            return;
        }
        if (was != null) {
            // The old ticket is released before a new one is added, so each player holds at most
            // one arrival ticket from this code at a time.
            was.level().m_7726_().m_8438_(ARRIVAL, was.chunk(), 1, was.chunk());
        }
        ASKED.put(player, new Asked(target, chunk));
        target.m_7726_().m_8387_(ARRIVAL, chunk, 1, chunk);
    }

    /**
     * The level and chunk of each player's current arrival ticket, needed to release or renew it.
     */
    private static final Map<ServerPlayer, Asked> ASKED = new WeakHashMap<>();

    private record Asked(ServerLevel level, ChunkPos chunk) {}

    /**
     * The direction chosen at first contact with a body, kept while the ground under it loads.
     */
    private static final Map<ServerPlayer, Pinned> PINNED = new WeakHashMap<>();

    /**
     * Body id, unit direction in space axes and the space-level tick at which it was pinned.
     */
    private record Pinned(String body, double[] n, long since) {}

    /**
     * Looks ahead max(100, speed times 60) blocks: 3 blocks a tick gives 180, 1 block a tick gives
     * 100.
     */
    private static void lookAhead(ServerPlayer player, Entity mover, ServerLevel level, double[] tick) {
        double speed = Math.sqrt(tick[0] * tick[0] + tick[1] * tick[1] + tick[2] * tick[2]);
        double ahead = Rules.ahead(speed);

        if (VoidSpaceWorlds.isSpace(level)) {
            for (SolarSystem.Body b : SolarSystem.bodies()) {
                if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS) {
                    continue;
                }
                if (VoidLands.isLand(b)) {
                    double across = VoidLands.across(b, mover.m_20185_(), mover.m_20189_());
                    // The door test is made as if the mover were already ahead blocks lower.
                    if (OldWorlds.Rules.atDoor(across, mover.m_20186_() - ahead, b.radius(), tick[1])
                            && OldWorlds.visited(player.f_8924_, b)) {
                        ServerLevel old = player.f_8924_.m_129880_(VoidSpaceWorlds.key(b.world()));
                        double[] into = OldWorlds.Rules.into(VoidLands.middle(b), mover.m_20185_(), mover.m_20189_());
                        if (old != null && Rules.finite(into[0], into[2])) {
                            ask(player, old, new ChunkPos(BlockPos.m_274561_(into[0], 0, into[2])));
                        }
                    }
                    continue;
                }
                ResourceKey<Level> world = VoidSpaceWorlds.worldOf(b);
                if (world == null) {
                    continue;
                }
                double[] c = SolarSystem.place(b.id());
                double dx = mover.m_20185_() - c[0];
                double dy = mover.m_20186_() - c[1];
                double dz = mover.m_20189_() - c[2];
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // The negative of the motion's component along the line to the centre, positive
                // when moving inwards. Example: 100 blocks above the centre and falling 2 a tick
                // gives closing 2.
                double closing = -(tick[0] * dx + tick[1] * dy + tick[2] * dz) / Math.max(d, 1e-6);
                // Example: radius 20, band 30, d 100 gives gap 50, within an ahead of 100, so a
                // closing mover asks; the d check comes first so the division below never uses a
                // zero length.
                if (d < 1e-6 || !Rules.nearing(d - b.radius() - SolarSystem.band(b), closing, ahead)) {
                    continue;
                }
                ServerLevel target = player.f_8924_.m_129880_(world);
                if (target == null) {
                    continue;
                }
                // Only ask once the spot has held steady between two looks.
                double[] spot = Rules.spot(new double[] {dx / d, dy / d, dz / d}, b.radius());
                // A chunk is only asked for when this spot lies within 30 blocks of the one stored
                // on the previous look. Example: last (1000,0), now (1020,20) gives 400 plus 400,
                // 800, within 900, so it is steady.
                double[] last = LOOKED.put(player, spot);
                if (last == null || !Rules.steady(last, spot) || !Rules.finite(spot[0], spot[1])) {
                    continue;
                }
                ask(player, target, new ChunkPos(BlockPos.m_274561_(spot[0], 0, spot[1])));
            }
            return;
        }

        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        if (body == null) {
            return;
        }
        // In a world the gap is the height left to 600 and the upward speed is the closing speed.
        // Example: y 520 rising 1 a tick, with ahead 100, gives gap 80 and asks.
        if (!Rules.nearing(600 - mover.m_20186_(), tick[1], ahead)) {
            return;
        }
        ServerLevel space = player.f_8924_.m_129880_(VoidSpaceWorlds.SPACE);
        if (space == null) {
            return;
        }
        double x;
        double z;
        // Matches the arrival up() would choose, but only x and z are needed to pick the chunk.
        if (VoidLands.isLand(body)) {
            double[] out = OldWorlds.Rules.outOver(VoidLands.middle(body), mover.m_20185_(), mover.m_20189_(), body.radius());
            x = out[0];
            z = out[2];
        } else {
            double[] n = Rules.direction(mover.m_20185_(), mover.m_20189_(), body.radius());
            double[] centre = SolarSystem.place(body.id());
            double out = body.radius() + SolarSystem.band(body) + 10;
            x = centre[0] + n[0] * out;
            z = centre[2] + n[2] * out;
        }
        if (Rules.finite(x, z)) {
            ask(player, space, new ChunkPos(BlockPos.m_274561_(x, 0, z)));
        }
    }

    /**
     * The spot from each player's previous look, for the steadiness test.
     */
    private static final Map<ServerPlayer, double[]> LOOKED = new WeakHashMap<>();
    /**
     * Space-level tick at which each player was last told a body has no world.
     */
    private static final Map<ServerPlayer, Long> TOLD_NO_WORLD = new WeakHashMap<>();

    private static void noWorld(ServerPlayer player, SolarSystem.Body body, long now) {
        Long last = TOLD_NO_WORLD.get(player);
        // Held against a body every tick, the player is told at most once every 100 ticks: told at
        // 500, next at 600.
        if (last != null && !Rules.tellAgain(now, last)) {
            return;
        }
        TOLD_NO_WORLD.put(player, now);
        player.m_5661_(Component.m_237110_("message.teldavo_void_incursion.crossing.no_world",
                Component.m_237115_("body.teldavo_void_incursion." + body.id())), true);
    }

    /**
     * Puts the mover back just outside the body and takes away any speed towards it.
     */
    private static void hold(Entity mover, double[] centre, double[] n, double out) {
        mover.m_6021_(centre[0] + n[0] * out, centre[1] + n[1] * out, centre[2] + n[2] * out);
        if (mover instanceof ServerPlayer held) {
            settle(held);
        }
        // When the mover is not a player but m_6688_ gives a ServerPlayer, that player's
        // connection is sent the mover's new position.
        if (!(mover instanceof ServerPlayer) && mover.m_6688_() instanceof ServerPlayer pilot) {
            pilot.f_8906_.m_9829_(new ClientboundMoveVehiclePacket(mover));
        }
        Vec3 v = mover.m_20184_();
        // The dot product with n is negative when moving towards the centre. Example: n (0,1,0)
        // and motion (0.5,-2,0) give -2, and the motion becomes (0.5,0,0); outward and sideways
        // motion is kept.
        double in = v.f_82479_ * n[0] + v.f_82480_ * n[1] + v.f_82481_ * n[2];
        if (in < 0) {
            // Drop the inward part of the speed.
            mover.m_20334_(v.f_82479_ - in * n[0], v.f_82480_ - in * n[1], v.f_82481_ - in * n[2]);
        }
        mover.f_19864_ = true;
    }

    /** Brings the connection's idea of the player's position up to date after a move. */
    private static void settle(ServerPlayer player) {
        if (player.f_8906_ != null) {
            player.f_8906_.m_9953_();
        }
    }

    /**
     * The pure figures behind the crossings.
     */
    public static final class Rules {
        /**
         * Largest per-tick motion tick() accepts before treating it as a jump and returning zeros.
         */
        public static final int SCALE = 100;
        /**
         * Distance outside the door at which hold places a mover.
         */
        public static final int CLEAR = 10;
        /**
         * Ticks that must pass after a crossing or a refusal before another crossing.
         */
        public static final int COOLDOWN = 40;
        /**
         * Carry cap in blocks a second; carried divides by 20 ticks a second, so 10 times a spread
         * of 1 gives 0.5 blocks a tick.
         */
        public static final int CARRY_MOST = 10;
        public static final int LEAD_REACH = 10;
        public static final int ARRIVAL_HELD_TICKS = 200;
        /**
         * Smallest look-ahead distance, and the ticks of motion it otherwise covers.
         */
        public static final int AHEAD_LEAST = 100;
        public static final int AHEAD_TICKS = 60;
        /**
         * The look-ahead runs once every this many ticks per player.
         */
        public static final int LOOK_EVERY = 10;
        /**
         * Longest wait, in ticks after pinning, before a crossing goes without loaded ground.
         */
        public static final int HOLD_MOST_TICKS = 40;
        /**
         * Ticks a pinned direction stays in use.
         */
        public static final int PIN_TICKS = 200;
        /**
         * Largest shift, in map blocks, between two looks for a spot to count as steady.
         */
        public static final int STEADY = 30;

        /** Ticks between repeats of the no-world message. */
        public static final int TELL_EVERY = 100;
        public static final int JUMP = 100;

        private Rules() {
        }

        /**
         * A clock earlier than last, such as after the game time is set back, also counts as due,
         * so a stored time never blocks for good.
         */
        public static boolean tellAgain(long now, long last) {
            return now - last >= TELL_EVERY || now < last;
        }

        public static boolean waitedOut(long now, long since) {
            return now - since >= HOLD_MOST_TICKS || now < since;
        }

        /**
         * A clock earlier than the pin makes it lapse, and down() pins again.
         */
        public static boolean pinHolds(long now, long since) {
            return now >= since && now - since < PIN_TICKS;
        }

        /**
         * Both arrays are map spots of x and z; a non-finite difference is never steady.
         */
        public static boolean steady(double[] was, double[] now) {
            double dx = now[0] - was[0];
            double dz = now[1] - was[1];
            return Double.isFinite(dx) && Double.isFinite(dz) && dx * dx + dz * dz <= STEADY * STEADY;
        }

        /**
         * A non-finite speed counts as zero, giving the least distance.
         */
        public static double ahead(double blocksPerTick) {
            double pace = Double.isFinite(blocksPerTick) ? Math.abs(blocksPerTick) : 0;
            return Math.max(AHEAD_LEAST, pace * AHEAD_TICKS);
        }

        /**
         * The gap must be positive: a mover already inside the door is left to down() and not
         * asked ahead for.
         */
        public static boolean nearing(double gap, double closing, double ahead) {
            return gap > 0 && gap <= ahead && closing > 0;
        }

        /**
         * floorMod keeps a negative sum in range. Example: game time 1003 and id 7 give 1010,
         * which is 0 mod 10, so this player looks.
         */
        public static boolean looks(long gameTime, int playerId) {
            return Math.floorMod(gameTime + playerId, LOOK_EVERY) == 0;
        }

        /** A crossing goes only when every rider can change dimension and no other player is aboard. */
        public static boolean whole(int unable, int otherPlayers) {
            return unable == 0 && otherPlayers == 0;
        }

        /**
         * An empty argument list counts as finite.
         */
        public static boolean finite(double... figures) {
            for (double f : figures) {
                if (!Double.isFinite(f)) {
                    return false;
                }
            }
            return true;
        }

        /** The carried speed with the plain factor. */
        public static double[] carried(double[] tick) {
            return carried(tick, 1.0);
        }

        /**
         * Under the cap the same array is returned, not a copy; the tiny-length guard keeps the
         * division below away from zero.
         */
        public static double[] carried(double[] tick, double factor) {
            // The speed carried across is capped by the pace factor.
            double most = CARRY_MOST * SpacePace.Rules.spread(factor) / 20.0;
            double len = Math.sqrt(tick[0] * tick[0] + tick[1] * tick[1] + tick[2] * tick[2]);
            // Faster motion is scaled down to the cap, keeping its direction.
            if (len <= most || len < 1e-12) {
                return tick;
            }
            double k = most / len;
            return new double[] {tick[0] * k, tick[1] * k, tick[2] * k};
        }

        /**
         * Motion between two positions, or none when it is not finite or jumps too far.
         */
        public static double[] tick(double[] was, double[] now) {
            double[] d = {now[0] - was[0], now[1] - was[1], now[2] - was[2]};
            double len = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
            return Double.isFinite(len) && len <= SCALE ? d : new double[3];
        }

        /**
         * Example: crossed at 1000, this is false until 1040; a clock earlier than last also
         * counts as ready.
         */
        public static boolean ready(long now, long last) {
            return now - last >= COOLDOWN || now < last;
        }

        /** Closest point of the segment to the centre, inclusive of both endpoints. */
        public static double[] nearest(double[] from, double[] to, double[] centre) {
            double mx = to[0] - from[0];
            double my = to[1] - from[1];
            double mz = to[2] - from[2];
            double len2 = mx * mx + my * my + mz * mz;
            if (len2 < 1e-12) {
                return to;
            }
            double t = ((centre[0] - from[0]) * mx + (centre[1] - from[1]) * my + (centre[2] - from[2]) * mz) / len2;
            t = Math.max(0, Math.min(1, t));
            return new double[] {from[0] + mx * t, from[1] + my * t, from[2] + mz * t};
        }

        /** Above this height a world gives way to space. */
        public static boolean risen(double y) {
            return y > 600;
        }

        /**
         * A distance equal to the door counts as touching.
         */
        public static boolean touched(double distance, double door) {
            return distance <= door;
        }

        /**
         * Turns a yaw in degrees into a level unit look; yaw() inverts it, so yaw 90 gives about
         * (-1,0,0) and back 90.
         */
        public static double[] levelLook(float yaw) {
            double r = Math.toRadians(yaw);
            return new double[] {-Math.sin(r), 0, Math.cos(r)};
        }

        /**
         * True only from a world into space.
         */
        public static boolean risesOut(boolean fromSpace, boolean toSpace) {
            return !fromSpace && toSpace;
        }

        // A world's flat map is wrapped onto its sphere: the distance from the map's origin gives the angle
        // from the top, and the heading on the map gives the angle around.

        public static double[] frame(double x, double z, int radius) {
            double rho = Math.hypot(x, z);
            double theta = Math.min(Math.PI, rho / (100.0 * radius));
            double phi = rho < 1e-9 ? 0 : Math.atan2(z, x);
            return new double[] {theta, phi};
        }

        /**
         * Example: radius 10 and (1570.8, 0) give theta pi/2 and phi 0, so the unit vector
         * (1,0,0); spot() turns that back into the same map point.
         */
        public static double[] direction(double x, double z, int radius) {
            double[] f = frame(x, z, radius);
            return up(f);
        }

        /**
         * Inverse of direction() for map distances up to pi times 100 times the radius; farther
         * points were capped at the pole and do not come back. n[1] is clamped so rounding cannot
         * put acos out of range.
         */
        public static double[] spot(double[] n, int radius) {
            double theta = Math.acos(Math.max(-1, Math.min(1, n[1])));
            double phi = Math.hypot(n[0], n[2]) < 1e-12 ? 0 : Math.atan2(n[2], n[0]);
            double rho = theta * 100.0 * radius;
            return new double[] {rho * Math.cos(phi), rho * Math.sin(phi)};
        }

        /**
         * Unit vector pointing away from the centre at that point of the sphere.
         */
        private static double[] up(double[] f) {
            double t = f[0];
            double p = f[1];
            return new double[] {Math.sin(t) * Math.cos(p), Math.cos(t), Math.sin(t) * Math.sin(p)};
        }

        /**
         * Derivative of up() by theta: the tangent pointing away from the top, the way a step
         * outwards from the map origin goes.
         */
        private static double[] outward(double[] f) {
            double t = f[0];
            double p = f[1];
            return new double[] {Math.cos(t) * Math.cos(p), -Math.sin(t), Math.cos(t) * Math.sin(p)};
        }

        /**
         * Unit tangent in the direction of growing phi, around the sphere.
         */
        private static double[] round(double[] f) {
            double p = f[1];
            return new double[] {-Math.sin(p), 0, Math.cos(p)};
        }

        /** A vector from a world's axes into space axes at the given sphere frame. */
        public static double[] toSphere(double[] v, double[] f) {
            double p = f[1];
            double a = v[0] * Math.cos(p) + v[2] * Math.sin(p);
            double b = -v[0] * Math.sin(p) + v[2] * Math.cos(p);
            double c = v[1];
            double[] e1 = outward(f);
            double[] e2 = round(f);
            double[] n = up(f);
            return new double[] {
                    a * e1[0] + b * e2[0] + c * n[0],
                    a * e1[1] + b * e2[1] + c * n[1],
                    a * e1[2] + b * e2[2] + c * n[2]
            };
        }

        /** A vector from space axes into a world's axes at the given sphere frame. */
        public static double[] toWorld(double[] v, double[] f) {
            double[] e1 = outward(f);
            double[] e2 = round(f);
            double[] n = up(f);
            double a = v[0] * e1[0] + v[1] * e1[1] + v[2] * e1[2];
            double b = v[0] * e2[0] + v[1] * e2[1] + v[2] * e2[2];
            double c = v[0] * n[0] + v[1] * n[1] + v[2] * n[2];
            double p = f[1];
            return new double[] {a * Math.cos(p) - b * Math.sin(p), c, a * Math.sin(p) + b * Math.cos(p)};
        }

        /** Yaw and pitch of a look vector. */
        public static double yaw(double x, double z) {
            return Math.toDegrees(Math.atan2(-x, z));
        }

        /**
         * A look straight down, y of -1, gives a pitch of 90; y is clamped so rounding cannot put
         * asin out of range.
         */
        public static double pitch(double y) {
            return -Math.toDegrees(Math.asin(Math.max(-1, Math.min(1, y))));
        }
    }

    /**
     * Collects the crossing party breadth first from the mount through every passenger, each with
     * the entity it rides; the player itself is not listed, but its riders are. Leashed mobs
     * within 10 blocks are added with no vehicle, unless their root vehicle is the mount, since
     * they are then already in the stack.
     */
    private static List<Seat> party(ServerPlayer player, Entity mount) {
        List<Seat> out = new ArrayList<>();
        // The mount itself, unless the player rides nothing.
        if (mount != player) {
            out.add(new Seat(mount, null, false));
        }
        Deque<Entity> open = new ArrayDeque<>();
        open.add(mount);
        while (!open.isEmpty()) {
            Entity vehicle = open.poll();
            for (Entity rider : vehicle.m_20197_()) {
                if (rider != player) {
                    out.add(new Seat(rider, vehicle, false));
                }
                open.add(rider);
            }
        }
        // Nearby mobs on the player's leash, unless they already ride along.
        for (Mob led : player.m_284548_()
                .m_6443_(Mob.class, player.m_20191_().m_82400_(10), m -> m.m_21524_() == player)) {
            if (led.m_20201_() != mount) {
                out.add(new Seat(led, null, true));
            }
        }
        return out;
    }

    /** One member of a crossing: the entity, what it rides, and whether it is led on a leash. */
    private record Seat(Entity entity, Entity vehicle, boolean led) {}

    /**
     * Order matters: the look and speed are checked first, then everyone dismounts, the party is
     * judged, and the player moves before any other member. The other members follow one by one,
     * and on a failure all already moved are sent back before the player returns to the spot saved
     * before dismounting. Returns true only when the whole party arrived.
     */
    private static boolean cross(ServerPlayer player, Entity mover, ServerLevel target, Vec3 at, Vec3 speed, Vec3 look) {
        ServerLevel origin = player.m_284548_();
        List<Seat> party = party(player, mover);
        float yaw = (float) Rules.yaw(look.f_82479_, look.f_82481_);
        float pitch = (float) Rules.pitch(look.f_82480_);
        if (!Rules.finite(yaw, pitch, speed.f_82479_, speed.f_82480_, speed.f_82481_)) {
            return false;
        }

        // Where the player goes back to if the crossing fails.
        Vec3 from = player.m_20182_();
        float yaw0 = player.m_146908_();
        float pitch0 = player.m_146909_();
        Entity seat = player.m_20202_();

        // Everyone gets off before crossing.
        for (Seat s : party) {
            if (s.vehicle() != null) {
                s.entity().m_8127_();
            }
        }
        player.m_8127_();

        int unable = 0;
        int others = 0;
        // The riding player is not in the party, so any Player found in it is someone else and
        // refuses the crossing.
        for (Seat s : party) {
            if (s.entity() instanceof Player) {
                others++;
            } else if (!s.entity().m_6072_()) {
                unable++;
            }
        }
        if (!Rules.whole(unable, others)) {
            reseat(player, seat, party, new HashMap<>());
            refused(player, origin, "whole");
            return false;
        }
        VoidIncursionNetwork.sendTo(player, SpaceCrossingPacket.coming(target.m_46472_().m_135782_()));

        // LAST takes the target's clock before the move; refused() overwrites it with the origin's
        // clock if the move does not happen.
        player.getPersistentData().m_128356_(LAST, target.m_46467_());
        player.m_8999_(target, at.f_82479_, at.f_82480_, at.f_82481_, yaw, pitch);
        settle(player);
        // The player is still in another level when the move did not take place.
        if (player.m_9236_() != target) {
            // The move was refused.
            VoidIncursionNetwork.sendTo(player, SpaceCrossingPacket.turnedAway(target.m_46472_().m_135782_()));
            reseat(player, seat, party, new HashMap<>());
            refused(player, origin, "refused");
            return false;
        }

        Map<Entity, Entity> moved = new HashMap<>();
        for (Seat s : party) {
            // Every member gets the same spot, speed, yaw and pitch from the teleporter.
            Entity there = s.entity().changeDimension(target, teleporter(at, speed, yaw, pitch));
            if (there == null) {
                // Send back everyone already moved, then the player.
                Map<Entity, Entity> home = new HashMap<>();
                for (Map.Entry<Entity, Entity> m : moved.entrySet()) {
                    Entity back = m.getValue().changeDimension(origin, teleporter(from, Vec3.f_82478_, yaw0, pitch0));
                    // A member that cannot come back keeps its copy in the target, so reseat sees
                    // it in a different level and leaves it unmounted.
                    home.put(m.getKey(), back == null ? m.getValue() : back);
                }
                VoidIncursionNetwork.sendTo(player, SpaceCrossingPacket.coming(origin.m_46472_().m_135782_()));
                player.m_8999_(origin, from.f_82479_, from.f_82480_, from.f_82481_, yaw0, pitch0);
                settle(player);
                reseat(player, seat, party, home);
                refused(player, origin, "refused");
                return false;
            }
            moved.put(s.entity(), there);
            // A ship rising out into space is levelled to the player's heading.
            if (there instanceof VoidShip ship && Rules.risesOut(inSpace(origin), inSpace(target))) {
                ship.levelAt(yaw);
            }
        }
        // The carried speed is set on the player and sent to its client, since the teleport itself
        // gave the player no speed.
        player.m_20256_(speed);
        player.f_19789_ = 0;
        player.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
        player.m_6885_();
        // The player is reseated after all members have arrived, so every vehicle exists in the
        // target level.
        reseat(player, seat, party, moved);

        FailSoft.run(TOLD, "telling a crossing's seats and speed", () -> tell(player, target, moved, speed));
        if (!VoidSpaceWorlds.isSpace(target)) {
            // Arrivals on a world are marked as landing, and the player starts the way down.
            SpaceLanding.mark(player);
            for (Entity there : moved.values()) {
                SpaceLanding.mark(there);
            }
            FailSoft.run("Coming down onto a world", "starting the way down onto a world",
                    () -> SpaceDescent.start(player));
        }
        return true;
    }

    private static boolean inSpace(ServerLevel level) {
        return VoidSpaceWorlds.isSpace(level);
    }

    /**
     * Clients are sent the passengers of every moved entity that carries riders, then the player
     * gets the arrival with its speed, the id of what it rides, or -1, and that entity's motion.
     */
    private static void tell(ServerPlayer player, ServerLevel target, Map<Entity, Entity> moved, Vec3 speed) {
        // Tell the clients who rides what in the new world.
        for (Entity there : moved.values()) {
            if (!there.m_20197_().isEmpty()) {
                target.m_7726_().m_8394_(there, new ClientboundSetPassengersPacket(there));
            }
        }
        Entity ridden = player.m_20202_();
        Vec3 rides = ridden == null ? Vec3.f_82478_ : ridden.m_20184_();
        VoidIncursionNetwork.sendTo(player,
                SpaceCrossingPacket.arrived(target.m_46472_().m_135782_(), speed.f_82479_, speed.f_82480_, speed.f_82481_,
                        ridden == null ? -1 : ridden.m_19879_(), rides.f_82479_, rides.f_82480_, rides.f_82481_));
    }

    /**
     * The map turns each member into its current copy, defaulting to the member itself; a seat is
     * only restored when rider and vehicle are in the same level, and a rider of the player uses
     * the player directly, since the player is never in the map.
     */
    private static void reseat(ServerPlayer player, Entity seat, List<Seat> party, Map<Entity, Entity> now) {
        for (Seat s : party) {
            Entity e = now.getOrDefault(s.entity(), s.entity());
            if (s.led() && e instanceof Mob mob) {
                if (mob.m_9236_() == player.m_9236_()) {
                    mob.m_21463_(player, true);
                }
            } else if (s.vehicle() != null) {
                Entity under = s.vehicle() == player ? player : now.getOrDefault(s.vehicle(), s.vehicle());
                if (e.m_9236_() == under.m_9236_()) {
                    e.m_7998_(under, true);
                }
            }
        }
        if (seat != null) {
            Entity under = now.getOrDefault(seat, seat);
            if (under.m_9236_() == player.m_9236_()) {
                player.m_7998_(under, true);
            }
        }
    }

    /**
     * LAST takes the origin's clock so the cooldown runs in the level the player stays in; why
     * picks the message key, whole or refused.
     */
    private static void refused(ServerPlayer player, ServerLevel origin, String why) {
        player.getPersistentData().m_128356_(LAST, origin.m_46467_());
        player.m_5661_(Component.m_237115_("message.teldavo_void_incursion.crossing." + why), true);
    }

    /**
     * Every entity gets the same fixed arrival, whatever its destination or fallback, and no
     * teleport sound is played.
     */
    private static ITeleporter teleporter(Vec3 at, Vec3 speed, float yaw, float pitch) {
        return new ITeleporter() {
            @Override
            public PortalInfo getPortalInfo(Entity entity, ServerLevel dest, Function<ServerLevel, PortalInfo> fallback) {
                return new PortalInfo(at, speed, yaw, pitch);
            }

            @Override
            public boolean isVanilla() {
                return false;
            }

            @Override
            public boolean playTeleportSound(ServerPlayer player, ServerLevel from, ServerLevel to) {
                return false;
            }
        };
    }

    private static double[] arr(Vec3 v) {
        return new double[] {v.f_82479_, v.f_82480_, v.f_82481_};
    }

    /**
     * Expects at least three figures; the rest are ignored.
     */
    private static Vec3 vec(double[] v) {
        return new Vec3(v[0], v[1], v[2]);
    }
}
