// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;

/** A flying night monster that grows with its size. */
public class Phantom extends FlyingMob implements Enemy {
    private int size;

    public Phantom(EntityType<? extends Phantom> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public int m_33172_() { return size; }
    public int getPhantomSize() { return size; }
    public void m_33108_(int size) {
        this.size = Math.max(0, Math.min(size, 64));
        m_6210_();
    }
    public void setPhantomSize(int size) { m_33108_(size); }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The box grows 15% per size step here, unlike the game, which widens it by 0.2 per step
        // and scales the height to match.
        return super.m_6972_(pose).m_20388_(1.0F + 0.15F * size);
    }

    @Override
    protected boolean m_21527_() { return true; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128405_("Size", size);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        m_33108_(tag.m_128451_("Size"));
    }
}
