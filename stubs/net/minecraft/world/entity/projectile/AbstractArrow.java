// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** An arrow: flies, falls, sticks in the ground; a hit deals its base damage times its speed. */
public abstract class AbstractArrow extends Projectile {
    protected boolean f_36703_;  // inGround
    private double baseDamage = 2.0;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_146867_();
        m_5602_(shooter);
    }

    public double m_36789_() { return baseDamage; }
    public double getBaseDamage() { return baseDamage; }
    public void m_36781_(double damage) { baseDamage = damage; }
    public void setBaseDamage(double damage) { m_36781_(damage); }

    protected abstract ItemStack m_7941_();
    protected ItemStack getPickupItem() { return m_7941_(); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36703_) return;
        Vec3 v = m_20184_();
        if (m_9236_() != null && !m_9236_().f_46443_) {
            HitResult hit = findHit(m_20182_(), v);
            if (hit != null) {
                m_6532_(hit);
                if (m_213877_()) return;
            }
        }
        if (f_36703_) return;
        v = m_20184_();
        m_6034_(m_20185_() + v.f_82479_, m_20186_() + v.f_82480_, m_20189_() + v.f_82481_);
        // Drag is fixed at 0.99 in this stub; Minecraft switches to the arrow's water inertia
        // while it is in water.
        float drag = 0.99F;
        m_20334_(v.f_82479_ * drag, v.f_82480_ * drag - (m_20068_() ? 0.0 : 0.05000000074505806), v.f_82481_ * drag);
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        double speed = m_20184_().m_82553_();
        int damage = (int) Math.ceil(Math.max(0.0, speed * baseDamage));
        var owner = m_19749_();
        hit.m_82443_().m_6469_(m_269291_().m_269390_(this, owner == null ? this : owner), damage);
        // This stub always discards the arrow after the hurt call, hit or not; in Minecraft a
        // refused hit makes the arrow bounce back, and a piercing arrow flies on.
        m_146870_();
    }

    @Override
    protected void m_8060_(net.minecraft.world.phys.BlockHitResult hit) {
        f_36703_ = true;
        m_20256_(Vec3.f_82478_);
        Vec3 at = hit.m_82450_();
        m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("inGround", f_36703_);
        tag.m_128347_("damage", baseDamage);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        f_36703_ = tag.m_128471_("inGround");
        if (tag.m_128441_("damage")) baseDamage = tag.m_128459_("damage");
    }
}
