// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Experience lying in the world; it sinks slowly and ages out. */
public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) { super(type, level); }

    public int m_20801_() { return value; }
    public int getValue() { return value; }
    public void setValue(int value) { this.value = value; }

    @Override
    protected void m_8097_() {}

    /**
     * Unlike the game's orb, this one never moves toward a player, merges or is picked up.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 v = m_20184_();
        if (!m_20068_()) m_20256_(v = new Vec3(v.f_82479_, v.f_82480_ + -0.03, v.f_82481_));
        m_6478_(MoverType.SELF, v);
        v = m_20184_();
        m_20334_(v.f_82479_ * 0.98, v.f_82480_ * 0.98, v.f_82481_ * 0.98);
        if (++age >= 6000) m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("Value", value);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        value = tag.m_128451_("Value");
    }
}
