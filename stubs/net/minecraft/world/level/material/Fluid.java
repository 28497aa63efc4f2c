// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.ForgeRegistries;

/** A kind of fluid. */
public class Fluid {
    private final boolean source;
    private final boolean empty;
    private Fluid same;
    private final FluidState defaultState;

    public Fluid() { this(true, false); }

    protected Fluid(boolean source, boolean empty) {
        this.source = source;
        this.empty = empty;
        this.same = this;
        // Each fluid here has only this one state; vanilla flowing fluids have a state for each
        // level from 1 to 8 and for falling.
        this.defaultState = new FluidState(this, source ? 8 : 7);
    }

    /** Joins a flowing fluid to its source kind, so m_6212_ holds between them. */
    Fluid sameAs(Fluid other) { this.same = other; return this; }

    public FluidState m_76145_() { return defaultState; }
    public FluidState defaultFluidState() { return m_76145_(); }
    public boolean m_7444_(FluidState state) { return source && !empty && state.m_76152_() == this; }
    public boolean isSource(FluidState state) { return m_7444_(state); }
    public boolean m_6212_(Fluid other) { return other != null && other.same == this.same; }
    public boolean isSame(Fluid other) { return m_6212_(other); }
    public boolean m_76151_() { return empty; }

    public boolean m_205067_(TagKey<Fluid> tag) {
        ResourceLocation id = ForgeRegistries.FLUIDS.getKey(this);
        return id != null && tag.contains(id);
    }
    public boolean is(TagKey<Fluid> tag) { return m_205067_(tag); }
}
