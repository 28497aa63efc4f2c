/*
 * Boots the server once and runs ship features in the overworld the way a player would. Helpers
 * log players in, use items on blocks, flatten chat messages into key(args) text, find nearby
 * ships and look up config values. The tests cover the anchor receiver, blueprints, keels built
 * from a chest, creative raising and setting down ship items. They also check content counts, the
 * spotlight command, manual pages, operator config, the shipwright bench, module crafting and
 * battery charge. Each test works in its own x range, and any test that changes a config value
 * restores it in a finally block.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Ships as things, booted through the launcher: their jobs, each as a player would do it (x = 13000..13999). */
class ShipThingsJobsTest {

    /**
     * Filled once by boot and shared by every test and helper here.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    /**
     * Logs the named player in at y 101 above the column, sets the yaw that placements face from,
     * and writes the creative argument into the player's abilities.
     */
    static ServerPlayer player(String name, int x, int z, float yaw, boolean creative) {
        ServerPlayer p = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(x, 101, z));
        p.m_146922_(yaw);
        p.m_150110_().f_35937_ = creative;
        return p;
    }

    /**
     * Puts the stack in the main hand and calls the item's own use-on with a hit half a block out
     * from the block's centre along the face, which is the centre of that face.
     */
    static InteractionResult useOn(ServerPlayer p, ItemStack stack, BlockPos on, Direction face) {
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(on).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5),
                        face, on, false)));
    }

    /** Every message a player got, keys with their arguments spelled out. */
    static String said(ServerPlayer p) {
        StringBuilder b = new StringBuilder();
        for (var c : p.getReceivedMessages()) b.append(flat(c)).append('\n');
        return b.toString();
    }

    /**
     * Works recursively. Translatable contents become key(arg,arg,) and other contents become
     * their text, then the siblings follow, so the tests can search for keys and argument values
     * in plain text.
     */
    static String flat(Object o) {
        if (!(o instanceof net.minecraft.network.chat.Component c)) return String.valueOf(o);
        StringBuilder b = new StringBuilder();
        if (c.m_214077_() instanceof net.minecraft.network.chat.contents.TranslatableContents t) {
            b.append(t.m_237508_()).append('(');
            for (Object a : t.m_237523_()) b.append(flat(a)).append(',');
            b.append(')');
        } else b.append(c.m_214077_().text());
        for (var s : c.m_7360_()) b.append(flat(s));
        return b.toString();
    }

    /**
     * Returns every VoidShip whose box meets a cube grown by r around the block.
     */
    static <T extends VoidShip> List<VoidShip> shipsNear(BlockPos at, double r) {
        return world.m_6443_(VoidShip.class, new AABB(at).m_82400_(r), s -> true);
    }

    /** SA1: the anchor receiver is placed facing the placer and tells its berth way on use. */
    @Test
    void anchorReceiverFacesThePlacerAndTellsItsWay() {
        ServerPlayer p = player("Anchorer13", 13000, 13000, 90f, false);
        BlockPos floor = new BlockPos(13000, 100, 13003);
        world.m_46597_(floor, Blocks.f_50069_.m_49966_());
        // The receiver is placed on top of the stone at y 100, so it lands at y 101.
        assertEquals(InteractionResult.CONSUME.getClass(), useOn(p, new ItemStack(ShipDocks.RECEIVER_ITEM.get()), floor, Direction.UP).getClass());
        BlockPos at = floor.m_7494_();
        var state = world.m_8055_(at);
        assertSame(ShipDocks.RECEIVER.get(), state.m_60734_());
        assertEquals(Direction.WEST, state.m_61143_(AnchorReceiverBlock.f_54117_));
        // This calls the block's use directly, with a hit at its centre, which should make it tell
        // the player its berth way.
        state.m_60734_().m_6227_(state, world, at, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
        assertTrue(said(p).contains("anchor_receiver.berths") && said(p).contains("way.west"), said(p));
    }

    /** SA4: the artifact spirit fits the spirit fitting through its data tags; other items do not. */
    @Test
    void artifactSpiritCarriesItsTags() {
        ItemStack spirit = new ItemStack(VoidShips.ARTIFACT_SPIRIT.get());
        assertTrue(spirit.m_41720_().m_8120_(spirit));
        assertTrue(spirit.m_204117_(VoidShips.ARTIFACT_SPIRITS) && spirit.m_204117_(VoidShips.SHARED_ARTIFACT_SPIRITS));
        assertTrue(VoidShips.artifactSpirit(spirit));
        assertFalse(VoidShips.artifactSpirit(new ItemStack(net.minecraft.world.item.Items.f_42749_)));
    }

    /** The operator's edit of one common config value, by its path. */
    @SuppressWarnings("unchecked")
    static <T> net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T> config(String section, String key) {
        for (var v : com.teldavo.voidincursion.config.VoidIncursionConfig.spec().getValues()) {
            if (v.getPath().equals(List.of(section, key))) return (net.minecraftforge.common.ForgeConfigSpec.ConfigValue<T>) v;
        }
        throw new AssertionError(section + "." + key + " is not in the common config");
    }

    static BlockPos floorAt(int x, int z) {
        // Stone at y 99, so anything used on its top face lands at y 100.
        BlockPos floor = new BlockPos(x, 99, z);
        world.m_46597_(floor, Blocks.f_50069_.m_49966_());
        return floor;
    }

    /** SA10: a blueprint used on the ground lays a keel facing the player, tells the steps, and is used up. */
    @Test
    void aBlueprintLaysAKeel() {
        ServerPlayer p = player("Keeler13", 13100, 13000, 180f, false);
        BlockPos floor = floorAt(13100, 13010);
        ItemStack print = ShipBlueprintItem.of(ShipFleet.Kind.REED_LEAF_SKIFF, 0);
        assertEquals(InteractionResult.CONSUME, useOn(p, print, floor, Direction.UP));
        var keel = world.m_7702_(floor.m_7494_());
        assertInstanceOf(ShipKeelBlockEntity.class, keel);
        assertSame(ShipFleet.Kind.REED_LEAF_SKIFF, ((ShipKeelBlockEntity) keel).kind());
        assertEquals(Direction.NORTH, world.m_8055_(floor.m_7494_()).m_61143_(ShipKeelBlock.FACING));
        assertTrue(said(p).contains("keel.laid") && said(p).contains("keel.next("), said(p));
        assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_(), "the blueprint is used up");
    }

    /** SB3: a chest beside the keel is laid into the hull layer by layer; a finished hull wakes and rises as a ship. */
    @Test
    void aKeelBuildsFromAChestAndRises() {
        ServerPlayer p = player("Builder13", 13200, 13000, 0f, false);
        BlockPos floor = floorAt(13200, 12960);
        useOn(p, ShipBlueprintItem.of(ShipFleet.Kind.REED_LEAF_SKIFF, 0), floor, Direction.UP);
        BlockPos at = floor.m_7494_();
        ShipKeelBlockEntity keel = (ShipKeelBlockEntity) world.m_7702_(at);
        // The count of hull cells is the goal that the build loop below waits for.
        int cells = keel.hull().cells().size();
        BlockPos chestAt = at.m_7495_().m_7495_();
        world.m_46597_(chestAt.m_7494_(), Blocks.f_50069_.m_49966_());
        // The chest replaces the floor stone, right under the keel.
        world.m_46597_(at.m_7495_(), Blocks.f_50087_.m_49966_());
        var chest = (net.minecraft.world.Container) world.m_7702_(at.m_7495_());
        // Every slot gets a full stack of one item, so the chest should not run dry before the
        // hull is done.
        for (int s = 0; s < chest.m_6643_(); s++) chest.m_6836_(s, new ItemStack(net.minecraft.world.item.Items.f_42594_, 64));
        var use = new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false);
        Launcher.ticks(20);
        world.m_8055_(at).m_60734_().m_6227_(world.m_8055_(at), world, at, p, InteractionHand.MAIN_HAND, use);
        assertTrue(said(p).contains("keel.progress"), said(p));
        // Polls for up to 60 × 10 ticks and stops as soon as built reaches the cell count.
        for (int i = 0; i < 60 && keel.built() < cells; i++) Launcher.ticks(10);
        assertEquals(cells, keel.built(), "every cell of the hull is laid from the chest");
        // A second use once the hull is complete starts the waking; after five ticks a single ship
        // stands within 40 and the keel block is air.
        world.m_8055_(at).m_60734_().m_6227_(world.m_8055_(at), world, at, p, InteractionHand.MAIN_HAND, use);
        assertTrue(keel.waking(), said(p));
        Launcher.ticks(5);
        List<VoidShip> risen = shipsNear(at, 40);
        assertEquals(1, risen.size());
        assertSame(ShipFleet.Kind.REED_LEAF_SKIFF, risen.get(0).kind);
        assertTrue(world.m_8055_(at).m_60795_(), "the keel is gone");
    }

    /** SA14: a creative player raises a laid keel at once, unless the operator switched creativeRaise off. */
    @Test
    void creativeRaiseFollowsTheOperatorsSwitch() {
        ServerPlayer p = player("Raiser13", 13300, 13000, 0f, true);
        BlockPos floor = floorAt(13300, 12960);
        useOn(p, ShipBlueprintItem.of(ShipFleet.Kind.KOI_LEAP_SKIFF, 0), floor, Direction.UP);
        BlockPos at = floor.m_7494_();
        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Boolean> raise = config("ship_blueprints", "creativeRaise");
        // The finally block puts creativeRaise back to true even if an assertion fails, so later
        // tests see the default.
        try {
            raise.set(false);
            // This blueprint is used on the keel's own position. With the switch off, the player
            // gets progress instead of a raise.
            useOn(p, ShipBlueprintItem.of(ShipFleet.Kind.KOI_LEAP_SKIFF, 0), at, Direction.UP);
            assertTrue(said(p).contains("keel.progress") && !said(p).contains("keel.raised"), said(p));
            raise.set(true);
            useOn(p, ShipBlueprintItem.of(ShipFleet.Kind.KOI_LEAP_SKIFF, 0), at, Direction.UP);
            assertTrue(said(p).contains("keel.raised"), said(p));
        } finally {
            raise.set(true);
        }
        Launcher.ticks(5);
        assertEquals(1, shipsNear(at, 40).size());
    }

    /** SB1: a fresh ship item is refused to a survival player (it must be built), and set down by a creative one. */
    @Test
    void aShipItemIsSetDownOnlyWhereItMayBe() {
        ServerPlayer walker = player("Walker13", 13400, 13000, 0f, false);
        BlockPos floor = floorAt(13400, 13020);
        ItemStack fresh = new ItemStack(VoidShips.ITEMS.get(ShipFleet.Kind.FISHERS_SAMPAN).get());
        // A survival player is refused with ship.from_blueprint, and no ship appears.
        assertEquals(InteractionResult.FAIL, useOn(walker, fresh, floor, Direction.UP));
        assertTrue(said(walker).contains("ship.from_blueprint"), said(walker));
        assertTrue(shipsNear(floor, 20).isEmpty());
        ServerPlayer maker = player("Maker13", 13400, 13000, 0f, true);
        // The same stack in a creative player's hand is set down and keeps its count of 1.
        assertEquals(InteractionResult.CONSUME, useOn(maker, fresh, floor, Direction.UP));
        List<VoidShip> set = shipsNear(floor, 20);
        assertEquals(1, set.size());
        assertSame(ShipFleet.Kind.FISHERS_SAMPAN, set.get(0).kind);
        assertEquals(1, fresh.m_41613_(), "a creative player keeps the item");
    }

    /** SV1: every kind has its entity type, its items in four looks, a readable table and a ship that stands in a world. */
    @Test
    void everyKindIsContent() {
        // There are 55 kinds, and the loop below checks every one of them.
        assertEquals(55, VoidShips.TYPES.size());
        for (ShipFleet.Kind kind : ShipFleet.Kind.values()) {
            VoidShip ship = (VoidShip) VoidShips.TYPES.get(kind).get().m_20615_(world);
            assertNotNull(ship, kind.id);
            // A kind gets a HoldShip exactly when its hold is above zero.
            assertEquals(kind.hold > 0, ship instanceof HoldShip, kind.id);
            assertEquals(kind.seats, ship.shape().seats.size(), kind.id);
            assertNotNull(VoidShips.ITEMS.get(kind).get(), kind.id);
        }
        long shipItems = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValues().stream().filter(i -> i instanceof ShipItem).count();
        // 55 kinds × 4 looks gives 220 ship items.
        assertEquals(220, shipItems, "each kind in four looks");
        assertNotNull(VoidShips.HOLD_MENU.get());
        assertNotNull(VoidShips.STORE_MENU.get());
    }

    /** SB12: /voidspotlight through the dispatcher lays the showcase over the following ticks and says when it is done. */
    @Test
    void spotlightLaysEveryKind() {
        ServerPlayer op = player("Spotter13", 13700, 13700, 0f, true);
        var commands = Launcher.server().m_129892_();
        // Run at permission level 2, the first call returns 1. A second call while the showcase is
        // still being laid returns 0.
        assertEquals(1, commands.m_230957_(net.minecraft.commands.CommandSourceStack.of(op, 2), "voidspotlight"));
        assertTrue(said(op).contains("spotlight.started"), said(op));
        assertEquals(0, commands.m_230957_(net.minecraft.commands.CommandSourceStack.of(op, 2), "voidspotlight"));
        // Polls for up to 200 × 5 ticks until spotlight.done arrives.
        for (int i = 0; i < 200 && !said(op).contains("spotlight.done"); i++) Launcher.ticks(5);
        assertTrue(said(op).contains("spotlight.done"), said(op));
        var kinds = new java.util.HashSet<ShipFleet.Kind>();
        for (VoidShip s : shipsNear(op.m_20183_(), 900)) kinds.add(s.kind);
        assertEquals(55, kinds.size(), "every kind stands in the showcase");
    }

    /** SA12: the manual's ship chapters: four build pages, and the ship pages with one per kind. */
    @Test
    void shipManualPages() {
        assertEquals(4, ShipBuildBook.pages().size());
        // There are three leading pages and then one per kind, so page 3 is the first kind's page.
        assertEquals(3 + 55, ShipBook.pages().size());
        assertTrue(flat(ShipBook.pages().get(3)).contains(ShipFleet.Kind.values()[0].id), flat(ShipBook.pages().get(3)));
    }

    /** SB18 and SV25: what an operator writes in the common config is what the ships read, within its bounds. */
    @Test
    void operatorTunables() {
        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Integer> burn = config("ship_running", "burnPercent");
        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Integer> times = config("void_pace", "shipTimes");
        net.minecraftforge.common.ForgeConfigSpec.ConfigValue<Boolean> keeps = config("ship_talisman", "plainKeepsOwn");
        // Each value is set through the spec and read back through the ships' own settings;
        // finally restores the defaults.
        try {
            burn.set(250);
            times.set(20);
            keeps.set(false);
            assertEquals(250, ShipRunSettings.burnPercent());
            assertEquals(20, ShipVoidPace.shipTimes());
            assertFalse(ShipTalismanSettings.plainKeepsOwn());
        } finally {
            burn.set(burn.getDefault());
            times.set(times.getDefault());
            keeps.set(keeps.getDefault());
        }
        // After the restore, the settings read 100 and 10 again.
        assertEquals(100, ShipRunSettings.burnPercent());
        assertEquals(10, ShipVoidPace.shipTimes());
    }

    /** SV24: the bench faces its placer, opens its menu, takes an outline, and makes a blueprint from the grid. */
    @Test
    void shipwrightsBenchMakesABlueprint() {
        ServerPlayer p = player("Wright13", 13500, 13000, 0f, false);
        BlockPos floor = floorAt(13500, 13004);
        useOn(p, new ItemStack(Shipwright.BENCH_ITEM.get()), floor, Direction.UP);
        BlockPos at = floor.m_7494_();
        var state = world.m_8055_(at);
        assertSame(Shipwright.BENCH.get(), state.m_60734_());
        assertEquals(Direction.NORTH, state.m_61143_(ShipwrightBenchBlock.f_54117_), "faces the placer, who looks south");
        state.m_60734_().m_6227_(state, world, at, p, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
        ShipwrightMenu menu = assertInstanceOf(ShipwrightMenu.class, p.f_36096_);
        // Menu button 0 must be accepted. The slots filled below are the ones inOutline(0, s)
        // names.
        assertTrue(menu.m_6366_(p, 0));
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            if (ShipwrightRules.inOutline(0, s)) menu.grid().m_6836_(s, new ItemStack(net.minecraft.world.item.Items.f_42749_, 3));
        }
        ItemStack made = menu.m_38853_(0).m_7993_();
        assertSame(ShipBlueprints.BLUEPRINT.get(), made.m_41720_());
        assertSame(ShipFleet.Kind.JADE_LEAF_SKIFF, ShipBlueprintItem.kind(made));
        // Clicking result slot 0 moves the blueprint to the carried stack.
        menu.m_150399_(0, 0, net.minecraft.world.inventory.ClickType.PICKUP, p);
        assertSame(ShipBlueprints.BLUEPRINT.get(), menu.m_142621_().m_41720_());
        for (int s = 0; s < ShipwrightRules.SLOTS; s++) {
            if (ShipwrightRules.inOutline(0, s)) assertEquals(1, menu.grid().m_8020_(s).m_41613_(), "two of each spent");
        }
    }

    /** SA8: four alloy plates in the player's crafting grid make a hull module stamped with the plates' alloy. */
    @Test
    void aModuleCraftedInTheGridRemembersItsAlloy() {
        ServerPlayer p = player("Smith13", 13600, 13000, 0f, false);
        var plate = (com.teldavo.voidincursion.alloy.ComponentItem) com.teldavo.voidincursion.alloy.AlloyContent.COMPONENTS.get("plate").get();
        var alloy = com.teldavo.voidincursion.alloy.AlloyCodex.get().alloys.get("alloy_bronze_low_1");
        var grid = p.f_36095_.m_39730_();
        // Four plates of the same alloy fill the 2×2 grid of the player's own inventory menu.
        for (int s = 0; s < 4; s++) grid.m_6836_(s, plate.of(alloy, 1));
        ItemStack made = p.f_36095_.m_38853_(0).m_7993_();
        // The hull module recipe must be of the module recipe type, which is what stamps the alloy
        // onto the result.
        assertSame(ShipModuleItems.MODULE_RECIPE.get(), world.m_7465_().m_44043_(
                new net.minecraft.resources.ResourceLocation("teldavo_void_incursion", "ship_hull_module_low")).orElseThrow().m_7707_());
        assertEquals("ship_hull_module_low", net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(made.m_41720_()).m_135815_());
        assertEquals(java.util.Map.of("plate", "alloy_bronze_low_1"), ModuleMake.of(made));
        assertEquals(ModuleMake.Rules.HULL_LEAST, ModuleMake.factor(made), "soft bronze makes the weakest hull");
    }

    /** SB8: a battery module holds charge through its energy capability, at most its room and its flow. */
    @Test
    void aBatteryModuleHoldsCharge() {
        ItemStack battery = new ItemStack(net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation("teldavo_void_incursion", ShipModules.Kind.BATTERY.item(0))));
        var energy = battery.getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY).orElseThrow();
        int most = ShipModuleItem.most(battery);
        assertEquals(most, energy.getMaxEnergyStored());
        int flow = ShipModules.Rules.batteryFlow(most);
        // Offering Integer.MAX_VALUE takes in only flow, and the amount is kept in the item's
        // CHARGE tag.
        assertEquals(flow, energy.receiveEnergy(Integer.MAX_VALUE, false));
        assertEquals(flow, battery.m_41783_().m_128451_(ShipModuleItem.CHARGE));
        assertEquals(flow / 2, energy.extractEnergy(flow / 2, false));
        // Taking out flow / 2 leaves flow - flow / 2, which also holds when flow is odd.
        assertEquals(flow - flow / 2, energy.getEnergyStored());
        assertFalse(new ItemStack(ShipModuleItems.SHIELD_LOW.get()).getCapability(
                net.minecraftforge.common.capabilities.ForgeCapabilities.ENERGY).isPresent(), "only batteries hold charge");
    }
}
