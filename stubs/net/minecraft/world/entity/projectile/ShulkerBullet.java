// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A homing bullet: it steers toward its target; a hit hurts and makes the target float up. */
public class ShulkerBullet extends Projectile {
    private Entity finalTarget;
    private UUID targetId;

    public ShulkerBullet(EntityType<? extends ShulkerBullet> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public ShulkerBullet(Level level, LivingEntity shooter, Entity target, Direction.Axis axis) {
        this(EntityType.f_20522_, level);
        m_5602_(shooter);
        Vec3 at = shooter.m_20182_();
        m_7678_(at.f_82479_, at.f_82480_ + shooter.m_20206_() / 2.0, at.f_82481_, m_146908_(), m_146909_());
        this.finalTarget = target;
        this.targetId = target == null ? null : target.m_20148_();
    }

    private Entity target() {
        if (finalTarget == null && targetId != null && m_9236_() instanceof ServerLevel server) {
            finalTarget = server.m_8791_(targetId);
        }
        return finalTarget;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_) return;
        Entity t = target();
        if (t != null && t.m_6084_()) {
            // This stub steers straight at the target's mid-height at 0.15 a tick; Minecraft's
            // bullet moves along one axis at a time and eases toward its chosen direction.
            double dx = t.m_20185_() - m_20185_(), dy = t.m_20227_(0.5) - m_20186_(), dz = t.m_20189_() - m_20189_();
            double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
            if (len > 1.0E-4) m_20334_(dx / len * 0.15, dy / len * 0.15, dz / len * 0.15);
        } else if (!m_20068_()) {
            Vec3 v = m_20184_();
            m_20334_(v.f_82479_, v.f_82480_ - 0.04, v.f_82481_);
        }
        Vec3 v = m_20184_();
        HitResult hit = findHit(m_20182_(), v);
        if (hit != null) {
            m_6532_(hit);
            if (m_213877_()) return;
        }
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        if (f_19797_ > 600) m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        Entity struck = hit.m_82443_();
        Entity owner = m_19749_();
        LivingEntity shooter = owner instanceof LivingEntity l ? l : null;
        if (struck.m_6469_(m_269291_().m_269299_(this, shooter), 4.0F) && struck instanceof LivingEntity living) {
            living.m_147207_(new MobEffectInstance(MobEffects.f_19620_, 200), this);
        }
        m_146870_();
    }

    /**
     * A block hit only discards the bullet here; Minecraft also sends explosion particles and
     * plays a hit sound.
     */
    @Override
    protected void m_8060_(BlockHitResult hit) { m_146870_(); }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (targetId != null) tag.m_128362_("Target", targetId);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Target")) targetId = tag.m_128342_("Target");
    }
}
