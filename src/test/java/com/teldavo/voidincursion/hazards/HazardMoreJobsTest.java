/*
 * Exercises the hazards that need a running server: Venus miasma and gas regions, the per-world
 * budget for creature reads, Io's sulfur gas on a player, the gas figures sent to a joining
 * player's client, meteors on the Moon, and suiting wandering cultivators on airless worlds.
 * Helpers look up the mod's body worlds by id, generate their chunks, find gas or clear cells
 * along the row z = 8500, and spawn rabbits there. Settings are changed through reflection on
 * VoidHazardSettings' private config values and set back in finally blocks. The AfterAll step
 * checks that nothing was stood down and logs out this class's i8b players.
 */
package com.teldavo.voidincursion.hazards;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.TeldavoCultivation;
import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.entity.npc.WanderingCultivatorEntity;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The hazards' jobs HZ2, HZ3 (the read budget), HZ4, HZ5, HZ7 and HZ8, booted in x = 8500..8999, z = 8500. */
class HazardMoreJobsTest {

    /**
     * Prefix that turns a body name into the mod's world id.
     */
    static final String NS = "teldavo_void_incursion:";

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
    }

    @AfterAll
    static void nothingStoodDown() {
        assertEquals(Set.of(), FailSoft.down());
        for (ServerPlayer mine : Launcher.server().m_6846_().m_11314_()) {
            if (mine.m_36316_().getName().startsWith("i8b")) Launcher.logout(mine);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T setting(String name) throws Exception {
        Field f = VoidHazardSettings.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    /** A body world with its ground laid around (x, z). */
    static ServerLevel ground(String body, int x, int z, int blocks) {
        ServerLevel level = Launcher.level(Launcher.levelKey(NS + body));
        // Shifting by 4 turns block coordinates into chunk coordinates, so every chunk touching
        // the square is generated: x = 8600 with 14 blocks covers chunks 537 to 538.
        for (int cx = (x - blocks) >> 4; cx <= (x + blocks) >> 4; cx++) {
            for (int cz = (z - blocks) >> 4; cz <= (z + blocks) >> 4; cz++) Launcher.generate(level, cx, cz);
        }
        return level;
    }

    /** The centre of the first cell in this row (z = 8500) that holds (or, with false, lacks) a region of the world's gas. */
    static int[] cell(String body, boolean gas) {
        // Steps along the row by the shipped cell width; regionAt gives a region's centre, or null
        // where the cell holds none.
        int[] figures = GasRegions.Rules.shipped();
        for (int x = 8500; x < 9000; x += figures[GasRegions.Rules.CELL]) {
            int[] region = GasRegions.Rules.regionAt(body, x, 8500, figures);
            if (gas && region != null) return region;
            if (!gas && region == null) return new int[] {x, 8500};
        }
        throw new AssertionError("no such cell in the row");
    }

    static Rabbit rabbit(ServerLevel level, int[] at) {
        // The world id's path is used as the body name, so this helper works only in the mod's
        // body worlds.
        ground(level.m_46472_().m_135782_().m_135815_(), at[0], at[1], 2);
        Rabbit beast = EntityType.f_20567_.m_20615_(level);
        // The +0.5 puts the rabbit at the centre of its block.
        beast.m_7678_(at[0] + 0.5, 64, at[1] + 0.5, 0.0F, 0.0F);
        assertTrue(level.m_7967_(beast));
        return beast;
    }

    static long told(ServerPlayer player, String key) {
        // Counts the messages sent to the player whose serialized JSON contains the mod's key.
        return player.getReceivedMessages().stream().map(Component.Serializer::m_130703_)
                .filter(m -> m.contains("teldavo_void_incursion." + key)).count();
    }

    @Test
    void hz2_venusMiasmaEatsACreatureEachSecondAndItsGasEatsMoreInARegion() {
        ServerLevel venus = Launcher.level(Launcher.levelKey(NS + "venus"));
        Rabbit inGas = rabbit(venus, cell("venus", true));
        Rabbit clear = rabbit(venus, cell("venus", false));
        float whole = inGas.m_21223_();
        Launcher.ticks(20); // each creature has exactly one second in twenty ticks
        // The clear rabbit loses to the miasma alone, which gives the baseline for the gas rabbit.
        float miasma = whole - clear.m_21223_();
        assertTrue(miasma > 0, "the miasma takes a share of its life");
        // The rabbit in gas loses the same miasma plus exactly one gas share of its full health.
        assertEquals(miasma + GasRegions.Rules.life(whole, VoidHazardSettings.gasHarm()), whole - inGas.m_21223_(), 1.0E-4,
                "the gas takes its thousandths on top");
    }

    @Test
    void hz3_eachWorldReadsOnlyItsBudgetOfCreaturesInATickAndRaisesTheBarAfterRefusing() throws Exception {
        ServerLevel oberon = Launcher.level(Launcher.levelKey(NS + "oberon"));
        ServerLevel titania = Launcher.level(Launcher.levelKey(NS + "titania"));
        Rabbit one = EntityType.f_20567_.m_20615_(oberon);
        Rabbit elsewhere = EntityType.f_20567_.m_20615_(titania);
        // Both readings below are measured against 200: 200 − mostStale is just old enough to
        // count as stale.
        one.f_19797_ = 200;
        elsewhere.f_19797_ = 200;
        ForgeConfigSpec.IntValue budget = setting("readsPerTick");
        budget.set(CreatureHazards.Rules.READS_LEAST); // the operator's config: ten a tick
        try {
            // Ten readings last taken at 150 pass in this tick, and the eleventh is refused.
            for (int i = 0; i < 10; i++) assertTrue(CreatureHazards.mayRead(one, 150));
            assertFalse(CreatureHazards.mayRead(one, 150), "the eleventh reading this tick waits");
            assertTrue(CreatureHazards.mayRead(one, 200 - VoidHazardSettings.mostStale()), "a stale reading is always redone");
            assertTrue(CreatureHazards.mayRead(one, -1), "so is one never taken");
            assertTrue(CreatureHazards.mayRead(elsewhere, 150), "another world has its own budget");
            // The next tick starts a fresh count; after a refusal a reading ten ticks old (190) is
            // still refused, while eleven ticks old (189) passes.
            Launcher.ticks(1);
            assertFalse(CreatureHazards.mayRead(one, 190), "after a refusal, ten ticks old is not old enough");
            assertTrue(CreatureHazards.mayRead(one, 189));
        } finally {
            // Puts back the shipped budget for the other tests.
            budget.set(CreatureHazards.Rules.READS_PER_TICK);
        }
    }

    @Test
    void hz4_aPlayerInIosSulfurGasIsToldItsNameOnceAndBurnsEachSecond() {
        int[] region = cell("io", true);
        ground("io", region[0], region[1], 2);
        ServerPlayer player = Launcher.login("i8bGassed", Launcher.levelKey(NS + "io"), new BlockPos(region[0], 64, region[1]));
        // A True Immortal holds their breath in the void for long, so only the gas harms them here.
        CultivationCapability.get(player).orElse(null).setRealm(Realm.TRUE_IMMORTAL);
        // Full health before the gas starts to act.
        float whole = player.m_21223_();
        Launcher.ticks(40); // two seconds
        // Two seconds bring two burns, each a gas share of the player's maximum health.
        assertEquals(whole - 2 * GasRegions.Rules.life(player.m_21233_(), VoidHazardSettings.gasHarm()), player.m_21223_(), 1.0E-4);
        assertEquals(1, told(player, "hazard.gas_first"));
        // A flag per gas records that the warning was given, so it is sent only once.
        assertTrue(player.getPersistentData().m_128471_("teldavo_void_incursion.gasSeen.sulfur_dioxide"));
        assertEquals(1, told(player, "hazard.gas_burns"), "the burn shows every other second");
        // The first message carries the gas's own translation key.
        assertTrue(player.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains("gas_first")
                && m.contains("hazard.teldavo_void_incursion.gas.sulfur_dioxide")), "the gas is named");
    }

    @Test
    void hz5_aJoiningPlayersScreenIsToldTheServersGasFigures() throws Exception {
        ForgeConfigSpec.IntValue cell = setting("gasCell");
        // Saved so that the client-side figures can be restored after the handler overwrites them.
        int[] before = GasRegions.told;
        // Counting deliveries first means that only packets sent by this login are inspected.
        int sent = VoidIncursionNetwork.CHANNEL.delivered().size();
        cell.set(200); // the operator's config: wider cells
        ServerPlayer player;
        try {
            player = Launcher.login("i8bScreen", Launcher.OVERWORLD, new BlockPos(8900, 100, 8500));
        } finally {
            // Puts back the shipped cell width even if the login fails.
            cell.set(GasRegions.Rules.CELL_BLOCKS);
        }
        List<SimpleChannel.Delivery> arrived = VoidIncursionNetwork.CHANNEL.delivered();
        // Among the new deliveries, reduce keeps the last GasFiguresPacket.
        GasFiguresPacket packet = arrived.subList(sent, arrived.size()).stream().map(SimpleChannel.Delivery::message)
                .filter(GasFiguresPacket.class::isInstance).map(GasFiguresPacket.class::cast).reduce((a, b) -> b).orElseThrow();
        // The second figure is the 200 just set.
        int[] expected = {1, 200, 30, 10, 30, 10};
        assertArrayEquals(expected, packet.figures);
        try {
            // On the player's screen the channel hands it to its handler.
            GasFiguresPacket.handle(packet, () -> new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            assertArrayEquals(expected, GasRegions.told);
        } finally {
            // Restores the figures the handler overwrote.
            GasRegions.told = before;
        }
        Launcher.logout(player);
    }

    @Test
    void hz7_aMeteorIsWarnedOfThenCutsACraterInTheMoonAndLeavesAFind() throws Exception {
        int x = 8600, z = 8500;
        ServerLevel moon = ground("moon", x, z, 14);
        ServerPlayer player = Launcher.login("i8bSkywatch", Launcher.levelKey(NS + "moon"), new BlockPos(x, 64, z));
        player.setGameMode(ServerPlayer.Mode.CREATIVE); // the void's breath spares them; the rocks do not
        // Parallel arrays: setting names, the values for this test, and the values they are set
        // back to afterwards.
        String[] names = {"meteorEverySeconds", "meteorNearest", "meteorFarthest", "meteorFallTicks", "meteorFindPercent"};
        int[] set = {10, 10, 10, 20, 100};
        int[] shipped = {60, 20, 80, 60, 20};
        try {
            for (int i = 0; i < names.length; i++) ((ForgeConfigSpec.IntValue) setting(names[i])).set(set[i]);
            // Waits up to 4 000 ticks for the first warning.
            for (int i = 0; i < 4000 && told(player, "hazard.meteor_warn") == 0; i++) Launcher.ticks(1);
            assertEquals(1, told(player, "hazard.meteor_warn"), "a rock is sent and the player warned");
            // Another 25 ticks is more than the 20-tick fall set above.
            Launcher.ticks(25);
        } finally {
            for (int i = 0; i < names.length; i++) ((ForgeConfigSpec.IntValue) setting(names[i])).set(shipped[i]);
        }
        int cut = 0;
        // Counts the blocks at y = 63 within 12 of the player that the check finds cut away.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                if (moon.m_8055_(new BlockPos(x + dx, 63, z + dz)).m_60795_()) cut++;
            }
        }
        assertTrue(cut >= 5, "a crater is cut in the ground ten blocks out: " + cut);
        List<ItemEntity> finds = moon.m_45976_(ItemEntity.class, new AABB(x - 14, 55, z - 14, x + 14, 70, z + 14));
        assertFalse(finds.isEmpty(), "every strike leaves a find at this setting");
        for (ItemEntity found : finds) {
            ItemStack find = found.m_32055_();
            // Every find is one of the two expected items, in stacks of ten.
            assertTrue(find.m_41720_() == Items.f_42749_ || find.m_41720_() == Items.f_41980_, "iron, or a comet's ice");
            assertEquals(10, find.m_41613_());
        }
    }

    @Test
    void hz8_aCultivatorFirstOnAnAirlessWorldIsSuitedUpIfBlackTechIsHere() {
        ServerLevel moon = ground("moon", 8800, 8500, 4);
        // Id of the helm piece in the Black Tech namespace.
        ResourceLocation helm = new ResourceLocation(WildSuits.Rules.TECH, WildSuits.Rules.pieceId(WildSuits.Rules.HELM));
        // If Black Tech is not loaded, a cultivator is first shown to be marked as seen but left
        // undressed, and then plain items are registered under every piece and module id so that
        // the dressing can run.
        if (!ForgeRegistries.ITEMS.containsKey(helm)) {
            WanderingCultivatorEntity bare = cultivator(moon, 8790, Realm.MORTAL);
            assertTrue(bare.getPersistentData().m_128471_(WildSuits.SEEN));
            assertTrue(bare.m_6844_(EquipmentSlot.CHEST).m_41619_(), "without Black Tech it is left as it came");
            // Black Tech joins (its items are registered for the rest of the run; nothing else reads them).
            for (int i = 0; i < WildSuits.Rules.PIECES.length; i++) {
                ForgeRegistries.ITEMS.register(new ResourceLocation(WildSuits.Rules.TECH, WildSuits.Rules.pieceId(i)), new Item(new Item.Properties()));
            }
            for (String module : WildSuits.Rules.MODULES) {
                ForgeRegistries.ITEMS.register(new ResourceLocation(WildSuits.Rules.TECH, module), new Item(new Item.Properties()));
            }
        }
        // One mortal cultivator, who needs a suit, and one True Immortal, who does not.
        WanderingCultivatorEntity one = cultivator(moon, 8800, Realm.MORTAL);
        WanderingCultivatorEntity immortal = cultivator(moon, 8810, Realm.TRUE_IMMORTAL);
        assertTrue(one.getPersistentData().m_128471_(WildSuits.DRESSED));
        ItemStack head = one.m_6844_(EquipmentSlot.HEAD);
        assertSame(ForgeRegistries.ITEMS.getValue(helm), head.m_41720_());
        // The helm starts with the configured number of air seconds.
        assertEquals(VoidHazardSettings.suitAirSeconds(), head.m_41783_().m_128451_("AirSeconds"));
        CompoundTag frame = one.m_6844_(EquipmentSlot.CHEST).m_41783_().m_128469_("Battlesuit").m_128469_("Modules");
        // The chest frame carries exactly the reactor and tank modules, and the helm carries air.
        assertEquals(Set.of("reactor", "tank"), frame.m_128431_());
        assertTrue(head.m_41783_().m_128469_("Battlesuit").m_128469_("Modules").m_128441_("air"));
        // Each piece is worn in the slot named at the same index in SLOTS.
        for (String piece : WildSuits.Rules.PIECES) {
            assertTrue(ForgeRegistries.ITEMS.getKey(one.m_6844_(EquipmentSlot.valueOf(
                    WildSuits.Rules.SLOTS[List.of(WildSuits.Rules.PIECES).indexOf(piece)])).m_41720_()).m_135815_().contains(piece));
        }
        assertEquals(1, one.m_35311_().m_18947_(Items.f_42594_), "its old hat went into its pack");
        assertTrue(immortal.getPersistentData().m_128471_(WildSuits.SEEN));
        assertFalse(immortal.getPersistentData().m_128471_(WildSuits.DRESSED), "a True Immortal needs no air");
    }

    /**
     * Spawns a cultivator at (x + 0.5, 64, 8500.5) wearing a head item, and then runs one tick so
     * the suiting handler has already acted by the time it returns.
     */
    static WanderingCultivatorEntity cultivator(ServerLevel level, int x, Realm realm) {
        WanderingCultivatorEntity one = TeldavoCultivation.WANDERING_CULTIVATOR.get().m_20615_(level);
        one.m_7678_(x + 0.5, 64, 8500.5, 0, 0);
        one.setRealm(realm);
        // The head item shows later whether an old hat was moved into the pack.
        one.m_8061_(EquipmentSlot.HEAD, new ItemStack(Items.f_42594_));
        assertTrue(level.m_7967_(one));
        Launcher.ticks(1);
        return one;
    }

    @Test
    void aCultivatorIsSuitedOnlyWhereAirlessBelowTheBreathlessRealmAndNotYetSuitedOrAboard() {
        // Only the case with everything clear dresses: flipping either of the first two flags,
        // reaching realm 10 of 10, or setting either of the last two flags refuses.
        assertTrue(WildSuits.Rules.dresses(true, true, 9, 10, false, false));
        assertFalse(WildSuits.Rules.dresses(false, true, 9, 10, false, false));
        assertFalse(WildSuits.Rules.dresses(true, false, 9, 10, false, false));
        assertFalse(WildSuits.Rules.dresses(true, true, 10, 10, false, false));
        assertFalse(WildSuits.Rules.dresses(true, true, 0, 10, true, false));
        assertFalse(WildSuits.Rules.dresses(true, true, 0, 10, false, true));
        assertEquals("battlesuit_boots_low", WildSuits.Rules.pieceId(3));
    }
}
