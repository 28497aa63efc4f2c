package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ships meeting ships: a hull is a body, and bodies do not pass through one another.
 * <ol>
 *   <li><b>Flight stops</b> at another ship's hull or shell &mdash; a driven move is cut short at
 *       the first body it meets.</li>
 *   <li><b>The bodies part</b> &mdash; ships found overlapping at the end of a server tick are
 *       shoved or set back clear of each other.</li>
 *   <li><b>A blow is traded</b> &mdash; the velocities of the two ships are settled by their masses
 *       and whether either is held.</li>
 *   <li><b>And a blow costs the shield</b> &mdash; a ship with a told shell takes points for the
 *       jolt, and those aboard are told of the meeting.</li>
 * </ol>
 * The geometry lives in {@link ShipClash.Rules}.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipClashes {

    public static final String FEATURE = "Ships meeting ships";

    /** The systems tag key holding a ship's meeting figures. */
    public static final String TOLD = "Meet";

    private static final int BOOKS_MOST = 1000;

    private ShipClashes() {}

    /** The meeting figures as currently configured. */
    static int[] told() {
        // Figure 0 (walls) is on only when shells meet and shields are solid; a client reads these
        // eight in the same order from the ship's tag.
        return new int[] {ShipMeetingSettings.shellsMeet() && ShipShieldSettings.solid() ? 1 : 0,
                ShipMeetingSettings.restitution(), ShipMeetingSettings.leastApart(),
                ShipMeetingSettings.pushTicks(), ShipMeetingSettings.pushParked() ? 1 : 0,
                ShipMeetingSettings.searchStarts(), ShipMeetingSettings.searchApart(),
                ShipMeetingSettings.searchWays()};
    }

    /**
     * The figures a ship's meeting runs by, eight of them: walls, restitution, least apart, push
     * length, pushing parked hulls, and the search's starts, apart and ways. The server reads the
     * settings; a client reads what the ship's tag was told, clamped.
     */
    static int[] figures(VoidShip ship) {
        // The server, and any caller on it, goes straight by the live settings.
        if (!ship.m_9236_().f_46443_) return told();
        int[] t = ship.systemsTag().m_128465_(TOLD);
        // A tag too short to hold the three search figures falls back to the shipped search, even
        // when the rest is present.
        ShipClash.Rules.Search s = t.length < 8 ? ShipClash.Rules.Search.SHIPPED
                : ShipClash.Rules.Search.of(t[5], t[6], t[7]);
        // A tag too short for the first five figures gives fixed defaults: walls on, restitution
        // 50, least apart 20, push 10, parked hulls pushed.
        if (t.length < 5) return new int[] {1, 50, 20, 10, 1, s.starts(), s.apart(), s.ways()};
        // Values are clamped, not refused: a restitution of 150 reads as 100, a least apart of -5
        // as 0.
        return new int[] {t[0] != 0 ? 1 : 0, Math.max(0, Math.min(100, t[1])),
                Math.max(0, Math.min(200, t[2])), Math.max(0, Math.min(200, t[3])),
                t[4] != 0 ? 1 : 0, s.starts(), s.apart(), s.ways()};
    }

    /** The search read from an already-known list — short lists fall back to the shipped search. */
    static ShipClash.Rules.Search search(int[] f) {
        return f.length < 8 ? ShipClash.Rules.Search.SHIPPED
                : ShipClash.Rules.Search.of(f[5], f[6], f[7]);
    }

    /** The search the currently configured figures run by. */
    static ShipClash.Rules.Search search() {
        return search(told());
    }

    /** A vessel's body: its shell when walls are on and a shell is told, else its hull. */
    static ShipClash.Body body(VoidShip ship, boolean walls) {
        double[] q = ship.attitude();
        ShipShield.Shell s = walls ? ShipStrikes.shellTold(ship) : null;
        if (s != null) {
            return ShipClash.Rules.shell(ShipModules.Settings.shape(ship.systemsTag().m_128451_("Set")),
                    ship.m_20185_(), ship.m_20186_(), ship.m_20189_(), q, s);
        }
        return ShipClash.Rules.hull(ship.m_20185_(), ship.m_20186_(), ship.m_20189_(), q, around(ship));
    }

    /** A vessel's bounding box, remembered for as long as its hull list is the same list. */
    private static final Map<VoidShip, Object[]> AROUND = Collections.synchronizedMap(
            new java.util.WeakHashMap<>());

    private static double[] around(VoidShip ship) {
        List<double[]> now = ship.body();
        Object[] known = AROUND.get(ship);
        // The bounding box is reused only while body() hands back the very same list object; a new
        // list with the same cells is measured again.
        if (known != null && known[0] == now) return (double[]) known[1];
        double[] box = ShipHull.around(now, 0);
        AROUND.put(ship, new Object[] {now, box});
        return box;
    }

    /** A vessel's mass in cells, shared by every vessel of its kind and measured once. */
    private static final Map<ShipFleet.Kind, Long> MASS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Mass is cached per kind and never cleared, so every vessel of a kind weighs what the first
     * one measured did. Two threads may both measure at once; they store the same count.
     */
    static double mass(VoidShip ship) {
        Long known = MASS.get(ship.kind);
        if (known != null) return known;
        long cells = ShipClash.Rules.cells(ship.body());
        MASS.put(ship.kind, cells);
        return cells;
    }

    /**
     * Whether this vessel is held in place — docking, held by a light bridge, or parked while parked
     * hulls are not to be pushed. Another hull may not push a vessel that is held.
     */
    static boolean held(VoidShip ship, int[] f) {
        return ShipClash.Rules.held(ship.docking(), LightBridges.holds(ship.m_9236_(),
                ship.m_20185_(), ship.m_20186_(), ship.m_20189_()),
                ShipClash.Rules.parked(ship.m_6688_() != null, ship.onCourse(), ship.adrift()),
                f[4] != 0);
    }

    /** Per level, the touch books of each pair of ships, keyed by the pair. */
    private static final Map<Level, Map<Long, long[]>> TOUCHED = Collections.synchronizedMap(
            new java.util.WeakHashMap<>());

    private static boolean pressing(VoidShip a, VoidShip b, int[] f) {
        // Books are kept per level and per unordered pair, so a before b and b before a share one
        // entry.
        Map<Long, long[]> touched = TOUCHED.computeIfAbsent(a.m_9236_(), k -> new HashMap<>());
        long now = a.m_9236_().m_46467_();
        long[] books = ShipClash.Rules.touched(touched.get(pair(a, b)), now);
        touched.put(pair(a, b), books);
        // Past 1000 pairs, any pair not touched within 200 ticks is dropped; books[1] is the tick
        // it was last seen.
        if (touched.size() > 1000) touched.values().removeIf(t -> now - t[1] > 200);
        // Whether the pair counts as pressing is judged from books[0], the current tick and the
        // push length f[3].
        return ShipClash.Rules.pressing(books[0], now, f[3]);
    }

    /** Each vessel's position when the tick began and its movement since the tick before. */
    private static final Map<VoidShip, double[]> WAYS = new java.util.WeakHashMap<>();

    /**
     * A vessel's way for this tick: its velocity where this side moves it, the movement tracked at
     * the start of the tick on the server otherwise, and on a client its movement since the last tick.
     */
    static double[] way(VoidShip ship) {
        if (ship.m_6109_()) {
            Vec3 d = ship.m_20184_();
            return new double[] {d.f_82479_, d.f_82480_, d.f_82481_};
        }
        // On the server, a ship moved elsewhere uses the movement tracked at tick start; a ship
        // not yet tracked counts as still.
        if (!ship.m_9236_().f_46443_) {
            double[] w = WAYS.get(ship);
            return w == null ? new double[3] : new double[] {w[3], w[4], w[5]};
        }
        // On a client, the movement is the current position less last tick's.
        return new double[] {ship.m_20185_() - ship.f_19854_, ship.m_20186_() - ship.f_19855_,
                ship.m_20189_() - ship.f_19856_};
    }

    /**
     * Shell widening for a vessel carrying escorts (percent, 100 = exact fit), or {@code 100} when the
     * shell is not to hold escorts, there are none, or none has a slot.
     */
    static int escortWidening(VoidShip ship, ShipShield.Shell fit, ShipModules.Settings.Shape form) {
        if (!ShipShieldSettings.shellHoldsEscorts() || ship.escorts.isEmpty()) return 100;
        int[] slots = ship.escortSlots();
        if (slots.length == 0) return 100;
        return ship.systems().widening.wide(form, fit, slots, ShipShieldSettings.escortRoom() / 100.0,
                ShipShieldSettings.filmWidest(), s -> places(ship, s));
    }

    /** The shell bodies of every other live ship in the level, or none when walls are off. */
    static List<ShipClash.Body> others(VoidShip ship) {
        List<ShipClash.Body> out = new ArrayList<>();
        // Walls here follow the configured settings even on a client, not the ship's told figures.
        boolean walls = told()[0] != 0;
        if (!walls) return out;
        for (VoidShip s : ShipHulls.of(ship.m_9236_())) {
            if (s != ship && !s.m_213877_()) out.add(body(s, true));
        }
        return out;
    }

    /** The standing places of a ship's slotted escorts, from the slot middles and the deck height. */
    private static double[][] places(VoidShip ship, int[] slots) {
        ShipEscortRules.Map map = ShipEscorts.map(ship.kind);
        double up = ShipEscorts.deckHeight(ship.kind);
        double[][] places = new double[slots.length][];
        for (int i = 0; i < slots.length; i++) {
            // A slot middle has two figures, placed at x and z, with the deck height as y.
            double[] mid = ShipEscortRules.middle(slots[i], map.cell());
            places[i] = new double[] {mid[0], up, mid[1]};
        }
        return places;
    }

    /**
     * A ship's asked move against the other ships: returns the move to make and the velocity to keep,
     * six figures. Any figure that is not finite lands the asked move unchanged.
     */
    public static double[] meet(VoidShip ship, Vec3 v) {
        // The asked vector serves as both the move and the velocity, and is returned unchanged
        // when there is no other ship, none is near, or the result is not finite.
        double[] asked = {v.f_82479_, v.f_82480_, v.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_};
        List<VoidShip> ships = ShipHulls.of(ship.m_9236_());
        if (ships.size() < 2) return asked;
        int[] f = figures(ship);
        boolean walls = f[0] != 0;
        ShipClash.Rules.Search search = search(f);
        ShipClash.Body own = body(ship, walls);
        double[] vel = {v.f_82479_, v.f_82480_, v.f_82481_};
        double pace = length(vel);
        List<VoidShip> near = new ArrayList<>();
        List<ShipClash.Body> bodies = new ArrayList<>();
        for (VoidShip s : ships) {
            if (s == ship || s.m_213877_()) continue;
            ShipClash.Body b = body(s, walls);
            // Broad pass: a ship farther off than both paces together plus 0.1 cannot be reached
            // this tick. With pace 0.5 and the other moving 0.3, anything more than 0.9 apart is
            // skipped.
            if (ShipClash.Rules.apart(own, b) > pace + length(way(s)) + 0.1) continue;
            near.add(s);
            bodies.add(b);
        }
        if (near.isEmpty()) return asked;

        boolean heldA = held(ship, f);
        // A held ship is never walked out; a free one is first walked out of overlaps it already
        // has, before any move.
        double[] shift = heldA ? new double[3] : out(own, new double[3], bodies, search);
        ShipClash.Body from = own.moved(shift[0], shift[1], shift[2]);
        double[] move = vel.clone();
        List<VoidShip> clearShips = new ArrayList<>();
        List<ShipClash.Body> clear = new ArrayList<>();
        // Bodies already touching settle their blow now and trim the move; only the rest are swept
        // against.
        for (int i = 0; i < near.size(); i++) {
            double[] t = ShipClash.Rules.touching(from, bodies.get(i), null, search);
            if (t == null) {
                clearShips.add(near.get(i));
                clear.add(bodies.get(i));
            } else {
                vel = struck(ship, near.get(i), from, bodies.get(i), t, vel, f, heldA,
                        pressing(ship, near.get(i), f));
                move = ShipClash.Rules.kept(move, t);
            }
        }
        // sw[0] is the fraction of the move made before the first hit, and sw[1] is the index in
        // clear of the body hit, negative for none.
        double[] sw = ShipClash.Rules.sweep(from, move, clear, search);
        double[] went = {move[0] * sw[0], move[1] * sw[0], move[2] * sw[0]};
        if (sw[1] >= 0) {
            int i = (int) sw[1];
            ShipClash.Body there = from.moved(went[0], went[1], went[2]);
            // The blow is traded only if the body is really touching where the sweep stopped.
            double[] t = ShipClash.Rules.touching(there, clear.get(i), null, search);
            if (t != null) {
                vel = struck(ship, clearShips.get(i), there, clear.get(i), t, vel, f, heldA,
                        pressing(ship, clearShips.get(i), f));
            }
        }
        double[] total = {shift[0] + went[0], shift[1] + went[1], shift[2] + went[2]};
        // The whole move is walked out once more, so the sweep cannot end inside any near body.
        if (!heldA) total = out(own, total, bodies, search);
        double[] met = {total[0], total[1], total[2], vel[0], vel[1], vel[2]};
        for (double x : met) {
            if (!Double.isFinite(x)) return asked;
        }
        return met;
    }

    /**
     * Distinct from -1, the hull-only result, and from any shield points, which are zero or more.
     */
    private static final int PUSHED = -2;

    /**
     * Walks the own body out of every other body it meets, for at most ten passes, and returns the
     * move so adjusted.
     */
    private static double[] out(ShipClash.Body own, double[] by, List<ShipClash.Body> others,
                                ShipClash.Rules.Search search) {
        double[] at = by.clone();
        // The passes are capped at ten, so a body wedged between others can still end overlapping.
        // Each push uses the position left by the pushes before it in the same pass.
        for (int pass = 0; pass < 10; pass++) {
            boolean any = false;
            for (ShipClash.Body b : others) {
                double[] m = ShipClash.Rules.meet(own.moved(at[0], at[1], at[2]), b, null, search);
                if (m == null) continue;
                any = true;
                // m holds a unit direction and m[3] holds the depth to move along it.
                at[0] += m[0] * m[3];
                at[1] += m[1] * m[3];
                at[2] += m[2] * m[3];
            }
            if (!any) break;
        }
        return at;
    }

    /**
     * Settles one contact and returns the driven ship's new velocity. When the two are closing,
     * {@link ShipClash.Rules#blow} trades the blow between them; on the server the other ship takes
     * its share if it is free and moved here, and the meeting is queued to be settled at tick end.
     */
    private static double[] struck(VoidShip ship, VoidShip other, ShipClash.Body a, ShipClash.Body b,
                                   double[] t, double[] va, int[] f, boolean heldA, boolean pressing) {
        double[] vb = way(other);
        // A pair that is parting, or a NaN closing speed, leaves the velocity as it was.
        if (!(ShipClash.Rules.closing(va, vb, t) > 0)) return va;
        boolean heldB = held(other, f);
        // f[2] is halved into hundredths: 20 becomes 0.1.
        double[][] r = ShipClash.Rules.blow(va, vb, t, mass(ship), mass(other), heldA, heldB,
                f[1], f[2] / 200.0, pressing);
        // Clients only adjust their own velocity; shield points and messages are decided on the
        // server alone.
        if (!ship.m_9236_().f_46443_) {
            // Only a free ship moved on this side has its velocity set here.
            if (!heldB && other.m_6109_()) other.m_20334_(r[1][0], r[1][1], r[1][2]);
            MET.computeIfAbsent(ship.m_9236_(), k -> new ArrayList<>())
                    .add(new Met(ship, other, ShipClash.Rules.contact(a, b, t),
                            ShipClash.Rules.jolt(va, r[0]), ShipClash.Rules.jolt(vb, r[1]),
                            pressing, ShipClash.Rules.firstPushed(va, vb, t)));
        }
        return r[0];
    }

    private record Met(VoidShip a, VoidShip b, double[] at, double joltA, double joltB, boolean pressing,
                       boolean aPushed) {}

    private static final Map<Level, List<Met>> MET = new java.util.WeakHashMap<>();

    /** Contacts already told, so a held contact is one message, not one per tick — pair key to the tick told. */
    private static final Map<Long, Long> TOLD_AT = new HashMap<>();

    /**
     * Start of tick records positions before ships move; end of tick parts and settles what met
     * during it.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onShipsMeetingTick(TickEvent.LevelTickEvent event) {
        if (!(event.level instanceof ServerLevel level)) return;
        if (event.phase == TickEvent.Phase.START) {
            FailSoft.run(FEATURE, "keeping the ways ships fly", () -> track(level));
            return;
        }
        FailSoft.run(FEATURE, "settling the ships that met this tick", () -> settle(level));
    }

    /** Records each ship's position and its movement since the last tick. */
    private static void track(ServerLevel level) {
        for (VoidShip s : ShipHulls.of(level)) {
            double[] was = WAYS.get(s);
            double x = s.m_20185_(), y = s.m_20186_(), z = s.m_20189_();
            // A ship seen for the first time gets a movement of zero.
            WAYS.put(s, was == null
                    ? new double[] {x, y, z, 0, 0, 0}
                    : new double[] {x, y, z, x - was[0], y - was[1], z - was[2]});
        }
    }

    /** At tick end: part the ships that overlap, then settle the meetings of this tick. */
    private static void settle(ServerLevel level) {
        // Removing the list drains it, so no meeting is paid twice or carried into the next tick.
        List<Met> met = MET.remove(level);
        if (met == null) met = new ArrayList<>();
        List<VoidShip> ships = ShipHulls.of(level);
        long now = level.m_46467_();
        if (ships.size() >= 2) part(ships, met, now);
        if (!met.isEmpty()) pay(met, now);
        // Past 1000 entries, any record told more than 1200 ticks ago is dropped.
        if (TOLD_AT.size() > 1000) TOLD_AT.values().removeIf(last -> now - last > 1200);
    }

    /**
     * Parts every pair of ships that touch: free ships moved here are shoved, and ships moved by their
     * pilots are set back when they overlap by more than the pilot slack.
     */
    private static void part(List<VoidShip> ships, List<Met> met, long now) {
        int[] f = told();
        boolean walls = f[0] != 0;
        ShipClash.Rules.Search search = search(f);
        int n = ships.size();
        ShipClash.Body[] bodies = new ShipClash.Body[n];
        // Removed ships are left null and never parted.
        for (int i = 0; i < n; i++) {
            bodies[i] = ships.get(i).m_213877_() ? null : body(ships.get(i), walls);
        }
        // Pilot slack is given in hundredths: 25 allows an overlap of 0.25 before a set-back.
        double slack = ShipMeetingSettings.pilotSlack() / 100.0;
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (bodies[i] == null || bodies[j] == null) continue;
                if (ShipClash.Rules.apart(bodies[i], bodies[j]) > 0.1) continue;
                VoidShip a = ships.get(i);
                VoidShip b = ships.get(j);
                boolean aFlown = a.m_6109_(), bFlown = b.m_6109_();
                // This runs before the overlap test, since a touch without overlap still trades a
                // blow.
                if (!aFlown && !bFlown) {
                    // Neither is moved here, so their blow is found from their tracked ways.
                    piloted(a, b, bodies[i], bodies[j], f, met, now);
                }
                double[] m = ShipClash.Rules.meet(bodies[i], bodies[j], null, search);
                if (m == null) continue;
                // A held ship is never free, even if it is moved here.
                boolean aFree = aFlown && !held(a, f), bFree = bFlown && !held(b, f);
                if (aFree && bFree) {
                    double[] p = ShipClash.Rules.parted(m, mass(a), mass(b), false, false);
                    shove(a, p[0], p[1], p[2]);
                    shove(b, p[3], p[4], p[5]);
                } else if (aFree) {
                    // With one side free, that side takes the whole depth: a along m, b against
                    // it.
                    shove(a, m[0] * m[3], m[1] * m[3], m[2] * m[3]);
                } else if (bFree) {
                    shove(b, -m[0] * m[3], -m[1] * m[3], -m[2] * m[3]);
                } else if (m[3] > slack && (!aFlown || !bFlown)) {
                    // A ship not moved here is set back by the server past the pilot slack.
                    double[] p = ShipClash.Rules.parted(m, mass(a), mass(b), aFlown, bFlown);
                    if (!aFlown) setBack(a, p[0], p[1], p[2]);
                    if (!bFlown) setBack(b, p[3], p[4], p[5]);
                }
                // Bodies are measured again so later pairs see where this pair ended up.
                bodies[i] = body(a, walls);
                bodies[j] = body(b, walls);
            }
        }
    }

    /** Two touching ships neither moved on the server: queues their blow if they are closing. */
    private static void piloted(VoidShip a, VoidShip b, ShipClash.Body bodyA, ShipClash.Body bodyB,
                                int[] f, List<Met> met, long now) {
        double[] t = ShipClash.Rules.touching(bodyA, bodyB, null, search(f));
        if (t == null) return;
        boolean pressing = pressing(a, b, f);
        double[] va = way(a), vb = way(b);
        if (!(ShipClash.Rules.closing(va, vb, t) > 0)) return;
        double[][] r = ShipClash.Rules.blow(va, vb, t, mass(a), mass(b), held(a, f), held(b, f),
                f[1], f[2] / 200.0, pressing);
        met.add(new Met(a, b, ShipClash.Rules.contact(bodyA, bodyB, t),
                ShipClash.Rules.jolt(va, r[0]), ShipClash.Rules.jolt(vb, r[1]),
                pressing, ShipClash.Rules.firstPushed(va, vb, t)));
    }

    private static void shove(VoidShip ship, double dx, double dy, double dz) {
        ship.m_6478_(MoverType.SELF, new Vec3(dx, dy, dz));
    }

    /** Moves a piloted ship by the given amount and sends its pilot the new vehicle position. */
    private static void setBack(VoidShip ship, double dx, double dy, double dz) {
        ship.m_6021_(ship.m_20185_() + dx, ship.m_20186_() + dy, ship.m_20189_() + dz);
        if (ship.m_6688_() instanceof ServerPlayer pilot) {
            // The pilot's client moves the vehicle, so without this packet it would keep its own
            // position.
            pilot.f_8906_.m_9829_(new ClientboundMoveVehiclePacket(ship));
        }
    }

    /**
     * Settles every meeting of this tick, once per pair. A pressing meeting only tells the pushed ship
     * it was pushed; otherwise each ship's shell takes its points and both are told.
     */
    private static void pay(List<Met> met, long now) {
        int per = ShipMeetingSettings.blowPoints();
        boolean walls = told()[0] != 0;
        Set<Long> done = new HashSet<>();
        for (Met m : met) {
            if (m.a().m_213877_() || m.b().m_213877_()) continue;
            // Only the first meeting queued for a pair is paid each tick.
            if (!done.add(pair(m.a(), m.b()))) continue;
            if (m.pressing()) {
                VoidShip pushed = m.aPushed() ? m.a() : m.b();
                VoidShip by = m.aPushed() ? m.b() : m.a();
                // A pressing meeting takes no shield points, and tells the pushed ship only when
                // it was actually jolted.
                if ((m.aPushed() ? m.joltA() : m.joltB()) > 0)
                    tell(pushed, by, PUSHED, now);
                continue;
            }
            int pa = strike(m.a(), m.at(), m.joltA(), per, walls);
            int pb = strike(m.b(), m.at(), m.joltB(), per, walls);
            tell(m.a(), m.b(), pa, now);
            tell(m.b(), m.a(), pb, now);
        }
    }

    private static int strike(VoidShip ship, double[] at, double jolt, int per, boolean walls) {
        // With walls off or no shell, -1 is returned and the hull message is told.
        if (walls && ShipStrikes.shellTold(ship) != null) {
            int points = ShipClash.Rules.points(jolt, per);
            if (points > 0) ship.systems().shieldTakes(points,
                    ShipClash.Rules.onFace(body(ship, true), at));
            return points;
        }
        return -1;
    }

    /**
     * Tells those aboard a ship of a meeting, at most once per the configured ticks for each ship and
     * the other it met.
     */
    private static void tell(VoidShip ship, VoidShip other, int points, long now) {
        int every = ShipMeetingSettings.tellTicks();
        // Zero or a negative value turns all meeting messages off.
        if (every <= 0) return;
        // The key is ordered: a telling b and b telling a are throttled apart.
        long key = (long) ship.m_19879_() << 32 | other.m_19879_() & 0xFFFFFFFFL;
        Long last = TOLD_AT.get(key);
        if (last != null && now - last < every) return;
        TOLD_AT.put(key, now);
        if (points >= 0) ship.tellAboard("message.teldavo_void_incursion.ship.meet.shield",
                other.m_5446_(), points);
        else if (points == PUSHED) ship.tellAboard("message.teldavo_void_incursion.ship.meet.pushed",
                other.m_5446_());
        else ship.tellAboard("message.teldavo_void_incursion.ship.meet.hull", other.m_5446_());
    }

    private static long pair(VoidShip a, VoidShip b) {
        long lo = Math.min(a.m_19879_(), b.m_19879_());
        long hi = Math.max(a.m_19879_(), b.m_19879_());
        // Unordered key: ids 7 and 3 give (3 << 32) | 7 either way round.
        return lo << 32 | hi & 0xFFFFFFFFL;
    }

    private static double length(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }
}
