// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.levelgen.feature.stateproviders;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Gives the block state to place at a position. The codec reads {"type": "minecraft:simple_state_provider",
 * "state": {...}} (the one kind the stand-in knows).
 */
public abstract class BlockStateProvider {
    /**
     * Any type name decodes as a simple state provider; Minecraft looks the type up among its
     * registered provider types.
     */
    public static final Codec<BlockStateProvider> f_68747_ = Codec.lazyInitialized(() -> Codec.STRING.dispatch("type",
            BlockStateProvider::typeName,
            name -> SimpleStateProvider.f_68795_));

    public static SimpleStateProvider m_191384_(BlockState state) { return new SimpleStateProvider(state); }

    public static SimpleStateProvider m_191382_(Block block) { return new SimpleStateProvider(block.m_49966_()); }

    protected String typeName() { return "minecraft:simple_state_provider"; }

    public abstract BlockState m_213972_(RandomSource random, BlockPos pos);
}
