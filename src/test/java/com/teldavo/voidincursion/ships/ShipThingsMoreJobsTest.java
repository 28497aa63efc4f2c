/*
 * Drives ship entities the way a player would, on a server booted together with its client, and
 * checks the results. The behaviours covered are hold feeding and spilling, item tooltips, the
 * hold and store windows, per-second modules, the shield and hull taking damage, mending, creative
 * pickup and talisman tiers. Each test spawns its own ship at a distinct x in the 13500..13999
 * strip so tests never share ground, advances the game with Launcher.ticks, and removes the ship
 * at the end. Players, config handles, chat capture and tooltip flattening come from
 * ShipThingsJobsTest. After all tests, leave checks FailSoft and logs out only this class's
 * players.
 */
package com.teldavo.voidincursion.ships;

import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.config;
import static com.teldavo.voidincursion.ships.ShipThingsJobsTest.said;
import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.client.ShipHoldScreen;
import com.teldavo.voidincursion.ships.client.ShipStoreScreen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Ships as things, the rest of their jobs, each as a player would do it (x = 13500..13999, z = 13500). */
class ShipThingsMoreJobsTest {

    /**
     * Set once in boot and shared by every test and helper; all ships and players here live in
     * this overworld level.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        Launcher.boot(true); // with the client side, whose screens the windows open
        world = Launcher.level(Launcher.OVERWORLD);
    }

    /**
     * Every name passed to player in this class; leave logs out only these, so players belonging
     * to other test classes stay logged in. A new test's player name must be added here.
     */
    static final java.util.Set<String> MINE = java.util.Set.of("Holder13", "Stower13", "Storer13", "Striker13", "Stoker13",
            "Mender13", "Looker13", "Lifter13", "Bearer13");

    @org.junit.jupiter.api.AfterAll
    static void leave() {
        // Runs after every test, so anything FailSoft.down() reports from any of them fails the
        // class as a whole.
        assertEquals(java.util.Set.of(), com.teldavo.voidincursion.FailSoft.down());
        // Our players leave, so they take no share of others' per-world caps.
        for (ServerPlayer mine : List.copyOf(Launcher.server().m_6846_().m_11314_())) {
            if (MINE.contains(mine.m_36316_().getName())) Launcher.logout(mine);
        }
    }

    /**
     * Spawns through ShipThingsJobsTest.player at (x, 13500) with yaw 0, then copies the creative
     * flag into the abilities field f_35937_ as well, so both agree with the requested mode.
     */
    static ServerPlayer player(String name, int x, boolean creative) {
        ServerPlayer p = ShipThingsJobsTest.player(name, x, 13500, 0f, creative);
        p.m_150110_().f_35937_ = creative;
        return p;
    }

    /** A ship of the kind standing level a few blocks south of x, 13500. */
    static VoidShip ship(ShipFleet.Kind kind, int x) {
        // Places the ship at x + 0.5, y 101, z 13504.5, four and a half blocks south of the player
        // spot that player uses. levelAt(0f) runs before the entity is added to the world.
        VoidShip s = (VoidShip) VoidShips.TYPES.get(kind).get().m_20615_(world);
        s.m_7678_(x + 0.5, 101, 13504.5, 0f, 0f);
        s.levelAt(0f);
        world.m_7967_(s);
        return s;
    }

    /** The client's open screen, of this kind. */
    static <T> T screen(Class<T> kind) {
        // Fails the test unless the client's current screen is an instance of kind, and returns it
        // cast to that type.
        return assertInstanceOf(kind, net.minecraft.client.Minecraft.m_91087_().f_91080_);
    }

    static ItemStack item(String ns, String path, int count) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(ns, path)), count);
    }

    static ItemStack module(ShipModules.Kind kind, int grade) {
        // The item id is kind.item(grade) in the mod's own namespace, so a grade with no
        // registered item yields whatever the registry returns for an unknown id.
        return item("teldavo_void_incursion", kind.item(grade), 1);
    }

    static ItemStack stones(String grade, int count) {
        // The grade is a prefix, so "low" gives low_spirit_stone and "mid" gives mid_spirit_stone
        // in the cultivation namespace.
        return item("teldavo_cultivation", grade + "_spirit_stone", count);
    }

    static int shield(VoidShip s) { return s.systemsTag().m_128451_(ShipSystems.SHIELD); }

    /**
     * Holds the sneak flag for exactly one interaction and clears it in finally, so a failed
     * interaction never leaves the player crouched for later steps. Returns the m_19077_ flag of
     * the result, which callers assert true.
     */
    static boolean sneakUse(ServerPlayer p, VoidShip s) {
        p.m_20260_(true);
        try {
            return s.m_6096_(p, InteractionHand.MAIN_HAND).m_19077_();
        } finally {
            p.m_20260_(false);
        }
    }

    /** SA7: a hold ship feeds itself from its hold a stack a pass, keeps the hold in its item, and spills it when killed. */
    @Test
    void aHoldShipFeedsKeepsAndSpillsItsHold() {
        HoldShip s = (HoldShip) ship(ShipFleet.Kind.LANTERN_JUNK, 13500);
        // The hold container is sized from the kind's hold value.
        assertEquals(ShipFleet.Kind.LANTERN_JUNK.hold, s.hold().m_6643_());
        ItemStack fuel = stones("low", 3);
        long each = VoidShip.stoneQi(fuel);
        s.hold().m_6836_(0, fuel);
        // Waits at most 40 ticks for the first feeding pass. It stops as soon as qi rises, so
        // exactly one pass has run: qi equals one stone's worth and 3 stones become 2.
        for (int i = 0; i < 40 && s.qi() == 0; i++) Launcher.ticks(1);
        assertEquals(each, s.qi(), "one stone a pass");
        assertEquals(2, s.hold().m_8020_(0).m_41613_());
        // asItem writes the hold into the KEPT tag; HoldShip.used on it counts one occupied slot,
        // the slot with the remaining stones.
        ItemStack kept = s.asItem();
        assertEquals(1, HoldShip.used(kept.m_41783_().m_128469_(ShipItem.KEPT)));
        // The first ship is removed so the only live ship near the floor is the one placed back
        // from the kept item.
        s.m_146870_();
        ServerPlayer p = player("Holder13", 13500, false);
        // A single stone block far from the other ships gives useOn a surface to place the ship
        // on.
        net.minecraft.core.BlockPos floor = new net.minecraft.core.BlockPos(13500, 99, 13545);
        world.m_46597_(floor, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        ShipThingsJobsTest.useOn(p, kept, floor, net.minecraft.core.Direction.UP);
        // Takes the first live ship within 10 blocks of the floor block. This is only correct
        // because the first ship is already gone.
        HoldShip again = (HoldShip) world.m_6443_(VoidShip.class, new AABB(floor).m_82400_(10), v -> v.m_6084_()).get(0);
        assertEquals(2, again.hold().m_8020_(0).m_41613_(), "the hold came back with the ship");
        // Killing the ship, unlike the plain removal above, should drop the hold. Item entities of
        // the fuel kind within 4 blocks of its box are summed, and must total the 2 stones left.
        again.m_6074_();
        int spilt = 0;
        for (ItemEntity e : world.m_6443_(ItemEntity.class, again.m_20191_().m_82400_(4), e -> true)) {
            if (e.m_32055_().m_150930_(fuel.m_41720_())) spilt += e.m_32055_().m_41613_();
        }
        assertEquals(2, spilt);
    }

    /** SB2: a ship item's tooltip reads its saved hull, qi and modules. */
    @Test
    void aShipItemTellsWhatItCarries() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13550);
        // A grade-0 hull module in bay 0 raises hullMost above the kind's base hull, which the
        // tooltip must then show.
        s.systems().bays().m_6836_(0, module(ShipModules.Kind.HULL, 0));
        s.setQi(300);
        List<Component> tips = new ArrayList<>();
        ItemStack kept = s.asItem();
        kept.m_41720_().m_7373_(kept, world, tips, TooltipFlag.f_256752_);
        StringBuilder b = new StringBuilder();
        // Each line is flattened by ShipThingsJobsTest.flat into a key(args,) form, so the checks
        // match keys and arguments rather than translated text.
        for (Component c : tips) b.append(ShipThingsJobsTest.flat(c)).append('\n');
        String all = b.toString();
        assertTrue(s.hullMost() > ShipFleet.Kind.JADE_LEAF_SKIFF.hull);
        assertTrue(all.contains("ship.hull(" + s.hull() + "," + s.hullMost() + ",)"), all);
        assertTrue(all.contains("ship.qi(300," + ShipFleet.Kind.JADE_LEAF_SKIFF.qi + ",)"), all);
        // The skiff has no hold, so no ship.hold line may appear.
        assertTrue(all.contains("ship.use.ready") && !all.contains("ship.hold("), all);
        s.m_146870_();
    }

    /** SB4: a sneaking right-click opens the hold window; shift-clicks route modules to bays, once for one-off kinds. */
    @Test
    void theHoldWindowSortsWhatIsShiftClicked() {
        VoidShip s = ship(ShipFleet.Kind.LANTERN_JUNK, 13600);
        ServerPlayer p = player("Stower13", 13600, false);
        assertTrue(sneakUse(p, s));
        ShipHoldMenu menu = assertInstanceOf(ShipHoldMenu.class, p.f_36096_);
        // The menu's slots run as 4 fixed slots, then the bays, then hold rows of 10, then the
        // player's inventory. For example, 2 bays and 3 rows would put the hold at 6 and the
        // player's first main slot at 36.
        int firstHold = 4 + menu.bays(), firstPlayer = firstHold + menu.rows() * 10;
        var detection = module(ShipModules.Kind.DETECTION, 0).m_41720_();
        var spirit = VoidShips.ARTIFACT_SPIRIT.get();
        // Each item is put in inventory slot 9, the first main slot, which maps to firstPlayer,
        // and shift-clicked from there. The first detection module fills bay 0; the second must
        // fall through to the hold because the kind is one-off; the spirit item goes to the hold
        // as well.
        for (var item : List.of(detection, detection, spirit)) {
            p.m_150109_().m_6836_(9, new ItemStack(item));
            menu.m_7648_(p, firstPlayer);
        }
        assertSame(detection, s.systems().bays().m_8020_(0).m_41720_(), "the first detection goes to a bay");
        assertTrue(s.systems().bays().m_8020_(1).m_41619_(), "a one-off kind is not fitted twice");
        assertSame(detection, menu.m_38853_(firstHold).m_7993_().m_41720_());
        assertSame(spirit, menu.m_38853_(firstHold + 1).m_7993_().m_41720_(), "no spirit module, no spirit slot");
        // One tick lets the client open its screen and receive the menu contents before the
        // client-side copy is read.
        Launcher.ticks(1);
        ShipHoldMenu seen = screen(ShipHoldScreen.class).m_6262_();
        assertSame(detection, seen.m_38853_(firstHold).m_7993_().m_41720_(), "the client's window shows the hold");
        // The spirit item must not have been routed into the spirit fitting.
        assertTrue(s.fittings().m_8020_(ShipHoldMenu.SPIRIT_SLOT).m_41619_());
        s.m_146870_();
    }

    /** SB5: the store packet opens the store; only the atomic storage's room takes goods, held goods past it still show. */
    @Test
    void theStoreTakesGoodsOnlyInItsRoom() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13650);
        // Grade-0 atomic storage is what gives the store any room at all; without it the OpenStore
        // packet opens nothing, as screensOpenFromPacketsAndTheKey shows.
        s.systems().bays().m_6836_(0, module(ShipModules.Kind.ATOMIC_STORAGE, 0));
        // An item sits in store slot 30, past the room, so the window must still show it: shown
        // becomes 31 even though room is smaller.
        s.systems().store.m_6836_(30, new ItemStack(net.minecraft.world.item.Items.f_42749_));
        ServerPlayer p = player("Storer13", 13650, false);
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.OpenStore(s.m_19879_()));
        ShipStoreMenu menu = assertInstanceOf(ShipStoreMenu.class, p.f_36096_);
        assertEquals(ShipModules.Rules.storeSlots(0), menu.room());
        assertEquals(31, menu.shown());
        ShipStoreMenu seen = screen(ShipStoreScreen.class).m_6262_();
        // The client menu gets room and shown from the extra data sent when the window opens, so
        // both pairs must match.
        assertEquals(List.of(menu.room(), 31), List.of(seen.room(), seen.shown()), "the client's window, from the extra data");
        // Slot 20 lies beyond the room and must refuse goods even though it is shown.
        assertFalse(menu.m_38853_(20).m_5857_(new ItemStack(net.minecraft.world.item.Items.f_42594_)));
        p.m_150109_().m_6836_(9, new ItemStack(net.minecraft.world.item.Items.f_42594_, 5));
        // Menu slots for the store come first, so index shown is the first player slot, which maps
        // to inventory slot 9. Shift-clicking it moves all 5 into store slot 0, the first slot
        // with room.
        menu.m_7648_(p, menu.shown());
        assertEquals(5, s.systems().store.m_8020_(0).m_41613_());
        s.m_146870_();
    }

    /** SB6: each second the generator burns a stone into the battery and the shield is raised from that charge. */
    @Test
    void modulesWorkEachSecond() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13700);
        s.systems().bays().m_6836_(0, module(ShipModules.Kind.GENERATOR, 0));
        s.systems().bays().m_6836_(1, module(ShipModules.Kind.BATTERY, 0));
        s.systems().bays().m_6836_(2, module(ShipModules.Kind.SHIELD, 0));
        // The core starts full, so the stone cannot be spent on qi and must go through the
        // generator instead.
        s.setQi(s.coreMost());
        s.fittings().m_6836_(1, stones("low", 2));
        // 41 ticks cover two 20-tick seconds plus one. Of the 2 stones in fitting slot 1, one is
        // burned into MADE and CHARGE, and that charge then raises the shield.
        Launcher.ticks(41);
        assertEquals(1, s.fittings().m_8020_(1).m_41613_(), "one stone burned, its charge not yet spent");
        assertTrue(s.systemsTag().m_128454_(ShipSystems.MADE) > 0, s.systemsTag().toString());
        assertTrue(s.systemsTag().m_128454_(ShipSystems.CHARGE) > 0);
        assertTrue(shield(s) > 0, "the shield is raised from the charge");
        assertEquals(s.coreMost(), s.qi());
        s.m_146870_();
    }

    /** SB7: a blow lands on the shield first, which pays charge for it; the rest falls on the hull. */
    @Test
    void theShieldTakesBlowsBeforeTheHull() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13750);
        ItemStack battery = module(ShipModules.Kind.BATTERY, 0);
        // The battery is filled to its most through the CHARGE tag before fitting, so the shield
        // can rise without a generator.
        battery.m_41784_().m_128405_(ShipModuleItem.CHARGE, ShipModuleItem.most(battery));
        s.systems().bays().m_6836_(0, battery);
        s.systems().bays().m_6836_(1, module(ShipModules.Kind.SHIELD, 0));
        s.setQi(s.coreMost());
        // 21 ticks give one per-second pass; the shield must then hold more than 4 points so the
        // first blow cannot break through.
        Launcher.ticks(21);
        int points = shield(s);
        assertTrue(points > 4, "points " + points);
        ServerPlayer p = player("Striker13", 13750, false);
        long charge = s.systemsTag().m_128454_(ShipSystems.CHARGE);
        int hull = s.hull();
        // A 4-point blow is taken whole by the shield: points drop by 4, the hull is untouched,
        // and CHARGE falls.
        assertTrue(s.m_6469_(world.m_269111_().m_269075_(p), 4f));
        assertEquals(points - 4, shield(s));
        assertEquals(hull, s.hull());
        assertTrue(s.systemsTag().m_128454_(ShipSystems.CHARGE) < charge, "the shield paid for the blow " + charge + " " + s.systemsTag());
        // The second blow overshoots the remaining shield by 10. For example, with 8 points the
        // shield has 4 left, the 14-point blow spends those 4, and 10 fall on the hull.
        s.m_6469_(world.m_269111_().m_269075_(p), points + 6f);
        assertEquals(0, shield(s));
        assertEquals(hull - 10, s.hull());
        s.m_146870_();
    }

    /** SV8: a stone in the hand is pointed to the energy slot; there it feeds the core once a second. */
    @Test
    void aStoneInTheEnergySlotFeedsTheCore() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13800);
        ServerPlayer p = player("Stoker13", 13800, false);
        ItemStack stone = stones("low", 2);
        p.m_21008_(InteractionHand.MAIN_HAND, stone);
        // Using the ship with a stone in hand only sends the ship.stone_slot message; the stack in
        // hand is not consumed, which the next assert checks.
        s.m_6096_(p, InteractionHand.MAIN_HAND);
        assertTrue(said(p).contains("ship.stone_slot"), said(p));
        assertEquals(2, stone.m_41613_());
        // Both stones are split off into fitting slot 1, the energy slot, by hand.
        s.fittings().m_6836_(1, stone.m_41620_(2));
        // After one second exactly one low stone has fed the core, so qi equals one stone's worth
        // and one stone remains.
        Launcher.ticks(21);
        assertEquals(VoidShip.stoneQi(stones("low", 1)), s.qi());
        assertEquals(1, s.fittings().m_8020_(1).m_41613_());
        s.m_146870_();
    }

    /** SV9: a blow without a shield costs the hull whole points; an alloy plate mends it. */
    @Test
    void theHullTakesBlowsAndIsMendedWithPlates() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13850);
        ServerPlayer p = player("Mender13", 13850, false);
        // Damage is taken in whole hull points rounded up: 30.5 costs 31 points, and hurtTicks
        // starts counting.
        s.m_6469_(world.m_269111_().m_269075_(p), 30.5f);
        assertEquals(ShipFleet.Kind.JADE_LEAF_SKIFF.hull - 31, s.hull());
        assertTrue(s.hurtTicks() > 0);
        ItemStack plates = item("teldavo_void_incursion", "alloy_bronze_plate", 2);
        p.m_21008_(InteractionHand.MAIN_HAND, plates);
        // One alloy plate mends up to hullMost even after a 31-point loss, and only one plate of
        // the two is used.
        assertTrue(s.m_6096_(p, InteractionHand.MAIN_HAND).m_19077_());
        assertEquals(s.hullMost(), s.hull(), "a plate mends up to the most");
        assertEquals(1, plates.m_41613_());
        assertTrue(said(p).contains("ship.mended"), said(p));
        s.m_146870_();
    }

    /** SV17: the screen packet and a pilot's inventory key open the hold; a store packet without storage opens nothing. */
    @Test
    void screensOpenFromPacketsAndTheKey() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13900);
        ServerPlayer p = player("Looker13", 13900, false);
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.OpenStore(s.m_19879_()));
        // With no atomic storage the store packet is ignored, so the open menu stays the player's
        // own inventory menu.
        assertSame(p.f_36095_, p.f_36096_, "no atomic storage, no store");
        ShipNetwork.CHANNEL.sendToServer(new ShipNetwork.UseScreen(s.m_19879_()));
        ShipHoldMenu menu = assertInstanceOf(ShipHoldMenu.class, p.f_36096_);
        // Bays and rows come from the rules for this kind, and the client screen must report the
        // same bay count.
        assertEquals(ShipModules.Rules.bays(ShipFleet.Kind.JADE_LEAF_SKIFF), menu.bays());
        assertEquals(ShipFleet.Rules.holdRows(ShipFleet.Kind.JADE_LEAF_SKIFF), menu.rows());
        assertEquals(menu.bays(), screen(ShipHoldScreen.class).m_6262_().bays());
        // The hold window is closed before boarding, so the menu found after m_213583_ can only
        // come from that call.
        p.m_6915_();
        assertTrue(p.m_20329_(s));
        assertSame(p, s.pilot());
        // m_213583_ is the call behind the pilot's inventory key; with the player piloting, it
        // must open the hold window again.
        s.m_213583_(p);
        assertInstanceOf(ShipHoldMenu.class, p.f_36096_);
        screen(ShipHoldScreen.class);
        // The window is closed and the player dismounted before the ship is removed.
        p.m_6915_();
        p.m_8127_();
        s.m_146870_();
    }

    /** SV18: a creative sneak-click with an empty hand picks a ship up; a creative pilot keeps a ship full. */
    @Test
    void creativePlayersPickShipsUpAndKeepThemFull() {
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13940);
        ServerPlayer p = player("Lifter13", 13940, true);
        // The creative game mode is set on top of the flags player sets; the inventory is cleared
        // so the picked-up ship must land in slot 0.
        p.setGameMode(ServerPlayer.Mode.CREATIVE);
        s.setQi(40);
        p.m_150109_().m_6211_();
        assertTrue(sneakUse(p, s));
        assertTrue(s.m_213877_(), "the ship is picked up");
        ItemStack got = p.m_150109_().m_8020_(0);
        assertInstanceOf(ShipItem.class, got.m_41720_());
        // The picked-up item is marked TakenUpInCreative and keeps the qi of 40 under the KEPT
        // tag.
        assertTrue(got.m_41783_().m_128471_("TakenUpInCreative"));
        assertEquals(40, got.m_41783_().m_128469_(ShipItem.KEPT).m_128451_("Qi"));
        // A second ship with almost no qi: after one second under a creative pilot it is marked
        // keptFull and its core is at coreMost.
        VoidShip flown = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13940);
        flown.setQi(1);
        assertTrue(p.m_20329_(flown));
        Launcher.ticks(21);
        assertTrue(flown.keptFull());
        assertEquals(flown.coreMost(), flown.qi());
        p.m_8127_();
        flown.m_146870_();
    }

    /** SV20: a talisman draws its ship in, is raised a tier by ten stones of the next grade, and lets the ship out. */
    @Test
    void aTalismanIsRaisedAndLetsItsShipOut() {
        // A stone floor at y 100 over x 13970..13990 and z 13485..13525 gives the ship, the player
        // and the spot 12 blocks south something to stand on.
        for (int x = 13970; x <= 13990; x++) {
            for (int z = 13485; z <= 13525; z++) world.m_46597_(new net.minecraft.core.BlockPos(x, 100, z), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
        }
        VoidShip s = ship(ShipFleet.Kind.JADE_LEAF_SKIFF, 13980);
        ServerPlayer p = player("Bearer13", 13980, false);
        // Boarding, then leaving after two ticks, is what hands the player a talisman within the
        // next 10 ticks; the loop finds its slot.
        assertTrue(p.m_20329_(s));
        Launcher.ticks(2);
        p.m_8127_();
        Launcher.ticks(10);
        int at = -1;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_41720_() instanceof ShipTalismanItem) at = i;
        }
        assertTrue(at >= 0, said(p));
        // The talisman is copied into the main hand and its slot emptied, so only one copy exists.
        ItemStack talisman = p.m_150109_().m_8020_(at).m_41777_();
        p.m_150109_().m_6836_(at, ItemStack.f_41583_);
        p.m_21008_(InteractionHand.MAIN_HAND, talisman);
        // From 12 blocks south the sneak-use with the talisman in hand draws the ship in, removing
        // the entity.
        p.m_6021_(s.m_20185_(), 101, s.m_20189_() + 12);
        assertTrue(sneakUse(p, s));
        assertTrue(s.m_213877_(), said(p));
        // plainKeepsOwn is switched off only for the raise and release steps, and is reset to its
        // default in finally so other tests see the default.
        var keeps = config("ship_talisman", "plainKeepsOwn");
        try {
            keeps.set(false);
            ItemStack mid = stones("mid", 12);
            p.m_21008_(InteractionHand.OFF_HAND, mid);
            // The first use with 12 mid stones in the off hand raises the talisman to MID and
            // spends 10 of them, leaving 2. The second use releases the ship.
            talisman.m_41720_().m_7203_(world, p, InteractionHand.MAIN_HAND);
            assertSame(ShipTalisman.Tier.MID, ShipTalismanItem.tier(p.m_21120_(InteractionHand.MAIN_HAND)));
            assertEquals(2, mid.m_41613_());
            talisman.m_41720_().m_7203_(world, p, InteractionHand.MAIN_HAND);
        } finally {
            keeps.set(keeps.getDefault());
        }
        assertTrue(said(p).contains("talisman.released"), said(p));
        java.util.UUID bound = ShipTalismanItem.id(p.m_21120_(InteractionHand.MAIN_HAND));
        // The released ship is found by the talisman's id within 40 blocks, and exactly one must
        // carry it.
        assertEquals(1, world.m_6443_(VoidShip.class, new AABB(p.m_20183_()).m_82400_(40), v -> bound.equals(v.talisman())).size());
    }
}
