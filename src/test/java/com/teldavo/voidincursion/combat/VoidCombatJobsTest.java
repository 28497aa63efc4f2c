/*
 * Plays the void combat rules in a live server that Launcher boots once. Every test works in the
 * space level at height Y and z near Z, each on its own stretch of x so that players and entities
 * from different tests stay apart. Helpers log players in facing +x, read the translated message
 * keys a player was sent, and give a player cultivation data. Most tests act through items, damage
 * or Launcher.ticks and then check health, velocity, discarded state and messages, while co1 to
 * co3 call the VoidCombat hooks directly.
 */
package com.teldavo.voidincursion.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.CultivationData;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.cultivation.entity.SwordAuraEntity;
import com.teldavo.cultivation.entity.talisman.TalismanProjectileEntity;
import com.teldavo.cultivation.util.SpellDamageSourceHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The void combat jobs, played in space around x = 9000, z = 9500, just past the Sun's veil (13000 out). */
class VoidCombatJobsTest {

    static ServerLevel space;
    /**
     * Every player and entity here stands at this height and z, so only x sets them apart.
     */
    static final int Y = 100, Z = 9500;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        space = Launcher.level(Launcher.levelKey("teldavo_void_incursion:space"));
        // Guards both ends of the x stretch the tests use, so that no result below falls under the
        // veil.
        assertFalse(VoidCombatRules.inVeil(9000, Y, Z) || VoidCombatRules.inVeil(9999, Y, Z));
    }

    static ServerPlayer in(String name, double x) {
        // The block is the floor of x, so a player at 9100.5 logs in at block 9100 before the
        // exact place is set.
        ServerPlayer p = Launcher.login(name, space.m_46472_(), new BlockPos((int) Math.floor(x), Y, Z));
        p.m_6034_(x, Y, Z + 0.5);
        p.m_146922_(-90f); // facing east, +x
        p.m_20256_(Vec3.f_82478_);
        return p;
    }

    static boolean heard(ServerPlayer p, String key) {
        // Only translatable messages under the mod's message prefix match, so a key is passed
        // without that prefix, as in void_root.on.
        return p.getReceivedMessages().stream().anyMatch(c -> c.m_214077_() instanceof TranslatableContents t
                && t.m_237508_().equals("message.teldavo_void_incursion." + key));
    }

    static void use(ServerPlayer p, Item item) {
        ItemStack stack = new ItemStack(item);
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        stack.m_41682_(space, p, InteractionHand.MAIN_HAND);
    }

    static CultivationData cultivator(ServerPlayer p, Realm realm, long qi) {
        // Each cultivator gets a maximum of 1000 qi, which the qi sums in co5 and co6 are based
        // on.
        CultivationData data = CultivationCapability.get(p).orElse(null);
        data.setRealm(realm);
        data.setMaxQi(1_000);
        data.setCurrentQi(qi);
        return data;
    }

    /** A vanilla-like arrow, for the hooks the arrow mixin calls. */
    static final class Shot extends AbstractArrow {
        /**
         * Built with a 0.5 by 0.5 size under the arrow id; its item is always the empty stack.
         */
        static final EntityType<Shot> TYPE = EntityType.Builder.<Shot>m_20704_(Shot::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F).m_20712_("minecraft:arrow");

        Shot(EntityType<? extends Shot> type, Level level) {
            super(type, level);
        }

        @Override
        protected ItemStack m_7941_() {
            return ItemStack.f_41583_;
        }
    }

    @Test
    void co1_anArrowInTheVoidKeepsItsLineAndFadesAfterItsShotSeconds() {
        Shot arrow = Shot.TYPE.m_20615_(space);
        arrow.m_6034_(9050, Y, Z);
        // What AbstractArrowVoidFlightMixin passes: the tick's 0.99F drag and 0.05 fall, and inGround.
        assertEquals(1f, VoidCombat.drag(arrow, 0.99F));
        // In the void the 0.99 drag becomes 1 and the 0.05 fall becomes 0, so the arrow keeps the
        // line it was shot on.
        assertEquals(0.0, VoidCombat.fall(arrow, 0.05000000074505806));
        // One tick short of shotSeconds at twenty ticks a second the arrow stays; on the next tick
        // it fades.
        arrow.f_19797_ = VoidCombatSettings.shotSeconds() * 20 - 1;
        assertFalse(VoidCombat.fadesNow(arrow, false));
        arrow.f_19797_++;
        assertTrue(VoidCombat.fadesNow(arrow, false));
        assertFalse(VoidCombat.fadesNow(arrow, true), "an arrow stuck in something stays");
        Shot home = Shot.TYPE.m_20615_(Launcher.level(Launcher.OVERWORLD));
        home.f_19797_ = 5_000;
        // In the overworld the drag passes through unchanged, and even an age of 5000 ticks does
        // not fade the arrow.
        assertEquals(0.99f, VoidCombat.drag(home, 0.99F));
        assertFalse(VoidCombat.fadesNow(home, false), "outside the void an arrow is left alone");
    }

    @Test
    void co2_aTalismanInTheVoidIsHeldOnAndCountsATenthOfItsWay() {
        TalismanProjectileEntity talisman = EntityType.Builder.<TalismanProjectileEntity>m_20704_(
                TalismanProjectileEntity::new, MobCategory.MISC).m_20712_("teldavo_cultivation:talisman").m_20615_(space);
        talisman.m_6034_(9060, Y, Z);
        talisman.m_20256_(new Vec3(3, 0, 4));
        space.m_7967_(talisman);
        // One tick moves the talisman along (3, 0, 4), a step of length 5, before the hooks are
        // read.
        Launcher.ticks(1);
        // What TalismanProjectileVoidFlightMixin reads at the RETURN of tickServerMotion.
        assertTrue(VoidCombat.holdsTalisman(talisman));
        assertFalse(VoidCombat.talismanIntoVeil(talisman));
        assertEquals(2, VoidCombat.talismanStretch());
        assertEquals(5.0, VoidCombat.step(talisman), 1e-9);
        // A travelled distance of 5, counted at a factor of 10, is held to 0.5.
        assertEquals(0.5, VoidCombatRules.heldDistance(talisman.travelledDistance(), VoidCombat.step(talisman), 10), 1e-9);
        talisman.m_146870_();
        assertFalse(VoidCombat.holdsTalisman(talisman));
        TalismanProjectileEntity sunward = (TalismanProjectileEntity) talisman.m_6095_().m_20615_(space);
        // At z = 8000 the talisman lies inside the veil, unlike everything else placed at Z.
        sunward.m_6034_(9060, Y, 8000);
        assertTrue(VoidCombat.talismanIntoVeil(sunward), "inside the Sun's veil it is discarded");
    }

    /** Sword qi as SwordAuraVoidReachMixin makes it: Clocked, holding its lifetime back. */
    static final class HeldAura extends SwordAuraEntity implements VoidCombat.Clocked {
        static final EntityType<HeldAura> TYPE = EntityType.Builder.<HeldAura>m_20704_(HeldAura::new, MobCategory.MISC)
                .m_20712_("teldavo_cultivation:sword_aura");

        HeldAura(EntityType<? extends HeldAura> type, Level level) {
            super(type, level);
        }

        @Override
        public void teldavo_void_incursion$hold(int age) {
            CompoundTag tag = new CompoundTag();
            // Each call writes back a Lifetime computed by held from the current lifetime, the age
            // and swordQiStretch, so the lifetime reaches the aura through its saved data.
            tag.m_128405_("Lifetime", VoidCombatRules.held(lifetime(), age, VoidCombat.swordQiStretch()));
            m_7378_(tag);
        }
    }

    @Test
    void co3_swordQiInTheVoidFliesTenTimesItsLife() {
        HeldAura aura = HeldAura.TYPE.m_20615_(space);
        aura.m_6034_(9070, Y, Z);
        space.m_7967_(aura);
        HeldAura home = HeldAura.TYPE.m_20615_(Launcher.level(Launcher.OVERWORLD));
        home.m_6034_(9070, Y, Z);
        Launcher.level(Launcher.OVERWORLD).m_7967_(home);
        // Both auras run one tick past MAX_LIFETIME: the one at home must be gone, while the void
        // one still flies with its lifetime cut to at most a tenth plus one.
        Launcher.ticks(SwordAuraEntity.MAX_LIFETIME + 1);
        assertTrue(home.m_213877_(), "outside the void sword qi fades on time");
        assertFalse(aura.m_213877_());
        assertTrue(aura.lifetime() <= SwordAuraEntity.MAX_LIFETIME / 10 + 1, "lifetime " + aura.lifetime());
        aura.m_146870_();
    }

    @Test
    void co4_co5_aBlowPushesTheStrikerBackUnlessRootedAndRootingCostsQi() {
        ServerPlayer striker = in("Co4Striker", 9100.5), target = in("Co4Target", 9101.5);
        // The striker faces +x toward the target, so being pushed back shows as a negative x
        // velocity.
        striker.m_5706_(target);
        assertTrue(striker.m_20184_().f_82479_ < 0, "pushed away from the target: " + striker.m_20184_());
        assertTrue(target.m_21223_() < target.m_21233_());

        ServerPlayer rooted = in("Co5Rooted", 9150.5);
        CultivationData data = cultivator(rooted, Realm.QI_REFINING, 1_000);
        rooted.m_20260_(true);
        // The root gets up to 20 ticks to take hold and announce itself.
        for (int i = 0; i < 20 && !heard(rooted, "void_root.on"); i++) Launcher.ticks(1);
        assertTrue(heard(rooted, "void_root.on"));
        // Rooting takes rootCost of the full 1000 qi.
        assertEquals(1_000 - VoidCombatRules.rootCost(1_000), data.getCurrentQi());
        rooted.m_20256_(Vec3.f_82478_);
        rooted.m_147240_(1.0, 1.0, 0.0);
        assertEquals(Vec3.f_82478_, rooted.m_20184_(), "a rooted cultivator is not thrown");
        rooted.m_20256_(Vec3.f_82478_);
        // The striker is moved just east of the rooted player, so it is in the path of the rooted
        // player's blow.
        striker.m_6034_(9151.5, Y, Z + 0.5);
        rooted.m_5706_(striker);
        assertEquals(0.0, rooted.m_20184_().f_82479_, 0, "nor pushed back by its own blow");
        // Emptying the qi must end the root within the next 20 ticks.
        data.setCurrentQi(0);
        Launcher.ticks(20);
        assertTrue(heard(rooted, "void_root.spent"));
        rooted.m_20260_(false);
    }

    @Test
    void co6_flamesGutterInTheVoidUnlessTheCasterFeedsThemQi() {
        ServerPlayer caster = in("Co6Caster", 9200.5);
        CultivationData data = cultivator(caster, Realm.QI_REFINING, 1_000);
        ServerPlayer burnt = in("Co6Burnt", 9202.5), fed = in("Co6Fed", 9204.5), starved = in("Co6Starved", 9206.5);
        burnt.m_6469_(space.m_269111_().m_269387_(), 4f);
        assertEquals(burnt.m_21233_() - 2f, burnt.m_21223_(), 1e-6, "a plain flame burns at half");
        // A caster with qi keeps the marked fire spell at its full 4 and pays 20 qi: ten for each
        // of the 2 points the flame would have lost.
        fed.m_6469_(SpellDamageSourceHelper.markFireSpell(space.m_269111_().m_269075_(caster)), 4f);
        assertEquals(fed.m_21233_() - 4f, fed.m_21223_(), 1e-6);
        assertEquals(1_000 - 20, data.getCurrentQi(), "ten qi for each point the flame would have lost");
        data.setCurrentQi(0);
        // With no qi, the fire spell falls back to half damage and the caster is told that it
        // gutters.
        starved.m_6469_(SpellDamageSourceHelper.markFireSpell(space.m_269111_().m_269075_(caster)), 4f);
        assertEquals(starved.m_21233_() - 2f, starved.m_21223_(), 1e-6);
        assertTrue(heard(caster, "void_flame.gutters"));
    }

    @Test
    void co7_co9_aDivineSenseTouchesThoseNearAndRevealsMinesWhichTheLayerSeesBurstOnAFoe() {
        ServerPlayer layer = in("Co9Layer", 9300.5);
        use(layer, Mines.ITEM.get());
        assertTrue(heard(layer, "mine.laid"));
        // The search covers two blocks around the layer and must find exactly the mine just laid.
        List<FormationMine> mines = space.m_6443_(FormationMine.class, layer.m_20191_().m_82400_(2), m -> true);
        assertEquals(1, mines.size());
        FormationMine mine = mines.get(0);
        assertEquals(layer.m_20148_(), mine.layer().orElseThrow());
        assertTrue(layer.m_36335_().m_41519_(Mines.ITEM.get()), "the mine item cools down");

        // CO7: what DivineSenseVoidPulseMixin calls at the head of a pulse.
        ServerPlayer seer = in("Co7Seer", 9330.5);
        // The seer pulses 30 blocks from the layer; the layer must be told it was touched, the
        // seer that mines are near, and the mine must glow.
        VoidSense.pulsed(seer);
        assertTrue(heard(layer, "void_sense.touched"));
        assertTrue(heard(seer, "void_sense.mines"));
        assertTrue(mine.m_142038_(), "a sensed mine glows");

        ServerPlayer foe = in("Co9Foe", 9303.5);
        // The foe stands 3 blocks from the layer, and the mine gets up to 11 ticks to burst on it.
        for (int i = 0; i < 11 && !mine.m_213877_(); i++) Launcher.ticks(1);
        assertTrue(mine.m_213877_(), "the mine bursts");
        assertEquals(foe.m_21233_() - 20f, foe.m_21223_(), 1e-6);
        assertEquals(layer.m_21233_(), layer.m_21223_(), 1e-6, "never on its layer");
        assertTrue(heard(layer, "mine.burst"));
    }

    @Test
    void co8_aFreeFlyerRamsWhatItSweepsThroughAndIsHurtBack() {
        ServerPlayer rammer = in("Co8Rammer", 9400.5), struck = in("Co8Struck", 9401.6);
        // For one tick the rammer flies free at 1 along +x toward a player 1.1 blocks east, and is
        // then grounded again.
        rammer.m_150110_().f_35935_ = true;
        rammer.m_20256_(new Vec3(1.0, 0, 0));
        Launcher.ticks(1);
        rammer.m_150110_().f_35935_ = false;
        assertTrue(struck.m_21223_() < struck.m_21233_(), "rammed");
        // Both players start with the same health, so the rammer loses exactly half of what the
        // struck player lost.
        assertEquals((struck.m_21233_() - struck.m_21223_()) / 2, rammer.m_21233_() - rammer.m_21223_(), 1e-4,
                "equally tough, the rammer takes half back");
    }

    @Test
    void co10_aHuntersMarkMarksItsQuarryTellsWhereAndEndsWhenItFalls() {
        ServerPlayer hunter = in("Co10Hunter", 9500.5), quarry = in("Co10Quarry", 9505.5);
        use(hunter, HuntersMark.ITEM.get());
        // The mark gets up to 10 ticks to land.
        for (int i = 0; i < 10 && !quarry.m_21023_(HuntersMark.EFFECT.get()); i++) Launcher.ticks(1);
        assertTrue(quarry.m_21023_(HuntersMark.EFFECT.get()));
        assertTrue(heard(hunter, "hunt.marked"));
        // The hunt lives in the hunter's persistent data under this key and holds the quarry's
        // UUID.
        CompoundTag hunt = hunter.getPersistentData().m_128469_("teldavo_void_incursion.hunt");
        assertEquals(quarry.m_20148_(), hunt.m_128342_("quarry"));
        Launcher.ticks(20);
        assertTrue(heard(hunter, "hunt.above") || heard(hunter, "hunt.below"));
        // When the quarry dies, the hunter is told and the whole hunt tag is removed.
        quarry.m_6074_();
        assertTrue(heard(hunter, "hunt.fallen"));
        assertFalse(hunter.getPersistentData().m_128441_("teldavo_void_incursion.hunt"));
    }

    /** Counts the shards that join the world. */
    public static final class Shards {
        final List<ShrapnelShard> seen = new ArrayList<>();

        @SubscribeEvent
        public void joined(EntityJoinLevelEvent event) {
            if (event.getEntity() instanceof ShrapnelShard shard) seen.add(shard);
        }
    }

    @Test
    void co11_aShrapnelTalismanBurstsIntoTwentyShardsThatEachStrikeForTen() {
        ServerPlayer thrower = in("Co11Thrower", 9600.5), victim = in("Co11Victim", 9605.5);
        Shards shards = new Shards();
        // The counter is unregistered in finally, so a failed wait never leaves it counting
        // entities from later tests.
        MinecraftForge.EVENT_BUS.register(shards);
        try {
            use(thrower, Shrapnel.ITEM.get());
            // Waits up to 25 ticks for the victim to be hurt at all.
            for (int i = 0; i < 25 && victim.m_21223_() == victim.m_21233_(); i++) Launcher.ticks(1);
        } finally {
            MinecraftForge.EVENT_BUS.unregister(shards);
        }
        assertEquals(20, shards.seen.size());
        assertTrue(shards.seen.stream().allMatch(s -> s.m_19749_() == thrower));
        // A loss of exactly 10 health matches the strike of a single shard.
        assertEquals(victim.m_21233_() - 10f, victim.m_21223_(), 1e-6);
    }

    @Test
    void co12_aVoidHookReelsItsThrowerToAnEquallyHeavyBodyAndSnapsPastForty() {
        ServerPlayer thrower = in("Co12Thrower", 9700.5), hooked = in("Co12Hooked", 9706.5);
        use(thrower, Shrapnel.HOOK_ITEM.get());
        List<VoidHook> hooks = space.m_6443_(VoidHook.class, thrower.m_20191_().m_82400_(3), h -> true);
        assertEquals(1, hooks.size());
        // The hook gets up to 6 ticks to reach the player 6 blocks east and be discarded.
        for (int i = 0; i < 6 && !hooks.get(0).m_213877_(); i++) Launcher.ticks(1);
        assertTrue(hooks.get(0).m_213877_());
        // The thrower ends with an x velocity above 1, toward the hooked player.
        assertTrue(thrower.m_20184_().f_82479_ > 1.0, "pulled toward the hooked: " + thrower.m_20184_());

        ServerPlayer loose = in("Co12Loose", 9800.5);
        loose.m_146922_(90f); // west, into empty space
        use(loose, Shrapnel.HOOK_ITEM.get());
        VoidHook hook = space.m_6443_(VoidHook.class, loose.m_20191_().m_82400_(3), h -> true).get(0);
        // After 20 ticks heading west the hook is still out; it then has up to 10 more ticks to
        // pass 40 blocks and snap.
        Launcher.ticks(20);
        assertFalse(hook.m_213877_());
        for (int i = 0; i < 10 && !hook.m_213877_(); i++) Launcher.ticks(1);
        assertTrue(hook.m_213877_(), "the line snaps past forty blocks");
        assertTrue(hook.m_20270_(loose) > 40);
    }
}
