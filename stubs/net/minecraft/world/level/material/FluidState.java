// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid at an amount (8 = source). */
public final class FluidState {
    private final Fluid type;
    private final int amount;

    FluidState(Fluid type, int amount) { this.type = type; this.amount = amount; }

    public Fluid m_76152_() { return type; }
    public Fluid getType() { return type; }
    public boolean m_76178_() { return type.m_76151_(); }
    public boolean isEmpty() { return m_76178_(); }
    public boolean m_76170_() { return type.m_7444_(this); }
    public boolean isSource() { return m_76170_(); }
    public int m_76186_() { return type.m_76151_() ? 0 : amount; }
    public int getAmount() { return m_76186_(); }
    public boolean m_205070_(TagKey<Fluid> tag) { return type.m_205067_(tag); }
    public boolean is(TagKey<Fluid> tag) { return m_205070_(tag); }
    public boolean m_192917_(Fluid fluid) { return type == fluid; }
    public boolean is(Fluid fluid) { return m_192917_(fluid); }
}
