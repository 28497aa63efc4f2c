/*
 * Checks ships in use on a server-only boot, in the overworld and a separate space level. It
 * covers boarding, strikes, the ship log, the shield haze, screen packets, drawing air from
 * another mod's tank, breathing in the void, deck carrying, earth boats, mobs landing on decks,
 * ship-to-ship sweeps, relogging, escorts, crewed ship arrivals, and client formation settings.
 * Each test takes its own x in the 14000..14499 strip at z 14000. Packets go through
 * ShipNetwork.CHANNEL.sendToServer and are handled as if sent by NetworkRegistry.localPlayer,
 * which player points at the player it just made. Helpers build ships on a stone floor, charged
 * batteries, forge-tagged fluids and a tank block entity exposing a fluid handler.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.said;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Ships in use, booted through the launcher: the SA/SB jobs, each as a player would (x = 14000..14499, z = 14000). */
class ShipUseJobsTest {

    /**
     * Both levels are looked up once in boot and shared by all tests; space is the void level used
     * by the breathing and crewed-ship tests.
     */
    static ServerLevel world;
    static ServerLevel space;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
        space = Launcher.level(Launcher.levelKey("teldavo_void_incursion:space"));
    }

    /**
     * Every player name this class logs in; leave logs out only these. The same name can be reused
     * across tests, as Walker14 is.
     */
    static final Set<String> MINE = Set.of("Boarder14", "Striker14", "Keeper14", "Hazed14", "Setter14", "Breather14",
            "Docker14", "Walker14", "Digger14", "Relogger14", "Mate14e", "Caller14", "Crosser14", "Rider14");

    @AfterAll
    static void leave() {
        // Runs once after every test, so a FailSoft failure anywhere in the class fails here.
        assertEquals(Set.of(), com.teldavo.voidincursion.FailSoft.down());
        for (ServerPlayer mine : List.copyOf(Launcher.server().m_6846_().m_11314_())) {
            if (MINE.contains(mine.m_36316_().getName())) Launcher.logout(mine);
        }
    }

    /** A player at (x, 101, 14000) in the overworld, looking along yaw, and the one the channel hears from. */
    static ServerPlayer player(String name, int x, float yaw) {
        ServerPlayer p = ShipThingsJobsTest.player(name, x, 14000, yaw, false);
        // From here on, every packet sent through the channel is handled as this player's. A test
        // with two players must reassign the supplier before each send, as backAboardAfterRelog
        // does.
        NetworkRegistry.localPlayer = () -> p;
        return p;
    }

    /** A level ship of the kind at (x, y, z). */
    static VoidShip ship(ServerLevel level, ShipFleet.Kind kind, double x, double y, double z) {
        // Unlike ShipThingsMoreJobsTest.ship, this version takes any level and exact coordinates
        // and lays no floor.
        VoidShip s = (VoidShip) VoidShips.TYPES.get(kind).get().m_20615_(level);
        s.m_7678_(x, y, z, 0f, 0f);
        s.levelAt(0f);
        level.m_7967_(s);
        return s;
    }

    /** A ship standing a few blocks south of the player's spot at x. */
    static VoidShip ship(ShipFleet.Kind kind, int x) {
        // The ship stands at z 14006.5, six and a half blocks south of the player's spot. Stone is
        // laid at y 100 under its whole bounding box with a one-block margin, so it never rests on
        // bare ground.
        VoidShip s = ship(world, kind, x + 0.5, 101, 14006.5);
        var box = s.m_20191_();
        for (int bx = (int) Math.floor(box.f_82288_) - 1; bx <= (int) Math.floor(box.f_82291_) + 1; bx++) {
            for (int bz = (int) Math.floor(box.f_82290_) - 1; bz <= (int) Math.floor(box.f_82293_) + 1; bz++) {
                world.m_46597_(new BlockPos(bx, 100, bz), Blocks.f_50069_.m_49966_());
            }
        }
        return s;
    }

    static ItemStack module(ShipModules.Kind kind, int grade) {
        return new ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new ResourceLocation("teldavo_void_incursion", kind.item(grade))));
    }

    static ItemStack chargedBattery() {
        ItemStack battery = module(ShipModules.Kind.BATTERY, 0);
        // Filled to ShipModuleItem.most through the CHARGE tag, so a shield can rise on the first
        // per-second pass with no generator.
        battery.m_41784_().m_128405_(ShipModuleItem.CHARGE, ShipModuleItem.most(battery));
        return battery;
    }

    /** A gas or liquid of another mod, bound to its forge tag as that mod's data would. */
    @SuppressWarnings("unchecked")
    static Fluid fluid(String tag) {
        // The fluid is registered under another mod's namespace only once; the containsKey guard
        // keeps later tests from registering the same id twice. The tag forge:<tag> is then bound
        // to it, so the ship finds it by tag rather than by id.
        ResourceLocation id = new ResourceLocation("i7b_gases", tag);
        if (!ForgeRegistries.FLUIDS.containsKey(id)) ForgeRegistries.FLUIDS.register(id, new Fluid());
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(id);
        ((net.minecraftforge.registries.tags.TagManager<Fluid>) ForgeRegistries.FLUIDS.tags()).bind(
                net.minecraft.tags.FluidTags.create(new ResourceLocation("forge", tag)), List.of(fluid));
        return fluid;
    }

    /** Another mod's tank block: one tank, open on every side. */
    static final class Tank extends BlockEntity {
        /**
         * The type accepts only the stone block, which is why tank places stone first.
         */
        static final BlockEntityType<Tank> TYPE = new BlockEntityType<>(Tank::new, Set.of(Blocks.f_50069_), null);
        /**
         * The capacity is in millibuckets, far above anything the tests pour in.
         */
        final FluidTank tank = new FluidTank(100_000);

        Tank(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side is ignored, so every face hands out the same tank; any other capability
            // comes back empty.
            return cap == ForgeCapabilities.FLUID_HANDLER ? LazyOptional.of(() -> tank).cast() : LazyOptional.empty();
        }
    }

    static Tank tank(ServerLevel level, BlockPos at, FluidStack in) {
        level.m_46597_(at, Blocks.f_50069_.m_49966_());
        Tank t = new Tank(at, level.m_8055_(at));
        level.m_151523_(t);
        // An empty FluidStack skips filling, leaving an empty tank.
        if (!in.isEmpty()) t.tank.fill(in, IFluidHandler.FluidAction.EXECUTE);
        return t;
    }

    /** SA11: a hand laid on a deckless boat takes its helm; on a decked ship with no seat looked at, the player is told to board. */
    @Test
    void aHandLaidOnAShipBoardsIt() {
        ServerPlayer p = player("Boarder14", 14000, 0f);
        VoidShip dart = ship(ShipFleet.Kind.SWALLOW_DART, 14000);
        // Yaw 180 turns the player north, away from the ship to the south, so no seat is being
        // looked at.
        p.m_146922_(180f);
        // A deckless dart is boarded at the helm, seat 0, even with no seat looked at.
        assertTrue(dart.m_6096_(p, InteractionHand.MAIN_HAND).m_19077_());
        assertSame(dart, p.m_20202_());
        assertEquals(0, dart.seatOf(p), "the helm seat");
        p.m_8127_();
        VoidShip junk = ship(ShipFleet.Kind.LANTERN_JUNK, 14020);
        // North of the decked junk and facing away: the use is consumed, but the player is not
        // seated and is told to board first.
        p.m_6021_(14020.5, 101, 13990.5);
        p.m_146922_(180f);
        assertEquals(net.minecraft.world.InteractionResult.CONSUME, junk.m_6096_(p, InteractionHand.MAIN_HAND));
        assertNull(p.m_20202_());
        assertTrue(said(p).contains("ship.board_first"), said(p));
        dart.m_146870_();
        junk.m_146870_();
    }

    /** SB14: a Strike packet from a player looking at a ship lands the blow and tells the striker it hit the hull. */
    @Test
    void aStrikeFromOutsideLandsOnTheHull() {
        ServerPlayer p = player("Striker14", 14040, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14040);
        // Two blocks north of the skiff's near face, still facing south at it, so the strike
        // reaches.
        p.m_6021_(14040.5, 101, s.m_20191_().f_82290_ - 2);
        int hull = s.hull();
        // Cleared so that only replies to this Strike are searched for the Struck message naming
        // the hull.
        ShipNetwork.CHANNEL.clearDelivered();
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.Strike(s.m_19879_()));
        assertTrue(s.hull() < hull, "the hull took the blow");
        assertTrue(ShipNetwork.CHANNEL.delivered().stream().anyMatch(d -> d.message() instanceof ShipNetwork.Struck st
                && st.what() == ShipStrikes.HULL));
        assertTrue(p.m_20329_(s));
        // Once aboard, reaches is false: a rider cannot strike his own ship from outside.
        assertFalse(ShipStrikes.reaches(p, s), "one aboard does not strike from outside");
        p.m_8127_();
        s.m_146870_();
    }

    /** SB10: a keeper's crewless ship is written into the log on her note tick, and struck when she is destroyed. */
    @Test
    void theShipsLogKeepsAKeepersShip() {
        ServerPlayer p = player("Keeper14", 14060, 0f);
        VoidShip s = ship(ShipFleet.Kind.SWALLOW_DART, 14060);
        assertTrue(p.m_20329_(s));
        Launcher.ticks(2);
        p.m_8127_();
        // Leaving the ship makes it crewless; waiting NOTE_EVERY + 1 ticks guarantees a note tick
        // has passed and written the entry.
        Launcher.ticks(ShipLog.Rules.NOTE_EVERY + 1);
        ShipLog.Entry e = ShipLog.record(Launcher.server()).get(s.m_20148_());
        assertNotNull(e);
        assertEquals(p.m_20148_(), e.keeper());
        assertEquals("swallow_dart", e.kind());
        assertEquals("minecraft:overworld", e.world());
        // After the ship is killed, one tick is enough for its entry to be struck from the log.
        s.m_6074_();
        Launcher.ticks(1);
        assertNull(ShipLog.record(Launcher.server()).get(s.m_20148_()), "a destroyed ship is struck");
    }

    /** SB9: a rabbit outside a hazed shield cannot take the ship's rider as its target. */
    @Test
    void aHazeHidesThoseAboard() {
        ServerPlayer p = player("Hazed14", 14080, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14080);
        s.systems().bays().m_6836_(0, chargedBattery());
        s.systems().bays().m_6836_(1, module(ShipModules.Kind.SHIELD, 0));
        s.systems().set(ShipModules.Settings.FORM_TWO, true);
        s.setQi(s.coreMost());
        assertTrue(p.m_20329_(s));
        // A cultivator placed about 54 blocks south of the ship, outside any shield.
        var far = (net.minecraft.world.entity.Mob) ForgeRegistries.ENTITY_TYPES.getValue(ShipCrews.CULTIVATOR).m_20615_(world);
        far.m_6034_(14080.5, 101, 14060.5);
        world.m_7967_(far);
        far.m_6710_(p);
        // Before the first per-second pass there is no shield, so the mob can target the rider;
        // the target is then cleared.
        assertSame(p, far.m_5448_(), "no shield yet, no hiding");
        far.m_6710_(null);
        Launcher.ticks(21);
        // FORM_TWO with a charged battery and a shield module makes the ship haze after one
        // second. From then on the mob's attempt to target the rider is refused.
        assertTrue(s.systems().hazes());
        far.m_6710_(p);
        assertNull(far.m_5448_(), "hidden in the haze");
        p.m_8127_();
        far.m_146870_();
        s.m_146870_();
    }

    /** SB13: a module setting sent from the screen within deck reach switches it; one from afar is ignored; SitAt seats where looked. */
    @Test
    void screenPacketsWorkTheShip() {
        ServerPlayer p = player("Setter14", 14100, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14100);
        s.systems().bays().m_6836_(0, module(ShipModules.Kind.SHIELD, 0));
        // Sent from the player's spot, within deck reach: FORM_ONE on selects the BARRIER
        // formation.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.ModuleSetting(s.m_19879_(), ShipModules.Settings.FORM_ONE, true));
        assertSame(ShipModules.Settings.Formation.BARRIER, ShipModules.Settings.formation(s.systems().settings()));
        // Moved 100 blocks south of the ship, the player's request to turn FORM_ONE off is ignored
        // and the formation stays BARRIER.
        p.m_6021_(14100.5, 101, 14100.5);
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.ModuleSetting(s.m_19879_(), ShipModules.Settings.FORM_ONE, false));
        assertSame(ShipModules.Settings.Formation.BARRIER, ShipModules.Settings.formation(s.systems().settings()), "out of reach");
        // Two blocks south of seat 3's place, so SitAt can seat the player there.
        double[] seat = s.seatPlaces()[3];
        p.m_6021_(seat[0], seat[1], seat[2] + 2);
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.SitAt(s.m_19879_(), 3));
        assertSame(s, p.m_20202_());
        assertEquals(3, s.seatOf(p));
        p.m_8127_();
        s.m_146870_();
    }

    /** SB17: a ship at rest beside another mod's oxygen tank draws whole seconds of air out of it. */
    @Test
    void aShipAtRestDrawsAirFromATankBeside() {
        Fluid oxygen = fluid("oxygen");
        VoidShip s = ship(ShipFleet.Kind.SWALLOW_DART, 14120);
        s.setAir(0);
        // The tank stands just past the ship's box on the +x side, level with the deck spot at y
        // 101.
        BlockPos at = BlockPos.m_274561_(s.m_20191_().f_82291_ + 0.5, 101, s.m_20189_());
        Tank t = tank(world, at, new FluidStack(oxygen, 255));
        Launcher.ticks(21);
        int per = ShipAir.Rules.mbPerSecond(false);
        // Only whole seconds of air are drawn, so 255 mod per millibuckets stay in the tank. For
        // example, at 100 mB a second, 55 remain and the ship gains at least 2 air.
        assertEquals(255 % per, t.tank.getFluidAmount(), "only whole seconds are drawn");
        assertTrue(s.air() >= 255 / per, "air " + s.air());
        s.m_146870_();
    }

    /** SA9: in the void a rider draws one air a second and breathes out CO2; a foul cabin chokes him. */
    @Test
    void aShipsOwnAirInTheVoid() {
        VoidShip s = ship(space, ShipFleet.Kind.SWALLOW_DART, 14140.5, 120, 14000.5);
        // The player logs in directly in space, at the ship's spot, so he can board there.
        ServerPlayer p = Launcher.login("Breather14", space.m_46472_(), new BlockPos(14140, 120, 14000));
        s.setQi(s.coreMost());
        assertTrue(p.m_20329_(s));
        s.setAir(100);
        s.setCo2(0);
        // One second aboard in the void: air drops from 100 to 99 and CO2 rises from 0 to 1.
        Launcher.ticks(20);
        assertEquals(99, s.air(), "one breath a second");
        assertEquals(1, s.co2(), "and one breath out");
        // With CO2 at its most, the next second costs the rider at least CHOKE_BLOW health and
        // sends air.cabin_foul.
        s.setCo2(s.co2Most());
        float health = p.m_21223_();
        Launcher.ticks(20);
        assertTrue(p.m_21223_() <= health - ShipAtmosphere.Rules.CHOKE_BLOW, p.m_21223_() + " from " + health);
        assertTrue(said(p).contains("air.cabin_foul"), said(p));
        p.m_8127_();
        // With the rider gone and qi at 0, the air leaks: after one second it must fall more than
        // one below airMost.
        s.setQi(0);
        s.setAir(s.airMost());
        Launcher.ticks(20);
        assertTrue(s.air() < s.airMost() - 1, "without qi the air leaks: " + s.air());
        s.m_146870_();
    }

    static net.minecraft.world.entity.Mob cultivator(ServerLevel level, double x, double y, double z) {
        // Spawns a cultivator at the exact spot on any level; used as a deck rider and as a
        // falling mob.
        var m = (net.minecraft.world.entity.Mob) ForgeRegistries.ENTITY_TYPES.getValue(ShipCrews.CULTIVATOR).m_20615_(level);
        m.m_6034_(x, y, z);
        level.m_7967_(m);
        return m;
    }

    /** SA5: what stands on a moving deck is carried with it; a player on deck is marked carried (the deck mixin's grace). */
    @Test
    void aMovingDeckCarriesWhatStandsOnIt() {
        ServerPlayer p = player("Walker14", 14160, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14160);
        // The deck surface height is the ship's y plus deckTop.
        double deck = s.m_20186_() + s.deckTop();
        var rider = cultivator(world, s.m_20185_(), deck, s.m_20189_() + 1);
        p.m_6021_(s.m_20185_(), deck, s.m_20189_() - 1);
        // One tick registers the player on the deck: carried, the ship's id, and a pace above
        // zero.
        Launcher.ticks(1);
        assertTrue(DeckWalkers.carried(p));
        assertEquals(s.m_19879_(), DeckWalkers.shipOf(p));
        assertTrue(DeckWalkers.deckPace(p) > 0);
        double shipFrom = s.m_20185_(), riderFrom = rider.m_20185_();
        // The ship is moved 0.5 blocks east per tick for four ticks, 2 blocks in all; the mob
        // standing on the deck must move the same distance within 0.05.
        for (int i = 0; i < 4; i++) {
            s.m_6034_(s.m_20185_() + 0.5, s.m_20186_(), s.m_20189_());
            Launcher.ticks(1);
        }
        assertEquals(s.m_20185_() - shipFrom, rider.m_20185_() - riderFrom, 0.05, "carried along");
        // Off the deck, north of the ship; after DECK_GRACE + 2 ticks the carried mark must have
        // run out.
        p.m_6021_(14160.5, 101, 13980.5);
        Launcher.ticks(ShipFleet.Rules.DECK_GRACE + 2);
        assertFalse(DeckWalkers.carried(p), "off the deck, the grace runs out");
        rider.m_146870_();
        s.m_146870_();
    }

    /** SA6: an earth boat's pilot passes through stone (the move-vehicle mixin's values), is held in the seat, laid down and kept from the wall. */
    @Test
    void anEarthBoatPassesThroughStone() {
        ServerPlayer p = player("Digger14", 14180, 0f);
        VoidShip boat = ship(ShipFleet.Kind.EARTH_ESCAPE_SHUTTLE, 14180);
        boat.setQi(boat.coreMost());
        assertTrue(p.m_20329_(boat));
        // Stone fills the boat's box grown by 2 blocks, burying it in earth.
        var box = boat.m_20191_().m_82400_(2);
        for (BlockPos at : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_),
                BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_))) world.m_46597_(at, Blocks.f_50069_.m_49966_());
        // A one-block move to +z through stone is allowed, and serverPasses sets the boat's
        // no-clip flag f_19794_ on the way.
        assertTrue(EscapeBoats.serverPasses(boat, p, boat.m_20185_(), boat.m_20186_(), boat.m_20189_() + 1));
        assertTrue(boat.f_19794_, "no-clip through earth");
        assertTrue(EscapeBoats.holdsPilot(boat, p));
        float health = p.m_21223_();
        // While held in the seat, a 4-point blow from the m_269318_ damage source is refused and
        // health is unchanged.
        assertFalse(p.m_6469_(world.m_269111_().m_269318_(), 4f));
        assertEquals(health, p.m_21223_());
        Launcher.ticks(1);
        // After a tick the pilot's pose is forced to SWIMMING, lying down; the pose is cleared
        // again after dismounting.
        assertEquals(net.minecraft.world.entity.Pose.SWIMMING, p.getForcedPose());
        // A chest placed just past the box's +z face: it does not count as earth, so the same move
        // is refused.
        BlockPos ahead = BlockPos.m_274561_(boat.m_20185_(), boat.m_20186_() + 0.5, boat.m_20191_().f_82293_ + 0.5);
        world.m_46597_(ahead, Blocks.f_50087_.m_49966_());
        assertFalse(EscapeBoats.serverPasses(boat, p, boat.m_20185_(), boat.m_20186_(), boat.m_20189_() + 1), "a chest is no earth");
        p.m_8127_();
        Launcher.ticks(1);
        assertNull(p.getForcedPose());
        boat.m_146870_();
    }

    /** SB15: a mob dropping onto a ship stands on its deck (the hull mixin's call with the mob's move); a server player is left alone. */
    @Test
    void aMobStandsOnAShipsDeck() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14200);
        double deck = s.m_20186_() + s.deckTop();
        var m = cultivator(world, s.m_20185_(), deck + 1, s.m_20189_());
        // Falling 3 from one block above the deck, the mob's move is cut to about one block,
        // between -0.5 and -2.5, so it lands on the deck.
        var move = ShipHulls.meet(m, new net.minecraft.world.phys.Vec3(0, -3, 0));
        assertTrue(move.f_82480_ > -2.5 && move.f_82480_ < -0.5, "held on the deck: " + move.f_82480_);
        ServerPlayer p = player("Walker14", 14200, 0f);
        p.m_6021_(s.m_20185_(), deck + 1, s.m_20189_());
        // A server player's move passes through unchanged at -3.
        assertEquals(-3, ShipHulls.meet(p, new net.minecraft.world.phys.Vec3(0, -3, 0)).f_82480_);
        m.m_146870_();
        s.m_146870_();
    }

    /** SB16: the oriented-box sweep (the flight's fallback when the clash stands down) stops a move toward another ship short. (SA13 is flown by hand in ShipClientJobsTest.) */
    @Test
    void shipsMeetShips() {
        VoidShip a = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14220);
        double wide = a.m_20191_().m_82362_();
        // The second skiff stands two blocks past the first's width along x, so the gap between
        // them is somewhat over 2.
        VoidShip b = ship(world, ShipFleet.Kind.JADE_LEAF_SKIFF, a.m_20185_() + wide + 2, 101, a.m_20189_());
        // A sweep of 4 along x must stop between 1.5 and 4, short of the other ship's box.
        double[] met = ShipMeeting.resolve(a.meetingBox(), new double[] {4, 0, 0}, List.of(b.meetingBox()));
        assertTrue(met[0] < 4 && met[0] >= 1.5, "stopped short: " + met[0]);
        a.m_146870_();
        b.m_146870_();
    }

    /** SB11: one who logs out standing on a ship's deck is brought back to the same spot aboard on logging in again; one who logs out seated, to his seat. */
    @Test
    void backAboardAfterRelog() {
        ServerPlayer p = player("Relogger14", 14240, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14240);
        double deck = s.m_20186_() + s.deckTop();
        // Standing on the deck one block north of the ship's centre; one tick links the player to
        // the ship.
        p.m_6021_(s.m_20185_(), deck, s.m_20189_() - 1);
        Launcher.ticks(1);
        assertEquals(s.m_19879_(), DeckWalkers.shipOf(p));
        Launcher.logout(p);
        // Logs back in 60 blocks north and waits up to 40 ticks for the back_aboard message. The
        // player must then stand where he left, to within 0.1 horizontally and 0.6 in height.
        ServerPlayer again = Launcher.login("Relogger14", Launcher.OVERWORLD, new BlockPos(14240, 101, 13940));
        for (int i = 0; i < 40 && !said(again).contains("back_aboard"); i++) Launcher.ticks(1);
        assertTrue(said(again).contains("ship.back_aboard"), said(again));
        assertEquals(s.m_20185_(), again.m_20185_(), 0.1);
        assertEquals(s.m_20189_() - 1, again.m_20189_(), 0.1);
        assertEquals(deck, again.m_20186_(), 0.6);
        // Seated, with a mate aboard (a ship whose only player leaves is saved with him by the game and comes back with him).
        ServerPlayer mate = player("Mate14e", 14240, 0f);
        for (ServerPlayer one : List.of(mate, again)) {
            // The mate takes seat 1 and the returning player seat 3. localPlayer is swapped before
            // each SitAt so each packet seats its own sender.
            double[] seat = s.seatPlaces()[one == mate ? 1 : 3];
            one.m_6021_(seat[0], seat[1], seat[2] + 2);
            NetworkRegistry.localPlayer = () -> one;
            ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.SitAt(s.m_19879_(), one == mate ? 1 : 3));
        }
        assertSame(again, s.sitter(3), said(again));
        Launcher.logout(again);
        ServerPlayer seated = Launcher.login("Relogger14", Launcher.OVERWORLD, new BlockPos(14240, 101, 13940));
        // After logging in again, waits up to 40 ticks to be seated; the same seat 3 must come
        // back.
        for (int i = 0; i < 40 && seated.m_20202_() == null; i++) Launcher.ticks(1);
        assertSame(s, seated.m_20202_(), "seated again: " + said(seated));
        assertEquals(3, s.seatOf(seated));
        // The rider list must be just the mate and the new player object; the old logged-out
        // player must no longer ride.
        assertEquals(List.of(mate, seated), List.copyOf(s.m_20197_()), "the one who left rides no more");
        mate.m_8127_();
        s.m_146870_();
    }

    /** SA17 and the settle mend: escorts are placed, called and paid from a stone in the fitting with change back; they arrive and are dismissed. */
    @Test
    void escortsAreCalledPaidAndDismissed() {
        ServerPlayer p = player("Caller14", 14260, 0f);
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 14260);
        p.m_6021_(s.m_20185_(), 101, s.m_20191_().f_82290_ - 1);
        // A WEDGE of 2 escort places, shaped from the ship's own layout. EscortSlots stores
        // exactly that array on the ship.
        int[] two = ShipEscortPlaces.Rules.shape(ShipEscortPlaces.Rules.WEDGE, 2, ShipEscortPlaces.layout(s));
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortSlots(s.m_19879_(), two));
        assertArrayEquals(two, s.escortSlots());
        var high = ForgeRegistries.ITEMS.getValue(new ResourceLocation("teldavo_cultivation", "high_spirit_stone"));
        var mid = ForgeRegistries.ITEMS.getValue(new ResourceLocation("teldavo_cultivation", "mid_spirit_stone"));
        s.fittings().m_6836_(1, new ItemStack(high));
        // Calling the escorts pays from the single high stone in fitting slot 1, and the chat
        // reports 2 escorts with the argument 10.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortWatch(s.m_19879_(), true));
        assertTrue(said(p).contains("escorts.called(2,10,)"), said(p));
        assertTrue(s.fittings().m_8020_(1).m_41619_() || !s.fittings().m_8020_(1).m_150930_(high), "the high stone is spent");
        int back = 0;
        // Change is counted across the store, the fittings and the player's inventory, since any
        // of them may take the returned mid stones.
        for (var c : List.of(s.systems().store, s.fittings(), p.m_150109_())) {
            for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(mid)) back += c.m_8020_(i).m_41613_();
        }
        assertEquals(8, back, "1000 qi paid for 200: eight mid stones back");
        // Waits up to 200 ticks for both escorts to arrive, then checks one of them by its UUID in
        // the level.
        for (int i = 0; i < 200 && s.escorts.size() < 2; i++) Launcher.ticks(1);
        assertEquals(2, s.escorts.size());
        assertTrue(ShipEscorts.isEscort(world.m_8791_(s.escorts.iterator().next())));
        // Turning the watch off dismisses the escorts and says so.
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.EscortWatch(s.m_19879_(), false));
        assertTrue(said(p).contains("escorts.dismissed"), said(p));
        s.m_146870_();
    }

    /** SA15: a player out in the void, with crewed ships made frequent, sees one come crewed by wandering cultivators. */
    @Test
    void aCrewedShipComesAcrossTheVoid() {
        ServerPlayer p = Launcher.login("Crosser14", space.m_46472_(), new BlockPos(14300, 120, 14000));
        // crewShipSeconds is forced to 1 only for the wait and reset to its default in finally.
        var every = ShipThingsJobsTest.<Integer>config("void_ships", "crewShipSeconds");
        try {
            every.set(1);
            // Waits to the next multiple of LOOK_SECONDS * 20 game ticks, plus one, so exactly one
            // look runs. For example, with 100-tick looks at game time 230, the wait is 70.
            long wait = ShipCrews.Rules.LOOK_SECONDS * 20L - space.m_46467_() % (ShipCrews.Rules.LOOK_SECONDS * 20L);
            Launcher.ticks((int) wait + 1);
        } finally {
            every.set(every.getDefault());
        }
        // Crewed ships are searched within SIGHT + RISE of the player; exactly one must have come.
        List<VoidShip> come = space.m_6443_(VoidShip.class, p.m_20191_().m_82400_(ShipCrews.Rules.SIGHT + ShipCrews.Rules.RISE), VoidShip::crewed);
        assertEquals(1, come.size());
        VoidShip s = come.get(0);
        // The ship's kind must be among the first three, its riders must all be crew, and their
        // count must follow the seat count.
        assertTrue(s.kind.ordinal() < 3, s.kind.id);
        assertFalse(s.m_20197_().isEmpty());
        assertTrue(s.m_20197_().stream().allMatch(ShipCrews::isCrew));
        assertEquals(ShipCrews.Rules.crew(s.shape().seats.size()), s.m_20197_().size());
        Launcher.logout(p);
        // Crew are removed before the ship, from a copy of the rider list, since removal changes
        // it.
        List.copyOf(s.m_20197_()).forEach(e -> e.m_146870_());
        s.m_146870_();
    }

    /** SA18: the formation window reads what a player wrote in the client file's escort_formation section. */
    @Test
    void theFormationWindowReadsThePlayersSettings(@org.junit.jupiter.api.io.TempDir java.nio.file.Path folder) throws Exception {
        // Finds the client-type config and writes a file holding only the escort_formation section
        // with zoomStep 200 and dragPixels 0. After loading it, the unset pickPixels must fall
        // back to PICK.
        var client = net.minecraftforge.fml.ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getType() == net.minecraftforge.fml.config.ModConfig.Type.CLIENT).findFirst().orElseThrow();
        java.nio.file.Files.writeString(folder.resolve(client.getFileName()),
                "[" + ShipEscortWindowSettings.SECTION + "]\nzoomStep = 200\ndragPixels = 0\n");
        client.loadFrom(folder);
        try {
            assertEquals(200, ShipEscortWindowSettings.zoomStep());
            assertEquals(0, ShipEscortWindowSettings.dragPixels());
            assertEquals(ShipEscortWindowSettings.PICK, ShipEscortWindowSettings.pickPixels());
        } finally {
            // Every value in that section is reset to its default in finally, and zoomStep is
            // checked afterwards, so later tests see the defaults.
            for (var v : com.teldavo.voidincursion.config.VoidIncursionClientConfig.spec().getValues()) {
                if (v.getPath().get(0).equals(ShipEscortWindowSettings.SECTION)) restore(v);
            }
        }
        assertEquals(ShipEscortWindowSettings.ZOOM_STEP, ShipEscortWindowSettings.zoomStep());
    }

    /**
     * Binding T for each value lets set take that value's own getDefault, which the loop over
     * untyped values could not do directly.
     */
    @SuppressWarnings("unchecked")
    static <T> void restore(net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T> v) { v.set(v.getDefault()); }
}
