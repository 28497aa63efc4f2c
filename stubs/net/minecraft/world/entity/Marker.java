// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/** An invisible point entity that does nothing. */
public class Marker extends Entity {
    private CompoundTag data = new CompoundTag();

    public Marker(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {}

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) { data = tag.m_128469_("data"); }

    @Override
    protected void m_7380_(CompoundTag tag) { tag.m_128365_("data", data.m_6426_()); }
}
