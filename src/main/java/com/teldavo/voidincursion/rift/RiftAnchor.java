/*
 * Keeps an anchor entity tied to one rift. hold records the rift's id and position and sets both
 * integrity values, which are synched data so clients can read wholeness. On the server it checks
 * every 20 ticks whether its rift still exists and removes itself if not; on the client it only
 * gives off motes. Player blows lower integrity under the lords' and guild's rules, and reaching
 * zero, or using a Seal Talisman, shatters it. Shattering notifies the incursion, the guild and
 * the holding rift.
 */
package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One of a rift's anchors. Players wear down its integrity until it
 * shatters; a Seal Talisman breaks it at once. It dissolves when its rift
 * is gone.
 */
public class RiftAnchor extends Entity {
    /**
     * Current integrity, synched data that falls as players strike the anchor.
     */
    private static final EntityDataAccessor<Float> INTEGRITY =
            SynchedEntityData.m_135353_(RiftAnchor.class, EntityDataSerializers.f_135029_);
    /**
     * Integrity at placement, used as the divisor in wholeness.
     */
    private static final EntityDataAccessor<Float> WHOLE =
            SynchedEntityData.m_135353_(RiftAnchor.class, EntityDataSerializers.f_135029_);
    /**
     * The rift's position, kept so the anchor can check that spot is loaded before deciding the
     * rift is gone.
     */
    private static final EntityDataAccessor<BlockPos> RIFT_AT =
            SynchedEntityData.m_135353_(RiftAnchor.class, EntityDataSerializers.f_135038_);

    /**
     * Client ticks between motes, so one mote every 10 ticks.
     */
    static final int MOTE_TICKS = 10;

    /**
     * Id of the owning rift; it is not synched data and is set by hold or when read from a tag.
     * Null makes the server tick remove the anchor.
     */
    private UUID rift;

    public RiftAnchor(EntityType<? extends RiftAnchor> type, Level level) {
        super(type, level);
        f_19794_ = true;
        m_20242_(true);
    }

    /**
     * Binds the anchor to a rift and starts it whole: integrity and its maximum take the same
     * value, so wholeness reads 1 until it is struck.
     */
    void hold(VoidRift of, float integrity) {
        rift = of.m_20148_();
        f_19804_.m_135381_(RIFT_AT, of.m_20183_());
        f_19804_.m_135381_(WHOLE, integrity);
        f_19804_.m_135381_(INTEGRITY, integrity);
    }

    public UUID rift() {
        return rift;
    }

    public BlockPos riftAt() {
        return f_19804_.m_135370_(RIFT_AT);
    }

    /** 1 exactly as placed, 0 broken. */
    public float wholeness() {
        float whole = f_19804_.m_135370_(WHOLE);
        // Example: 15 left of 20 gives 0.75. A whole of zero or less returns 0 instead of
        // dividing, and the ratio is clamped to 0..1.
        return whole <= 0 ? 0 : Math.max(0, Math.min(1, f_19804_.m_135370_(INTEGRITY) / whole));
    }

    @Override
    protected void m_8097_() {
        // Starting values before hold runs: 20 of 20, with the rift position at a default.
        f_19804_.m_135372_(INTEGRITY, 20F);
        f_19804_.m_135372_(WHOLE, 20F);
        f_19804_.m_135372_(RIFT_AT, BlockPos.f_121853_);
    }

    @Override
    public void m_8119_() {
        if (m_9236_().m_5776_()) {
            // Now and then a mote drifts up from it.
            if (f_19797_ % MOTE_TICKS == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123760_,
                        m_20185_(), m_20186_() + 1, m_20189_(),
                        f_19796_.m_188500_() - 0.5, f_19796_.m_188500_(),
                        f_19796_.m_188500_() - 0.5);
            }
            return;
        }
        FailSoft.run("Void rifts", "keeping a rift's anchor", () -> {
            // Server checks run only once every 20 ticks.
            if (f_19797_ % 20 != 0) {
                return;
            }
            // Without a rift it dissolves; so it does once the rift's spot
            // is loaded and its rift is no longer there.
            if (rift == null || !(m_9236_() instanceof ServerLevel server)) {
                m_146870_();
                return;
            }
            // While the rift's spot is unloaded the rift can't be looked up, so the anchor waits
            // rather than dissolving.
            if (server.m_143340_(riftAt())
                    && !(server.m_8791_(rift) instanceof VoidRift)) {
                m_146870_();
            }
        });
    }

    @Override
    public boolean m_6087_() {
        // It stays targetable until it has been removed.
        return !m_213877_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Blows are ignored on the client, after removal, and when the entity's own check rejects
        // the source.
        if (m_9236_().m_5776_() || m_213877_() || m_6673_(source)) {
            return false;
        }
        if (!(source.m_7639_() instanceof Player player)) {
            return false; // only players break a rift's anchors
        }

        // false is passed to FailSoft.get as the fallback result.
        return FailSoft.get("Void rifts", "striking a rift's anchor", () -> {
            // A crowned lord's blows follow the lords' breaking rules.
            float blow = RiftLords.crowned(player) ? RiftLords.Rules.breaking(amount) : Math.max(0, amount);

            // The guild's hammer changes the blow.
            if (RiftGuild.hammering(player)) {
                blow = RiftGuild.hammered(blow);
            }

            // Example: integrity 20 and a blow of 6 leave 14; a blow of 25 leaves -5, which is
            // stored as 0 and shatters the anchor.
            float left = f_19804_.m_135370_(INTEGRITY) - blow;
            f_19804_.m_135381_(INTEGRITY, Math.max(0, left));
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144245_,
                    SoundSource.HOSTILE, 1, 0.6F);
            // Exactly zero left also shatters it.
            if (left <= 0) {
                shatter(player);
            }
            return true;
        }, false);
    }

    /**
     * Plays sound and particles and removes the anchor. It then credits a server-player breaker to
     * the incursion and guild, and tells the holding rift, whose returned count is shown to the
     * breaker.
     */
    private void shatter(Player by) {
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144050_,
                SoundSource.HOSTILE, 2, 0.6F);
        server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(),
                40, 0.5, 1, 0.5, 0.1);
        m_146870_();

        if (by instanceof ServerPlayer defender) {
            GreatIncursion.anchorBroken(server.m_7654_(), defender);
            RiftGuild.anchorBroken(server.m_7654_(), defender);
        }

        // If the rift can't be found, no count message is sent.
        if (rift != null && server.m_8791_(rift) instanceof VoidRift holding) {
            // Tell the breaker how many of the rift's anchors are left.
            int left = holding.anchorBroken(m_20148_());
            by.m_5661_(Component.m_237110_("message.teldavo_void_incursion.rift.anchor_broken",
                    left, holding.anchorsWhole()), true);
        }
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // Any other item, or an already removed anchor, passes so normal use carries on.
        if (!held.m_150930_(RiftGuild.TALISMAN.get()) || m_213877_()) {
            return InteractionResult.PASS;
        }
        // The client reports success without changing anything; the server does the work.
        if (m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        FailSoft.run("Void rifts", "a Seal Talisman on a rift's anchor", () -> {
            // Players in creative mode keep their talisman.
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            // One talisman breaks it whatever its state.
            f_19804_.m_135381_(INTEGRITY, 0F);
            shatter(player);
        });
        return InteractionResult.CONSUME;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The rift id is written only when set; reading treats a missing key as null.
        if (rift != null) {
            tag.m_128362_("Rift", rift);
        }
        BlockPos at = riftAt();
        tag.m_128405_("RiftX", at.m_123341_());
        tag.m_128405_("RiftY", at.m_123342_());
        tag.m_128405_("RiftZ", at.m_123343_());
        tag.m_128350_("Integrity", f_19804_.m_135370_(INTEGRITY));
        tag.m_128350_("Whole", f_19804_.m_135370_(WHOLE));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        rift = tag.m_128403_("Rift") ? tag.m_128342_("Rift") : null;
        // Missing coordinates read as 0.
        f_19804_.m_135381_(RIFT_AT, new BlockPos(tag.m_128451_("RiftX"), tag.m_128451_("RiftY"), tag.m_128451_("RiftZ")));
        // If either integrity value is missing from the tag, it keeps its current value.
        if (tag.m_128441_("Whole")) {
            f_19804_.m_135381_(WHOLE, tag.m_128457_("Whole"));
        }
        if (tag.m_128441_("Integrity")) {
            f_19804_.m_135381_(INTEGRITY, tag.m_128457_("Integrity"));
        }
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // The distance is compared squared, so this covers 200 blocks.
        return distanceSqr < 200 * 200;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    /**
     * Left empty, so contact from other entities has no effect on it.
     */
    @Override
    public void m_7334_(Entity other) {
    }

    @Override
    public boolean m_6097_() {
        return true;
    }

    @Override
    public boolean m_7313_(Entity attacker) {
        // Players get false and everything else true, matching the damage rule that only a
        // player's blow counts.
        return !(attacker instanceof Player);
    }
}
