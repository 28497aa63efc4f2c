package com.teldavo.voidincursion.combat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * One splinter of a burst Shrapnel Talisman. It deals its damage to the
 * entity it hits, in the name of the talisman's thrower.
 */
public class ShrapnelShard extends ThrowableItemProjectile {

    /**
     * The entity type's factory uses this constructor; see ShrapnelShard::new in Shrapnel.SHARDS.
     */
    public ShrapnelShard(final EntityType<? extends ShrapnelShard> type, final Level level) {
        super(type, level);
    }

    /**
     * burst() uses this constructor to spawn a shard at the talisman's position. The caller sets
     * the owner and the motion afterwards.
     */
    ShrapnelShard(final Level level, final double x, final double y, final double z) {
        super(Shrapnel.SHARDS.get(), x, y, z, level);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42749_;
    }

    @Override
    protected void m_5790_(final EntityHitResult result) {
        super.m_5790_(result);
        // The damage is charged to the owner that burst() set. Keep the 10.0 in step with the
        // talisman's tooltip.
        result.m_82443_().m_6469_(m_269291_().m_269390_(this, m_19749_()), 10.0F);
    }

    @Override
    protected void m_6532_(final HitResult result) {
        super.m_6532_(result);
        // A splinter is spent by whatever it touches.
        if (!m_9236_().m_5776_()) {
            m_146870_();
        }
    }
}
