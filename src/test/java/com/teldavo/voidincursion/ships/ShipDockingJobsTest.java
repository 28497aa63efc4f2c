/*
 * Boots the game server once through Launcher and runs one full docking cycle. It places a
 * receiver with its item, lays a stone pad, spawns a skiff with a seated pilot, and sends the
 * REALIGN Level message three times. The first send is refused without an anchor module, the
 * second starts the approach, and after docking the third casts off. The final pose is checked
 * against ShipDock.Rules.berth worked out from the ship's own size. The level is shared by the
 * class, and leave also requires FailSoft to report nothing down.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.said;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** SV13, booted through the launcher: a pilot docks at an anchor receiver with the level key (x = 14600..14999, z = 14800). */
class ShipDockingJobsTest {

    /**
     * Set once in boot and used by every test in the class.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterAll
    static void leave() {
        // Any entry in FailSoft.down() after the run fails the whole class.
        assertEquals(java.util.Set.of(), com.teldavo.voidincursion.FailSoft.down());
        // The loop walks a copy of the list while logging players out.
        for (ServerPlayer mine : List.copyOf(Launcher.server().m_6846_().m_11314_())) {
            if (mine.m_36316_().getName().equals("Docker14c")) Launcher.logout(mine);
        }
    }

    /** SV13: with an anchor transmitter fitted, the level key steers the ship to the berth the receiver's facing gives, makes it fast, and casts off. */
    @Test
    void theLevelKeyDocksAtAReceiver() {
        ServerPlayer p = ShipThingsJobsTest.player("Docker14c", 14636, 14800, 90f, false);
        // The receiver item is used on the top face of this block, so the receiver should appear
        // one block above it.
        BlockPos base = new BlockPos(14640, 101, 14800);
        world.m_46597_(base, Blocks.f_50069_.m_49966_());
        ShipThingsJobsTest.useOn(p, new ItemStack(ShipDocks.RECEIVER_ITEM.get()), base, Direction.UP);
        BlockPos receiver = base.m_7494_();
        assertSame(ShipDocks.RECEIVER.get(), world.m_8055_(receiver).m_60734_());

        // A 17 × 21 stone pad at y 100 under the spawn spot.
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -10; dz <= 10; dz++) world.m_46597_(new BlockPos(14600 + dx, 100, 14800 + dz), Blocks.f_50069_.m_49966_());
        }
        VoidShip s = (VoidShip) VoidShips.TYPES.get(ShipFleet.Kind.JADE_LEAF_SKIFF).get().m_20615_(world);
        // The ship starts on the block centre, on the pad's top.
        s.m_7678_(14600.5, 101, 14800.5, 0f, 0f);
        s.levelAt(0f);
        world.m_7967_(s);
        // Full qi, so the ship can start once the pilot sits.
        s.setQi(s.coreMost());
        ShipVoyageJobsTest.sit(p, s, 0);
        Launcher.ticks(2);
        assertTrue(s.started(), said(p));

        // Without an anchor module, REALIGN must not start docking.
        ShipVoyageJobsTest.sendAs(p, new ShipNetwork.Level(s.m_19879_(), ShipNetwork.Level.REALIGN));
        assertFalse(s.docking(), "no anchor transmitter, no docking");
        // An anchor module goes into bay slot 0, then the same message is sent again.
        s.systems().bays().m_6836_(0, ShipUseJobsTest.module(ShipModules.Kind.ANCHOR, 0));
        ShipVoyageJobsTest.sendAs(p, new ShipNetwork.Level(s.m_19879_(), ShipNetwork.Level.REALIGN));
        assertEquals(receiver, s.dockAt(), said(p));
        assertTrue(said(p).contains("dock.coming_in"), said(p));

        // Up to 1200 ticks for the approach to finish.
        for (int i = 0; i < 1200 && !s.docked(); i++) Launcher.ticks(1);
        assertTrue(s.docked(), said(p) + " at " + s.m_20182_());
        double[] around = s.bodyAround();
        // The receiver faces west (−1, 0); the half-beam is the larger of the body's extents
        // around[0] and around[3]. The ship must sit exactly on this berth.
        double[] berth = ShipDock.Rules.berth(receiver.m_123341_(), receiver.m_123342_(), receiver.m_123343_(), -1, 0,
                Math.max(Math.abs(around[0]), Math.abs(around[3])), s.deckTop(), 0f);
        assertEquals(berth[0], s.m_20185_(), 1e-6, "beside the west face");
        assertEquals(berth[1], s.m_20186_(), 1e-6, "deck top level with the receiver's top");
        assertEquals(berth[2], s.m_20189_(), 1e-6);
        assertEquals(0f, ShipDock.Rules.wrap(s.m_146908_() - (float) berth[3]), 1e-3f, "lying side-on");
        assertTrue(said(p).contains("dock.made_fast"), said(p));

        // While docked, REALIGN casts off.
        ShipVoyageJobsTest.sendAs(p, new ShipNetwork.Level(s.m_19879_(), ShipNetwork.Level.REALIGN));
        assertFalse(s.docking());
        assertTrue(said(p).contains("dock.cast_off"), said(p));
        // Clean-up: the pilot leaves the seat before the ship is removed.
        p.m_8127_();
        s.m_146870_();
    }
}
