// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Lit TNT: falls, and when its fuse runs out it is gone (no explosion here). */
public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public int m_32100_() { return fuse; }
    public int getFuse() { return fuse; }
    public void m_32085_(int fuse) { this.fuse = fuse; }
    public void setFuse(int fuse) { m_32085_(fuse); }

    @Override
    protected void m_8097_() {}

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        if (!m_20068_()) m_20256_(v = new Vec3(v.f_82479_, v.f_82480_ + -0.04D, v.f_82481_));
        m_6478_(MoverType.SELF, v);
        v = m_20184_();
        // There is no ground bounce here, unlike the game, which on landing scales the motion by
        // 0.7, -0.5, 0.7.
        m_20334_(v.f_82479_ * 0.98, v.f_82480_ * 0.98, v.f_82481_ * 0.98);
        if (--fuse <= 0) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128405_("Fuse", fuse); }

    @Override
    protected void m_7378_(CompoundTag tag) { fuse = tag.m_128451_("Fuse"); }
}
