/*
 * Drives the rift features end to end on a booted server. It covers natural tearing, pressure,
 * anchors and sealing, wards, the guild board, the command, alerts, great incursions, touched
 * land, chaos stones, eggs and the Rift Lord. Tests run by Order because saved data such as
 * pressure, merit and the calm outlast a test. Each test logs in its own player, and most end with
 * clear() so one test's rifts and creatures are never counted by the next. openBy and freshNear
 * find a test's own rift by comparing the rift sets before and after and keeping the one near its
 * player. Settings and tags a test changes are put back in finally blocks.
 */
package com.teldavo.voidincursion.rift;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.network.RiftPressurePacket;
import com.teldavo.voidincursion.network.VoidIncursionNetwork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Launcher;

/** The rift jobs RI1-RI14, each booted through the launcher in x = 9500..10500, z = 10000. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RiftJobsTest {

    /**
     * Row shared by every test; only x differs between tests.
     */
    static final int Z = 10000;
    /**
     * Set once in boot and read by every test and helper.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    // ---- RI1 natural tearing

    @Test @Order(1)
    void aRiftTearsOpenNearAPlayerOnTheMinuteLook() throws Exception {
        ServerPlayer p = Launcher.login("I10Tear", Launcher.OVERWORLD, new BlockPos(9550, 100, Z));
        // Taken before tearing so the new rift can be told apart from those already standing.
        Set<VoidRift> before = allRifts();
        // Fetched by reflection so it can be raised. The finally puts the default back, so later
        // looks tear only by chance.
        ForgeConfigSpec.IntValue chance = setting("openChance");
        chance.set(RiftRules.OPEN_CHANCE_MOST); // the operator's config: every look tears
        try {
            // Runs exactly to the next look and no further.
            Launcher.ticks(toLook());
        } finally {
            chance.set(RiftRules.OPEN_CHANCE);
        }
        VoidRift rift = freshNear(before, p);
        // The distance is measured across the ground, and the bounds allow one block of slack on
        // each side of the 40-80 ring.
        double apart = Math.hypot(rift.m_20185_() - p.m_20185_(), rift.m_20189_() - p.m_20189_());
        assertTrue(apart >= 39 && apart <= 81, "40-80 blocks off: " + apart);
        int ground = world.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, rift.m_146903_(), rift.m_146907_());
        // The rift hangs HEIGHT above the top of the ground column under it, and foot records that
        // top.
        assertEquals(ground + RiftRules.HEIGHT, rift.m_20186_(), 1e-9);
        assertEquals(ground, rift.foot());
        assertTrue(said(p, "rift.alert.open"));
        clear();
    }

    // ---- RI2 pressure

    @Test @Order(2)
    void fullPressureTearsARiftAndIsToldToPlayers() {
        ServerPlayer p = Launcher.login("I10Press", Launcher.OVERWORLD, new BlockPos(9620, 100, Z));
        RiftPressure pressure = RiftPressure.of(Launcher.server());
        // The player was told the whole pressure map on joining. lastPressureTo reads missing
        // worlds as 0.
        assertEquals(pressure.all(), lastPressureTo(p), "told on joining");
        // The earth pressure before the test, restored in the finally.
        int was = pressure.get("earth");
        Set<VoidRift> before = allRifts();
        pressure.set("earth", RiftPressure.Rules.FULL); // a world saved at full pressure
        try {
            Launcher.ticks(toLook());
            // One look releases exactly RELEASE from full.
            assertEquals(RiftPressure.Rules.FULL - RiftPressure.Rules.RELEASE, pressure.get("earth"));
            assertEquals(500, lastPressureTo(p).get("earth"), "the overworld pass tells every player");
            assertFalse(freshRifts(before).isEmpty(), "the release tore a rift near some player");
        } finally {
            // The rifts from the release and the earth pressure are undone even if an assertion
            // failed, since both would persist into later tests.
            for (VoidRift r : freshRifts(before)) r.m_146870_();
            pressure.set("earth", was);
        }
    }

    // ---- RI3 a rift's life

    @Test @Order(3)
    void aRiftAnchorsPoursAndSealsWhenItsAnchorsAreGone() {
        ServerPlayer p = Launcher.login("I10Life", Launcher.OVERWORLD, new BlockPos(9690, 100, Z));
        VoidRift rift = openBy(p);
        // Anchors are counted a tick after opening.
        Launcher.ticks(1);
        List<RiftAnchor> anchors = anchorsOf(rift);
        assertEquals(RiftRules.anchors(1), anchors.size());
        for (RiftAnchor a : anchors) {
            // Each anchor stands exactly FIRST_RING from the rift across the ground, and saves
            // integrity(0, 1) as its starting Integrity.
            assertEquals(RiftRules.FIRST_RING, Math.hypot(a.m_20185_() - rift.m_20185_(), a.m_20189_() - rift.m_20189_()), 1e-6);
            assertEquals(RiftRules.integrity(0, 1), a.m_20240_(new CompoundTag()).m_128457_("Integrity"), 1e-6);
        }
        // Waiting one stage-1 pour interval yields exactly one creature marked with this rift's
        // UUID.
        Launcher.ticks(RiftRules.pourTicks(1));
        List<Mob> poured = pouredBy(rift);
        assertEquals(1, poured.size());
        Mob one = poured.get(0);
        assertTrue(one.m_6095_().m_204039_(VoidRifts.CREATURES));
        assertTrue(one.m_7770_().getString().startsWith("Void-Touched "));

        for (RiftAnchor a : anchors) {
            // A fresh talisman goes in hand for each anchor, because each use spends it.
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RiftGuild.TALISMAN.get()));
            assertEquals(InteractionResult.CONSUME, a.m_6096_(p, InteractionHand.MAIN_HAND));
            assertTrue(p.m_21205_().m_41619_(), "the talisman is spent");
        }
        // The rift seals within 20 ticks of the last anchor going.
        Launcher.ticks(20);
        assertTrue(rift.m_213877_(), "sealed");
        // The seal drops shards(1, SHARDS_PER_STAGE) shards in the rift's column.
        assertEquals(RiftRules.shards(1, RiftRules.SHARDS_PER_STAGE), shardsNear(rift.m_20182_()));
        RiftGuild.Ledger ledger = RiftGuild.Ledger.of(Launcher.server());
        // This test's own player starts with no merit, so the ledger must hold exactly ten anchor
        // merits and one seal merit.
        assertEquals(10 * RiftGuild.Rules.ANCHOR_MERIT + RiftGuild.Rules.SEAL_MERIT, ledger.merit(p.m_20148_()));
        assertTrue(said(p, "rift.sealed"));
        clear();
    }

    // ---- RI4 breaking anchors

    @Test @Order(4)
    void blowsWearAnAnchorDownTheHammerAndCrownHarderAndItShatters() {
        ServerPlayer p = Launcher.login("I10Anchor", Launcher.OVERWORLD, new BlockPos(9760, 100, Z));
        VoidRift rift = openBy(p);
        Launcher.ticks(1);
        RiftAnchor anchor = anchorsOf(rift).get(0);
        // wholeness() is a fraction of whole, so wholeness() times whole is the integrity left.
        float whole = RiftRules.integrity(0, 1);

        // With an empty hand, this attribute is what one bare blow takes off.
        double hand = p.m_21133_(Attributes.f_22281_);
        p.m_5706_(anchor);
        // Example: starting at integrity W with a hand value of h, one blow leaves W - h.
        assertEquals(whole - hand, anchor.wholeness() * whole, 1e-4);

        // The crown doubles the blow. It comes off again before the hammer so the two are measured
        // apart.
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(RiftLords.CROWN.get()));
        float before = anchor.wholeness() * whole;
        p.m_5706_(anchor);
        assertEquals(before - 2 * hand, anchor.wholeness() * whole, 1e-4, "the crown breaks twice as hard");
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);

        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(RiftGuild.HAMMER.get()));
        // Read after the hammer is in hand, so the value includes the hammer's own damage.
        double hammer = p.m_21133_(Attributes.f_22281_);
        before = anchor.wholeness() * whole;
        p.m_5706_(anchor);
        // The blow is tripled and clamped at zero, since a hammer blow may take a worn anchor past
        // nothing.
        assertEquals(Math.max(0, before - 3 * hammer), anchor.wholeness() * whole, 1e-4, "the hammer thrice");
        // At most 40 more blows; the loop stops once the anchor is gone.
        for (int i = 0; i < 40 && !anchor.m_213877_(); i++) p.m_5706_(anchor);

        assertTrue(anchor.m_213877_(), "shattered");
        assertEquals(RiftRules.anchors(1) - 1, rift.anchorsLeft());
        // Only the shattered anchor earns merit here: one ANCHOR_MERIT for this player.
        assertEquals(RiftGuild.Rules.ANCHOR_MERIT, RiftGuild.Ledger.of(Launcher.server()).merit(p.m_20148_()));
        assertTrue(said(p, "rift.anchor_broken"));
        clear();
    }

    // ---- RI6 crown and charm wards

    @Test @Order(6)
    void theCrownAndTheCharmHalveHarmFromTheVoid() {
        ServerPlayer p = Launcher.login("I10Ward", Launcher.OVERWORLD, new BlockPos(9900, 100, Z));
        // Two mobs of one type that differ only in the creature mark, so only the mark can explain
        // different harm.
        Mob ofRift = (Mob) EntityType.f_20567_.m_20615_(world);
        ofRift.m_6034_(9902, 100, Z);
        // No rift has this random UUID, so the mark alone makes the mob count as of the void.
        ofRift.getPersistentData().m_128362_(VoidRifts.CREATURE_MARK, java.util.UUID.randomUUID());
        world.m_7967_(ofRift);
        Mob plain = (Mob) EntityType.f_20567_.m_20615_(world);
        plain.m_6034_(9902, 100, Z + 2);
        world.m_7967_(plain);

        // harm resets the player before each blow, so each figure is the loss from one 4-point
        // blow: 4 unwarded, halved to 2.
        assertEquals(4.0F, harm(p, ofRift), 1e-4);
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(RiftLords.CROWN.get()));
        assertEquals(2.0F, harm(p, ofRift), 1e-4, "crowned");
        p.m_150109_().m_36054_(new ItemStack(RiftGuild.CHARM.get()));
        // Crown and charm together still halve only once, not down to 1.
        assertEquals(2.0F, harm(p, ofRift), 1e-4, "crown and charm do not stack");
        assertEquals(4.0F, harm(p, plain), 1e-4, "a plain beast is not of the void");
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        // The charm stays in the inventory after the crown comes off.
        assertEquals(2.0F, harm(p, ofRift), 1e-4, "the charm alone");
        ofRift.m_146870_();
        plain.m_146870_();
    }

    // ---- RI7 seal steles

    @Test @Order(7)
    void aSteleFedASpiritStoneWardsItsSquareUntilTakenAway() {
        ServerPlayer p = Launcher.login("I10Stele", Launcher.OVERWORLD, new BlockPos(9970, 100, Z));
        BlockPos at = new BlockPos(9972, 100, Z);
        world.m_46597_(at, VoidRifts.STELE_MID.get().m_49966_());
        RiftWards wards = RiftWards.of(world);
        // The relief before lighting, compared against below.
        int relief = wards.relief(world.m_46467_());

        // A low stone is refused with a message, but the use is still consumed.
        assertEquals(InteractionResult.CONSUME, use(p, at, new ItemStack(stone("low"))));
        assertTrue(said(p, "stele.finer"));
        assertEquals(InteractionResult.CONSUME, use(p, at, new ItemStack(stone("high"), 2)));
        assertTrue(world.m_8055_(at).m_61143_(RiftSealStele.LIT));
        // Two high stones in hand and one left: a use burns exactly one.
        assertEquals(1, p.m_21205_().m_41613_(), "one stone is burnt");
        long now = world.m_46467_();
        // A lit stele wards for 60 minutes from now.
        assertEquals(now + 60L * RiftRules.MINUTE, wards.until(at));
        // The reach is square: 100 off along both axes at once, about 141 in a straight line, is
        // still warded, while 101 along one axis is not.
        assertEquals(1, wards.warding(9972.5 + 100, Z + 0.5 - 100, now), "mid reaches 100 each way");
        assertEquals(-1, wards.warding(9972.5 + 101, Z, now));
        // Lighting adds relief(1) to the world's relief.
        assertEquals(relief + RiftPressure.Rules.relief(1), wards.relief(now), "a mid stele eases 40 a day");

        // An empty hand on a lit stele only reports.
        assertEquals(InteractionResult.CONSUME, use(p, at, ItemStack.f_41583_));
        assertTrue(said(p, "stele.sealing"));

        // Replacing the stele with another block ends its ward at once.
        world.m_46597_(at, Blocks.f_50016_.m_49966_());
        assertEquals(0L, wards.until(at), "a broken stele wards no more");
    }

    // ---- RI8 the guild's board

    @Test @Order(8)
    void theBoardOffersSellsAndPaysTheBounty() {
        ServerPlayer p = Launcher.login("I10Guild", Launcher.OVERWORLD, new BlockPos(10040, 100, Z));
        BlockPos at = new BlockPos(10042, 100, Z);
        world.m_46597_(at, RiftGuild.BOARD.get().m_49966_());
        RiftGuild.Ledger ledger = RiftGuild.Ledger.of(Launcher.server());
        // Credits this player with a bounty for a stage-3 rift, to be paid out below.
        RiftGuild.riftSealed(world, List.of(p), 3); // a breach this hunter saw sealed

        // Using the board while sneaking with an empty hand steps the offer; the first step lands
        // on offer 1.
        p.m_20260_(true);
        use(p, at, ItemStack.f_41583_);
        p.m_20260_(false);
        assertEquals(1, ledger.chosen(p.m_20148_()), "the hammer is on offer");
        assertTrue(said(p, "guild.offer"));
        // Sixty shards are not enough without the rank, so the purchase is refused.
        use(p, at, new ItemStack(VoidRifts.SHARD.get(), 60));
        assertTrue(said(p, "guild.rank_needed"), "a hunter's rank is needed for the hammer");
        p.m_20260_(true);
        // Two more steps from 1 come back to 0, so the offers wrap after three.
        use(p, at, ItemStack.f_41583_);
        use(p, at, ItemStack.f_41583_);
        p.m_20260_(false);
        assertEquals(0, ledger.chosen(p.m_20148_()), "round to the talisman");
        // The talisman costs GEAR_PRICE[0], taken from the 15 shards in hand.
        use(p, at, new ItemStack(VoidRifts.SHARD.get(), 15));
        assertEquals(15 - RiftGuild.Rules.GEAR_PRICE[0], p.m_21205_().m_41613_());
        assertTrue(p.m_150109_().m_36063_(new ItemStack(RiftGuild.TALISMAN.get())));

        // use puts an empty stack in the main hand, which drops the leftover shards, so countOf
        // afterwards counts only the bounty.
        use(p, at, ItemStack.f_41583_);
        assertTrue(said(p, "guild.rank"));
        // payOut reads 0 once the bounty has been handed over.
        assertEquals(0, ledger.payOut(p.m_20148_()), "the bounty was paid");
        assertEquals(RiftGuild.Rules.bounty(3), countOf(p, VoidRifts.SHARD.get()));
    }

    // ---- RI9 /voidrift

    @Test @Order(9)
    void theCommandSetsCoursesAndLetsOperatorsOpenGrowAndSeal() {
        ServerPlayer p = Launcher.login("I10Cmd", Launcher.OVERWORLD, new BlockPos(10110, 100, Z));
        // A result of 0 means the command was refused: opening needs level 2, while course works
        // at 0.
        assertEquals(0, run(p, 0, "voidrift open"), "opening needs level 2");
        assertEquals(1, run(p, 0, "voidrift course 10110 100 10300"));
        assertTrue(said(p, "rift.course.set"));
        // Sealing with no rift near fails instead of erroring.
        assertEquals(0, run(p, 2, "voidrift seal"));
        assertTrue(said(p, "rift.none_near"));
        VoidRift rift = openBy(p);
        assertTrue(said(p, "rift.torn"));
        assertEquals(1, run(p, 2, "voidrift grow"));
        // grow raises the stage by one.
        assertEquals(2, rift.stage());
        assertTrue(said(p, "rift.grown"));
        // After a tick the rift has the stage-2 anchor count, anchors(2).
        Launcher.ticks(1);
        assertEquals(RiftRules.anchors(2), anchorsOf(rift).size());
        assertEquals(1, run(p, 2, "voidrift seal"));
        assertTrue(rift.m_213877_());
        // An operator's seal still drops that stage's shards.
        assertEquals(RiftRules.shards(2, RiftRules.SHARDS_PER_STAGE), shardsNear(rift.m_20182_()));
        clear();
    }

    // ---- RI10 alerts and courses

    @Test @Order(10)
    void theAlertsCourseLeadsAPlayerToTheRift() {
        ServerPlayer p = Launcher.login("I10Course", Launcher.OVERWORLD, new BlockPos(10180, 100, Z));
        VoidRift rift = openBy(p);
        // Takes the newest alert whose text starts with the opening message.
        Component alert = p.getReceivedMessages().stream()
                .filter(c -> c.getString().startsWith("A void rift opened on ")).reduce((a, b) -> b).orElseThrow();
        // The alert carries a click that runs a command; running it at level 0 shows any player
        // can follow it.
        ClickEvent click = alert.m_7383_().m_131182_();
        assertEquals(ClickEvent.Action.RUN_COMMAND, click.m_130622_());
        assertEquals(1, run(p, 0, click.m_130623_()));
        Launcher.ticks(20);
        // The pattern matches rift.course only when no dot follows, so rift.course.set and
        // rift.course.arrived do not count.
        assertTrue(p.getReceivedMessages().stream().anyMatch(c -> Component.Serializer.m_130703_(c).matches("(?s).*rift\\.course(?!\\.).*")),
                "the way is told each second");
        // Moving the player to 10 blocks from the rift counts as arriving.
        p.m_6034_(rift.m_20185_() + 10, 100, rift.m_20189_());
        Launcher.ticks(20);
        assertTrue(said(p, "rift.course.arrived"));
        clear();
    }

    // ---- RI11 great incursion

    @Test @Order(11)
    void aGreatIncursionTearsARiftForEveryPlayer() {
        ServerPlayer p = Launcher.login("I10Great", Launcher.OVERWORLD, new BlockPos(10250, 100, Z));
        Set<VoidRift> before = allRifts();
        GreatIncursion great = GreatIncursion.of(Launcher.server());
        assertFalse(great.active());
        // Every pressure is saved first, since the incursion changes them.
        var pressure = RiftPressure.of(Launcher.server()).all();
        try {
            assertEquals(1, run(p, 2, "voidrift great"));
            assertTrue(great.active());
            int torn = freshRifts(before).size();
            // At least one rift must tear, and no more than twice WORLD_CAP.
            assertTrue(torn > 0 && torn <= RiftRules.WORLD_CAP * 2, "a rift per player, as room allows: " + torn);
            assertTrue(said(p, "great.begins"));
            // A second start while one is active fails with its own message.
            assertEquals(0, run(p, 2, "voidrift great"));
            assertTrue(said(p, "great.already"));
        } finally {
            for (VoidRift r : freshRifts(before)) r.m_146870_();
            // Ends the incursion if still active, then restores every saved pressure.
            if (great.active()) great.end(Launcher.server(), false);
            pressure.forEach(RiftPressure.of(Launcher.server())::set); // the test's lost incursion leaves no scar
        }
        clear();
    }

    // ---- RI12 void-touched land

    @Test @Order(12)
    void aLingeringRiftTouchesTheLandAndWaterAndFlagsPurifyIt() {
        ServerPlayer p = Launcher.login("I10Touch", Launcher.OVERWORLD, new BlockPos(10320, 100, Z));
        int gx = 10320, gz = Z + 40;
        // An 81 by 81 plane at y 60, centred 40 along z from the row, laid with one block so that
        // touched blocks stand out.
        for (int dx = -40; dx <= 40; dx++)
            for (int dz = -40; dz <= 40; dz++)
                world.m_46597_(new BlockPos(gx + dx, 60, gz + dz), Blocks.f_50440_.m_49966_());
        VoidRift rift = VoidRifts.RIFT.get().m_20615_(world);
        CompoundTag saved = new CompoundTag();
        saved.m_128405_("Stage", 1);
        // The age is one tick short of TOUCH_AFTER_MINUTES at 1200 ticks a minute, so touching may
        // begin at once. Foot 61 matches the top of the plane.
        saved.m_128356_("Age", 20L * 60 * VoidTouch.Rules.TOUCH_AFTER_MINUTES - 1);
        saved.m_128405_("Foot", 61);
        rift.m_20258_(saved); // a rift that has hung here ten minutes, loaded with its chunk
        rift.m_6034_(gx + 0.5, 101, gz + 0.5);
        world.m_7967_(rift);
        int touched = 0;
        // Touching is random, so up to 20 rounds of TOUCH_TICKS run, stopping at the first touched
        // block.
        for (int i = 0; i < 20 && touched == 0; i++) {
            Launcher.ticks(VoidTouch.Rules.TOUCH_TICKS);
            // countBlocks scans y 55 to 75 across the whole plane.
            touched = countBlocks(gx, gz, 40, VoidTouch.SOIL.get()) + countBlocks(gx, gz, 40, VoidTouch.BLOOM.get());
        }
        assertTrue(touched > 0, "the land round the rift turns");
        // Sealing stops further spread before the healing checks.
        rift.sealNow();

        BlockPos soil = new BlockPos(gx + 60, 60, gz);
        world.m_46597_(soil, VoidTouch.SOIL.get().m_49966_());
        // Water three blocks off is within the 10 the message names.
        world.m_46597_(soil.m_7918_(3, 0, 0), Blocks.f_49990_.m_49966_());
        BlockState state = world.m_8055_(soil);
        // Runs the soil's random tick directly instead of waiting for one.
        state.m_60734_().m_213898_(state, world, soil, world.f_46441_);
        assertTrue(world.m_8055_(soil).m_60713_(Blocks.f_50440_), "water within 10 heals it");

        // a lies open and b has a block placed on top, so both outcomes of purifying can be seen.
        BlockPos a = new BlockPos(gx + 80, 60, gz), b = new BlockPos(gx + 80, 60, gz + 4);
        world.m_46597_(a, VoidTouch.SOIL.get().m_49966_());
        world.m_46597_(b, VoidTouch.SOIL.get().m_49966_());
        world.m_46597_(b.m_7494_(), Blocks.f_50069_.m_49966_());
        BlockPos flag = new BlockPos(gx + 82, 61, gz);
        // The block under the flag spot gives the lantern something to stand on.
        world.m_46597_(flag.m_7495_(), Blocks.f_50069_.m_49966_());
        ItemStack lantern = new ItemStack(Blocks.f_50386_);
        p.m_21008_(InteractionHand.MAIN_HAND, lantern);
        // Places the item the way the player's own use would, on top of the block below the flag
        // spot.
        p.f_8941_.m_7179_(p, world, lantern, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(flag.m_7495_()), Direction.UP, flag.m_7495_(), false));
        assertTrue(world.m_8055_(flag).m_60713_(Blocks.f_50386_));
        assertTrue(world.m_8055_(a).m_60713_(Blocks.f_50440_));
        assertTrue(world.m_8055_(b).m_60713_(Blocks.f_50493_), "under a block it turns to dirt");
        assertTrue(said(p, "touch.purified"));

        world.m_46597_(a, VoidTouch.SOIL.get().m_49966_());
        Mob kin = (Mob) EntityType.f_20567_.m_20615_(world);
        kin.m_6034_(a.m_123341_() + 0.5, 61, a.m_123343_() + 0.5);
        double base = kin.m_21233_();
        // Finalizing a natural spawn on touched soil marks the mob and raises its max health by
        // half, base times 1.5.
        ForgeEventFactory.onFinalizeSpawn(kin, world, world.m_6436_(a), MobSpawnType.NATURAL, null, null);
        assertTrue(kin.getPersistentData().m_128471_(VoidTouch.KIN_MARK));
        assertEquals(base * 1.5, kin.m_21233_(), 1e-6);
        clear();
    }

    // ---- RI13 chaos rifts

    @Test @Order(13)
    void aChaosStoneOnTheGroundTearsRiftsRoundIt() {
        ServerPlayer p = Launcher.login("I10Chaos", Launcher.OVERWORLD, new BlockPos(10390, 100, Z));
        Item stand = stone("supreme");
        bindChaos(Set.of(stand)); // Realm Expansion's tag, as its data would fill it
        Set<VoidRift> before = allRifts();
        // Zero velocity keeps the stone where it lands.
        ItemEntity stone = new ItemEntity(world, 10392.5, 100, Z + 0.5, new ItemStack(stand), 0, 0, 0); // laid down
        try {
            world.m_7967_(stone);
            // Two seconds past FIRST_SECONDS, at 20 ticks a second.
            Launcher.ticks(20 * (ChaosRifts.Rules.FIRST_SECONDS + 2));
            List<VoidRift> torn = freshRifts(before);
            assertEquals(1, torn.size());
            VoidRift rift = torn.get(0);
            // The rift lies FROM_STONE from the stone across the ground, within 1.5.
            assertEquals(ChaosRifts.Rules.FROM_STONE,
                    Math.hypot(rift.m_20185_() - stone.m_20185_(), rift.m_20189_() - stone.m_20189_()), 1.5);
            assertNotNull(ChaosRifts.mark(rift));
            // A chaos rift carries a mark and does not grow.
            assertFalse(ChaosRifts.grows(rift));
            assertTrue(said(p, "rift.chaos_torn"));
        } finally {
            stone.m_146870_();
            // Empties the tag again so stones in later tests tear nothing.
            bindChaos(Set.of());
        }
        clear();
    }

    // ---- RI14 rift eggs

    @Test @Order(14)
    void aRiftEggCallsACreatureOfItsStage() {
        ServerPlayer p = Launcher.login("I10Egg", Launcher.OVERWORLD, new BlockPos(10460, 100, Z));
        RiftCreatureEgg egg = null;
        // Keeps the last egg item the registry lists; any one will do.
        for (Item item : ForgeRegistries.ITEMS.getValues()) if (item instanceof RiftCreatureEgg e) egg = e;
        assertNotNull(egg, "a rift-stage egg is registered");
        BlockPos floor = new BlockPos(10460, 99, Z + 3);
        world.m_46597_(floor, Blocks.f_50069_.m_49966_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(egg, 2));
        // Used on top of the block at y 99, so the creature should stand at 100.
        InteractionResult r = p.m_21205_().m_41661_(new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(10460.5, 100, Z + 3.5), Direction.UP, floor, false)));
        assertEquals(InteractionResult.CONSUME, r);
        assertEquals(1, p.m_21205_().m_41613_());
        List<Mob> called = world.m_6443_(Mob.class, new AABB(10455, 95, Z - 2, 10466, 105, Z + 9),
                m -> m.getPersistentData().m_128403_(VoidRifts.CREATURE_MARK));
        assertEquals(1, called.size());
        // STAGE_CREATURES is indexed from 0 while stages count from 1, hence the minus one.
        assertTrue(called.get(0).m_6095_().m_204039_(VoidRifts.STAGE_CREATURES.get(RiftRules.stage(egg.egg().stage()) - 1)));
        assertEquals(100.0, called.get(0).m_20186_(), 1e-6, "stands on the block used");
        clear();
    }

    // ---- RI5 the Rift Lord (last: its fall stills the world for ten days)

    @Test @Order(20)
    void aRiftLordDescendsBoltsAndItsFallSealsAndStillsTheWorld() {
        ServerPlayer p = Launcher.login("I10Lord", Launcher.OVERWORLD, new BlockPos(9830, 100, Z));
        VoidRift rift = openBy(p);
        // Calling the Lord raises its rift to stage 4.
        assertEquals(1, run(p, 2, "voidrift lord"));
        assertEquals(4, rift.stage());
        // The box covers the whole row; the first Lord found is taken.
        RiftLord lord = world.m_6443_(RiftLord.class, new AABB(9400, -100, Z - 600, 10600, 400, Z + 600), e -> true).get(0);
        assertTrue(said(p, "lord.descends"));
        p.m_6034_(lord.m_20185_() + 20, lord.m_20186_(), lord.m_20189_()); // the player comes to face it
        double y0 = lord.m_20186_();
        Launcher.ticks(RiftLords.Rules.BOLT_TICKS);
        // The Lord sinks 0.05 a tick but stops at LIFT above the rift's foot; the 0.06 tolerance
        // allows about one tick's drift. For example, 40 ticks from y 130 would reach 128 unless
        // that floor is higher.
        assertEquals(Math.max(rift.foot() + RiftLords.Rules.LIFT, y0 - 0.05 * RiftLords.Rules.BOLT_TICKS), lord.m_20186_(), 0.06);
        // At least one bolt lies within 10 of the Lord.
        assertFalse(world.m_6443_(ShulkerBullet.class, lord.m_20191_().m_82400_(10), e -> true).isEmpty(), "a bolt");

        // Merit before the kill, so only what the fall earns is counted.
        int merit = RiftGuild.Ledger.of(Launcher.server()).merit(p.m_20148_());
        RiftLords.Calm calm = RiftLords.Calm.of(Launcher.server());
        // The finally lifts the calm even if an assertion fails.
        try {
            // Far more damage than any health, so one hit kills.
            lord.m_6469_(world.m_269111_().m_269075_(p), 100_000F);
            assertTrue(lord.m_21224_());
            // The fall seals every rift on earth, starts the calm, stills the world and empties
            // its pressure.
            assertTrue(VoidRifts.riftsOn(world, "earth").isEmpty(), "every rift of the world sealed");
            assertEquals(RiftLords.Rules.calmUntil(world.m_46467_()), calm.until("earth"));
            assertTrue(RiftLords.still(world));
            assertEquals(0, RiftPressure.of(Launcher.server()).get("earth"));
            int gained = RiftGuild.Ledger.of(Launcher.server()).merit(p.m_20148_()) - merit;
            assertTrue(gained >= RiftGuild.Rules.LORD_MERIT + RiftGuild.Rules.SEAL_MERIT, "the fall and its rift's seal: " + gained);
            // The fall may seal several rifts credited to this player, so the gain must be
            // LORD_MERIT plus whole seals: with two seals, LORD_MERIT + 2 × SEAL_MERIT.
            assertEquals(0, (gained - RiftGuild.Rules.LORD_MERIT) % RiftGuild.Rules.SEAL_MERIT);
            List<ItemEntity> drops = world.m_6443_(ItemEntity.class, lord.m_20191_().m_82400_(3), e -> true);
            assertTrue(drops.stream().anyMatch(i -> i.m_32055_().m_150930_(RiftLords.CROWN.get())));
            // The shard drops near the body must add up to exactly SHARDS across all their stacks.
            assertEquals(RiftLords.Rules.SHARDS, drops.stream().filter(i -> i.m_32055_().m_150930_(VoidRifts.SHARD.get()))
                    .mapToInt(i -> i.m_32055_().m_41613_()).sum());
        } finally {
            calm.still("earth", 0L); // the test's own calm is lifted for the tests after it
        }
        clear();
    }

    /**
     * Runs after every test: no rift feature may appear in FailSoft.down() by the end of the run.
     */
    @org.junit.jupiter.api.AfterAll
    static void noRiftFeatureStoodDown() {
        for (String f : List.of(VoidRifts.FEATURE, VoidRifts.MIGHT, RiftLords.FEATURE, RiftGuild.FEATURE,
                VoidTouch.FEATURE, ChaosRifts.FEATURE, RiftAlerts.COURSES)) {
            assertFalse(com.teldavo.voidincursion.FailSoft.down().contains(f), f + " stood down");
        }
    }

    // ---- helpers

    static int toLook() {
        // Ticks left until the next multiple of LOOK_TICKS. At an exact multiple it gives a full
        // period, never 0; a period of 1200 at time 1250 gives 1150.
        return (int) (RiftRules.LOOK_TICKS - world.m_46467_() % RiftRules.LOOK_TICKS);
    }

    @SuppressWarnings("unchecked")
    static <T> T setting(String name) throws Exception {
        // Reads a private static field of RiftSettings. The unchecked cast means a wrong type only
        // fails where the caller uses it.
        Field f = RiftSettings.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    static Set<VoidRift> allRifts() {
        Set<VoidRift> out = new HashSet<>();
        // Covers every level, so rifts torn in other dimensions also count as fresh.
        for (ServerLevel level : Launcher.server().m_129785_()) out.addAll(VoidRifts.riftsIn(level));
        return out;
    }

    static List<VoidRift> freshRifts(Set<VoidRift> before) {
        List<VoidRift> out = new ArrayList<>();
        // Removed rifts are left out, so sealed or cleared ones never count as fresh.
        for (VoidRift r : allRifts()) if (!before.contains(r) && !r.m_213877_()) out.add(r);
        return out;
    }

    /** The fresh rift within 100 of the player; others torn meanwhile (near other tests' players) are taken away. */
    static VoidRift freshNear(Set<VoidRift> before, ServerPlayer p) {
        VoidRift mine = null;
        for (VoidRift r : freshRifts(before)) {
            // Keeps the last fresh rift in the player's level within 100 across the ground. Fresh
            // rifts outside that range are removed, so they cannot be picked up later.
            if (r.m_9236_() == p.m_9236_() && Math.hypot(r.m_20185_() - p.m_20185_(), r.m_20189_() - p.m_20189_()) <= 100) mine = r;
            else r.m_146870_();
        }
        assertNotNull(mine, "a rift near " + p.m_36316_().getName());
        return mine;
    }

    static VoidRift openBy(ServerPlayer p) {
        Set<VoidRift> before = allRifts();
        // Opening needs level 2; any result other than 1 fails here.
        assertEquals(1, run(p, 2, "voidrift open"));
        return freshNear(before, p);
    }

    static int run(ServerPlayer p, int permission, String command) {
        // Returns the command's result count; the tests treat 0 as a refusal.
        return Launcher.server().m_129892_().m_230957_(CommandSourceStack.of(p, permission), command);
    }

    static boolean said(ServerPlayer p, String key) {
        // Every message the player has received is serialized to JSON, so translation keys can be
        // matched; messages from earlier in the test still count.
        return p.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains(key));
    }

    static List<RiftAnchor> anchorsOf(VoidRift rift) {
        // Searches 200 around the rift for live anchors that name this rift.
        return world.m_6443_(RiftAnchor.class, rift.m_20191_().m_82400_(200),
                a -> rift.m_20148_().equals(a.rift()) && !a.m_213877_());
    }

    static List<Mob> pouredBy(VoidRift rift) {
        // Only creatures whose mark holds this rift's UUID count.
        return world.m_6443_(Mob.class, rift.m_20191_().m_82400_(100),
                m -> m.getPersistentData().m_128403_(VoidRifts.CREATURE_MARK)
                        && rift.m_20148_().equals(m.getPersistentData().m_128342_(VoidRifts.CREATURE_MARK)));
    }

    static int shardsNear(Vec3 at) {
        // A 4 by 4 column at full height around the point, summing stack sizes instead of counting
        // item entities.
        return world.m_6443_(ItemEntity.class, new AABB(at.f_82479_ - 2, -100, at.f_82481_ - 2, at.f_82479_ + 2, 400, at.f_82481_ + 2),
                i -> i.m_32055_().m_150930_(VoidRifts.SHARD.get())).stream().mapToInt(i -> i.m_32055_().m_41613_()).sum();
    }

    static float harm(ServerPlayer p, Mob from) {
        // Sets health back to maximum and f_19802_ to 0 before the blow, so repeated calls each
        // start from the same state.
        p.m_21153_(p.m_21233_());
        p.f_19802_ = 0;
        float was = p.m_21223_();
        p.m_6469_(world.m_269111_().m_269333_(from), 4.0F);
        // The loss is health before the blow minus health after.
        return was - p.m_21223_();
    }

    static InteractionResult use(ServerPlayer p, BlockPos at, ItemStack held) {
        p.m_21008_(InteractionHand.MAIN_HAND, held);
        BlockState state = world.m_8055_(at);
        // Calls the block's use directly, with the hit at the block's centre from above.
        return state.m_60734_().m_6227_(state, world, at, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(at), Direction.UP, at, false));
    }

    static Item stone(String grade) {
        // Spirit stones come from the teldavo_cultivation namespace and are looked up by grade.
        return ForgeRegistries.ITEMS.getValue(new net.minecraft.resources.ResourceLocation("teldavo_cultivation", grade + "_spirit_stone"));
    }

    static int countOf(ServerPlayer p, Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            // Counts across the whole inventory, the hand included.
            ItemStack s = p.m_150109_().m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    static int countBlocks(int x, int z, int r, net.minecraft.world.level.block.Block block) {
        int n = 0;
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++)
                for (int y = 55; y <= 75; y++)
                    if (world.m_8055_(new BlockPos(x + dx, y, z + dz)).m_60713_(block)) n++;
        return n;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void bindChaos(Set<Item> members) {
        ((net.minecraftforge.registries.tags.TagManager) ForgeRegistries.ITEMS.tags()).bind(ChaosRifts.CHAOS_STONES, members);
    }

    /** Takes this test's rifts, anchors, Lords and rift creatures out of the region again. */
    static void clear() {
        // The box spans every test's slot along the row. Only rift entities, bolts and marked
        // creatures are removed; blocks and item drops stay.
        AABB region = new AABB(9400, -200, Z - 600, 10600, 500, Z + 600);
        for (Entity e : world.m_6443_(Entity.class, region, e -> e instanceof VoidRift || e instanceof RiftAnchor
                || e instanceof RiftLord || e instanceof ShulkerBullet
                || e.getPersistentData().m_128403_(VoidRifts.CREATURE_MARK))) {
            e.m_146870_();
        }
    }

    static RiftPressureMap lastPressureTo(ServerPlayer p) {
        RiftPressurePacket last = null;
        for (var d : VoidIncursionNetwork.CHANNEL.delivered()) {
            // Keeps the last pressure packet addressed to this player.
            if (d.target().player() == p && d.message() instanceof RiftPressurePacket packet) last = packet;
        }
        assertNotNull(last, "a pressure packet reached " + p.m_36316_().getName());
        // Wrapped so that missing worlds read as 0.
        return new RiftPressureMap(last.pressure);
    }

    static final class RiftPressureMap extends java.util.LinkedHashMap<String, Integer> {
        RiftPressureMap(java.util.Map<String, Integer> m) {
            super(m);
        }

        @Override
        public Integer get(Object key) {
            // A world missing from the packet reads as 0 instead of null.
            return getOrDefault(key, 0);
        }
    }
}
