// Stand-in for Forge 47 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraftforge.fluids;

/** The kind of a fluid (water, lava, none): what the game asks of the fluid a thing stands or looks in. */
public class FluidType {
    private final String descriptionId;
    private final boolean air;

    public FluidType(String descriptionId, boolean air) {
        this.descriptionId = descriptionId;
        this.air = air;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    /** Whether this is no fluid at all (air). */
    public boolean isAir() {
        return air;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
