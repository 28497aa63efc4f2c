// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.entity.talisman;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A thrown talisman. On the server it moves each tick by its speed, counting its life, the distance it has
 * flown, and a game-time deadline; it is gone when any runs out.
 */
public class TalismanProjectileEntity extends Entity {
    /** How many ticks a talisman flies (30 seconds). */
    public static final int MAX_LIFETIME = 600;
    /** How far a talisman flies, in blocks. */
    public static final double MAX_DISTANCE = 256.0;

    int lifetimeTicks;
    double travelledDistance;
    long expiresAtGameTime = -1L;

    public TalismanProjectileEntity(EntityType<? extends TalismanProjectileEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() instanceof ServerLevel server) {
            tickServerMotion(server);
        }
    }

    /** One server tick of flight. */
    void tickServerMotion(ServerLevel level) {
        long now = level.m_46467_();
        if (expiresAtGameTime < 0) {
            expiresAtGameTime = now + MAX_LIFETIME;
        }
        var motion = m_20184_();
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        travelledDistance += motion.m_82553_();
        lifetimeTicks++;
        if (lifetimeTicks >= MAX_LIFETIME || travelledDistance >= MAX_DISTANCE || now >= expiresAtGameTime) {
            m_146870_();
        }
    }

    public int lifetimeTicks() {
        return lifetimeTicks;
    }

    public double travelledDistance() {
        return travelledDistance;
    }

    public long expiresAtGameTime() {
        return expiresAtGameTime;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifetimeTicks = tag.m_128451_("Life");
        travelledDistance = tag.m_128459_("Travelled");
        expiresAtGameTime = tag.m_128454_("Expires");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Life", lifetimeTicks);
        tag.m_128347_("Travelled", travelledDistance);
        tag.m_128356_("Expires", expiresAtGameTime);
    }
}
