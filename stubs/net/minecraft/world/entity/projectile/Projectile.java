// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.projectile;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Something shot or thrown, with an owner. {@link #findHit} looks along this tick's motion for
 * the first entity or non-air block in the way.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public void m_5602_(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }
    public void setOwner(Entity owner) { m_5602_(owner); }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }
    public Entity getOwner() { return m_19749_(); }

    /** Sets the motion along a direction with some spread. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len < 1.0E-7) return;
        // Spread here is uniform, 0.0075 wide per point of inaccuracy, where Minecraft uses a
        // triangular spread; a near-zero direction also returns without setting motion, while
        // Minecraft still sets it.
        double spread = 0.0075 * inaccuracy;
        double dx = x / len + (f_19796_.m_188500_() - 0.5) * spread;
        double dy = y / len + (f_19796_.m_188500_() - 0.5) * spread;
        double dz = z / len + (f_19796_.m_188500_() - 0.5) * spread;
        m_20334_(dx * velocity, dy * velocity, dz * velocity);
        double flat = Math.sqrt(dx * dx + dz * dz);
        m_146922_((float) Math.toDegrees(Math.atan2(dx, dz)));
        m_146926_((float) Math.toDegrees(Math.atan2(dy, flat)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        m_6686_(x, y, z, velocity, inaccuracy);
    }

    /** Shoots the way the shooter looks, adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zOffset, float velocity, float inaccuracy) {
        double r = Math.PI / 180.0;
        double x = -Math.sin(yRot * r) * Math.cos(xRot * r);
        double y = -Math.sin((xRot + zOffset) * r);
        double z = Math.cos(yRot * r) * Math.cos(xRot * r);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 own = shooter.m_20184_();
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_ + own.f_82479_, v.f_82480_ + (shooter.m_20096_() ? 0.0 : own.f_82480_), v.f_82481_ + own.f_82481_);
    }
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float zOffset, float velocity,
            float inaccuracy) {
        m_37251_(shooter, xRot, yRot, zOffset, velocity, inaccuracy);
    }

    protected boolean m_5603_(Entity target) {
        if (!target.m_6084_() || target.m_5833_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        // This stub spares the owner only for its first 5 ticks; Minecraft instead tracks whether
        // the projectile has left the owner's box.
        return owner == null || (target != owner && !owner.m_20365_(target)) || f_19797_ > 5;
    }
    protected boolean canHitEntity(Entity target) { return m_5603_(target); }

    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult e) m_5790_(e);
        else if (hit instanceof BlockHitResult b) m_8060_(b);
    }
    protected void onHit(HitResult hit) { m_6532_(hit); }
    protected void m_5790_(EntityHitResult hit) {}
    protected void onHitEntity(EntityHitResult hit) { m_5790_(hit); }
    protected void m_8060_(BlockHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) { m_8060_(hit); }

    /** The first thing along this tick's motion: an entity, else a non-air block, else null. */
    protected HitResult findHit(Vec3 from, Vec3 motion) {
        Vec3 to = new Vec3(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
        AABB box = m_20191_();
        AABB swept = new AABB(Math.min(box.f_82288_, box.f_82288_ + motion.f_82479_) - 1.0,
                Math.min(box.f_82289_, box.f_82289_ + motion.f_82480_) - 1.0,
                Math.min(box.f_82290_, box.f_82290_ + motion.f_82481_) - 1.0,
                Math.max(box.f_82291_, box.f_82291_ + motion.f_82479_) + 1.0,
                Math.max(box.f_82292_, box.f_82292_ + motion.f_82480_) + 1.0,
                Math.max(box.f_82293_, box.f_82293_ + motion.f_82481_) + 1.0);
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        List<Entity> near = m_9236_().m_6249_(this, swept, this::m_5603_);
        for (Entity e : near) {
            AABB b = e.m_20191_();
            double t = segmentHits(from, to, b.f_82288_ - 0.3, b.f_82289_ - 0.3, b.f_82290_ - 0.3,
                    b.f_82291_ + 0.3, b.f_82292_ + 0.3, b.f_82293_ + 0.3);
            if (t >= 0 && t < bestT) {
                bestT = t;
                best = e;
            }
        }
        double len = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82480_ * motion.f_82480_
                + motion.f_82481_ * motion.f_82481_);
        int steps = Math.max(1, (int) Math.ceil(len / 0.25));
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / steps;
            if (best != null && t > bestT) break;
            double x = from.f_82479_ + motion.f_82479_ * t;
            double y = from.f_82480_ + motion.f_82480_ * t;
            double z = from.f_82481_ + motion.f_82481_ * t;
            // Blocks are found by sampling points 0.25 apart and counting any non-air state as a
            // full cube, with the face taken only from the sign of vertical motion; Minecraft
            // ray-traces the block shapes and reports the face actually crossed.
            BlockPos pos = BlockPos.m_274561_(x, y, z);
            BlockState state = m_9236_().m_8055_(pos);
            if (state != null && !state.m_60795_()) {
                return new BlockHitResult(new Vec3(x, y, z), motion.f_82480_ < 0 ? Direction.UP : Direction.DOWN, pos,
                        false);
            }
        }
        return best == null ? null : new EntityHitResult(best);
    }

    /** Where along from→to (0..1) the segment enters the box, or -1. */
    private static double segmentHits(Vec3 from, Vec3 to, double x0, double y0, double z0, double x1, double y1,
            double z1) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] lo = {x0, y0, z0};
        double[] hi = {x1, y1, z1};
        double tmin = 0.0, tmax = 1.0;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-9) {
                if (o[i] < lo[i] || o[i] > hi[i]) return -1;
            } else {
                double a = (lo[i] - o[i]) / d[i], b = (hi[i] - o[i]) / d[i];
                tmin = Math.max(tmin, Math.min(a, b));
                tmax = Math.min(tmax, Math.max(a, b));
                if (tmin > tmax) return -1;
            }
        }
        return tmin;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }
}
