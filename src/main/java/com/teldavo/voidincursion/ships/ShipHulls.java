package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The ships in each world, and how their bodies meet the entities moving
 * around them.
 *
 * <p>This is asked on every move of every entity, so the ships are kept in a
 * read-only snapshot per world and a world with no ships costs one lookup.
 */
public final class ShipHulls {

    /** The feature name failures here are reported under. */
    static final String FEATURE = "Void ships' bodies";

    private ShipHulls() {}

    /**
     * The ships in each world. {@link #laid} is an immutable snapshot of it,
     * rebuilt on every change, so readers need no lock.
     */
    private static final Map<Level, List<VoidShip>> SHIPS
            = Collections.synchronizedMap(new WeakHashMap<>());
    private static volatile Map<Level, List<VoidShip>> laid = Map.of();

    /**
     * Call this only while holding the SHIPS lock, since it walks the synchronized map's entries.
     */
    private static void lay() {
        Map<Level, List<VoidShip>> now = new IdentityHashMap<>();
        // Worlds with empty lists are left out, so any world in laid has at least one ship.
        for (var e : SHIPS.entrySet()) if (!e.getValue().isEmpty()) now.put(e.getKey(), List.copyOf(e.getValue()));
        // Readers switch to the new map in one volatile write and never see it half built.
        laid = now.isEmpty() ? Map.of() : Collections.unmodifiableMap(now);
    }

    static void add(VoidShip ship) { synchronized (SHIPS) {
        SHIPS.computeIfAbsent(ship.m_9236_(), k -> new ArrayList<>()).add(ship); lay(); } }

    static void remove(VoidShip ship) { synchronized (SHIPS) {
        var ships = SHIPS.get(ship.m_9236_());
        // An emptied list is dropped along with its world.
        if (ships != null) { ships.remove(ship); if (ships.isEmpty()) SHIPS.remove(ship.m_9236_()); }
        lay(); } }

    static List<VoidShip> of(Level level) {
        // This never returns null; a world with no ships gets an empty list.
        List<VoidShip> ships = laid.get(level); return ships == null ? List.of() : ships;
    }

    static boolean any(Level level) { return laid.containsKey(level); }

    /**
     * Whether an entity could meet a ship's body at all: not a ship, not a
     * server-side player, not a no-clip entity, not a passenger, and only in a
     * world that has ships.
     */
    public static boolean mayMeet(Entity mover) {
        if (mover instanceof VoidShip || mover instanceof ServerPlayer) return false;
        if (mover.f_19794_ || mover.m_20159_()) return false;
        return any(mover.m_9236_());
    }

    /**
     * A move, met with every ship's body. Failures are reported and leave the
     * move as asked.
     */
    public static Vec3 meet(Entity mover, Vec3 move) {
        if (!mayMeet(mover)) return move;
        return FailSoft.get(FEATURE, "meeting a ship's body", () -> meetShips(mover, move), move);
    }

    private static Vec3 meetShips(Entity mover, Vec3 move) {
        // Each ship meets the move as the earlier ships left it.
        Vec3 now = move;

        AABB m = mover.m_20191_();
        double fw = m.m_82362_(), fh = m.m_82376_();
        // The middle of the entity's box serves as its offset from each ship's anchor.
        double mx = (m.f_82288_ + m.f_82291_) / 2, my = (m.f_82289_ + m.f_82292_) / 2;
        double mz = (m.f_82290_ + m.f_82293_) / 2;

        for (VoidShip ship : of(mover.m_9236_())) {
            if (ship.m_213877_()) continue;
            double[] frame = ship.deckFrame();

            /* A cheap distance check before any of the frame math. */
            if (ShipHull.beyond(
                    mx - frame[0], my - frame[1], mz - frame[2], ship.bodyAround(), fw, fh,
                    Math.abs(now.f_82479_) + Math.abs(now.f_82480_) + Math.abs(now.f_82481_))) continue;

            double[] feet = ShipDeck.footOf(frame,
                    (m.f_82288_ + m.f_82291_) / 2, m.f_82289_, (m.f_82290_ + m.f_82293_) / 2, fh);
            double[] foot = ShipDeck.frameToShip(frame, feet[0] - frame[0], feet[1] - frame[1], feet[2] - frame[2]);
            double[] own = ShipHull.box(foot, fw, fh);

            // The sum of the move's parts is never less than its length, so it bounds how far the
            // box can travel.
            double reach = Math.abs(now.f_82479_) + Math.abs(now.f_82480_) + Math.abs(now.f_82481_);
            // A finer check, in the ship's frame, against the body's bounds grown by that reach.
            if (!ShipHull.near(own, grown(ship.bodyAround(), reach))) continue;

            // A move is only turned into the ship's frame, not shifted by the anchor.
            double[] asked = ShipDeck.frameToShip(frame, now.f_82479_, now.f_82480_, now.f_82481_);

            /* An entity already inside the body is first pushed out of it, by at most half a block. */
            double[] notTaken = ShipHull.freed(own, ship.body(), 0.5);

            /* The push is dropped if the world itself has no room for it. */
            boolean turned = notTaken[0] != 0 || notTaken[1] != 0 || notTaken[2] != 0;
            // The push is tested in world space against the world's own blocks.
            if (turned && !roomFor(mover, ShipDeck.frameToWorld(frame,
                    notTaken[0], notTaken[1], notTaken[2]))) {
                notTaken = new double[] { 0, 0, 0 };
                turned = false;
            }
            // The move is then measured from where the push left the box.
            if (turned) own = ShipHull.moved(own, notTaken[0], notTaken[1], notTaken[2]);

            boolean passenger = mover instanceof Player p && p.m_7578_() && VoidShip.footedByThisScreen;
            // Standing, or the player case above, lets collide step up ledges.
            boolean aboard = mover.m_20096_() || passenger;
            double[] holds = ShipHull.collide(own, asked, ship.body(), mover.m_274421_(),
                    aboard);

            // A ship that neither pushed nor cut the move leaves it exactly as it came, without a
            // trip through the frame and back.
            if (!turned && holds[0] == asked[0] && holds[1] == asked[1] && holds[2] == asked[2]) continue;
            // The push and the held move go back to the world as one move.
            double[] held = ShipDeck.frameToWorld(frame, holds[0] + notTaken[0],
                    holds[1] + notTaken[1], holds[2] + notTaken[2]);
            now = new Vec3(held[0], held[1], held[2]);
        }
        return now;
    }

    /**
     * Whether the world's own blocks let the entity move by {@code by}, in
     * world space, in full.
     */
    private static boolean roomFor(Entity who, double[] by) {
        Vec3 asked = new Vec3(by[0], by[1], by[2]);
        Vec3 got = Entity.m_198894_(who, asked, who.m_20191_(),
                who.m_9236_(), List.of());
        // A squared distance under about 1e-14 is a gap under 1e-7, the hull's EPSILON.
        return got.m_82557_(asked) < 9.999999999999998e-15;
    }

    /**
     * Where an entity standing at {@code (x, y, z)} ends up when the ship
     * moves from frame {@code from} to frame {@code now} and its body pushes
     * the entity along, or {@code null} when the body does not stop it.
     */
    public static double[] swept(
            double x, double y, double z, double width, double height,
            double[] from, double[] now, List<double[]> body, double[] around) {
        // The same world position is read in the old frame and in the new one; their difference is
        // how the entity moves against the body.
        double[] wasFoot = ShipDeck.footOf(from, x, y, z, height);
        double[] was = ShipDeck.frameToShip(from,
                wasFoot[0] - from[0], wasFoot[1] - from[1], wasFoot[2] - from[2]);

        double[] isFoot = ShipDeck.footOf(now, x, y, z, height);
        double[] is = ShipDeck.frameToShip(now,
                isFoot[0] - now[0], isFoot[1] - now[1], isFoot[2] - now[2]);

        double[] asked = { is[0] - was[0], is[1] - was[1], is[2] - was[2] };
        double reach = Math.abs(asked[0]) + Math.abs(asked[1]) + Math.abs(asked[2]);
        // This uses the same threshold as the hull's EPSILON.
        if (reach < 1.0e-7) return null;

        double[] own = ShipHull.box(was, width, height);
        if (!ShipHull.near(own, grown(around, reach))) return null;

        double[] opened = ShipHull.swept(own, asked, body);
        // A body that does not stop the entity leaves it where it was.
        if (opened[0] == asked[0] && opened[1] == asked[1] && opened[2] == asked[2]) return null;

        // The offset is turned into world space and only then added to the new anchor.
        double[] w = ShipDeck.frameToWorld(now,
                was[0] + opened[0], was[1] + opened[1], was[2] + opened[2]);
        return ShipDeck.placeFor(now,
                new double[] { now[0] + w[0], now[1] + w[1], now[2] + w[2] }, height);
    }

    /**
     * Moves an entity towards {@code to}, as far as the world's own blocks
     * allow.
     */
    public static void push(Entity mover, double[] to) {
        Vec3 asked = new Vec3(to[0] - mover.m_20185_(), to[1] - mover.m_20186_(), to[2] - mover.m_20189_());
        Vec3 got = Entity.m_198894_(mover, asked, mover.m_20191_(),
                mover.m_9236_(), List.of());
        mover.m_6034_(mover.m_20185_() + got.f_82479_, mover.m_20186_() + got.f_82480_,
                mover.m_20189_() + got.f_82481_);
    }

    /** A box grown by {@code by} on every side. */
    private static double[] grown(double[] frame, double by) {
        return new double[] {
                frame[0] - by, frame[1] - by, frame[2] - by,
                frame[3] + by, frame[4] + by, frame[5] + by };
    }

    /**
     * How far a ray from {@code (x, y, z)} along {@code (dx, dy, dz)} gets
     * before it meets any ship's body, at most {@code reach}.
     */
    public static double sight(Level level,
                               double x, double y, double z,
                               double dx, double dy, double dz,
                               double reach, float partial) {
        if (level == null || !any(level))
            return reach;
        // Each ship can only shorten the reach, and later ships are tested within what is left.
        double st = reach;
        // Every solid is padded by this much before the ray meets it.
        double inset = 0.2;

        for (VoidShip ship : of(level)) {
            if (ship.m_213877_()) continue;
            if (ship.shape().decks.isEmpty()) continue;
            double[] frame = ship.frameAt(partial);
            double[] from = ShipDeck.frameToShip(frame, x - frame[0], y - frame[1], z - frame[2]);
            // The start point becomes a box of no size, so near can test it against the body's
            // bounds grown by the reach left.
            double[] around = { from[0], from[1], from[2], from[0], from[1], from[2] };
            if (!ShipHull.near(around, grown(ship.bodyAround(), st))) continue;
            // A direction is turned into the ship's frame, not shifted.
            double[] way = ShipDeck.frameToShip(frame, dx, dy, dz);

            st = ShipHull.sight(from, way, ship.body(), st, inset);
        }
        return st;
    }
}
