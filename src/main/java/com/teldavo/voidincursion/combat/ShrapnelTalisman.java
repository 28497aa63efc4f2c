package com.teldavo.voidincursion.combat;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * The thrown talisman. It bursts into its shards once it has flown for a
 * second, or as soon as it hits something.
 */
public class ShrapnelTalisman extends ThrowableItemProjectile {

    /**
     * The entity type's factory uses this constructor; see ShrapnelTalisman::new in
     * Shrapnel.THROWN.
     */
    public ShrapnelTalisman(final EntityType<? extends ShrapnelTalisman> type, final Level level) {
        super(type, level);
    }

    ShrapnelTalisman(final Level level, final LivingEntity thrower) {
        super(Shrapnel.THROWN.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return Shrapnel.ITEM.get();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // 20 ticks is the one second of flight. The m_213877_() check, together with the discard
        // at the end of burst(), keeps a talisman that burst on impact during super.m_8119_() from
        // bursting again.
        if (!m_9236_().m_5776_() && !m_213877_() && this.f_19797_ >= 20) {
            burst();
        }
    }

    @Override
    protected void m_6532_(final HitResult result) {
        super.m_6532_(result);
        if (!m_9236_().m_5776_() && !m_213877_()) {
            burst();
        }
    }

    /**
     * Sends twenty shards outward from where the talisman is, owned by its
     * thrower, and plays the burst sound.
     */
    private void burst() {
        // Only a ServerLevel gets shards. On any other level the talisman is just discarded.
        if (m_9236_() instanceof final ServerLevel level) {
            com.teldavo.voidincursion.FailSoft.run("Shrapnel Talisman", "bursting a Shrapnel Talisman into its shards", () -> {
                final Entity owner = m_19749_();
                final double speed = 1.0;
                // Each direction from VoidCombatRules.burst is scaled by speed, so with 1.0 a
                // shard's motion equals its direction. The count of 20 must match the tooltip. All
                // shards start from the talisman's one position.
                for (final double[] way : VoidCombatRules.burst(20)) {
                    final ShrapnelShard shard = new ShrapnelShard(level, m_20185_(), m_20186_(), m_20189_());
                    shard.m_5602_(owner);
                    shard.m_20334_(way[0] * speed, way[1] * speed, way[2] * speed);
                    level.m_7967_(shard);
                }
                level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_,
                        SoundSource.PLAYERS, 1.0F, 2.0F);
            });
        }
        // Discarded even when the burst failed, so it never bursts twice.
        m_146870_();
    }
}
