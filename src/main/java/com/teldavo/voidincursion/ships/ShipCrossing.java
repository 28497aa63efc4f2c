package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.SpaceCrossingPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.space.OldWorlds;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpaceDoors;
import com.teldavo.voidincursion.space.SpaceLanding;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A crossing that takes everyone aboard a ship with it: the pilot's riders get off
 * as the ship reaches a door, and are sent after it and seated again once it has
 * crossed.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipCrossing {
    private static final String FEATURE = "A ship's crossing with everyone aboard";

    private ShipCrossing() {}

    /** A crossing in waiting: who pilots, the ship, the world it left, and who rode with them. */
    private record Waiting(ServerPlayer pilot, Entity ship, ServerLevel from, List<ServerPlayer> riders) {}
    /**
     * Keyed by the pilot's UUID, so each pilot has at most one entry and a later entry replaces an
     * earlier one. Entries are filled during player ticks and emptied at the end of the server
     * tick.
     */
    private static final Map<UUID, Waiting> WAITING = new HashMap<>();

    /** Readies the riders of a pilot whose ship is at a door to be sent along. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onShipCrossingReady(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) return;
        FailSoft.run(FEATURE, "readying a ship's passengers for a crossing", () -> ready(player));
    }

    /** After a ship has been sent along: seat the riders in it. */
    @SubscribeEvent
    public static void onShipCrossingSeat(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || WAITING.isEmpty()) return;
        FailSoft.run(FEATURE, "seating a ship's passengers again after a crossing", ShipCrossing::seat);
    }

    private static void ready(ServerPlayer player) {
        if (!(player.m_20202_() instanceof VoidShip ship)) return;
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        // A passenger's crossed_at is refreshed on every tick it rides, so it always holds the
        // current tick.
        if (ship.pilot() != player) {
            // Not the pilot: only keep the crossing time current.
            player.getPersistentData().m_128356_("teldavo_void_incursion.crossed_at", now);
            return;
        }
        if (!SpaceDoors.Rules.ready(now,
                player.getPersistentData().m_128454_("teldavo_void_incursion.crossed_at"))) return;
        // Only at a door does the ship cross.
        if (!atDoor(ship, level)) return;
        List<ServerPlayer> riders = new ArrayList<>();
        for (Entity e : ship.m_20197_())
            if (e != player && e instanceof ServerPlayer rider) riders.add(rider);
        // With no riders there is nothing to wait for, and the ship crosses with the pilot alone
        // as usual.
        if (riders.isEmpty()) return;
        // They get off, so the ship crosses with its pilot alone and they follow after.
        for (ServerPlayer rider : riders) rider.m_8127_();
        WAITING.put(player.m_20148_(), new Waiting(player, ship, level, riders));
    }

    /** Whether the ship is at a door out of the world it is in. */
    static boolean atDoor(Entity ship, ServerLevel level) {
        if (!VoidSpaceWorlds.isSpace(level)) {
            // In a world: at the door once it has risen high enough.
            return VoidSpaceWorlds.bodyOf(level) != null
                    && SpaceDoors.Rules.risen(ship.m_20186_());
        }
        // In the void: along the line from where the ship was to where it is.
        double[] now = {ship.m_20185_(), ship.m_20186_(), ship.m_20189_()};
        // The test runs along the segment from last tick's position to this one. A fast ship
        // cannot pass through a door between two ticks without touching it.
        double[] was = {ship.f_19854_, ship.f_19855_, ship.f_19856_};
        for (SolarSystem.Body b : SolarSystem.bodies()) {
            // Belts and rings have no door here.
            if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS) continue;
            if (VoidLands.isLand(b)) {
                // A void land's door counts only once that world has been visited.
                if (OldWorlds.Rules.atDoor(VoidLands.across(b, now[0], now[2]), now[1],
                        b.radius(), now[1] - was[1])
                        && OldWorlds.visited(level.m_7654_(), b)) return true;
                continue;
            }
            double[] c = SolarSystem.place(b.id());
            double[] p = SpaceDoors.Rules.nearest(was, now, c);
            double dx = p[0] - c[0], dy = p[1] - c[1], dz = p[2] - c[2];
            // A body's door reaches its radius plus its band.
            if (SpaceDoors.Rules.touched(Math.sqrt(dx * dx + dy * dy + dz * dz),
                    b.radius() + SolarSystem.band(b))) return true;
        }
        return false;
    }

    private static void seat() {
        // The map is copied and then cleared, so every entry is tried exactly once. A rider who is
        // not seated here is not tried again.
        List<Waiting> all = new ArrayList<>(WAITING.values());
        WAITING.clear();
        for (Waiting w : all) {
            ServerPlayer pilot = w.pilot();
            Entity ship = pilot.m_20202_();
            // A crossing counts only when the pilot is now in a different level from the one the
            // ship left, and is still riding a VoidShip.
            boolean crossed = !pilot.m_9232_() && pilot.m_284548_() != w.from()
                    && ship instanceof VoidShip;
            for (ServerPlayer rider : w.riders()) {
                if (rider.m_9232_() || rider.m_21224_() || rider.m_20159_()) continue;
                if (crossed) {
                    // Tell the rider it is coming, then send them after the ship.
                    ServerLevel there = pilot.m_284548_();
                    VoidIncursionNetwork.sendTo(rider, SpaceCrossingPacket.coming(there.m_46472_().m_135782_()));
                    // The stamp uses the new world's time, the same clock that ready() compares
                    // crossed_at against there.
                    rider.getPersistentData().m_128356_("teldavo_void_incursion.crossed_at", there.m_46467_());
                    rider.m_8999_(there, ship.m_20185_(), ship.m_20186_(), ship.m_20189_(), rider.m_146908_(),
                            rider.m_146909_());
                    // The rider is turned away when the move left them outside the ship's level.
                    if (rider.m_9236_() != there) {
                        // The move was refused: tell them so.
                        VoidIncursionNetwork.sendTo(rider,
                                SpaceCrossingPacket.turnedAway(there.m_46472_().m_135782_()));
                        continue;
                    }
                    rider.m_7998_(ship, true);
                    if (!VoidSpaceWorlds.isSpace(there)) {
                        SpaceLanding.mark(rider);
                    }
                    Vec3 sails = ship.m_20184_();
                    VoidIncursionNetwork.sendTo(rider, SpaceCrossingPacket.arrived(there.m_46472_().m_135782_(),
                            sails.f_82479_, sails.f_82480_, sails.f_82481_, ship.m_19879_(), sails.f_82479_,
                            sails.f_82480_, sails.f_82481_));
                } else if (w.ship().m_6084_() && w.ship().m_9236_() == rider.m_9236_()) {
                    // No crossing: seat them again in the ship they left.
                    rider.m_7998_(w.ship(), true);
                }
            }
        }
    }
}
