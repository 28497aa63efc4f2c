// Stand-in for Minecraft 1.20.1 (not the real class): one layer of a flat world; own code.
package net.minecraft.world.level.levelgen.flat;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** A layer: {"block": id, "height": blocks}, laid from the bottom up. */
public class FlatLayerInfo {
    private static final Codec<Block> BLOCK = ResourceLocation.f_135803_.xmap(id -> {
        Block block = ForgeRegistries.BLOCKS.getValue(id);
        if (block == null) throw new IllegalArgumentException("no block " + id);
        return block;
    }, block -> ForgeRegistries.BLOCKS.getKey(block));
    /**
     * Height takes any int, and an unknown block id throws; vanilla limits height to the
     * dimension's height and reads an unknown block as air.
     */
    public static final Codec<FlatLayerInfo> f_70329_ = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.fieldOf("height").forGetter(FlatLayerInfo::m_70337_),
            BLOCK.fieldOf("block").forGetter(l -> l.block)
    ).apply(i, FlatLayerInfo::new));
    public static final Codec<FlatLayerInfo> CODEC = f_70329_;

    private final int height;
    private final Block block;

    public FlatLayerInfo(int height, Block block) { this.height = height; this.block = block; }

    public int m_70337_() { return height; }
    public int getHeight() { return m_70337_(); }
    public net.minecraft.world.level.block.state.BlockState m_70344_() { return block.m_49966_(); }
    public net.minecraft.world.level.block.state.BlockState getBlockState() { return m_70344_(); }
}
