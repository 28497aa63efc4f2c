// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Always the same state. */
public class SimpleStateProvider extends BlockStateProvider {
    public static final Codec<SimpleStateProvider> f_68795_ = BlockState.f_61039_.fieldOf("state")
            .xmap(SimpleStateProvider::new, p -> p.state).codec();

    private final BlockState state;

    protected SimpleStateProvider(BlockState state) {
        this.state = state;
    }

    @Override
    public BlockState m_213972_(RandomSource random, BlockPos pos) { return state; }
}
