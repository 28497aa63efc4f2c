/*
 * Runs the void beasts' jobs on one server booted by the launcher, in the overworld, the space
 * level and the Spirit Moon. Most of the work is near x 8000 to 8999, and the space tests use
 * their own far z. Helpers place mobs, log players in, change VoidBeastSettings values by
 * reflection, and wait for the 200-tick look. Every test that changes a setting restores it in
 * finally. After all tests, the suite checks that nothing stood down and logs out every player
 * whose name starts with i8.
 */
package com.teldavo.voidincursion.beasts;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.CultivationData;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.cultivation.spell.Spell;
import com.teldavo.cultivation.cultivation.yuling.BeastPacts;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SolarSystem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The void beasts' jobs (BE1-BE15), booted through the launcher in x = 8000..8999. */
class BeastJobsTest {

    static ServerLevel world;
    /**
     * The space level is looked up by its string key at boot.
     */
    static ServerLevel space;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
        space = Launcher.level(Launcher.levelKey("teldavo_void_incursion:space"));
    }

    @AfterAll
    static void nothingStoodDown() {
        assertEquals(java.util.Set.of(), FailSoft.down());
        // Our players leave, so they take no share of others' per-world caps.
        for (ServerPlayer mine : Launcher.server().m_6846_().m_11314_()) {
            // Only this suite's players carry the i8 prefix, so players from other suites stay
            // logged in.
            if (mine.m_36316_().getName().startsWith("i8")) Launcher.logout(mine);
        }
    }

    // ---- helpers

    static boolean told(ServerPlayer player, String key) {
        // Matches any received message whose JSON contains the mod's key prefix plus key. For
        // example, told(p, "kun.ride") looks for teldavo_void_incursion.kun.ride.
        return player.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains("teldavo_void_incursion." + key));
    }

    static <T extends Mob> T put(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        // Creates the mob, places it with zero yaw and pitch, and asserts that the level accepted
        // it, so a refused spawn fails the calling test at once.
        T beast = type.m_20615_(level);
        beast.m_7678_(x, y, z, 0.0F, 0.0F);
        assertTrue(level.m_7967_(beast));
        return beast;
    }

    static CultivationData cultivation(ServerPlayer player) {
        // Gives null when the player has no cultivation capability. Callers use the result
        // directly.
        return CultivationCapability.get(player).orElse(null);
    }

    static ServerPlayer inSpace(String name, double x, double y, double z) {
        return Launcher.login(name, space.m_46472_(), BlockPos.m_274561_(x, y, z));
    }

    /** An operator's setting, changed for a test; returns the old value. */
    @SuppressWarnings("unchecked")
    static int setting(String name, int value) throws Exception {
        // Reads the private static IntValue by name and sets it in memory. The returned old value
        // lets the caller put it back in a finally block.
        Field field = VoidBeastSettings.class.getDeclaredField(name);
        field.setAccessible(true);
        ForgeConfigSpec.IntValue held = (ForgeConfigSpec.IntValue) field.get(null);
        int old = held.get();
        held.set(value);
        return old;
    }

    /** Ticks until the next tick is a look (the end of every 200th tick of the level). */
    static void toLook(ServerLevel level) {
        while ((level.m_46467_() + 1) % 200L != 0L) Launcher.ticks(1);
    }

    static DamageSource bane(ServerLevel level, String id) {
        // Looks up the mod's damage type by id in the level's registry, so be8 can strike with
        // immortal_bane.
        return new DamageSource(level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("teldavo_void_incursion", id))));
    }

    static <T extends Entity> List<T> near(ServerLevel level, Class<T> type, Entity who, double reach) {
        // Lists the entities of the given class whose boxes meet who's box, grown by reach on
        // every side and filtered by Entity::m_6084_.
        return level.m_6443_(type, who.m_20191_().m_82400_(reach), Entity::m_6084_);
    }

    static double[] outside(String body, double past) {
        SolarSystem.Body b = SolarSystem.get(body);
        double[] at = SolarSystem.place(body);
        // A point on the +x side of the body, past its radius and its gas band by a further past
        // blocks, at the body's own y and z. For example, outside("ember", 500) lies 500 blocks
        // beyond Ember's band.
        return new double[] {at[0] + b.radius() + SolarSystem.band(b) + past, at[1], at[2]};
    }

    // ---- BE1

    @Test
    void be1_theVoidDrawsItsBeastsInAroundPlayersInSpace() throws Exception {
        toLook(space);
        // Because a look passes before any player is near, the next look is 200 ticks away, and
        // the test triggers one by hand instead.
        Launcher.ticks(1); // a look, before they come
        double[] gas = outside("ember", 500);
        // near sits in Ember's gas just beyond its band. deep sits far out at z 300000, away from
        // any body.
        ServerPlayer near = inSpace("i8Gas", gas[0], gas[1], gas[2]);
        ServerPlayer deep = inSpace("i8Deep", 8500, 0, 300000);
        cultivation(near).setRealm(Realm.TRUE_IMMORTAL);
        String[] chances = {"jellyChance", "kunChance", "leechChance", "sparrowChance"};
        int[] old = new int[chances.length];
        // Every spawn chance is set to 1000 and eaterChancePerRank to 100 for the one look, so the
        // counts below can be asserted. The old values are kept so they can be restored.
        for (int i = 0; i < chances.length; i++) old[i] = setting(chances[i], 1000);
        int perRank = setting("eaterChancePerRank", 100);
        try {
            // The next look by hand: a tick would first drop the player in Ember's gas (y -4500) below space's
            // floor, which the mod's mixin takes away in the game (mixins are not applied here).
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, space, () -> true));
        } finally {
            // Restored in finally, so a throwing look still leaves the operator's settings as they
            // were for later tests.
            for (int i = 0; i < chances.length; i++) setting(chances[i], old[i]);
            setting("eaterChancePerRank", perRank);
        }
        List<StarJelly> jellies = near(space, StarJelly.class, near, 100);
        assertTrue(jellies.size() >= 1 && jellies.size() <= 10, "one cluster of 1-10 jellies: " + jellies.size());
        for (StarJelly jelly : jellies) {
            // The allowed 21 to 69 widens the 30 to 60 spawn ring by 9 on each side for the
            // jelly's scatter.
            double d = Math.sqrt(jelly.m_20280_(near));
            assertTrue(d >= 30 - 9 && d <= 60 + 9, "a jelly 30-60 out, give or take its scatter: " + d);
        }
        List<GravityLeech> leeches = near(space, GravityLeech.class, near, 60);
        assertTrue(leeches.size() >= 1 && leeches.size() <= 10, "a brood of leeches on leech ground");
        List<QiEater> eaters = near(space, QiEater.class, near, 100);
        // The expected 1 + 10 / 20 is 1 in integer division, so the party's rank count gives a
        // single qi eater.
        assertEquals(1 + 10 / 20, eaters.size(), "an immortal's party draws a swarm of 1 + ranks/20");
        assertEquals(1, near(space, CometSparrow.class, near, 100).size(), "one wild sparrow in thick gas");
        assertTrue(near(space, Kun.class, near, 400).isEmpty(), "no Kun this near a world" + near(space, Kun.class, near, 400) + near.m_20182_());

        List<Kun> kun = near(space, Kun.class, deep, 400);
        assertEquals(1, kun.size(), "one Kun in the deep void");
        // Measured flat in x and z only, since the Kun's height is not checked.
        double flat = Math.hypot(kun.get(0).m_20185_() - deep.m_20185_(), kun.get(0).m_20189_() - deep.m_20189_());
        assertTrue(flat >= 100 && flat <= 150, "the Kun comes 100-150 out: " + flat);
        assertTrue(near(space, StarJelly.class, deep, 200).isEmpty(), "no jellies in gasless deep void");
        assertTrue(near(space, QiEater.class, deep, 200).isEmpty(), "a mortal draws no qi eaters");
    }

    // ---- BE2

    @Test
    void be2_aStarJellyStingsWhoeverTouchesOrStrikesItOncePerRest() {
        ServerPlayer player = Launcher.login("i8Stung", Launcher.OVERWORLD, new BlockPos(8000, 100, 8000));
        StarJelly jelly = put(world, VoidBeasts.STAR_JELLY.get(), 8001, 101, 8000);
        float health = player.m_21223_();
        Launcher.ticks(1); // the player's box meets the jelly
        // The touch costs exactly one health. It also brings slowness at amplifier 3 for 60 ticks,
        // a second effect, and the jelly.sting message.
        assertEquals(health - 1.0F, player.m_21223_(), 1.0E-4);
        MobEffectInstance slow = player.m_21124_(MobEffects.f_19597_);
        assertNotNull(slow);
        assertEquals(3, slow.m_19564_());
        assertEquals(60, slow.m_19557_());
        assertNotNull(player.m_21124_(MobEffects.f_19599_));
        assertTrue(told(player, "jelly.sting"));
        jelly.m_6034_(8004.5, 101, 8000); // it drifts out of touch

        Launcher.ticks(5);
        jelly.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        // The strike comes 5 ticks after the touch, inside the 20-tick rest, so no second sting
        // lands and health is unchanged.
        assertEquals(health - 1.0F, player.m_21223_(), 1.0E-4, "a strike within 20 ticks is not stung again");
        Launcher.ticks(20);
        jelly.m_6469_(player.m_269291_().m_269075_(player), 1.0F);
        // After 25 ticks the rest is over, so the strike stings and health falls by more than a
        // further half point.
        assertTrue(player.m_21223_() < health - 1.5F, "the striker is stung once the rest is over");
    }

    // ---- BE3

    @Test
    void be3_aNebulaJellyMakesALampThatFollowsAndLightsItsKeeper() {
        ServerPlayer keeper = Launcher.login("i8Keeper", Launcher.OVERWORLD, new BlockPos(8040, 100, 8000));
        keeper.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(VoidBeasts.NEBULA_JELLY.get(), 64));
        StarJelly lamp = null;
        int fed = 0;
        // Tries up to 40 fresh jellies, feeding each one nebula jelly from the stack of 64, until
        // one becomes a lamp. fed counts the tries.
        for (int i = 0; i < 40 && lamp == null; i++) {
            StarJelly jelly = put(world, VoidBeasts.STAR_JELLY.get(), 8041, 102, 8000 + i);
            assertEquals(InteractionResult.CONSUME, jelly.m_6096_(keeper, InteractionHand.MAIN_HAND));
            fed++;
            if (jelly.isLamp()) lamp = jelly;
        }
        assertNotNull(lamp, "three in ten take to the keeper");
        // Every try spends one, whether it tamed or not: after five tries, 59 remain.
        assertEquals(64 - fed, keeper.m_21205_().m_41613_(), "each try spends a jelly");
        assertTrue(told(keeper, "lamp.tamed"));
        assertTrue(lamp.m_8023_(), "a lamp is kept");
        assertFalse(lamp.m_6785_(1.0E6), "a lamp never drifts off");
        assertTrue(lamp.m_7770_().getString().equals("Lamp Jelly"));

        // The lamp is moved to z 8100. Two ticks later it must be within 4 blocks (16 squared) of
        // the keeper.
        lamp.m_6034_(8041, 102, 8100);
        Launcher.ticks(2);
        assertTrue(lamp.m_20280_(keeper) < 4 * 4, "a lamp 60 blocks off comes back beside its keeper");
        // 100 ticks give the lamp time to lend its effect.
        Launcher.ticks(100);
        assertNotNull(keeper.m_21124_(MobEffects.f_19611_), "the lamp lends night vision");
    }

    // ---- BE4, BE5

    @Test
    void be4_aCultivatorOfTheSixthRealmRidesAKunAndSteersIt() {
        // Both players float ten blocks above the Kun at z 301000, far from any body. Only the
        // rider is raised to VOID_REFINING.
        ServerPlayer mortal = inSpace("i8Mortal", 8500, 10, 301000);
        ServerPlayer rider = inSpace("i8Rider", 8500, 10, 301000);
        cultivation(rider).setRealm(Realm.VOID_REFINING);
        Kun kun = put(space, VoidBeasts.KUN.get(), 8500, 0, 301000);
        kun.m_6096_(mortal, InteractionHand.MAIN_HAND);
        assertTrue(told(mortal, "kun.refuse"));
        assertFalse(mortal.m_20159_());
        kun.m_6096_(rider, InteractionHand.MAIN_HAND);
        assertTrue(told(rider, "kun.ride"));
        assertSame(kun, rider.m_20202_());

        // The rider looks to yaw 90 with level pitch. Over 10 ticks the Kun may turn at most 1
        // degree a tick, so at most 10, and swims 0.4 a tick, so it covers more than 2 blocks and
        // at most 4.
        rider.m_146922_(90.0F);
        rider.m_146926_(0.0F);
        float before = kun.m_146908_();
        Vec3 from = kun.m_20182_();
        Launcher.ticks(10);
        float turned = VoidBeastRules.wrapDegrees(kun.m_146908_() - before);
        assertTrue(Math.abs(turned) <= 10.0F + 1.0E-3 && Math.abs(turned) > 0.0F, "a Kun turns at most a degree a tick: " + turned);
        double went = kun.m_20182_().m_82554_(from);
        assertTrue(went > 2.0 && went <= 4.0 + 1.0E-3, "a ridden Kun swims 0.4 blocks a tick: " + went);
    }

    @Test
    void be5_aKunEatsTheWildJelliesBesideItAndHeals() {
        Kun kun = put(world, VoidBeasts.KUN.get(), 8100, 200, 8000);
        // The Kun's health is set to 500 of its 1000, leaving room to heal. Three jellies at ten
        // each make 530.
        kun.m_21153_(500.0F);
        List<StarJelly> wild = new ArrayList<>();
        for (int i = 0; i < 3; i++) wild.add(put(world, VoidBeasts.STAR_JELLY.get(), 8100 + i, 201, 8000));
        Launcher.ticks(21);
        for (StarJelly jelly : wild) assertTrue(jelly.m_213877_(), "a wild jelly by the Kun is eaten");
        assertTrue(kun.m_21223_() >= 530.0F - 1.0E-3, "each jelly heals ten: " + kun.m_21223_());
    }

    // ---- BE6

    @Test
    void be6_aWoundedKunMayRiseAsThePengWhichHuntsItsAttackerUntilTheQuarryFalls() {
        ServerPlayer hunter = inSpace("i8Hunter", 8600, 10, 302000);
        // An earlier hunt ran out while its bird was away: the new bird's hunt gets a deadline of its own.
        PengBird.Hunts.of(Launcher.server()).begin(hunter.m_20148_(), UUID.randomUUID(), 400.0F, space.m_46467_() - 1);
        // The stale hunt begun above ends one tick in the past. The Peng found below must carry a
        // deadline of its own rather than this one.
        PengBird peng = null;
        // Each try places a Kun 20 blocks further along x, sets it to 305 health and strikes it
        // for 10. A Kun that leaves the world on the blow has risen, and the Peng is then looked
        // for within 1000 blocks.
        for (int i = 0; i < 30 && peng == null; i++) {
            Kun kun = put(space, VoidBeasts.KUN.get(), 8600 + i * 20, 0, 302000);
            kun.m_21153_(305.0F);
            assertTrue(kun.m_6469_(hunter.m_269291_().m_269075_(hunter), 10.0F));
            if (kun.m_213877_()) peng = near(space, PengBird.class, hunter, 1000).stream().findFirst().orElse(null);
        }
        assertNotNull(peng, "half the wounded Kun rise as the Peng");
        assertEquals(400.0, peng.m_21233_(), 1.0E-3);
        assertEquals(20, peng.m_33172_());
        assertTrue(told(hunter, "peng.rises"));
        PengBird.Hunt hunt = PengBird.Hunts.of(Launcher.server()).get(hunter.m_20148_());
        assertNotNull(hunt);
        assertEquals(peng.m_20148_(), hunt.peng());
        // The new hunt ends 36000 ticks from now, give or take 2, replacing the stale entry for
        // the same hunter.
        assertEquals(space.m_46467_() + 36000, hunt.ends(), 2);

        // The Peng is moved 300 blocks away along x. After one tick it must be within 60 blocks
        // and targeting the hunter.
        peng.m_6034_(hunter.m_20185_() + 300, hunter.m_20186_(), hunter.m_20189_());
        Launcher.ticks(1);
        assertTrue(peng.m_20280_(hunter) < 60 * 60, "a Peng left far behind comes upon its quarry");
        assertSame(hunter, peng.m_5448_());

        hunter.m_6074_();
        // Killing the hunter clears the hunt at once. On the next tick the Peng, finding no hunt,
        // leaves the world.
        assertNull(PengBird.Hunts.of(Launcher.server()).get(hunter.m_20148_()), "the quarry's death ends the hunt");
        Launcher.ticks(1);
        assertTrue(peng.m_213877_(), "a bird without its hunt goes home");
    }

    // ---- BE7

    @Test
    void be7_gravityLeechesClingDragTheirHostAndBurnOffOrDropOnLanding() {
        double[] at = outside("ember", 2000);
        at[1] = 0; // in space's height: below its floor the mod's mixin, not applied here, would keep the leeches
        ServerPlayer host = inSpace("i8Host", at[0], at[1], at[2]);
        for (int i = 0; i < 3; i++) {
            // Each leech is put one block from the host. After one tick it has left the world and
            // is counted on the host, so three tries give 3.
            GravityLeech leech = put(space, VoidBeasts.GRAVITY_LEECH.get(), at[0] + 1, at[1], at[2]);
            Launcher.ticks(1); // the host's box meets it
            assertTrue(leech.m_213877_(), "a clinging leech leaves the world");
        }
        assertEquals(3, Leeches.on(host));
        assertTrue(told(host, "leech.cling"));

        while (host.f_19797_ % 20 != 19) Launcher.ticks(1);
        host.m_20256_(Vec3.f_82478_); // he flies in open space: only the drag moves him
        // The wait above leaves the host's tick count at 19 mod 20, so this tick is the one whose
        // drag is measured. With velocity zeroed first, the result is the drag alone.
        Launcher.ticks(1);
        Vec3 pull = host.m_20184_();
        // 0.15 for three leeches is 0.05 each, pulling toward negative x because the host sits on
        // Ember's +x side.
        assertEquals(0.15, pull.m_82553_(), 1.0E-6, "three leeches drag 0.15 blocks a tick");
        assertTrue(pull.f_82479_ < 0, "toward Ember's centre");

        ItemStack blade = new ItemStack(Items.f_42383_);
        blade.m_41663_(Enchantments.f_44981_, 1);
        host.m_21008_(InteractionHand.MAIN_HAND, blade);
        // a sword's own use passes: SUCCESS is the burn's cancelled click
        assertEquals(InteractionResult.SUCCESS, host.f_8941_.m_6261_(host, space, blade, InteractionHand.MAIN_HAND));
        // One use of the enchanted blade burns off one leech, leaving 2.
        assertEquals(2, Leeches.on(host));
        assertTrue(told(host, "leech.burned"));
        host.f_8941_.m_6261_(host, space, blade, InteractionHand.MAIN_HAND);
        assertEquals(2, Leeches.on(host), "the blade must cool first");

        ServerPlayer lander = Launcher.login("i8Lander", Launcher.OVERWORLD, new BlockPos(8200, 100, 8000));
        // A leech beside a player on overworld ground. After 40 ticks the lander carries none and
        // has been told leech.landed.
        put(world, VoidBeasts.GRAVITY_LEECH.get(), 8200, 101, 8001);
        Launcher.ticks(40);
        assertEquals(0, Leeches.on(lander), "landing sheds them all");
        assertTrue(told(lander, "leech.landed"));
    }

    // ---- BE8

    @Test
    void be8_aQiEaterDrinksShieldedQiAndOnlyBanesHurtIt() {
        ServerPlayer cultivator = Launcher.login("i8Shielded", Launcher.OVERWORLD, new BlockPos(8240, 100, 8000));
        CultivationData data = cultivation(cultivator);
        data.setRealm(Realm.CORE_FORMATION);
        data.learnSpell(Spell.QI_SHIELD);
        data.setMaxQi(1000);
        // With 1000 qi and a shield, 21 ticks take the qi to 990, a hundredth drunk, and the
        // eater's size then reads 110.
        data.setCurrentQi(1000);
        QiEater eater = put(world, VoidBeasts.QI_EATER.get(), 8240, 105, 8005);
        Launcher.ticks(21);
        assertEquals(990, data.getCurrentQi(), "a hundredth of the qi is drunk");
        assertEquals(110, eater.size());
        assertTrue(told(cultivator, "eater.feeds"));

        float health = eater.m_21223_();
        // A player's blow is refused and leaves health unchanged. Only the immortal_bane damage
        // type gets through.
        assertFalse(eater.m_6469_(cultivator.m_269291_().m_269075_(cultivator), 5.0F));
        assertEquals(health, eater.m_21223_());
        assertTrue(told(cultivator, "eater.untouched"));
        assertTrue(eater.m_6469_(bane(world, "immortal_bane"), 5.0F), "a bane lands");
        assertEquals(health - 5.0F, eater.m_21223_(), 1.0E-4);
    }

    // ---- BE9

    @Test
    void be9_aTamedCometSparrowWarnsItsOwnerOfHunters() {
        ServerPlayer owner = Launcher.login("i8Birder", Launcher.OVERWORLD, new BlockPos(8280, 100, 8000));
        owner.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(VoidBeasts.STAR_JELLY_ITEM.get(), 64));
        CometSparrow tame = null;
        // Each try places a sparrow and feeds it one star jelly from the held stack. An untamed
        // bird is taken away, so that each try starts fresh.
        for (int i = 0; i < 40 && tame == null; i++) {
            CometSparrow bird = put(world, VoidBeasts.COMET_SPARROW.get(), 8281, 100, 8000);
            assertEquals(InteractionResult.CONSUME, bird.m_6096_(owner, InteractionHand.MAIN_HAND));
            if (bird.m_21824_()) tame = bird;
            else bird.m_146870_();
        }
        assertNotNull(tame);
        assertTrue(tame.m_21830_(owner));
        assertTrue(told(owner, "sparrow.tamed"));
        assertFalse(tame.m_6785_(1.0E6), "a tame sparrow stays");

        while (tame.f_19797_ % 200 != 199) Launcher.ticks(1);
        GravityLeech leech = put(world, VoidBeasts.GRAVITY_LEECH.get(), 8280, 110, 8020); // comes as the sparrow listens
        // The wait above stops at 199 mod 200, so this tick is the sparrow's listen, with the
        // leech 20 blocks away.
        Launcher.ticks(1);
        assertNotNull(leech.m_21124_(MobEffects.f_19619_), "the hunter is made to glow");
        assertTrue(told(owner, "sparrow.warns"));
    }

    // ---- BE10, BE11, BE12

    @Test
    void be10_theJadeRabbitComesToPlayersOnTheSpiritMoon() throws Exception {
        var moon = Launcher.level(Launcher.levelKey("teldavo_void_incursion:spirit_moon"));
        // Skipped rather than failed when the mod's data gives no Spirit Moon level.
        org.junit.jupiter.api.Assumptions.assumeTrue(moon != null, "the Spirit Moon's world comes with the mod's data");
        // Lays a 91 by 91 floor at y 100 around the login point, so there is ground at the 20 to
        // 40 blocks where a rabbit may appear.
        for (int x = -45; x <= 45; x++) {
            for (int z = -45; z <= 45; z++) moon.m_46597_(new BlockPos(8300 + x, 100, 8000 + z), Blocks.f_50069_.m_49966_());
        }
        int old = setting("rabbitChance", 1000);
        ServerPlayer player;
        try {
            toLook(moon);
            player = Launcher.login("i8Moon", moon.m_46472_(), new BlockPos(8300, 101, 8000));
            Launcher.ticks(1); // the look
        } finally {
            // rabbitChance is restored in finally, whether or not the login and look succeed.
            setting("rabbitChance", old);
        }
        List<JadeRabbit> rabbits = near(moon, JadeRabbit.class, player, 100);
        assertEquals(1, rabbits.size());
        // y 101 is standing on the floor laid at y 100.
        assertEquals(101.0, rabbits.get(0).m_20186_(), 1.0E-6, "on the ground");
        double d = Math.hypot(rabbits.get(0).m_20185_() - player.m_20185_(), rabbits.get(0).m_20189_() - player.m_20189_());
        assertTrue(d >= 19 && d <= 41, "20-40 out: " + d);
    }

    @Test
    void be11_be12_theJadeRabbitBrewsMoonElixirForCleanHandsOnly() {
        ServerPlayer player = Launcher.login("i8Herbalist", Launcher.OVERWORLD, new BlockPos(8320, 100, 8000));
        JadeRabbit rabbit = put(world, VoidBeasts.JADE_RABBIT.get(), 8321, 100, 8000);
        ItemStack herbs = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("teldavo_void_incursion", "moonpetal")), 3);
        player.m_21008_(InteractionHand.MAIN_HAND, herbs);
        assertEquals(InteractionResult.CONSUME, rabbit.m_6096_(player, InteractionHand.MAIN_HAND));
        // Each brew spends one herb, 3 down to 2, and drops one moon elixir beside the rabbit.
        assertEquals(2, herbs.m_41613_());
        assertTrue(told(player, "rabbit.brews"));
        assertTrue(world.m_6443_(ItemEntity.class, rabbit.m_20191_().m_82400_(2), item -> item.m_32055_().m_150930_(VoidBeasts.MOON_ELIXIR.get())).size() == 1);
        rabbit.m_6096_(player, InteractionHand.MAIN_HAND);
        // A second use straight after brews nothing while the rabbit rests.
        assertEquals(2, herbs.m_41613_(), "the rabbit rests between brews");
        assertTrue(told(player, "rabbit.resting"));
        assertFalse(rabbit.m_6898_(herbs));
        assertNull(rabbit.m_142606_(world, rabbit));

        // BE11: a kill of a harmless beast leaves blood on the hands.
        LivingEntity victim = put(world, EntityType.f_20567_, 8322, 100, 8002);
        victim.m_6469_(player.m_269291_().m_269075_(player), 100.0F);
        // BLOOD holds the game time of the kill, floored at 1, so a kill at game time 0 still
        // reads as set.
        assertEquals(Math.max(1, world.m_46467_()), player.getPersistentData().m_128454_(JadeRabbits.BLOOD));
        assertTrue(JadeRabbit.bloodied(player));
        // After 600 ticks the blood still counts: a fresh rabbit shrinks from the player and brews
        // nothing.
        Launcher.ticks(600);
        rabbit = put(world, VoidBeasts.JADE_RABBIT.get(), 8321, 100, 8004);
        rabbit.m_6096_(player, InteractionHand.MAIN_HAND);
        assertEquals(2, herbs.m_41613_());
        assertTrue(told(player, "rabbit.shrinks"));
    }

    // ---- BE13

    @Test
    void be13_nebulaJellyAndMoonElixirGiveTheirEffectsAndTips() {
        ServerPlayer player = Launcher.login("i8Drinker", Launcher.OVERWORLD, new BlockPos(8360, 100, 8000));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(VoidBeasts.NEBULA_JELLY.get()));
        player.m_21205_().m_41720_().m_7203_(world, player, InteractionHand.MAIN_HAND);
        // Using the item sets a use time of 16 ticks. Once those pass, the granted effect lasts
        // 1200 ticks.
        assertEquals(16, player.m_21212_(), "fast food: eaten in 16 ticks");
        Launcher.ticks(16);
        assertEquals(1200, player.m_21124_(MobEffects.f_19608_).m_19557_());
        // Two effects are added first, so the drink can be shown to clear both of them.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200));
        player.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 200));
        ItemStack elixir = new ItemStack(VoidBeasts.MOON_ELIXIR.get());
        assertEquals(net.minecraft.world.item.UseAnim.DRINK, elixir.m_41720_().m_6164_(elixir));
        elixir.m_41720_().m_5922_(elixir, world, player);
        assertEquals(6000, player.m_21124_(MobEffects.f_19608_).m_19557_());
        assertEquals(400, player.m_21124_(MobEffects.f_19605_).m_19557_());
        assertNull(player.m_21124_(MobEffects.f_19604_));
        assertNull(player.m_21124_(MobEffects.f_216964_));

        List<Component> tip = new ArrayList<>();
        elixir = new ItemStack(VoidBeasts.MOON_ELIXIR.get());
        elixir.m_41720_().m_7373_(elixir, world, tip, TooltipFlag.f_256752_);
        assertEquals(1, tip.size());
        String json = Component.Serializer.m_130716_(tip.get(0)).toString();
        // The arguments 300 and 20 are the 6000 and 400 tick durations above, divided by 20.
        assertTrue(json.contains("moon_elixir.tip") && json.contains("[\"300\",\"20\"]"), json);
    }

    // ---- BE14

    @Test
    void be14_aKeptBeastInTheVoidTurnsStarry() {
        ServerPlayer keeper = inSpace("i8Starry", 8700, 10, 303000);
        JadeRabbit beast = put(space, VoidBeasts.JADE_RABBIT.get(), 8702, 10, 303000);
        BeastPacts.bind(beast, keeper.m_20148_());
        // Bound to the keeper, with VOID_TICKS preset to 11900, so that one look in the void turns
        // the beast starry.
        beast.getPersistentData().m_128405_(StarryBeasts.VOID_TICKS, 11_900);
        double health = beast.m_21233_();
        toLook(space);
        Launcher.ticks(1); // the look
        assertTrue(StarryBeasts.starry(beast));
        // Max health rises by half, and current health is filled up to the new maximum.
        assertEquals(health * 1.5, beast.m_21233_(), 1.0E-6);
        assertEquals(beast.m_21233_(), beast.m_21223_(), 1.0E-6);
        assertTrue(beast.m_7770_().getString().startsWith("Starry "));
        assertTrue(told(keeper, "starry.turned"));

        // Once starry, the beast refuses fall damage.
        assertFalse(beast.m_6469_(beast.m_269291_().m_268989_(), 5.0F), "a starry beast takes no fall");
    }

    // ---- BE15

    @Test
    void be15_theBeastsHaveTheirStrengthAndTabs() {
        Kun kun = VoidBeasts.KUN.get().m_20615_(world);
        assertEquals(1000.0, kun.m_21233_());
        assertEquals(20.0, kun.m_21133_(Attributes.f_22284_));
        assertEquals(400.0, VoidBeasts.PENG.get().m_20615_(world).m_21233_());
        assertEquals(40.0, VoidBeasts.QI_EATER.get().m_20615_(world).m_21233_());
        assertEquals(10.0, VoidBeasts.COMET_SPARROW.get().m_20615_(world).m_21233_());
        // One creative tab event passed straight to the handler must collect exactly nebula jelly
        // and then moon elixir, in that order.
        BuildCreativeModeTabContentsEvent tab = new BuildCreativeModeTabContentsEvent(CreativeModeTabs.f_256839_);
        VoidBeasts.Strength.onVoidBeastTab(tab);
        assertEquals(List.of(VoidBeasts.NEBULA_JELLY.get(), VoidBeasts.MOON_ELIXIR.get()),
                tab.getEntries().stream().map(ItemStack::m_41720_).toList());
    }
}
