// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/** A mob that grows up: a negative age is a baby, which ticks toward zero. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob partner);

    /**
     * Reads the field on both sides, while the real client sees only -1 or 1 from a synced baby
     * flag.
     */
    public int m_146764_() { return age; }
    public int getAge() { return age; }
    public void m_146762_(int age) {
        boolean wasBaby = this.age < 0;
        this.age = age;
        if (wasBaby != (age < 0)) m_6210_();
    }
    public void setAge(int age) { m_146762_(age); }
    public void m_6863_(boolean baby) { m_146762_(baby ? -24000 : 0); }
    public void setBaby(boolean baby) { m_6863_(baby); }

    @Override
    public boolean m_6162_() { return age < 0; }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        EntityDimensions d = super.m_6972_(pose);
        return m_6162_() ? d.m_20388_(0.5F) : d;
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (m_6084_() && m_9236_() != null && !m_9236_().f_46443_) {
            if (age < 0) m_146762_(age + 1);
            else if (age > 0) m_146762_(age - 1);
        }
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only Age is saved; the real class also saves ForcedAge.
        tag.m_128405_("Age", age);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
