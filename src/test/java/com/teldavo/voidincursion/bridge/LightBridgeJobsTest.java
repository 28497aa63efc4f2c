/*
 * Runs light bridge point jobs on a booted server overworld and checks the pairing messages, the
 * LightBridges.Record state and the deck blocks. Each test logs in its own builder in its own x
 * range, sets points down with place, uses them with use, and reads the answer key with said.
 * Decks are laid and lifted over later ticks, so tests call tickUntilSettled before checking cells
 * and before ending. Every test shares the static level and the record it returns, so each test
 * works far from the others and puts back any setting or listener it changes.
 */
package com.teldavo.voidincursion.bridge;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.network.LightBridgesPacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;
import com.teldavo.voidincursion.ships.VoidShip;
import com.teldavo.voidincursion.ships.VoidShips;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The light bridge jobs, played in the overworld around x = 9000 (every world takes hold by default). */
class LightBridgeJobsTest {

    /**
     * Set once in boot and read by every helper.
     */
    static ServerLevel level;

    @BeforeAll
    static void boot() {
        // Must run before any test, since level and every login depend on the booted server.
        Launcher.boot(true);
        level = Launcher.level(Launcher.OVERWORLD);
    }

    /** Each group has its own builder, so their points never pair with another group's. */
    static ServerPlayer builder(String name, int x) {
        // Every builder stands at y 200, z 9400 and differs only in x, the column its test works
        // in.
        ServerPlayer p = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(x, 200, 9400));
        p.m_146922_(-90f); // facing east
        return p;
    }

    /**
     * The sneaking flag given is set only around this one use and set back to false afterwards, so
     * a later call never inherits it.
     */
    static void place(ServerPlayer p, BlockPos at, boolean sneaking) {
        p.m_20260_(sneaking);
        // A fresh point item goes into the main hand each time, replacing whatever was held.
        ItemStack stack = new ItemStack(LightBridgeBlocks.POINT_ITEM.get());
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The hit aims at the centre of at on its top face, and the tests then read the point's
        // state at at itself.
        stack.m_41661_(new UseOnContext(p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false)));
        p.m_20260_(false);
    }

    /**
     * Calls the m_6227_ handler of whatever block stands at at, with a hit on its top face, then
     * returns the newest answer key the player got.
     */
    static String use(ServerPlayer p, BlockPos at, boolean sneaking) {
        p.m_20260_(sneaking);
        BlockState s = level.m_8055_(at);
        s.m_60734_().m_6227_(s, level, at, p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
        p.m_20260_(false);
        return said(p);
    }

    static String said(ServerPlayer p) {
        List<Component> got = p.getReceivedMessages();
        // Only the newest message counts. It is read as a translation key with the light bridge
        // prefix cut off, giving short answers such as none or paired. With no messages this
        // throws, and a last message that is not translatable fails the cast.
        return ((TranslatableContents) got.get(got.size() - 1).m_214077_()).m_237508_()
                .replace("message.teldavo_void_incursion.light_bridge.", "");
    }

    static boolean lit(BlockPos p) {
        return level.m_8055_(p).m_61143_(LightBridgePointBlock.LIT);
    }

    /** Ticks until the bridge from {@code a} is laid, or the lifts are done when {@code a} has none. */
    static void tickUntilSettled(BlockPos a, BlockPos b) {
        // Gives up after 2,000 ticks with a failure rather than hanging.
        LightBridges.Record r = LightBridges.record(level);
        for (int i = 0; i < 2000; i++) {
            LightBridges.Bridge br = r.bridgeOf(a);
            boolean lifting = r.lifts.stream().anyMatch(l -> l.ends(a) || l.ends(b));
            // Settled means no lift ends at a or b, and the bridge from a is either gone or laid.
            // A missing bridge still counts as unsettled while a lift is running.
            if (!lifting && (br == null || br.laid())) return;
            pause(); // the way's cells are worked out off the server thread
            Launcher.ticks(1);
        }
        fail("the deck work never settled");
    }

    static void pause() {
        try {
            // A short real sleep lets work on other threads move before the next tick; an
            // interrupt becomes an unchecked failure.
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static int[] middleCell(LightBridges.Bridge b) {
        for (int[] c : LightBridgeRules.cells(b.way())) {
            // The middle cell sits at the integer midpoint of the two ends' x and on a's z. For
            // ends at 9000 and 9040 that is x 9020, z 9000, so the way must run along x for the
            // cell to exist.
            if (c[0] == (b.a().m_123341_() + b.b().m_123341_()) / 2 && c[2] == b.a().m_123343_()) return c;
        }
        throw new AssertionError("no middle cell");
    }

    static BlockPos at(int[] c) {
        // Only the first three entries are coordinates; index 3 is the layer that the first test
        // compares.
        return new BlockPos(c[0], c[1], c[2]);
    }

    @Test
    void br1_br2_br6_aPointSetDownPairsLaysADeckThatHoldsAndBreakingItLiftsTheDeck() {
        ServerPlayer p = builder("Br1Builder", 9000);
        // The two ends are 40 apart along x at the same height and z.
        BlockPos a = new BlockPos(9000, 100, 9000), b = new BlockPos(9040, 100, 9000);
        place(p, a, false);
        assertEquals("none", said(p), "alone, the first point waits for a partner");
        place(p, b, false);
        assertEquals("paired", said(p));
        LightBridges.Record r = LightBridges.record(level);
        LightBridges.Bridge bridge = r.bridgeOf(b);
        assertEquals(a, bridge.other(b));
        assertEquals(p.m_20148_(), r.owners.get(b));
        // The ends face each other: a faces east toward b, and b faces west toward a.
        assertEquals(Direction.EAST, level.m_8055_(a).m_61143_(LightBridgePointBlock.f_54117_));
        assertEquals(Direction.WEST, level.m_8055_(b).m_61143_(LightBridgePointBlock.f_54117_));
        assertTrue(lit(a) && lit(b));

        // The deck is laid over later ticks, so the middle cell is read only after this wait.
        tickUntilSettled(a, b);
        int[] c = middleCell(r.bridgeOf(a));
        BlockState deck = level.m_8055_(at(c));
        assertInstanceOf(LightBridgeBlock.class, deck.m_60734_());
        assertEquals(c[3], deck.m_61143_(LightBridgeBlock.LAYER));
        double top = LightBridgeBlock.top(at(c), deck);
        // BR6: a body on the deck's top is held; one sunk below it is not.
        assertTrue(LightBridges.holds(level, c[0] + 0.5, top, c[2] + 0.5));
        // A body 9.5 above the top is still held, so holding reaches well above the surface, while
        // 0.01 below it does not.
        assertTrue(LightBridges.holds(level, c[0] + 0.5, top + 9.5, c[2] + 0.5));
        assertFalse(LightBridges.holds(level, c[0] + 0.5, top - 0.01, c[2] + 0.5));

        // Removing a drops the pairing and a's entry at once, while a lift clears the deck cells
        // over later ticks, hence the second wait.
        level.m_46961_(a, false);
        assertNull(r.bridgeOf(b));
        assertFalse(r.points.containsKey(a));
        assertFalse(lit(b), "the far end goes dark");
        tickUntilSettled(a, b);
        assertTrue(level.m_8055_(at(c)).m_60795_(), "the lift clears the deck");
        assertTrue(r.points.containsKey(b), "the far end still stands and waits");
    }

    @Test
    void br3_aPointHeldByHandPairsWithTheNextUsedAndSneakingEmptyHandedTakesItUpAgain() {
        ServerPlayer p = builder("Br3Builder", 9300);
        BlockPos c = new BlockPos(9300, 100, 9000), d = new BlockPos(9330, 100, 9000);
        // Set down sneaking, c goes into the held set instead of searching for a partner.
        place(p, c, true);
        assertEquals("held", said(p), "set down sneaking, the point is held for pairing by hand");
        place(p, d, false);
        assertEquals("none", said(p), "a held point is never taken by a search");
        LightBridges.Record r = LightBridges.record(level);
        assertNull(r.bridgeOf(d));

        // Using d by hand pairs it with the held point c, 30 blocks to the west.
        assertEquals("paired", use(p, d, false));
        assertEquals(c, r.bridgeOf(d).other(d));
        assertEquals(Direction.EAST, level.m_8055_(c).m_61143_(LightBridgePointBlock.f_54117_), "a held point keeps its facing");

        assertEquals("held", use(p, d, true), "sneaking with both hands empty picks the point up");
        assertNull(r.bridgeOf(d));
        assertTrue(r.held.contains(d));
        ServerPlayer other = builder("Br3Stranger", 9310);
        assertEquals("owned", use(other, d, true), "another builder's point is not theirs to take");
        // Waits out the lift left by taking d up, so no deck work from this test is still running
        // when the next one starts.
        tickUntilSettled(c, d);
    }

    @Test
    void br4_waitingPointsPairOnTheirOwnOnceTheQuietSearchIsOn() throws Exception {
        ServerPlayer p = builder("Br4Builder", 9600);
        BlockPos e = new BlockPos(9600, 120, 9200), f = new BlockPos(9630, 120, 9200);
        // searchReach is a private static field, so it is read by reflection in order to change
        // the setting at run time.
        var field = LightBridgeSettings.class.getDeclaredField("searchReach");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        ForgeConfigSpec.ConfigValue<Integer> search = (ForgeConfigSpec.ConfigValue<Integer>) field.get(null);
        // The old value is kept so the finally block can restore it for the other tests.
        int was = search.get();
        LightBridges.Record r = LightBridges.record(level);
        try {
            search.set(0); // the operator leaves pairs to the players' hands
            place(p, e, false);
            place(p, f, false);
            assertEquals("by_hand", said(p));
            assertNull(r.bridgeOf(e));
            search.set(500); // ... then turns the quiet search on
            // One tick past the search interval is enough for the quiet search to pair e and f, 30
            // apart.
            Launcher.ticks(LightBridgeSettings.searchTicks() + 1);
            assertEquals(f, r.bridgeOf(e).other(e));
        } finally {
            search.set(was);
        }
        tickUntilSettled(e, f);
    }

    /** A protection mod that refuses every break in a strip of land. */
    public static final class Claim {
        @SubscribeEvent
        public void refuse(BlockEvent.BreakEvent event) {
            int x = event.getPos().m_123341_();
            // x 9412 falls inside this strip and x 9420 outside it; the fifth test picks its gap
            // and laid cells by these values.
            if (x >= 9410 && x <= 9415 && event.getPos().m_123343_() > 8900) event.setCanceled(true);
        }
    }

    @Test
    void br5_br7_br8_theDeckLeavesAGapOverClaimedLandCarriesShipsAlongItsLanesAndIsToldToClients() {
        ServerPlayer p = builder("Br5Builder", 9400);
        BlockPos a = new BlockPos(9400, 140, 9000), b = new BlockPos(9440, 140, 9000);
        Claim claim = new Claim();
        MinecraftForge.EVENT_BUS.register(claim);
        LightBridges.Record r = LightBridges.record(level);
        int[] gap, laid;
        try {
            // Clears earlier deliveries so the packet search below sees only what was sent from
            // here on.
            VoidIncursionNetwork.CHANNEL.clearDelivered();
            place(p, a, false);
            place(p, b, false);
            LightBridges.Bridge bridge = r.bridgeOf(a);
            gap = null;
            laid = null;
            // Only cells on the centre line z 9000 are taken: one inside the claimed strip and one
            // past it.
            for (int[] c : LightBridgeRules.cells(bridge.way())) {
                if (c[2] != 9000) continue;
                if (c[0] == 9412) gap = c;
                if (c[0] == 9420) laid = c;
            }
            // Ticks up to 2,000 times until the serialized text of any received message mentions
            // land_claimed.
            for (int i = 0; i < 2000 && !p.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains("land_claimed")); i++) {
                pause();
                Launcher.ticks(1);
            }
            assertTrue(level.m_8055_(at(gap)).m_60795_(), "claimed land is left open");
            assertInstanceOf(LightBridgeBlock.class, level.m_8055_(at(laid)).m_60734_());
            assertEquals("land_claimed", said(p), "the builder is told once");
            // The bridge does not count as laid while part of it stays open.
            assertFalse(r.bridgeOf(a).laid());
        } finally {
            // Unregistered in finally, so a failing assert never leaves the claim refusing breaks
            // in later tests.
            MinecraftForge.EVENT_BUS.unregister(claim);
        }
        // The held-up part waits for its land to load again: the level loads the gap's chunk.
        level.m_6325_(gap[0] >> 4, gap[2] >> 4);
        tickUntilSettled(a, b);
        assertInstanceOf(LightBridgeBlock.class, level.m_8055_(at(gap)).m_60734_(), "freed land is laid on the next pass");

        // BR7: a ship piloted onto the right-hand lane (south of an eastward way) is carried along it, a -> b, on its
        // pilot's client (which was sent the deck and told the lanes); the left lane runs back.
        BlockState deck = level.m_8055_(at(laid).m_7918_(0, 0, 5));
        assertInstanceOf(LightBridgeBlock.class, deck.m_60734_());
        double top = LightBridgeBlock.top(at(laid).m_7918_(0, 0, 5), deck);
        // carried measures movement along +x, so a positive value means toward b.
        assertTrue(carried(top, 9005.5) > 0.5, "carried toward b");
        assertTrue(carried(top, 8994.5) < -0.5, "the left lane runs back");

        // BR8: each join re-sent the lanes to the players of the world; a client turns them into curves.
        LightBridgesPacket told = null;
        // Keeps the last packet that lists a bridge with b's m_121878_ value in slot 0 and a's in
        // slot 2, so the newest send is the one checked.
        for (var delivery : VoidIncursionNetwork.CHANNEL.delivered()) {
            if (delivery.message() instanceof LightBridgesPacket packet
                    && packet.bridges.stream().anyMatch(x -> x[0] == b.m_121878_() && x[2] == a.m_121878_())) {
                told = packet;
            }
        }
        assertNotNull(told, "the overworld's lanes, with this bridge (from the point set last), went to its players");
        assertEquals(LightBridgeSettings.laneSpeed(), told.pace);
        // The client plays as the builder (logged in last): the lanes reached it.
        assertEquals(told.bridges.size(), LightBridgeLanes.toldCurves().size());
        // Clears the client lanes so later tests start without them.
        LightBridgeLanes.forget();
    }

    /** How far east a ship a pilot boards over the deck at z goes in 20 ticks, no key held (his client moves it). */
    static double carried(double top, double z) {
        // The login name carries the integer z, so the two calls, at 9005 and 8994, log in
        // different pilots, each standing one block above the deck.
        ServerPlayer pilot = Launcher.login("Br7Pilot" + (int) z, Launcher.OVERWORLD, new BlockPos(9420, (int) top + 1, (int) z));
        pilot.setGameMode(ServerPlayer.Mode.CREATIVE); // a creative pilot keeps the core full
        // Takes whichever ship type TYPES yields first.
        VoidShip server = VoidShips.TYPES.values().iterator().next().get().m_20615_(level);
        server.m_7678_(9420.5, top, z, 0f, 0f);
        server.levelAt(0f);
        net.minecraft.nbt.CompoundTag saved = server.m_20240_(new net.minecraft.nbt.CompoundTag());
        saved.m_128405_("Qi", 50); // as it comes back from the save with some qi in its core
        server.m_20258_(saved);
        level.m_7967_(server);
        assertTrue(pilot.m_20329_(server));
        Launcher.ticks(21); // the talisman is issued and set in the ignition
        assertTrue(server.powered() && server.started());
        // ship is what Launcher.show returns for server; show is called again after each tick, and
        // ship's x before and after the 20 ticks gives the distance.
        VoidShip ship = Launcher.show(server);
        double x = ship.m_20185_();
        for (int i = 0; i < 20; i++) {
            Launcher.ticks(1);
            Launcher.show(server);
        }
        assertEquals(ship.m_20185_(), server.m_20185_(), 1e-9, "the server takes the moves");
        pilot.m_8127_();
        server.m_146870_();
        // +x is east: a result above 0 moved toward b at x 9440, and one below 0 moved back toward
        // a.
        return ship.m_20185_() - x;
    }

    @Test
    void br9_thePointsTooltipHasTwoGreyLines() {
        List<Component> lines = new ArrayList<>();
        ItemStack stack = new ItemStack(LightBridgeBlocks.POINT_ITEM.get());
        stack.m_41720_().m_7373_(stack, level, lines, TooltipFlag.f_256752_);
        // Exactly these two translation keys must come back, in this order, with nothing else
        // added.
        assertEquals(List.of("tooltip.teldavo_void_incursion.light_bridge_point",
                        "tooltip.teldavo_void_incursion.light_bridge_point.choose"),
                lines.stream().map(l -> ((TranslatableContents) l.m_214077_()).m_237508_()).toList());
    }
}
