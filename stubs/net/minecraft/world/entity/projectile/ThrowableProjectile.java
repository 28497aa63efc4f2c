// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** A thrown thing: each tick it hits what is in its way, moves, slows and falls by its gravity. */
public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) { super(type, level); }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, double x, double y, double z,
            Level level) {
        this(type, level);
        m_6034_(x, y, z);
        m_146867_();
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity shooter, Level level) {
        this(type, shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), level);
        m_5602_(shooter);
    }

    protected float m_7139_() { return 0.03F; }
    protected float getGravity() { return m_7139_(); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        // Hits are looked for only on the server in this stub; Minecraft's tick runs the hit check
        // on the client too.
        if (m_9236_() != null && !m_9236_().f_46443_) {
            HitResult hit = findHit(m_20182_(), v);
            if (hit != null) {
                m_6532_(hit);
                if (m_213877_()) return;
            }
        }
        v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        double drag = m_20069_() ? 0.8 : 0.99;
        m_20334_(v.f_82479_ * drag, v.f_82480_ * drag - (m_20068_() ? 0.0 : m_7139_()), v.f_82481_ * drag);
    }

    @Override
    protected void m_8097_() {}
}
