/*
 * Defines a gravity-free mob that, on each server tick, either wanders on a slowly eased random
 * heading or stays near the player who owns it and periodically grants that player night vision.
 * Feeding it a nebula jelly on the server spends the item and, if VoidBeastRules.tames accepts a
 * roll of 0 to 999, records the owner UUID and turns on the synced LAMP flag. Touching or striking
 * it calls sting, which spares the owner and is rate-limited through lastSting. The owner field
 * drives despawning, persistence, the lull check and saving, and loading rebuilds LAMP from it.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.slumber.SlumberRules;
import com.teldavo.voidincursion.slumber.VoidSlumber;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The star jelly: a gravity-free drifter that stings whoever touches or
 * strikes it. Fed a nebula jelly, it may become a lamp that follows its
 * keeper and lends them night vision.
 */
public class StarJelly extends FlyingMob {

    /**
     * Synced flag so clients can tell a lamp from a wild jelly; it is set true when taming
     * succeeds and re-derived from owner in readAdditionalSaveData.
     */
    private static final EntityDataAccessor<Boolean> LAMP =
            SynchedEntityData.defineId(StarJelly.class, EntityDataSerializers.BOOLEAN);

    /** Game time of the last sting, or -1 if it has never stung. */
    private long lastSting = -1L;

    /**
     * Target velocity for wild drift; while it is still the initial Vec3.ZERO instance, the next
     * wild tick picks a new heading.
     */
    private Vec3 drift = Vec3.ZERO;
    /**
     * Ticks left before a new heading is picked; it starts at 0 and is decremented once per wild
     * server tick.
     */
    private int driftAge;

    public StarJelly(EntityType<? extends StarJelly> type, Level level) {
        super(type, level);
        // Set at construction so gravity never pulls it down; all of its motion comes from the
        // velocities set in customServerAiStep.
        setNoGravity(true);
    }

    @Override
    protected void registerGoals() {
        // No goals: it only drifts, and stings whoever touches it.
    }

    @Override
    protected void defineSynchedData() {
        super.defineSynchedData();
        // Every new jelly starts wild.
        entityData.define(LAMP, false);
    }

    public boolean isLamp() {
        return this.entityData.get(LAMP);
    }

    // ------------------------------------------------------------------
    // Taming
    // ------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Only a wild jelly reacts to the item; a lamp, or any other item, falls through to the
        // default interaction.
        if (!isLamp() && held.is(VoidBeasts.NEBULA_JELLY.get())) {
            // The client reports success without changing any state; the server does the real
            // work.
            if (level().isClientSide) return InteractionResult.SUCCESS;
            FailSoft.run("Void creatures", "a cultivator taming a star jelly", () -> {
                // The item is spent whether or not the roll succeeds; players with instabuild keep
                // it.
                if (!player.getAbilities().instabuild) held.shrink(1);
                String ns = "teldavo_void_incursion";
                if (!VoidBeastRules.tames(this.random.nextInt(1000))) {
                    // The taming failed: the jelly stays wild.
                    player.displayClientMessage(
                            Component.translatable("message." + ns + ".lamp.wild"), true);
                    ((ServerLevel) level()).sendParticles(ParticleTypes.SMOKE,
                            getX(), getY() + 0.5, getZ(), 10, 0.2, 0.2, 0.2, 0.0);
                    return;
                }
                // The rest of the class checks owner, while LAMP is what clients see; both are set
                // together here.
                this.owner = player.getUUID();
                this.entityData.set(LAMP, true);
                this.setPersistenceRequired();
                // A name given earlier is kept.
                if (!hasCustomName()) {
                    setCustomName(Component.translatable("entity." + ns + ".lamp_jelly"));
                }
                player.displayClientMessage(
                        Component.translatable("message." + ns + ".lamp.tamed"), true);
                ((ServerLevel) level()).sendParticles(ParticleTypes.HEART,
                        getX(), getY() + 0.5, getZ(), 10, 0.3, 0.3, 0.3, 0.0);
            });
            // Reports the action as consumed whatever the roll's outcome.
            return InteractionResult.CONSUME;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Only a wild jelly lulls; a tamed lamp is exempt.
        if (this.owner == null
                && SlumberRules.lulls(this.tickCount + getId(), 600)) {
            // Reached only while owner is null. Adding getId() to tickCount gives jellies of the
            // same age different inputs to SlumberRules.lulls.
            FailSoft.run("Void creatures", "a star jelly's lull",
                    () -> VoidSlumber.lull(this, 10, 30));
        }
        FailSoft.run("Void creatures", "letting a star jelly drift", () -> {
        // getPlayerByUUID searches this level only, so a keeper who is offline or in another level
        // falls through to wild drift.
        if (this.owner != null && level() instanceof ServerLevel server
                && server.getPlayerByUUID(this.owner) instanceof ServerPlayer keeper) {
            // Tamed: stays beside the keeper, drifts nearer when far, and
            // lends night vision while close.
            double far = distanceToSqr(keeper);
            // far is a squared distance; VoidBeastRules.follow maps it to a mode, and any other
            // mode leaves velocity unchanged.
            switch (VoidBeastRules.follow(far)) {
                case BESIDE -> {
                    // Hold two blocks behind the keeper, at eye height.
                    Vec3 side = keeper.getLookAngle().scale(-2.0);
                    // Uses the negated look vector at the keeper's eye height and drops its y
                    // part. Facing due +X puts the jelly two blocks toward -X; looking up or down
                    // shortens the horizontal offset.
                    moveTo(keeper.getX() + side.x, keeper.getEyeY(),
                            keeper.getZ() + side.z, getYRot(), 0.0f);
                    // Cleared so no leftover motion carries it off after the snap.
                    setDeltaMovement(Vec3.ZERO);
                }
                case DRIFT -> {
                    Vec3 toward = keeper.getEyePosition().subtract(position());
                    // A fixed 0.4 blocks per tick toward the keeper's eyes, so a gap of 20 blocks
                    // closes in about 50 ticks.
                    setDeltaMovement(toward.normalize().scale(0.4));
                }
                // A speed of 0.4 becomes 0.2, then 0.1, then 0.05.
                case STAY -> // slow down rather than rubber-band
                    setDeltaMovement(getDeltaMovement().scale(0.5));
                default -> {
                }
            }
            // The effect is 400 ticks long, ambient and without particles; VoidBeastRules.lights
            // decides from tickCount and distance when to refresh it.
            if (VoidBeastRules.lights(this.tickCount, far)) {
                keeper.addEffect(new MobEffectInstance(
                        MobEffects.NIGHT_VISION, 400, 0, true, false));
            }
            // Skips the wild drift below.
            return;
        }
        // Wild drift (also when the keeper is not online): ease toward a
        // random heading that changes now and then.
        if (--driftAge <= 0 || drift == Vec3.ZERO) {
            driftAge = 100; // a fresh heading every five seconds
            double speed = 0.02;
            // Each random component lies in -0.5..0.5 and the vector is normalized, so the heading
            // has a length of 0.02 in any direction, including up and down.
            drift = new Vec3(random.nextDouble() - 0.5, random.nextDouble() - 0.5,
                    random.nextDouble() - 0.5).normalize().scale(speed);
        }
        Vec3 now = getDeltaMovement();
        // Each axis is eased separately from its current velocity toward the drift component.
        setDeltaMovement(VoidBeastRules.eased(now.x, drift.x),
                VoidBeastRules.eased(now.y, drift.y),
                VoidBeastRules.eased(now.z, drift.z));
        });
    }

    @Override
    public void playerTouch(Player player) {
        super.playerTouch(player);
        // Stinging happens on the server only.
        if (level().isClientSide) return;
        FailSoft.run("Void creatures", "a star jelly stinging the one who touched it", () -> sting(player));
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Damage is applied first, and the sting still follows even if super.hurt returns false.
        boolean hurt = super.hurt(source, amount);
        if (level().isClientSide) return hurt;
        // A player striking it directly is stung as well.
        if (source.getDirectEntity() instanceof Player player) {
            // getDirectEntity is the projectile for ranged hits, so only a player's own blow
            // triggers this.
            FailSoft.run("Void creatures", "a star jelly stinging the one who struck it", () -> sting(player));
        }
        return hurt;
    }

    /**
     * Shared by touch and hit. It rejects a dead jelly, creative, spectator or dead players and
     * the owner, then lets VoidBeastRules.stings compare the game time against lastSting.
     */
    void sting(Player player) {
        if (!this.isAlive() || player.isCreative() || player.isSpectator()
                || !player.isAlive()) return;
        // Its keeper is never stung.
        if (this.owner != null && this.owner.equals(player.getUUID())) return;
        long now = level().getGameTime();
        if (!VoidBeastRules.stings(now, lastSting)) return;
        // Recorded before the effects so that any later call is judged against this time.
        lastSting = now;
        // One point of damage is half a heart; both debuffs last 60 ticks (three seconds) at
        // amplifier 3, which is level IV.
        player.hurt(damageSources().mobAttack(this), 1);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 3));
        player.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 60, 3));
        player.displayClientMessage(
                Component.translatable("message.teldavo_void_incursion.jelly.sting"), true);
        // A null player means everyone nearby hears it, including the one stung; pitch 2.0 plays
        // it high.
        this.level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.SLIME_ATTACK, SoundSource.NEUTRAL, 1.0f, 2.0f);
        if (this.level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    10, 0.3, 0.5, 0.3, 0.0);
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client-side glow on about one tick in ten.
        if (level().isClientSide && random.nextInt(10) == 0) {
            level().addParticle(ParticleTypes.GLOW,
                    getRandomX(0.6), getRandomY(), getRandomZ(0.6), 0, 0, 0);
        }
    }

    @Override
    public boolean removeWhenFarAway(double distanceSqr) {
        // An owned jelly never despawns; a wild one defers to VoidBeastRules.leaves with the
        // squared distance.
        return this.owner == null && VoidBeastRules.leaves(distanceSqr);
    }

    @Override
    public boolean requiresCustomPersistence() {
        // Keeps owned jellies saved with the chunk even if the base class would not.
        return super.requiresCustomPersistence() || this.owner != null;
    }

    @Override
    protected float getSoundVolume() {
        // Quieter than the default volume of 1.0.
        return 0.4f;
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return SoundEvents.GLOW_SQUID_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.GLOW_SQUID_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.GLOW_SQUID_DEATH;
    }

    /**
     * The keeper's UUID, null while wild; saved as Owner.
     */
    private java.util.UUID owner;

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Written even when it is -1.
        tag.putLong("LastSting", lastSting);
        if (this.owner != null) tag.putUUID("Owner", this.owner);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Older data without the key keeps the -1 default.
        if (tag.contains("LastSting")) lastSting = tag.getLong("LastSting");
        this.owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
        // Keeps the client-visible flag in step with the loaded owner.
        this.entityData.set(LAMP, this.owner != null);
    }
}
