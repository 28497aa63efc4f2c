// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation for fliers: arrives only when close in all three directions. */
public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors;
    private boolean canPassDoors;

    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    @Override
    protected boolean reached(double dx, double dy, double dz) {
        return dx * dx + dy * dy + dz * dz < 0.6 * 0.6;
    }

    public void m_26440_(boolean can) { canOpenDoors = can; }
    public void setCanOpenDoors(boolean can) { m_26440_(can); }
    public void m_26443_(boolean can) { canPassDoors = can; }
    public void setCanPassDoors(boolean can) { m_26443_(can); }
    /**
     * Empty here; in Minecraft this sets whether paths may float on water.
     */
    public void m_7008_(boolean can) {}
    public void setCanFloat(boolean can) { m_7008_(can); }
}
