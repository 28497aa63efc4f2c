// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

/** The registered kinds of point of interest, looked up by the block state that is one. */
public final class PoiTypes {
    private PoiTypes() {}

    /** forState: the registered point type whose states include this one. */
    public static Optional<Holder<PoiType>> m_218075_(BlockState state) {
        Registry<PoiType> types = BuiltInRegistries.POINT_OF_INTEREST_TYPE;
        for (PoiType type : types.store().getValues()) {
            if (type.m_148692_(state)) return Optional.of(types.m_263177_(type));
        }
        return Optional.empty();
    }
    public static Optional<Holder<PoiType>> forState(BlockState state) { return m_218075_(state); }
}
