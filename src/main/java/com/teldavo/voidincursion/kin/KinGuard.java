package com.teldavo.voidincursion.kin;

import com.teldavo.voidincursion.mixin.MobAmbientSoundAccessor;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RangedCrossbowAttackGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What happens when someone threatens a parent's young: the warning,
 * the blows that follow, and the grudge they leave behind.
 */
final class KinGuard {

    private KinGuard() {
    }

    /** Id of the follow-range bonus added while hunting. */
    static final UUID HUNT_RANGE = UUID.fromString("f3b1c58e-ed89-4f90-a545-409b8d45b94f");

    static final int ANGER_SIGNS = 10;

    static final double CHARGE_PACE = 2.0;

    /** The warning shown to a player near a parent's young. */
    static final String WARNING_LINE = "message.teldavo_void_incursion.kin.warning";

    /** The line shown to a player who is newly grudged. */
    static final String HUNTED_LINE = "message.teldavo_void_incursion.kin.hunted";

    static final String NEST_WARNING_LINE = "message.teldavo_void_incursion.kin.nest_warning";

    static final String NEST_TAKEN_LINE = "message.teldavo_void_incursion.kin.nest_taken";

    /** May this parent quarrel with this player over a young one? */
    static boolean guardsAgainst(LivingEntity parent, Player player) {
        return player.m_6084_()
                && !player.m_7500_()
                && !player.m_5833_()
                && !KinOwners.ownedBy(parent, player);
    }

    static void warn(Mob parent, Player player, ServerLevel level) {
        warn(parent, player, level, WARNING_LINE);
    }

    /**
     * Plays the parent's own ambient sound, shows particles over it
     * and sends the player the given line. Species without an
     * ambient sound fall back to a default noise.
     */
    static void warn(Mob parent, Player player, ServerLevel level, String line) {
        // Any runtime or linkage failure while reading the sound through the accessor counts the
        // same as having no sound.
        SoundEvent voice = null;
        try {
            voice = ((MobAmbientSoundAccessor) parent)
                    .teldavo$ambientSound();
        } catch (RuntimeException | LinkageError silent) {
            voice = null;
        }
        if (voice == null) {
            voice = SoundEvents.f_12619_;
        }
        // The last argument is 60% of m_6100_: 1.0 gives 0.6.
        level.m_6263_(
                null,
                parent.m_20185_(),
                parent.m_20186_(),
                parent.m_20189_(),
                voice,
                parent.m_5720_(),
                1.0f,
                parent.m_6100_() * 60.0f / 100.0f);
        double spread = parent.m_20205_() / 2.0;
        level.m_8767_(
                ParticleTypes.f_123792_,
                parent.m_20185_(),
                parent.m_20186_() + parent.m_20206_(),
                parent.m_20189_(),
                10,
                spread,
                spread,
                spread,
                0.0);
        player.m_5661_(
                Component.m_237110_(line, parent.m_5446_())
                        .m_130940_(ChatFormatting.GOLD),
                true);
    }

    /** How close she must be to have hit her. */
    static double reachSqr(Mob parent, Entity target) {
        // The result is a squared distance. A parent 0.9 wide and a target 0.6 wide give 1.8 * 1.8
        // + 0.6 = 3.84. The target's width is added unsquared.
        double across = parent.m_20205_() * 2.0;
        return across * across + target.m_20205_();
    }

    static void strike(Mob parent, Player player, boolean warningBlow) {
        DamageSource source = parent.m_269291_().m_269333_(parent);
        // A real attack unless this is a warning or the parent has no
        // attack attribute; otherwise a blow scaled to the player's health.
        if (warningBlow || parent.m_21051_(Attributes.f_22281_) == null) {
            player.m_6469_(
                    source, KinRules.blowDamage(player.m_21233_(), KinSettings.warningBlow()));
        } else {
            parent.m_7327_(player);
        }
        // Swing once per blow.
        parent.m_6674_(InteractionHand.MAIN_HAND);
        // Only a warning blow pushes, along the line between player and parent, and sets f_19864_
        // on the player.
        if (warningBlow) {
            player.m_147240_(
                    KinSettings.warningPush(),
                    parent.m_20185_() - player.m_20185_(),
                    parent.m_20189_() - player.m_20189_());
            player.f_19864_ = true;
        }
    }

    /** Adds or removes the follow-range bonus used while hunting. */
    static void huntRange(Mob beast, boolean on) {
        AttributeInstance range = beast.m_21051_(Attributes.f_22277_);
        if (range == null) {
            return;
        }
        // Keyed by HUNT_RANGE, so repeated calls never stack. The amount is read when the bonus is
        // added, so a later huntReach change applies only after it is removed and added again.
        boolean has = range.m_22111_(HUNT_RANGE) != null;
        if (on && !has) {
            range.m_22118_(new AttributeModifier(
                    HUNT_RANGE, "beast family hunt", KinSettings.huntReach(), AttributeModifier.Operation.ADDITION));
        } else if (!on && has) {
            range.m_22120_(HUNT_RANGE);
        }
    }

    /**
     * Whether a beast can fight by itself: neutral and hostile mobs,
     * the cultivation mod's entities, and any mob carrying a melee or
     * ranged attack goal.
     */
    static boolean fightsOfItsOwn(Mob beast) {
        // Because instanceof is used, subclasses of the four attack goals count too. The namespace
        // must match exactly.
        if (beast instanceof NeutralMob || beast instanceof Enemy) {
            return true;
        }
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(beast.m_6095_());
        if (id != null
                && "teldavo_cultivation".equals(id.m_135827_())) {
            return true;
        }
        for (WrappedGoal held : beast.f_21345_.m_148105_()) {
            Goal goal = held.m_26015_();
            if (goal instanceof MeleeAttackGoal
                    || goal instanceof RangedAttackGoal
                    || goal instanceof RangedBowAttackGoal
                    || goal instanceof RangedCrossbowAttackGoal) {
                return true;
            }
        }
        return false;
    }

    static void bear(LivingEntity parent, Player culprit, long until, ServerLevel level, long now) {
        bear(parent, culprit, until, level, now, HUNTED_LINE);
    }

    /**
     * Parent and nearby kin bear the grudge together.
     */
    static void bear(LivingEntity parent, Player culprit, long until, ServerLevel level, long now, String line) {
        // A dead parent, or one owned by the culprit, starts nothing, and no kin are stirred.
        if (!parent.m_6084_() || KinOwners.ownedBy(parent, culprit)) {
            return;
        }
        // Only a grudge the parent did not already hold is announced.
        boolean fresh = !KinMemory.holdsGrudge(parent, culprit.m_20148_(), now);
        KinMemory.bearGrudge(parent, culprit.m_20148_(), until);
        // Kin must be grown, living, of the parent's type and inside the 20-block box. They must
        // also pass kinJoin on their distance and not be owned by the culprit. They get the same
        // end time, and the culprit gets one message only, naming the parent.
        for (Animal kin : level.m_6443_(
                Animal.class,
                parent.m_20191_().m_82400_(20.0),
                a -> a != parent && a.m_6084_() && !a.m_6162_() && a.m_6095_() == parent.m_6095_())) {
            if (KinRules.kinJoin(kin.m_20270_(parent)) && !KinOwners.ownedBy(kin, culprit)) {
                KinMemory.bearGrudge(kin, culprit.m_20148_(), until);
            }
        }
        if (fresh) {
            culprit.m_5661_(
                    Component.m_237110_(line, parent.m_5446_())
                            .m_130940_(ChatFormatting.RED),
                    true);
        }
    }

    /**
     * Whether any of the parent's loaded, living young are within
     * the guarding range.
     */
    static boolean youngNear(LivingEntity parent, ServerLevel level) {
        // Ids that don't resolve, that are dead or that have grown up are skipped, but they stay
        // in the parent's list.
        for (UUID id : KinMemory.young(parent)) {
            Entity young = level.m_8791_(id);
            if (young != null
                    && young.m_6084_()
                    && KinYoung.young(young)
                    && parent.m_20270_(young) <= KinSettings.guardReach()) {
                return true;
            }
        }
        return false;
    }

    /** The nearest live player this beast has sworn to hunt, if any. */
    static Player quarry(Mob beast, ServerLevel level, long now) {
        Player best = null;
        double bestDistance = Double.MAX_VALUE;
        int reach = KinSettings.huntReach();
        // Grudges against players in another level, or against players for whom m_7500_ or m_5833_
        // holds, are passed over but kept. huntReach is compared with plain distance. The nearest
        // player within it wins, and on a tie the first found stays.
        for (KinMemory.Grudge grudge : KinMemory.grudges(beast)) {
            if (!KinRules.grudgeHolds(grudge.until(), now)) {
                continue;
            }
            // Only players in this level can be hunted.
            Player player = level.m_46003_(grudge.who());
            if (player == null || !player.m_6084_() || player.m_7500_() || player.m_5833_()) {
                continue;
            }
            double d = beast.m_20270_(player);
            if (d <= reach && d < bestDistance) {
                bestDistance = d;
                best = player;
            }
        }
        return best;
    }
}
