/*
 * Boots a server once through Launcher and drives ships the way players would: it logs in named
 * players, lays a stone floor and spawns a ship on it, sends ShipNetwork packets with
 * NetworkRegistry.localPlayer pointed at the sender, and advances ticks. Each test uses its own x
 * column, so ships and players from different tests stay apart. Every name a test logs in goes
 * into MINE, so leave can log out only this class's players. At the end, FailSoft must report
 * nothing down. said, borrowed from ShipThingsJobsTest, gives what a player was told, and it
 * doubles as an assertion message.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.said;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Ships in use, booted through the launcher: the SV jobs, each as a player would do it (x = 14500..14999, z = 14500). */
class ShipVoyageJobsTest {

    /**
     * Set in boot and shared by every helper. It must be static because the BeforeAll method is
     * static.
     */
    static ServerLevel world;
    /**
     * Players from other test classes may share the server, so only names recorded here are logged
     * out in leave.
     */
    static final java.util.Set<String> MINE = new java.util.HashSet<>();

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterAll
    static void leave() {
        // Any entry left in FailSoft.down() by the class's work fails the whole class.
        assertEquals(java.util.Set.of(), com.teldavo.voidincursion.FailSoft.down());
        // The loop runs over a copy so that logging players out cannot disturb iteration of the
        // live list.
        for (ServerPlayer mine : List.copyOf(Launcher.server().m_6846_().m_11314_())) {
            if (MINE.contains(mine.m_36316_().getName())) Launcher.logout(mine);
        }
    }

    /** A player standing at x, 14500 looking south (toward the ships laid at z 14504.5). */
    static ServerPlayer player(String name, int x) {
        // The name is recorded before login, so leave logs the player out even if a later
        // assertion fails.
        MINE.add(name);
        ServerPlayer p = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(x, 101, 14500));
        p.m_146922_(0f);
        return p;
    }

    /** A ship of the kind standing level on a stone floor a few blocks south of x, 14500. */
    static VoidShip ship(ShipFleet.Kind kind, int x) {
        // A 17 by 21 block floor at y 100, running x-8..x+8 and z 14494..14514, so a ship placed
        // at y 101 rests on its top.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -10; dz <= 10; dz++) world.m_46597_(new BlockPos(x + dx, 100, 14504 + dz), Blocks.f_50069_.m_49966_());
        }
        VoidShip s = (VoidShip) VoidShips.TYPES.get(kind).get().m_20615_(world);
        // The +0.5 values centre the ship on a block column, 4.5 blocks south of the players'
        // standing line at z 14500.
        s.m_7678_(x + 0.5, 101, 14504.5, 0f, 0f);
        s.levelAt(0f);
        world.m_7967_(s);
        return s;
    }

    /** Turns a player's look onto a point, as the mouse would. */
    static void lookAt(ServerPlayer p, double[] at) {
        Vec3 eye = p.m_146892_();
        // Yaw is atan2(-dx, dz) and pitch is -asin(dy / distance). A point due south (dx 0, dz >
        // 0) gives yaw 0, due east gives -90, and a point above the eye gives a negative pitch. A
        // point at the eye itself would give a NaN pitch.
        double dx = at[0] - eye.f_82479_, dy = at[1] - eye.f_82480_, dz = at[2] - eye.f_82481_;
        p.m_146922_((float) Math.toDegrees(Math.atan2(-dx, dz)));
        p.m_146926_((float) -Math.toDegrees(Math.asin(dy / Math.sqrt(dx * dx + dy * dy + dz * dz))));
    }

    static void sendAs(ServerPlayer p, Object packet) {
        // The channel's sendToServer takes no sender, so the local-player supplier is switched to
        // p before each send. It stays on p until the next sendAs.
        NetworkRegistry.localPlayer = () -> p;
        ShipNetwork.CHANNEL.sendToServer(packet);
    }

    static int talismanSlot(ServerPlayer p) {
        // Returns the first inventory slot holding a ShipTalismanItem, or -1 when there is none.
        // Tests use -1 to mean that the talisman has left the pocket.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_41720_() instanceof ShipTalismanItem) return i;
        }
        return -1;
    }

    /** SV2: a right-click boards a skiff at its helm; another player picks a seat through the SitAt packet. */
    @Test
    void playersBoardBySeat() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14500);
        ServerPlayer first = player("Boarder14", 14500);
        // Ten blocks south and two east of the ship's centre, then turned onto the helm. The
        // right-click therefore aims at seat 0.
        first.m_6021_(14502.5, 103.5, 14514.5);
        lookAt(first, s.seatPlaces()[0]);
        assertEquals(InteractionResult.CONSUME, s.m_6096_(first, InteractionHand.MAIN_HAND));
        assertSame(s, first.m_20202_(), said(first));
        assertSame(first, s.pilot(), "no talisman yet: the helm is open to the first aboard");
        ServerPlayer second = player("Sitter14", 14500);
        second.m_6021_(14500.5, 103.5, 14512.5);
        // Seat 0 is the helm, already taken by first, so this request must leave second standing.
        sendAs(second, new ShipNetwork.SitAt(s.m_19879_(), 0));
        assertNull(second.m_20202_(), "the helm is taken");
        sendAs(second, new ShipNetwork.SitAt(s.m_19879_(), 1));
        assertSame(second, s.sitter(1));
        // Both players leave their seats before the ship is removed, so neither is left riding a
        // removed entity.
        first.m_8127_();
        second.m_8127_();
        s.m_146870_();
    }

    /** Takes a seat as the deck client does: stands near it and sends SitAt. */
    static void sit(ServerPlayer p, VoidShip s, int seat) {
        double[] at = s.seatPlaces()[seat];
        // The player stands 1.5 below and 2 back from the seat point. SitAt is only expected to
        // work from near the seat.
        p.m_6021_(at[0], at[1] - 1.5, at[2] - 2);
        sendAs(p, new ShipNetwork.SitAt(s.m_19879_(), seat));
        // If seating fails, the message shows what the player was told.
        assertSame(p, s.sitter(seat), said(p));
    }

    /** SV3: a rider is set at their seat and turned with the ship; leaving, they stand up on the deck; only owned beasts ride. */
    @Test
    void ridersSitAtTheirSeatsAndStandUpOnDeck() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14550);
        ServerPlayer p = player("Rider14", 14550);
        sit(p, s, 3);
        // One tick lets the ship place its rider. The expected spot is the seat point lowered by
        // 0.6875 and turned by toWorldOffset into world space.
        Launcher.ticks(1);
        double[] seat = ShipDeck.seat(s.shape().seats.get(3));
        double[] off = s.toWorldOffset(seat[0], seat[1] - 0.6875, seat[2]);
        assertEquals(s.m_20185_() + off[0], p.m_20185_(), 1e-6);
        assertEquals(s.m_20186_() + off[1], p.m_20186_(), 1e-6);
        assertEquals(s.m_20189_() + off[2], p.m_20189_(), 1e-6);
        // standUpAt is read while the player is still seated. After leaving, only x and z are
        // compared against it, and then the player must count as on the deck.
        double[] up = s.standUpAt(p, 3);
        assertNotNull(up);
        p.m_8127_();
        assertNull(p.m_20202_());
        assertEquals(up[0], p.m_20185_(), 1e-6);
        assertEquals(up[2], p.m_20189_(), 1e-6);
        assertTrue(s.aboardDeck(p), "stood up on the deck");
        var rabbit = net.minecraft.world.entity.EntityType.f_20567_.m_20615_(world);
        rabbit.m_6034_(s.m_20185_(), 101, s.m_20189_());
        world.m_7967_(rabbit);
        // The rabbit belongs to no one, so its attempt to ride the ship must be refused.
        assertFalse(rabbit.m_20329_(s), "a wild beast does not ride");
        rabbit.m_146870_();
        s.m_146870_();
    }

    /** SV4: the first to take the helm of a new ship is issued its talisman, bound to that ship. */
    @Test
    void theFirstPilotIsIssuedTheTalisman() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14600);
        ServerPlayer p = player("Issued14", 14600);
        // Starting from an empty pocket means any talisman found later is the one the ship issued.
        p.m_150109_().m_6211_();
        sit(p, s, 0);
        // Nothing is issued on sitting; the talisman appears on the next tick.
        assertNull(s.talisman());
        Launcher.ticks(1);
        assertNotNull(s.talisman());
        assertTrue(said(p).contains("talisman.issued"), said(p));
        assertEquals(p.m_20148_(), s.keeper());
        // By the time of the check the talisman may already sit in ignition slot 3 or still be in
        // the pocket. Either way, its id must be the ship's.
        ItemStack key = s.isKey(s.fittings().m_8020_(3)) ? s.fittings().m_8020_(3) : p.m_150109_().m_8020_(talismanSlot(p));
        assertEquals(s.talisman(), ShipTalismanItem.id(key));
        p.m_8127_();
        s.m_146870_();
    }

    /** SV5: the talisman goes into the ignition while its bearer holds the helm, and comes back when they leave it. */
    @Test
    void theTalismanIsTheIgnitionKey() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14650);
        ServerPlayer p = player("Keyed14", 14650);
        p.m_150109_().m_6211_();
        sit(p, s, 0);
        // One tick issues the talisman and the second puts it in the ignition, so keyed and
        // started hold together after two ticks.
        Launcher.ticks(2);
        assertTrue(s.keyed() && s.started(), said(p));
        assertTrue(s.isKey(s.fittings().m_8020_(3)));
        assertEquals(-1, talismanSlot(p), "the talisman left the pocket for the ignition");
        assertTrue(said(p).contains("key.in"), said(p));
        p.m_8127_();
        // Leaving the helm empties slot 3 at once. Starting stops only on the following tick.
        assertTrue(s.fittings().m_8020_(3).m_41619_());
        assertTrue(talismanSlot(p) >= 0 && said(p).contains("key.back"), said(p));
        Launcher.ticks(1);
        assertFalse(s.started(), "no key, no start");
        s.m_146870_();
    }

    static ItemStack module(ShipModules.Kind kind) {
        return ShipThingsMoreJobsTest.module(kind, 0);
    }

    /** SV7: a pilot's client that moves the ship faster than it flies is pulled back; flying burns qi each second. */
    @Test
    void flightIsHeldToItsPaceAndBurnsQi() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14700);
        ServerPlayer p = player("Flier14", 14700);
        sit(p, s, 0);
        // Qi is filled so the ship's reserve cannot be what stops it. Only the pace limit is
        // tested.
        s.setQi(s.coreMost());
        Launcher.ticks(2);
        assertTrue(s.started());
        double most = ShipFlight.mostStep(s.kind, false);
        double z0 = s.m_20189_();
        int qi = s.qi();
        double last = 0;
        for (int i = 0; i < 20; i++) {
            double a = s.m_20189_();
            // Every tick asks for 1.9 times the largest step, as a client moving faster than
            // allowed would.
            s.m_6478_(MoverType.PLAYER, new Vec3(0, 0, most * 1.9));
            Launcher.ticks(1);
            last = s.m_20189_() - a;
        }
        // Early ticks may pass more while the budget lasts, so only the final step is compared.
        // The total must also stay below what twenty full requests would add up to.
        assertEquals(ShipFlight.perTick(most), last, 1e-3, "once its budget is spent, it is held to its pace");
        assertTrue(s.m_20189_() - z0 < 20 * most * 1.9);
        assertTrue(s.qi() < qi, "qi burned in flight");
        assertTrue(s.draw() > 0, "the draw is shown");
        p.m_8127_();
        s.m_146870_();
    }

    /** SV10: a blow at a rider is warded off by the ship's qi; with no qi left it lands. */
    @Test
    void theShipWardsItsRiders() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14750);
        ServerPlayer rider = player("Warded14", 14750);
        ServerPlayer foe = player("Striker14", 14750);
        sit(rider, s, 2);
        s.setQi(1000);
        float health = rider.m_21223_();
        // With 1000 qi the hurt call must report false, and health must stay exactly the same. The
        // qi drops by wardCost of the 4-point blow.
        assertFalse(rider.m_6469_(world.m_269111_().m_269075_(foe), 4f));
        assertEquals(health, rider.m_21223_());
        assertEquals(1000 - ShipFleet.Rules.wardCost(4f), s.qi());
        // warded is only read after a second has passed, so its count may be settled on a tick
        // rather than at the blow.
        Launcher.ticks(20);
        assertTrue(s.warded() > 0);
        // With the qi at 0 the same blow must land and lower health.
        s.setQi(0);
        assertTrue(rider.m_6469_(world.m_269111_().m_269075_(foe), 4f));
        assertTrue(rider.m_21223_() < health);
        rider.m_8127_();
        s.m_146870_();
    }

    /** SV12: the hold screen's plane button sets the plane, the pilot switches dampeners, levelling needs the void. */
    @Test
    void planeDampenersAndLevelKey() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14800);
        ServerPlayer p = player("Leveller14", 14800);
        sit(p, s, 0);
        s.setQi(100);
        sendAs(p, new ShipNetwork.Level(s.m_19879_(), 1));
        assertEquals(1, s.levelPlane());
        assertTrue(said(p).contains("ship.plane_set(message.teldavo_void_incursion.ship.plane.x"), said(p));
        boolean was = s.dampened();
        sendAs(p, new ShipNetwork.Dampeners(s.m_19879_()));
        // When ships drift, the switch flips the setting. When they don't, dampeners end on either
        // way. For example, was = true with drift off gives true and the "dampeners.kept" message;
        // without that case, the on/off message prefix is expected.
        assertEquals(!was || !ShipCrews.shipsDrift(), s.dampened());
        assertTrue(said(p).contains(was && !ShipCrews.shipsDrift() ? "dampeners.kept" : "dampeners.o"), said(p));
        // In the overworld there is no void, so the realign request is refused and levelling never
        // starts.
        sendAs(p, new ShipNetwork.Level(s.m_19879_(), ShipNetwork.Level.REALIGN));
        assertTrue(said(p).contains("ship.level_no_void"), said(p));
        assertFalse(s.levelling());
        p.m_8127_();
        s.m_146870_();
    }

    /** SV14: a ship set descending sinks straight down and stops the set height over the ground. */
    @Test
    void aDescendingShipStopsOverTheGround() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14850);
        // Lifted to y 140, 39 blocks above the floor top at 101.
        s.m_6021_(s.m_20185_(), 140, s.m_20189_());
        s.setQi(1000);
        s.startDescent();
        assertTrue(s.descending());
        double x = s.m_20185_();
        // The loop is capped at 400 ticks, so a descent that never ends fails the next assertion
        // instead of hanging.
        for (int i = 0; i < 400 && s.descending(); i++) Launcher.ticks(1);
        assertFalse(s.descending());
        // The ship should rest overGround above the floor top, within one block.
        assertEquals(101 + com.teldavo.voidincursion.space.SpaceDescentSettings.overGround(), s.m_20186_(), 1.0);
        assertEquals(x, s.m_20185_(), 1e-6, "straight down");
        s.m_146870_();
    }

    /** SV15: a beast standing on a moving deck is carried along; a player on the deck is marked aboard. */
    @Test
    void theDeckCarriesWhatStandsOnIt() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14900);
        ServerPlayer p = player("Walker14", 14900);
        // standUpAt is used here only to find a point on the deck; p never sits.
        double[] deck = s.standUpAt(p, 3);
        var rabbit = net.minecraft.world.entity.EntityType.f_20567_.m_20615_(world);
        rabbit.m_6034_(deck[0], deck[1], deck[2]);
        world.m_7967_(rabbit);
        p.m_6021_(deck[0] + 1, deck[1], deck[2]);
        Launcher.ticks(1);
        // One tick is enough for DeckWalkers to mark p, who stands one block beside the rabbit, as
        // on this ship.
        assertEquals(s.m_19879_(), DeckWalkers.shipOf(p), "the player on deck is marked");
        double rx = rabbit.m_20185_();
        // The ship is shifted 2 blocks east, and one tick later the rabbit must have moved 2
        // blocks with it, within 0.05.
        s.m_6021_(s.m_20185_() + 2, s.m_20186_(), s.m_20189_());
        Launcher.ticks(1);
        assertEquals(rx + 2, rabbit.m_20185_(), 0.05, "carried with the deck");
        rabbit.m_146870_();
        s.m_146870_();
    }

    /** A kind with a door and a ramp. */
    static ShipFleet.Kind doorAndRamp() {
        for (ShipFleet.Kind k : ShipFleet.Kind.values()) {
            // Each kind is made only to read its shape. These entities are never added to a world.
            VoidShip v = (VoidShip) VoidShips.TYPES.get(k).get().m_20615_(world);
            if (!v.shape().doors.isEmpty() && v.shape().ramp != null && k.boxSide() < 16) return k;
        }
        throw new AssertionError("no kind with a door and a ramp");
    }

    /** SV16: the door packet swings a door open and shut; the ramp comes down for a low-realm walker near it at rest. */
    @Test
    void doorsSwingAndTheRampComesDown() {
        VoidShip s = ship(doorAndRamp(), 14950);
        ServerPlayer p = player("Doorman14", 14950);
        double[] at = s.seatPlaces()[0];
        p.m_6021_(s.m_20185_(), 101, s.m_20189_());
        ShipShape.Solid shut = s.shape().doors.get(0).shut();
        // The midpoint of door 0's shut solid, in shape units, goes through Rules.size and then
        // toWorldOffset to become an offset from the ship's centre.
        double[] mid = s.toWorldOffset(ShipFleet.Rules.size((shut.x0() + shut.x1()) / 2.0),
                ShipFleet.Rules.size((shut.y0() + shut.y1()) / 2.0), ShipFleet.Rules.size((shut.z0() + shut.z1()) / 2.0));
        // The player stands 1.6 below that midpoint, so the door is within their reach.
        p.m_6021_(s.m_20185_() + mid[0], s.m_20186_() + mid[1] - 1.6, s.m_20189_() + mid[2]);
        sendAs(p, new ShipNetwork.SwingDoor(s.m_19879_(), 0));
        // Bit 0 of doorsOpen is door 0. The packet toggles it, so two sends must leave it shut.
        assertEquals(1, s.doorsOpen() & 1);
        sendAs(p, new ShipNetwork.SwingDoor(s.m_19879_(), 0));
        assertEquals(0, s.doorsOpen() & 1);
        assertFalse(s.rampDown());
        // The player is placed back at the ship's centre on the floor, and the ship is at rest.
        // After just over a second the ramp must have come down.
        p.m_6021_(s.m_20185_(), 101, s.m_20189_());
        Launcher.ticks(21);
        assertTrue(s.rampDown(), "a walker below foundation gets the ramp");
        s.m_146870_();
    }

    /** SV19: a sneaking bearer cannot draw in a ship with someone aboard; once it is empty the talisman takes it in. */
    @Test
    void theTalismanDrawsInAnEmptyShip() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14560);
        ServerPlayer p = player("Drawer14", 14560);
        p.m_150109_().m_6211_();
        sit(p, s, 0);
        Launcher.ticks(2);
        p.m_8127_();
        ItemStack talisman = p.m_150109_().m_8020_(talismanSlot(p));
        ServerPlayer other = player("Crowd14", 14560);
        sit(other, s, 1);
        // The talisman is taken from the pocket after its bearer leaves the helm, and then held in
        // the main hand for the sneaking use.
        p.m_21008_(InteractionHand.MAIN_HAND, talisman);
        // The use is handled even when refused. With other still seated, the ship must stay alive
        // and the bearer is told it is crowded.
        assertTrue(ShipThingsMoreJobsTest.sneakUse(p, s));
        assertTrue(said(p).contains("talisman.crowded"), said(p));
        assertTrue(s.m_6084_());
        other.m_8127_();
        // Both players stand about four blocks north of the ship's centre, off its deck, so the
        // ship counts as empty.
        other.m_6021_(14560.5, 101, 14500.5);
        p.m_6021_(14560.5, 101, 14500.5);
        assertTrue(ShipThingsMoreJobsTest.sneakUse(p, s));
        // Drawn in, the ship entity is removed, and the talisman in hand now holds it.
        assertTrue(s.m_213877_(), said(p));
        assertTrue(ShipTalismanWay.held(p.m_21120_(InteractionHand.MAIN_HAND)));
        assertTrue(said(p).contains("talisman.stored"), said(p));
    }

    /** SV21: a bound talisman is not dropped or thrown, and one lying far from its ship is sent back to its deck. */
    @Test
    void aBoundTalismanIsKept() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14610);
        ServerPlayer p = player("Keeper14", 14610);
        p.m_150109_().m_6211_();
        sit(p, s, 0);
        Launcher.ticks(2);
        p.m_8127_();
        // The selected slot is pointed at the talisman, so the drop call acts on it.
        p.m_150109_().f_35977_ = talismanSlot(p); // the talisman in hand, the drop key pressed
        // A copy is kept so its id can be compared after the drop and throw attempts.
        ItemStack talisman = p.m_150109_().m_36056_().m_41777_();
        assertFalse(p.drop(true));
        assertTrue(said(p).contains("talisman.kept"), said(p));
        assertEquals(ShipTalismanItem.id(talisman), ShipTalismanItem.id(p.m_150109_().m_36056_()), "kept in hand");
        // Emptying the inventory first shows that the cancelled throw puts a copy back rather than
        // leaving the original in place.
        p.m_150109_().m_6211_();
        assertNull(p.m_36176_(talisman.m_41777_(), true), "the throw is called off");
        assertEquals(ShipTalismanItem.id(talisman), ShipTalismanItem.id(p.m_150109_().m_8020_(talismanSlot(p))), "a copy is back in hand");
        // The item lies 116 blocks south of the ship, far enough to count as away from it.
        var lying = new net.minecraft.world.entity.item.ItemEntity(world, 14610.5, 101, 14620.5, talisman.m_41777_());
        world.m_7967_(lying);
        // Its lifespan is Integer.MAX_VALUE, so the lying talisman never expires by age.
        assertEquals(Integer.MAX_VALUE, talisman.m_41720_().getEntityLifespan(talisman, world));
        Launcher.ticks(1);
        // After one tick it must be within 10 blocks of the ship.
        assertTrue(lying.m_20270_(s) < 10, "sent to its ship's deck: " + lying.m_20182_());
        lying.m_146870_();
        s.m_146870_();
    }

    /** SV22: once a second the talisman in a pocket writes where its ship lies. */
    @Test
    void theTalismanKnowsWhereItsShipLies() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14660);
        ServerPlayer p = player("Wayfarer14", 14660);
        p.m_150109_().m_6211_();
        sit(p, s, 0);
        Launcher.ticks(2);
        p.m_8127_();
        p.m_6021_(14660.5, 101, 14500.5);
        // Twenty-one ticks make sure the once-a-second write has happened at least once since the
        // bearer left the helm.
        Launcher.ticks(21);
        ShipTalismanWay.Seen seen = ShipTalismanWay.seen(p.m_150109_().m_8020_(talismanSlot(p)));
        assertNotNull(seen);
        assertEquals("minecraft:overworld", seen.world());
        assertEquals(s.m_20185_(), seen.x(), 1.0);
        assertEquals(s.m_20189_(), seen.z(), 1.0);
        s.m_146870_();
    }

    /** SV23: a joining player is told the void's pace; a change an operator makes is told to all within a second. */
    @Test
    void theVoidsPaceIsTold() {
        var channel = ShipNetwork.CHANNEL;
        // The delivered count is taken before login, so only messages sent from here on are
        // examined.
        int before = channel.delivered().size();
        player("Pacer14", 14700);
        // The join message must carry the same figures the server holds.
        assertTrue(told(channel.delivered().subList(before, channel.delivered().size())).contains(ShipVoidPace.server()));
        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Integer> share = ShipThingsJobsTest.config("void_pace", "crewShare");
        try {
            Launcher.ticks(20);
            // The try/finally puts crewShare back to its default, so later tests and classes see
            // the usual pace.
            share.set(35);
            before = channel.delivered().size();
            Launcher.ticks(20);
            List<ShipVoidPace.Figures> now = told(channel.delivered().subList(before, channel.delivered().size()));
            // The last VoidPace sent within the second must carry the new share of 35.
            assertEquals(35, now.get(now.size() - 1).crewShare());
        } finally {
            share.set(share.getDefault());
        }
        // The reset is also a change, so another second lets the default figures go out again.
        Launcher.ticks(20);
    }

    static List<ShipVoidPace.Figures> told(List<net.minecraftforge.network.simple.SimpleChannel.Delivery> sent) {
        List<ShipVoidPace.Figures> out = new java.util.ArrayList<>();
        // Only VoidPace messages are kept, each turned back into Figures.
        for (var d : sent) if (d.message() instanceof ShipNetwork.VoidPace v) out.add(ShipVoidPace.Figures.told(v.figures()));
        return out;
    }

    static ServerLevel space() {
        return Launcher.level(com.teldavo.voidincursion.space.VoidSpaceWorlds.SPACE);
    }

    /**
     * Placed at y 200 in the space level with no floor beneath it. The stone-floor helper is not
     * used.
     */
    static VoidShip spaceShip(int x) {
        VoidShip s = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(space());
        s.m_7678_(x + 0.5, 200, 14504.5, 0f, 0f);
        s.levelAt(0f);
        space().m_7967_(s);
        return s;
    }

    /** SV11: a course needs a podium, a chart, a spirit and the void; with them the ship sets off toward the body. */
    @Test
    void aCourseIsSetAndFlown() {
        VoidShip s = spaceShip(14750);
        // Logged in directly rather than through player, so the name is added to MINE by hand.
        ServerPlayer p = Launcher.login("Navigator14", com.teldavo.voidincursion.space.VoidSpaceWorlds.SPACE, new BlockPos(14750, 200, 14500));
        MINE.add("Navigator14");
        s.setQi(s.coreMost());
        // The first solar body that is not a land, used as the course target.
        var body = com.teldavo.voidincursion.space.SolarSystem.bodies().stream()
                .filter(b -> !com.teldavo.voidincursion.space.VoidLands.isLand(b)).findFirst().orElseThrow();
        sit(p, s, 1);
        sendAs(p, new ShipNetwork.SetCourse(s.m_19879_(), body.id(), 0));
        // With no podium in the bays, the first course request is refused.
        assertTrue(said(p).contains("course_no_podium"), said(p));
        s.systems().bays().m_6836_(0, module(ShipModules.Kind.PODIUM));
        s.systems().bays().m_6836_(1, module(ShipModules.Kind.SPIRIT));
        s.fittings().m_6836_(0, new ItemStack(VoidShips.ARTIFACT_SPIRIT.get()));
        s.fittings().m_6836_(2, new ItemStack(net.minecraft.world.item.Items.f_42749_));
        // A second passes after the fittings change before the course is asked for again.
        Launcher.ticks(21);
        sendAs(p, new ShipNetwork.SetCourse(s.m_19879_(), body.id(), 0));
        assertEquals(body.id(), s.course(), said(p));
        double[] at = com.teldavo.voidincursion.space.SolarSystem.place(body.id());
        // The ship must close more than one block on the body's place within two seconds.
        double before = s.m_20182_().m_82554_(new Vec3(at[0], at[1], at[2]));
        Launcher.ticks(40);
        assertTrue(s.m_20182_().m_82554_(new Vec3(at[0], at[1], at[2])) < before - 1, "flying toward " + body.id());
        p.m_8127_();
        s.m_146870_();
        // Logged out here, so this player does not stand near ships in later tests.
        Launcher.logout(p);
    }

    /** SV26: a crewed ship is full, on its course and never saved; with no player within reach it is dismissed. */
    @Test
    void aCrewedShipIsDismissedWhenAlone() {
        VoidShip s = spaceShip(14850);
        // The watcher stands 20 blocks north of the line the ship is placed on. This counts as
        // being within reach.
        ServerPlayer p = Launcher.login("Watcher14", com.teldavo.voidincursion.space.VoidSpaceWorlds.SPACE, new BlockPos(14850, 200, 14480));
        MINE.add("Watcher14");
        var body = com.teldavo.voidincursion.space.SolarSystem.bodies().stream()
                .filter(b -> !com.teldavo.voidincursion.space.VoidLands.isLand(b)).findFirst().orElseThrow();
        // Crewing sets the course and fills qi to the kind's full amount without any player
        // aboard.
        s.crew(body.id());
        assertEquals(s.kind.qi, s.qi());
        assertTrue(s.onCourse() && s.crewed());
        assertFalse(s.m_142391_(), "a crewed ship is never saved");
        Launcher.ticks(5);
        assertTrue(s.m_6084_(), "watched, it flies on");
        // With the only nearby player gone, two ticks are enough for the ship to be dismissed.
        Launcher.logout(p);
        Launcher.ticks(2);
        assertTrue(s.m_213877_(), "alone, it is dismissed");
    }
}
