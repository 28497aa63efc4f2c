// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Where a rider may step off. */
public final class DismountHelper {
    private DismountHelper() {}

    /**
     * The spot on top of the block at the position when the rider's height fits in the air above
     * (or, with lava ok, also in lava), else null.
     */
    public static Vec3 m_38441_(EntityType<?> type, BlockGetter level, BlockPos pos, boolean lavaOk) {
        int tall = (int) Math.ceil(type.m_20679_());
        for (int i = 0; i < Math.max(1, tall); i++) {
            // This stub ignores lavaOk and tests only for air; Minecraft checks collision shapes
            // and needs a floor to stand on.
            BlockState state = level.m_8055_(pos.m_6630_(i));
            if (state != null && !state.m_60795_()) return null;
        }
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
    }
    public static Vec3 findSafeDismountLocation(EntityType<?> type, BlockGetter level, BlockPos pos, boolean lavaOk) {
        return m_38441_(type, level, pos, lavaOk);
    }
}
