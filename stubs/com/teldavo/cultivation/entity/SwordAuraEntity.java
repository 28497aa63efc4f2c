// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A crescent of sword qi that flies straight on and fades when its life is spent (life counts up). */
public class SwordAuraEntity extends Entity {
    /** How many ticks sword qi flies. */
    public static final int MAX_LIFETIME = 40;

    private int lifetime;

    public SwordAuraEntity(EntityType<? extends SwordAuraEntity> type, Level level) {
        super(type, level);
    }

    protected int maxLifetime() {
        return MAX_LIFETIME;
    }

    public int lifetime() {
        return lifetime;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        var motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        if (!m_9236_().f_46443_ && ++lifetime >= maxLifetime()) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifetime = tag.m_128451_("Lifetime");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Lifetime", lifetime);
    }
}
