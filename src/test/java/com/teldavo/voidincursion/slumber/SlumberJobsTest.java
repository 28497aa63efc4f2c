/*
 * Exercises the void's lull and the tracking talisman on one booted server, through game ticks and
 * interactions rather than by calling the rules directly. `boot` sets the shared overworld once,
 * and the helpers build cultivators standing on stone, star jellies and ready-made sleepers in it.
 * `login` records each player, so the closing method can log them all out and then check that
 * FailSoft reports nothing down. Each test keeps to its own x band (7500, 7600, 7700, 7800), so
 * one test's entities stay out of another's lull radius and searches.
 */
package com.teldavo.voidincursion.slumber;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.TeldavoCultivation;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.entity.npc.WanderingCultivatorEntity;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.beasts.StarJelly;
import com.teldavo.voidincursion.beasts.VoidBeasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The void's lull jobs (SL1-SL4), booted through the launcher; region x=7500..7999, z=7500. */
class SlumberJobsTest {

    /**
     * Every helper uses this, and it is null until boot has run, so the helpers only work from
     * inside tests.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    /**
     * Only players made through login are added here; one logged in straight through Launcher
     * would stay online after the class ends.
     */
    static final List<ServerPlayer> joined = new ArrayList<>();

    /** Each player logs out at the end, as a player quitting would, so no other test's world counts them. */
    @AfterAll
    static void leaveAndNothingStoodDown() {
        for (ServerPlayer p : joined) Launcher.logout(p);
        // This runs after the logouts, so anything FailSoft marks down while those players leave
        // also fails the class.
        assertEquals(java.util.Set.of(), FailSoft.down());
    }

    static ServerPlayer login(String name, int x, int z) {
        // y 101 is one block above the stone that cultivator lays, so players and cultivators
        // stand at the same height.
        ServerPlayer p = Launcher.login(name, Launcher.OVERWORLD, new BlockPos(x, 101, z));
        joined.add(p);
        return p;
    }

    static boolean told(ServerPlayer player, String key) {
        // Each message is turned into its JSON text and searched for the mod's translation prefix
        // plus the key, so callers pass keys such as "slumber.lulled" without the namespace; a key
        // also matches when it is only the start of a longer one.
        return player.getReceivedMessages().stream().map(Component.Serializer::m_130703_)
                .anyMatch(m -> m.contains("teldavo_void_incursion." + key));
    }

    /** A wandering cultivator of this realm standing on stone at x, 101, z. */
    static WanderingCultivatorEntity cultivator(int x, int z, Realm realm) {
        // The stone at y 100 gives the cultivator ground to stand on at y 101 even where the world
        // is empty there.
        world.m_46597_(new BlockPos(x, 100, z), Blocks.f_50069_.m_49966_());
        WanderingCultivatorEntity one = TeldavoCultivation.WANDERING_CULTIVATOR.get().m_20615_(world);
        one.m_7678_(x + 0.5, 101, z + 0.5, 0, 0);
        one.setRealm(realm);
        // The test fails here at once if the entity could not be added, rather than later at a
        // less clear assertion.
        assertTrue(world.m_7967_(one));
        return one;
    }

    static StarJelly jelly(double x, double z) {
        StarJelly jelly = VoidBeasts.STAR_JELLY.get().m_20615_(world);
        // This is two blocks above a cultivator's feet, so a jelly set over a cultivator stays
        // inside a 10-block lull.
        jelly.m_7678_(x, 103, z, 0, 0);
        assertTrue(world.m_7967_(jelly));
        return jelly;
    }

    /** A cultivator the jelly's lull (might 30 in 10 blocks, as StarJelly sings it) has put to sleep. */
    static WanderingCultivatorEntity sleeper(int x) {
        // The cultivator stands at x+0.5, 7500.5 and the jelly at x+0.5, 7503.5: three blocks away
        // sideways and two up, well inside the radius of 10.
        WanderingCultivatorEntity one = cultivator(x, 7500, Realm.QI_REFINING);
        StarJelly jelly = jelly(x + 0.5, 7503.5);
        VoidSlumber.lull(jelly, 10, 30);
        // The jelly is removed straight after its one lull, so it cannot sing again and change the
        // sleep the test then measures.
        jelly.m_146870_();
        assertTrue(one.m_21023_(VoidSlumber.EFFECT.get()));
        return one;
    }

    @Test
    void sl1AWildStarJellySingsAndDazesThePlayerAndLullsTheWeakerCultivator() {
        // The player is three blocks from the jelly, inside the range where players are dazed.
        ServerPlayer near = login("Lullee7", 7503, 7500);
        WanderingCultivatorEntity weak = cultivator(7500, 7504, Realm.QI_REFINING);        // might max(10, 20)
        weak.deductQi(40);
        WanderingCultivatorEntity strong = cultivator(7497, 7500, Realm.CORE_FORMATION);   // might 30: resists
        StarJelly jelly = jelly(7500.5, 7500.5);
        jelly.f_19797_ = jelly.tickCount = 600 * 1000 - jelly.m_19879_() - 3;   // its song is three ticks off
        // The song gets up to ten ticks, but the loop stops on the first tick the weak cultivator
        // sleeps, so the durations read below have lost only a few ticks.
        for (int i = 0; i < 10 && !weak.m_21023_(VoidSlumber.EFFECT.get()); i++) Launcher.ticks(1);

        assertEquals(3, near.m_21124_(MobEffects.f_19597_).m_19564_(), "Slowness IV");
        assertEquals(1, near.m_21124_(MobEffects.f_19613_).m_19564_(), "Weakness II");
        assertTrue(near.m_21023_(MobEffects.f_216964_));
        assertTrue(told(near, "slumber.lulled"));
        assertFalse(near.m_21023_(VoidSlumber.EFFECT.get()), "players are dazed, not put to sleep");

        MobEffectInstance sleep = weak.m_21124_(VoidSlumber.EFFECT.get());
        // The expected 1400 ticks drop by one for each tick that passed after the lull, so the
        // check uses a window of ten below 1400 rather than an exact value.
        assertTrue(sleep.m_19557_() > 1390 && sleep.m_19557_() <= 1400, "70 s for might 20 against 30: " + sleep.m_19557_());
        assertTrue(weak.m_21525_());
        assertEquals(Pose.SLEEPING, weak.m_20089_());
        assertEquals(VoidSlumber.TALISMAN.get(), weak.m_6844_(EquipmentSlot.OFFHAND).m_41720_(), "a cultivator is armed");
        // The qi held at the moment of sleep is stored, and later ticks measure against it.
        assertEquals(weak.getCurrentQi(), weak.getPersistentData().m_128454_(VoidSlumber.HELD_QI));
        assertFalse(strong.m_21023_(VoidSlumber.EFFECT.get()));
        assertFalse(strong.m_21525_());
        // The jelly is removed so it does not keep singing during later tests.
        jelly.m_146870_();
    }

    @Test
    void sl2ASleeperIsHeldStillAndKeepsNoQiGainThenWakesFuriousAtItsThief() {
        ServerPlayer thief = login("Thief7", 7600, 7510);
        WanderingCultivatorEntity one = sleeper(7600);
        long held = one.getCurrentQi();
        // A loss during sleep is taken into the held value on the next tick rather than undone.
        one.deductQi(100);
        Launcher.ticks(1);
        assertEquals(held - 100, one.getPersistentData().m_128454_(VoidSlumber.HELD_QI), "a loss is kept");
        // A gain, a standing pose and upward motion are set together, and the next tick must undo
        // all three.
        one.setCurrentQi(held + 50);
        one.m_20124_(Pose.STANDING);
        one.m_20334_(0.6, 0.5, 0.6);
        double x = one.m_20185_(), y = one.m_20186_();
        Launcher.ticks(1);
        assertEquals(held - 100, one.getCurrentQi(), "the gain is drained again");
        assertEquals(Pose.SLEEPING, one.m_20089_());
        assertEquals(x, one.m_20185_(), 1e-9);
        // y may stay the same or drop, but it must not end above the height it had before the
        // tick.
        assertTrue(one.m_20186_() <= y, "it neither rises nor jumps");

        VoidSlumber.remember(one, thief.m_20148_());   // what the rob menu leaves when something was taken
        // Removing the effect wakes the sleeper here: the remembered thief becomes its target, and
        // it gains two effects, each at amplifier 1.
        assertTrue(one.m_21195_(VoidSlumber.EFFECT.get()), "lifted, as milk would");
        assertFalse(one.m_21525_());
        assertEquals(Pose.STANDING, one.m_20089_());
        assertEquals(1, one.m_21124_(MobEffects.f_19600_).m_19564_());
        assertEquals(1, one.m_21124_(MobEffects.f_19596_).m_19564_());
        assertEquals(thief, one.m_5448_(), "the near thief is hunted");
        assertTrue(told(thief, "slumber.furious"));

        // a far thief is hunted only by a sleeper holding the talisman, and is told so; this sleep runs out
        ServerPlayer far = login("FarThief7", 7700, 7600);
        // A second sleeper at 7610 keeps the first one's state out of this case.
        WanderingCultivatorEntity other = sleeper(7610);
        VoidSlumber.remember(other, far.m_20148_());
        // Replacing the sleep with a two-tick one lets four ticks run it out, so this case tests
        // the sleep expiring rather than being removed.
        other.m_147215_(new MobEffectInstance(VoidSlumber.EFFECT.get(), 2, 0, false, true), null);
        Launcher.ticks(4);
        assertFalse(other.m_21023_(VoidSlumber.EFFECT.get()));
        assertFalse(other.m_21525_());
        // The far thief is well over a hundred blocks from this sleeper and is still its target.
        assertEquals(far, other.m_5448_());
        assertTrue(told(far, "slumber.hunted"));
    }

    @Test
    void sl3RobbingASleepingCultivatorOpensItsPackAndMarksOnlyWhoTookSomething() {
        ServerPlayer robber = login("Robber7", 7700, 7502);
        ServerPlayer giver = login("Giver7", 7702, 7502);
        WanderingCultivatorEntity one = sleeper(7700);
        // Three of one item go into the first pack slot, which is the one quick-moved below.
        one.m_35311_().m_6836_(0, new ItemStack(Items.f_42413_, 3));

        // a cultivator's own interaction passes: SUCCESS is the robbing's cancelled interact
        assertEquals(InteractionResult.SUCCESS, robber.m_36157_(one, InteractionHand.MAIN_HAND));
        ChestMenu menu = assertInstanceOf(ChestMenu.class, robber.f_36096_, "the pack opens as a chest");
        assertEquals(9 + 36, menu.f_38839_.size(), "8 slots make one row, plus the robber's inventory");
        // A quick move on menu slot 0 sends the stack into the robber's inventory; the next line
        // checks both sides.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, robber);
        assertTrue(robber.m_150109_().m_36063_(new ItemStack(Items.f_42413_)) && one.m_35311_().m_8020_(0).m_41619_());
        // Only the robber, who took something, ends up in THIEVES, as the check below shows.
        robber.m_6915_();

        // The pack is now empty, so the giver is only told that there is nothing to see.
        giver.m_36157_(one, InteractionHand.MAIN_HAND);
        assertTrue(told(giver, "slumber.empty"), "nothing left to see");
        one.m_35311_().m_6836_(1, new ItemStack(Items.f_42749_));
        giver.m_36157_(one, InteractionHand.MAIN_HAND);
        // Putting an item into a menu slot writes it into the pack, as the check two lines down
        // shows, yet giving alone does not mark the giver.
        giver.f_36096_.m_38853_(2).m_5852_(new ItemStack(Items.f_151052_));   // puts copper in, takes nothing
        giver.m_6915_();
        assertEquals(Items.f_151052_, one.m_35311_().m_8020_(2).m_41720_());
        // List type 11 is NBT's int array, the form each UUID is stored in; the list must hold
        // exactly one entry, the robber.
        assertEquals(List.of(robber.m_20148_()), one.getPersistentData().m_128437_(VoidSlumber.THIEVES, 11).stream()
                .map(NbtUtils::m_129233_).toList());

        WanderingCultivatorEntity awake = cultivator(7710, 7500, Realm.QI_REFINING);
        // PASS lets the normal interaction go on, unlike the SUCCESS returned when robbing.
        assertEquals(InteractionResult.PASS, robber.m_36157_(awake, InteractionHand.MAIN_HAND), "an awake cultivator is not robbed");
    }

    @Test
    void sl4TheTalismanBindsAThingTracksItToItsCarrierAndNamesItsOwner() {
        ServerPlayer keeper = login("Keeper7", 7800, 7500);
        ServerPlayer other = login("Other7", 7800, 7520);
        ItemStack talisman = new ItemStack(VoidSlumber.TALISMAN.get());
        ItemStack sword = new ItemStack(Items.f_42383_);
        // The talisman in the main hand acts on whatever is in the off hand, here the sword it
        // binds.
        keeper.m_21008_(InteractionHand.MAIN_HAND, talisman);
        keeper.m_21008_(InteractionHand.OFF_HAND, sword);
        assertTrue(talisman.m_41682_(world, keeper, InteractionHand.MAIN_HAND).m_19089_().m_19077_());
        // The bound tag stores the user's UUID under Owner.
        assertEquals(keeper.m_20148_(), sword.m_41737_(TrackingTalisman.BOUND).m_128342_("Owner"));
        assertTrue(told(keeper, "tracking.bound"));
        assertTrue(keeper.m_36335_().m_41519_(VoidSlumber.TALISMAN.get()), "it cools down");

        ItemStack theirs = new ItemStack(VoidSlumber.TALISMAN.get());
        other.m_21008_(InteractionHand.MAIN_HAND, theirs);
        // The copy keeps the bound tag, so the other player holds a thing bound to the keeper.
        other.m_21008_(InteractionHand.OFF_HAND, sword.m_41777_());
        other.m_20260_(true);
        theirs.m_41682_(world, other, InteractionHand.MAIN_HAND);
        assertTrue(told(other, "tracking.theirs"));
        // The bound tag is still there after the other player's attempt.
        assertTrue(other.m_21206_().m_41737_(TrackingTalisman.BOUND) != null, "no unbinding another's thing");
        other.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);

        // The second tooltip line is the binding line, and its argument is the owner's name.
        List<Component> tip = sword.m_41651_(other, TooltipFlag.f_256752_); // its name, then the mod's line
        assertTrue(Component.Serializer.m_130703_(tip.get(1)).contains("tracking.bound\",\"with\":[\"Keeper7\"]"));

        // a mob 20 blocks off carries it; the keeper tracks it with an empty off hand
        WanderingCultivatorEntity carrier = cultivator(7820, 7500, Realm.MORTAL);
        carrier.m_21557_(true);
        // The bound sword sits in the carrier's pack, not in its hands, and is still found there.
        carrier.m_35311_().m_6836_(3, sword.m_41777_());
        keeper.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // Waiting one tick past the cooldown lets the talisman be used again.
        Launcher.ticks(SlumberRules.TALISMAN_COOLDOWN + 1);
        talisman.m_41682_(world, keeper, InteractionHand.MAIN_HAND);
        assertTrue(told(keeper, "tracking.found\",\"with\":[{\"translate\":\"item.minecraft.iron_sword\"},\"20\""),
                keeper.getReceivedMessages().toString());
        // The beam record holds the carrier's entity id, which the later ticks check against.
        assertEquals(carrier.m_19879_(), keeper.getPersistentData().m_128469_(TrackingTalisman.BEAM).m_128451_("Id"));
        // The carrier still exists through one beam period, so the record stays.
        Launcher.ticks(SlumberRules.BEAM_EVERY);
        assertTrue(keeper.getPersistentData().m_128441_(TrackingTalisman.BEAM), "the beam lasts while its target does");
        carrier.m_142687_(Entity.RemovalReason.DISCARDED);
        // Once the carrier is discarded, one more beam period is enough to drop the record.
        Launcher.ticks(SlumberRules.BEAM_EVERY);
        assertFalse(keeper.getPersistentData().m_128441_(TrackingTalisman.BEAM), "and ends when it is gone");
    }
}
