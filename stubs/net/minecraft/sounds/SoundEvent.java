// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound. Nothing is played here. */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean fixedRange;

    private SoundEvent(ResourceLocation location, float range, boolean fixedRange) {
        this.location = location;
        this.range = range;
        this.fixedRange = fixedRange;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return m_262824_(location); }

    /** createFixedRangeEvent */
    public static SoundEvent m_262856_(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return m_262856_(location, range); }

    /** getLocation */
    public ResourceLocation m_11660_() { return location; }
    public ResourceLocation getLocation() { return location; }

    /** getRange */
    public float m_215668_(float volume) {
        return fixedRange ? range : volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
