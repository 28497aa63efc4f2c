/*
 * Exercises the mod's network channel on the Launcher's server in three ways. It checks the packet
 * table's ids and order, sends each state packet from server to client handler, and carries a
 * client edit to the server. The channel keeps a record of its deliveries, and arrived reads that
 * record back to see each packet as it was decoded on the far end. Client state is static and
 * outlives a test, so the round trip puts it back afterwards.
 */
package com.teldavo.voidincursion.network;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.client.VoidMarksClient;
import com.teldavo.voidincursion.client.WorldAirsClient;
import com.teldavo.voidincursion.hazards.GasFiguresPacket;
import com.teldavo.voidincursion.hazards.GasRegions;
import com.teldavo.voidincursion.rift.client.RiftPressureClient;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidMarks;
import com.teldavo.voidincursion.world.HeavenGroveSettings;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

class NetworkJobsTest {

    @BeforeAll
    static void boot() {
        // Booted once for the whole class; every test shares the server and its logged-in players.
        Launcher.boot(true);
    }

    /** The last packet of this kind the channel delivered, as decoded on arrival. */
    static <M> M arrived(Class<M> type) {
        // Scans the whole delivery record and keeps the last match. A test that does not clear the
        // record therefore still sees its newest packet of that kind.
        Object last = null;
        for (SimpleChannel.Delivery d : VoidIncursionNetwork.CHANNEL.delivered()) {
            if (type.isInstance(d.message())) last = d.message();
        }
        assertNotNull(last, type.getSimpleName() + " went through the channel");
        return type.cast(last);
    }

    @Test
    @SuppressWarnings("unchecked")
    void nw1_theMainChannelCarriesItsTenPacketsUnderIdsInOrder() throws Exception {
        SimpleChannel channel = VoidIncursionNetwork.CHANNEL;
        assertEquals("teldavo_void_incursion:main", channel.getName().toString());
        assertEquals("10", channel.getVersion());
        // The channel's private byIndex table is read by reflection. Copying it into a TreeMap
        // sorts it by id, so the names come out in id order.
        Field byIndex = SimpleChannel.class.getDeclaredField("byIndex");
        byIndex.setAccessible(true);
        Map<Integer, Object> kinds = new TreeMap<>((Map<Integer, Object>) byIndex.get(channel));
        List<String> names = kinds.values().stream().map(k -> {
            try {
                // Each registered kind holds its packet class in a private field named type.
                Field type = k.getClass().getDeclaredField("type");
                type.setAccessible(true);
                return ((Class<?>) type.get(k)).getSimpleName();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).toList();
        assertEquals(List.of("SpaceCrossingPacket", "RiftPressurePacket", "VoidBuildingsPacket", "VoidAirPacket",
                "GasFiguresPacket", "LightBridgesPacket", "WorldAirsPacket", "VoidMarksPacket", "VoidMarkAskPacket",
                "HeavenGrovesPacket"), names);
        // Ids must run from 0 to 9 without gaps, so adding or dropping a packet also shows up as a
        // mismatch here.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), List.copyOf(kinds.keySet()));
    }

    @Test
    void nw2_eachStatePacketIsSentDecodedAndReachesItsClientHandler() {
        // The client plays as the player logged in last: each packet reaches its handler on the client's end.
        ServerPlayer player = Launcher.login("Nw9", Launcher.levelKey("teldavo_void_incursion:space"), new BlockPos(9900, 100, 9500));
        // Keeps the client's gas figures so they can be put back after the handler overwrites
        // them.
        int[] gas = GasRegions.told;
        // Clearing first means arrived finds only this test's packets.
        VoidIncursionNetwork.CHANNEL.clearDelivered();
        String earth = "earth";
        // The crossing packet is built from the player's own level key.
        VoidIncursionNetwork.sendTo(player, SpaceCrossingPacket.turnedAway(player.m_9236_().m_46472_().m_135782_()));
        VoidIncursionNetwork.sendTo(player, new RiftPressurePacket(Map.of(earth, 7)));
        VoidIncursionNetwork.sendTo(player, new VoidBuildingsPacket(List.of("station")));
        VoidIncursionNetwork.sendTo(player, new VoidAirPacket(2));
        VoidIncursionNetwork.sendTo(player, new GasFiguresPacket(new int[] {1, 2, 3, 4, 5, 6}));
        VoidIncursionNetwork.sendTo(player, new WorldAirsPacket(true, Map.of(earth, new int[] {900, 800, 1})));
        VoidIncursionNetwork.sendTo(player, new VoidMarksPacket(20, List.of(new VoidMarks.Mark("Home", 1, 2, 3)),
                "", "", List.of()));
        // sendToAll is exercised along with sendTo; the client's grove setting is read back below.
        VoidIncursionNetwork.sendToAll(new HeavenGrovesPacket(false));

        // These compare fields after decoding, so they hold only if each packet's encoder and
        // decoder agree.
        assertEquals(7, arrived(RiftPressurePacket.class).pressure.get(earth));
        assertEquals(List.of("station"), arrived(VoidBuildingsPacket.class).keys);
        assertEquals(2, arrived(VoidAirPacket.class).kind);
        assertArrayEquals(new int[] {900, 800, 1}, arrived(WorldAirsPacket.class).airs.get(earth));
        assertEquals(new VoidMarks.Mark("Home", 1, 2, 3), arrived(VoidMarksPacket.class).marks().get(0));
        assertEquals(SpaceCrossingPacket.TURNED_AWAY, arrived(SpaceCrossingPacket.class).stage);

        // Every delivery must also have run its handler; the checks after this read the client
        // state each handler set.
        assertTrue(VoidIncursionNetwork.CHANNEL.delivered().stream().allMatch(SimpleChannel.Delivery::handled));
        assertEquals(7, RiftPressureClient.of(earth));
        assertEquals(900, WorldAirsClient.pressure(SolarSystem.get(earth)));
        assertEquals("Home", VoidMarksClient.marks().get(0).name());
        assertFalse(HeavenGroveSettings.gifts(true), "the client goes by what the server told");
        // The gas handler must leave exactly the array GasRegions.Rules.figures builds from these
        // arguments.
        assertArrayEquals(GasRegions.Rules.figures(true, 2, 3, 4, 5, 6), GasRegions.told);
        // The client leaves the server: it forgets the air and the marks; the rest is put back by hand.
        Launcher.logout(player);
        // Grove setting, gas figures and rift pressure are static client state; resetting them
        // keeps later tests from reading this test's values.
        HeavenGroveSettings.forget();
        GasRegions.told = gas;
        RiftPressureClient.told(Map.of());
    }

    @Test
    void nw3_aMarkEditFromTheClientReachesTheServerAsItsSender() {
        // This player logs in last, so it is the player whose client sends the edit.
        Launcher.login("Nw9Marker", Launcher.levelKey("teldavo_void_incursion:space"), new BlockPos(9910, 100, 9500));
        ServerPlayer marker = Launcher.server().m_6846_().m_11255_("Nw9Marker");
        String beacon = "Beacon " + "\uD83C\uDF1F".repeat(20); // 27 code points, 47 chars
        VoidIncursionNetwork.sendToServer(new VoidMarkAskPacket(VoidMarks.Rules.SET, beacon));
        // The server answers the edit with a fresh marks packet, and arrived takes it as the
        // newest of its kind.
        VoidMarksPacket told = arrived(VoidMarksPacket.class);
        VoidMarks.Mark mark = told.marks().stream().filter(m -> m.name().equals(beacon)).findFirst().orElseThrow();
        // The mark's x lies within one block of the marker's own coordinate, which shows the
        // server used the sending player.
        assertEquals(marker.m_20185_(), mark.x(), 1.0);
    }
}
