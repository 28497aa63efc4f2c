/*
 * Runs docking, the dock's gas trade and crossing with riders end to end on a booted server,
 * advancing ticks through Launcher and reading what players are told through said. All tests share
 * one overworld level, each in its own x span, so their floors, receivers and ships stay apart.
 * Helpers set up a piloted skiff, a receiver, and the levelling key press that also asks to dock.
 * Each test removes its own ships; leave logs out the named players and requires FailSoft.down()
 * to be empty.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.said;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import com.teldavo.voidincursion.network.SpaceCrossingPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** SA2, SA3 and SA16, booted through the launcher: docking, the dock's gas, and crossing with riders (x = 14200..14499, z = 14300). */
class ShipCrossingJobsTest {

    static ServerLevel world;
    static final Set<String> MINE = Set.of("Docker14d", "Gasser14d", "Pilot14d", "Rider14d");

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterAll
    static void leave() {
        assertEquals(Set.of(), com.teldavo.voidincursion.FailSoft.down());
        // The loop walks a copy, so logging a player out cannot change the list being walked.
        for (ServerPlayer mine : List.copyOf(Launcher.server().m_6846_().m_11314_())) {
            if (MINE.contains(mine.m_36316_().getName())) Launcher.logout(mine);
        }
    }

    /** A started skiff at (x, 101, 14300.5) over a floor at 96 (its deck lies 4.5 over its keel), an anchor transmitter fitted, its helm taken by p. */
    static VoidShip pilotedSkiff(ServerPlayer p, double x) {
        // Lays a 17 by 21 floor at y 96 under the ship, 8 blocks either side in x and 10 in z.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -10; dz <= 10; dz++) world.m_46597_(new BlockPos((int) x + dx, 96, 14300 + dz), Blocks.f_50069_.m_49966_());
        }
        VoidShip s = ShipUseJobsTest.ship(world, ShipFleet.Kind.JADE_LEAF_SKIFF, x, 101, 14300.5);
        // The skiff gets a full core, an anchor module in bay 0 and its helm taken, then two ticks
        // let it start.
        s.setQi(s.coreMost());
        s.systems().bays().m_6836_(0, ShipUseJobsTest.module(ShipModules.Kind.ANCHOR, 0));
        ShipVoyageJobsTest.sit(p, s, 0);
        Launcher.ticks(2);
        assertTrue(s.started(), said(p));
        return s;
    }

    /** A receiver placed by p (looking west) on the block at base. */
    static BlockPos receiver(ServerPlayer p, BlockPos base) {
        // The receiver is used on base's top face, so base must hold a block first; the position
        // returned is the receiver's own.
        if (world.m_8055_(base).m_60795_()) world.m_46597_(base, Blocks.f_50069_.m_49966_());
        ShipThingsJobsTest.useOn(p, new ItemStack(ShipDocks.RECEIVER_ITEM.get()), base, Direction.UP);
        assertSame(ShipDocks.RECEIVER.get(), world.m_8055_(base.m_7494_()).m_60734_());
        return base.m_7494_();
    }

    static void levelKey(ServerPlayer p, VoidShip s) {
        // Sent as if from p, with the ship's id. The same request docks when a receiver is in
        // reach and otherwise levels the ship.
        ShipVoyageJobsTest.sendAs(p, new ShipNetwork.Level(s.m_19879_(), ShipNetwork.Level.REALIGN));
    }

    /** SA2: the dock key finds a receiver only within 100 blocks; one broken while the ship comes in casts it off as lost. */
    @Test
    void theDockKeyFindsAReceiverInReachAndLosesOneBroken() {
        ServerPlayer p = ShipThingsJobsTest.player("Docker14d", 14216, 14300, 90f, false);
        // At x 14330 this receiver is about 110 blocks from the ship at 14220.5, beyond the 100
        // reach.
        BlockPos far = receiver(p, new BlockPos(14330, 101, 14300));
        VoidShip s = pilotedSkiff(p, 14220.5);
        levelKey(p, s);
        assertFalse(s.docking(), "110 blocks off is out of reach");
        assertTrue(said(p).contains("ship.level_no_void"), "the key fell through to levelling: " + said(p));
        // At x 14260 this receiver is about 40 off, so the next press picks it.
        BlockPos near = receiver(p, new BlockPos(14260, 101, 14300));
        levelKey(p, s);
        assertEquals(near, s.dockAt(), said(p));
        Launcher.ticks(5);
        assertTrue(s.docking() && !s.docked());
        // Breaking the target during the approach must end docking within one tick and report
        // dock.lost.
        world.m_46961_(near, false);
        Launcher.ticks(1);
        assertFalse(s.docking());
        assertTrue(said(p).contains("dock.lost"), said(p));
        world.m_46961_(far, false);
        p.m_8127_();
        s.m_146870_();
    }

    /** SA2 and SA3: once made fast at a receiver, the ship draws liquid oxygen from the tank under it and hands CO2 to the one behind. */
    @Test
    void aDockedShipTradesGasWithTheTanksAtItsReceiver() {
        var lox = ShipUseJobsTest.fluid("liquid_oxygen");
        var carbon = ShipUseJobsTest.fluid("carbon_dioxide");
        ServerPlayer p = ShipThingsJobsTest.player("Gasser14d", 14436, 14300, 90f, false);
        // There are 1500 of liquid oxygen under the receiver and an empty tank behind it for the
        // CO2.
        ShipUseJobsTest.Tank under = ShipUseJobsTest.tank(world, new BlockPos(14440, 101, 14300), new FluidStack(lox, 1500));
        BlockPos receiver = receiver(p, under.m_58899_());
        ShipUseJobsTest.Tank behind = ShipUseJobsTest.tank(world, receiver.m_122029_(), FluidStack.EMPTY);

        VoidShip s = pilotedSkiff(p, 14420.5);
        s.systems().bays().m_6836_(1, ShipUseJobsTest.module(ShipModules.Kind.LOX_TANK, 1));
        s.systems().bays().m_6836_(2, ShipUseJobsTest.module(ShipModules.Kind.CO2_TANK, 0));
        // All 150 CO2 is taken into the ship, so the 50 left later shows exactly what one pass
        // removed.
        assertEquals(150, s.systems().put(ShipModules.Kind.CO2_TANK, 150));
        long loxRoom = s.systems().heldMost(ShipModules.Kind.LOX_TANK);
        // With room above LOX_DOCK_PACE, one pass is limited by the pace rather than by the tank.
        assertTrue(loxRoom > ShipAtmosphere.Rules.LOX_DOCK_PACE, "room " + loxRoom);

        levelKey(p, s);
        assertEquals(receiver, s.dockAt(), said(p));
        for (int i = 0; i < 600 && !s.docked(); i++) Launcher.ticks(1);
        assertTrue(s.docked(), said(p) + " at " + s.m_20182_());
        assertEquals(0f, ShipDock.Rules.wrap(s.m_146908_()), 1e-3f, "side-on to the west face");
        // Waits up to 21 ticks for the first air.anchor report, so exactly one pass is seen.
        for (int i = 0; i < 21 && !said(p).contains("air.anchor"); i++) Launcher.ticks(1);
        assertTrue(said(p).contains("air.anchor(1000,100,)"), "one pass, each way capped: " + said(p));
        // The tank under keeps 1500 - 1000 = 500 and the ship holds 1000. Of the CO2, 150 - 100 =
        // 50 stays aboard, and the 100 breaths arrive behind as 1000 fluid, ten each.
        assertEquals(500, under.tank.getFluidAmount());
        assertEquals(1000, s.systems().held(ShipModules.Kind.LOX_TANK));
        assertEquals(100 * 10, behind.tank.getFluidAmount(), "whole breaths of ten");
        assertSame(carbon, behind.tank.getFluid().getFluid());
        assertEquals(50, s.systems().held(ShipModules.Kind.CO2_TANK));

        // A second press while docked casts the ship off.
        levelKey(p, s);
        assertFalse(s.docking());
        p.m_8127_();
        s.m_146870_();
    }

    /** SA16: a pilot rising out of the overworld with a rider aboard crosses into space, and the rider is sent after and seated again. */
    @Test
    void ridersCrossWithTheShip() {
        ServerPlayer pilot = ShipThingsJobsTest.player("Pilot14d", 14480, 14300, 0f, false);
        ServerPlayer rider = ShipThingsJobsTest.player("Rider14d", 14480, 14300, 0f, false);
        // The ship starts at y 598, just below the overworld door, which opens above 600.
        VoidShip s = ShipUseJobsTest.ship(world, ShipFleet.Kind.JADE_LEAF_SKIFF, 14480.5, 598, 14300.5);
        s.setQi(s.coreMost());
        ShipVoyageJobsTest.sit(pilot, s, 0);
        ShipVoyageJobsTest.sit(rider, s, 1);
        Launcher.ticks(2);
        int before = VoidIncursionNetwork.CHANNEL.delivered().size();
        double most = ShipFlight.mostStep(s.kind, false);
        // Each tick pushes the ship up by its largest step until the pilot has left the world, at
        // most 40 times.
        for (int i = 0; i < 40 && pilot.m_9236_() == world; i++) {
            s.m_6478_(net.minecraft.world.entity.MoverType.PLAYER, new net.minecraft.world.phys.Vec3(0, most, 0));
            Launcher.ticks(1);
        }

        ServerLevel space = Launcher.level(VoidSpaceWorlds.SPACE);
        assertSame(space, pilot.m_9236_(), said(pilot));
        // The pilot rides a ship in space, and the rider must be seated in that same ship.
        VoidShip there = (VoidShip) pilot.m_20202_();
        assertSame(space, there.m_9236_());
        assertSame(space, rider.m_9236_(), said(rider));
        assertSame(there, rider.m_20202_(), "seated again in the ship that crossed");
        List<Integer> toRider = VoidIncursionNetwork.CHANNEL.delivered().subList(before, VoidIncursionNetwork.CHANNEL.delivered().size())
                .stream().filter(d -> d.target().player() == rider && d.message() instanceof SpaceCrossingPacket)
                .map(d -> ((SpaceCrossingPacket) d.message()).stage).toList();
        assertEquals(List.of(SpaceCrossingPacket.COMING, SpaceCrossingPacket.ARRIVED), toRider);
        rider.m_8127_();
        pilot.m_8127_();
        there.m_146870_();
        Launcher.logout(rider);
        Launcher.logout(pilot);
    }

    /** SA16's door: in a world above 600; in the void where last tick's swept move touched a body's door band, even between two ticks. */
    @Test
    void aShipIsAtADoorWhereItsMoveTouchedIt() {
        VoidShip up = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        up.m_7678_(14300.5, 600, 14300.5, 0f, 0f);
        // Exactly 600 is not yet the door, while 600.5 is.
        assertFalse(ShipCrossing.atDoor(up, world));
        up.m_7678_(14300.5, 600.5, 14300.5, 0f, 0f);
        assertTrue(ShipCrossing.atDoor(up, world));

        ServerLevel space = Launcher.level(VoidSpaceWorlds.SPACE);
        var earth = com.teldavo.voidincursion.space.SolarSystem.get("earth");
        double[] c = com.teldavo.voidincursion.space.SolarSystem.place("earth");
        // The door's edge lies at the planet's radius plus its band, measured from the centre c.
        double door = earth.radius() + com.teldavo.voidincursion.space.SolarSystem.band(earth);
        VoidShip s = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(space);
        // Placed door along x and door - 1 along y from the centre, the ship is about 1.4 times
        // door away, outside the band. Setting the previous x to the far side then makes the move
        // sweep through the band.
        s.m_7678_(c[0] + door, c[1] + door - 1, c[2], 0f, 0f);
        s.f_19854_ = c[0] - door;
        assertTrue(ShipCrossing.atDoor(s, space), "the move from one side to the other crossed the band");
        // Placed again with no sweep across the band, the ship reads as outside.
        s.m_7678_(c[0] + door, c[1] + door - 1, c[2], 0f, 0f);
        assertFalse(ShipCrossing.atDoor(s, space), "standing outside it");
        // Half a block inside the door radius, straight above the centre, lies within the band.
        s.m_7678_(c[0], c[1] + door - 0.5, c[2], 0f, 0f);
        assertTrue(ShipCrossing.atDoor(s, space), "within it");
    }
}
