// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** World data kept by a DimensionDataStorage and written as NBT when dirty. */
public abstract class SavedData {
    private boolean dirty;

    public abstract CompoundTag m_7176_(CompoundTag tag);
    public CompoundTag save(CompoundTag tag) { return m_7176_(tag); }

    public void m_77762_() { m_77760_(true); }
    public void setDirty() { m_77762_(); }
    public void m_77760_(boolean dirty) { this.dirty = dirty; }
    public void setDirty(boolean dirty) { m_77760_(dirty); }
    public boolean m_77764_() { return dirty; }
    public boolean isDirty() { return m_77764_(); }
}
