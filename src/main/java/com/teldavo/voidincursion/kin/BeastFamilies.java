package com.teldavo.voidincursion.kin;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Living beast families: the family and nest goals, guarded nests, bonds between young
 * and their parents, grudges, and the small size of the young.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class BeastFamilies {
    private static final String FEATURE = "Beast families";

    /**
     * Lower numbers win in the goal selector, so the family and nest goals take precedence over
     * the young goal wherever they compete for the same flags.
     */
    static final int FAMILY_PRIORITY = 0;
    static final int YOUNG_PRIORITY = 2;

    private BeastFamilies() {}

    public static void init() {
        KinSettings.init();
    }

    // ----------------------------------------------------- the Void-born's kin

    /** Every animal loading on the server takes the family and young goals, once. */
    @SubscribeEvent
    public static void onKinJoinLevel(EntityJoinLevelEvent event) {
        FailSoft.run(FEATURE, "giving a beast its family goals", () -> {
            if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Animal beast)) return;
            // The join event fires again each time the beast is loaded, so this scan stops the
            // goals stacking. The young goal is added in the same step and relies on this same
            // check.
            for (WrappedGoal held : beast.f_21345_.m_148105_()) {
                if (held.m_26015_() instanceof FamilyGoal) return;
            }
            beast.f_21345_.m_25352_(FAMILY_PRIORITY, new FamilyGoal(beast));
            beast.f_21345_.m_25352_(YOUNG_PRIORITY, new YoungGoal(beast));
        });
    }

    /** A Sect beast loading on the server takes the nest goal, once. */
    @SubscribeEvent
    public static void onKinGuardianJoin(EntityJoinLevelEvent event) {
        FailSoft.run(FEATURE, "giving a beast its guard over a nest", () -> {
            if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Mob beast)) return;
            // NestGoal.given plays the same part for the nest goal: a reloaded beast must not take
            // it twice.
            if (KinOwners.sectsBeast(beast) && !NestGoal.given(beast)) {
                beast.f_21345_.m_25352_(FAMILY_PRIORITY, new NestGoal(beast));
            }
        });
    }

    /** You do not take a Sect beast's eggs: a hand in a guarded nest is answered. */
    @SubscribeEvent
    public static void onKinNestTaken(PlayerInteractEvent.RightClickBlock event) {
        FailSoft.run(FEATURE, "answering a hand in a guarded nest", () -> {
            // Right-clicks are seen on both sides, and only the server-level one acts.
            if (event.getLevel() instanceof ServerLevel level) {
                nestTaken(level, event.getPos(), event.getEntity());
            }
        });
    }

    /** A guarded nest broken is answered the same as a hand in it. */
    @SubscribeEvent
    public static void onKinNestBroken(BlockEvent.BreakEvent event) {
        FailSoft.run(FEATURE, "answering a guarded nest broken", () -> {
            if (event.getLevel() instanceof ServerLevel level) {
                nestTaken(level, event.getPos(), event.getPlayer());
            }
        });
    }

    private static void nestTaken(ServerLevel level, BlockPos pos, Player player) {
        if (player == null || player.m_7500_() || player.m_5833_()) return;
        if (!KinSettings.enabled() || !KinSettings.fierceParents()) return;
        if (level.m_8055_(pos).m_60795_()) return;
        long now = level.m_46467_();
        // The expiry is computed once, so every parent guarding the nest holds the grudge for the
        // same span.
        long until = KinRules.grudgeUntil(now, KinSettings.grudgeMinutes());
        // every living mob nearby whose nest is this one bears the grudge
        List<Mob> parents = level.m_6443_(Mob.class,
                new AABB(pos).m_82400_(KinSettings.huntReach()),
                m -> m.m_6084_() && pos.equals(KinOwners.nestOf(m)));
        for (Mob parent : parents) {
            KinGuard.bear(parent, player, until, level, now, "message.teldavo_void_incursion.kin.nest_taken");
        }
    }

    /** A young born is bonded to its first parent, and known to the second. */
    @SubscribeEvent
    public static void onKinBabyBorn(BabyEntitySpawnEvent event) {
        FailSoft.run(FEATURE, "bonding a young born to its parents", () -> {
            // Without a first parent there is nothing to bond to. The second parent is optional
            // and only learns of the young.
            if (!(event.getChild() instanceof Animal young) || event.getParentA() == null) return;
            Level level = event.getParentA().m_9236_();
            if (!(level instanceof ServerLevel server) || !KinSettings.enabled()) return;
            long now = server.m_46467_();
            KinBond.imprint(young, event.getParentA(), now);
            if (event.getParentB() != null) KinMemory.knowYoung(event.getParentB(), young.m_20148_());
        });
    }

    /** A parent that dies is mourned, and its young find a new parent. */
    @SubscribeEvent
    public static void onKinParentDied(LivingDeathEvent event) {
        FailSoft.run(FEATURE, "finding a young a new parent", () -> {
            Level level = event.getEntity().m_9236_();
            if (!(level instanceof ServerLevel server)) return;
            // Every death passes through here, and only those holding a family are mourned.
            if (!KinMemory.holdsFamily(event.getEntity())) return;
            KinBond.mourn(event.getEntity(), server);
        });
    }

    // ------------------------------------------------------------ rare keepers

    /** A beast spawned for a reason that keeps its fury is marked so. */
    @SubscribeEvent
    public static void onKinBeastSpawned(MobSpawnEvent.FinalizeSpawn event) {
        FailSoft.run(FEATURE, "marking a beast that keeps its fury", () -> {
            Mob mob = event.getEntity();
            if (KinRules.keepsFury(event.getSpawnType().name()) && KinOwners.beast(mob)) {
                KinMemory.markKeepsFury(mob);
            }
        });
    }

    // -------------------------------------------------- hostility, Void-born only

    /** A beast may only take a player as its target when the kin rules allow it. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onKinBeastTarget(LivingChangeTargetEvent event) {
        FailSoft.run(FEATURE, "holding a beast to its reach", () -> {
            if (!(event.getNewTarget() instanceof Player player)) return;
            if (!(event.getEntity() instanceof Mob beast)) return;
            Level level = beast.m_9236_();
            if (!(level instanceof ServerLevel server) || !KinSettings.enabled()) return;
            if (!KinOwners.beast(beast)) return;
            boolean owner = KinOwners.ownedBy(beast, player);
            // a tide beast, or one marked at spawn, keeps its fury
            boolean keepsFury = KinOwners.tideBeast(beast) || KinMemory.keepsFury(beast);
            boolean struckIt = beast.m_21188_() == player;
            boolean grudge = KinMemory.holdsGrudge(beast, player.m_20148_(), server.m_46467_());
            // a beast warning the player off its young or nest may go for them too
            boolean mayHunt = KinRules.mayTarget(true, keepsFury, owner,
                    KinSettings.milderBeasts(), struckIt, grudge,
                    beast.m_20270_(player), KinSettings.beastReach(),
                    FamilyGoal.warning(beast, player) || NestGoal.warning(beast, player));
            // Cancelling drops the new player target. When the rules allow the hunt, the event is
            // left alone.
            if (!mayHunt) event.setCanceled(true);
        });
    }

    // ------------------------------------------------------------------ respect

    /**
     * Harm done by a player is answered. A young harmed turns its living parent on the
     * player, or else files the grudge on the young itself; a grown animal harmed with
     * its young near bears the grudge itself.
     */
    @SubscribeEvent
    public static void onKinHarmed(LivingHurtEvent event) {
        FailSoft.run(FEATURE, "answering harm done to a young", () -> {
            if (!(event.getEntity() instanceof Animal hurt)) return;
            Level level = hurt.m_9236_();
            if (!(level instanceof ServerLevel server)) return;
            if (!KinSettings.fierceParents()) return;
            if (!(event.getSource().m_7639_() instanceof Player player)) return;
            if (player.m_7500_() || player.m_5833_()) return;
            // harm from the owner is not answered
            if (KinOwners.ownedBy(hurt, player)) return;

            long now = server.m_46467_();
            long until = KinRules.grudgeUntil(now, KinSettings.grudgeMinutes());
            if (hurt.m_6162_()) {
                // a young comes to harm: its living parent answers, otherwise the
                // grudge is filed on the young
                UUID parentId = KinMemory.parent(hurt);
                // The parent is looked up by UUID in this level only. A parent that is unloaded,
                // elsewhere or dead falls through to filing the grudge on the young.
                if (parentId != null && server.m_8791_(parentId) instanceof LivingEntity parent
                        && parent.m_6084_()) {
                    KinGuard.bear(parent, player, until, server, now);
                    // The parent's grudge replaces the young's own, so the young files none.
                    return;
                }
                KinMemory.bearGrudge(hurt, player.m_20148_(), until);
                return;
            }
            // a grown animal harmed answers only with young of its own near
            if (KinGuard.youngNear(hurt, server)) KinGuard.bear(hurt, player, until, server, now);
        });
    }

    /** A young is scaled down to its young size. */
    @SubscribeEvent
    public static void onKinYoungSize(EntityEvent.Size event) {
        FailSoft.run(FEATURE, "sizing a young", () -> {
            if (!KinYoung.sizedSmall(event.getEntity())) return;
            // The young scale multiplies whatever size the event already carries.
            event.setNewSize(event.getNewSize().m_20388_(KinRules.youngScale()), true);
        });
    }
}
