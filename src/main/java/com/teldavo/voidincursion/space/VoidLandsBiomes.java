package com.teldavo.voidincursion.space;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.QuartPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

/**
 * Biome source for the lands: each land's own biome over its disc, the space biome
 * everywhere else and for lands without a biome of their own.
 */
public final class VoidLandsBiomes extends BiomeSource {
    public static final Codec<VoidLandsBiomes> CODEC = RecordCodecBuilder.create(i -> i.group(
            Biome.f_47431_.fieldOf("space").forGetter(b -> b.space),
            Codec.unboundedMap(Codec.STRING, Biome.f_47431_).fieldOf("lands").forGetter(b -> b.lands)
    ).apply(i, i.stable(VoidLandsBiomes::new)));

    private final Holder<Biome> space;
    private final Map<String, Holder<Biome>> lands;

    public VoidLandsBiomes(final Holder<Biome> space, final Map<String, Holder<Biome>> lands) {
        this.space = space;
        // Copied, so later changes to the caller's map do not alter the biomes.
        this.lands = Map.copyOf(lands);
    }

    @Override
    protected Codec<? extends BiomeSource> m_5820_() {
        return CODEC;
    }

    @Override
    protected Stream<Holder<Biome>> m_274359_() {
        // Lists every biome this source can return: space and each land's biome.
        return Stream.concat(Stream.of(space), lands.values().stream());
    }

    @Override
    public Holder<Biome> m_203407_(final int qx, final int qy, final int qz, final Climate.Sampler sampler) {
        // Sample at the centre of the quart cell.
        final var land = VoidLands.under(QuartPos.m_175402_(qx) + 2, QuartPos.m_175402_(qz) + 2, 0);
        // Margin 0 matches here() in VoidLandsSource, so land biomes cover exactly the columns
        // that get ground.
        if (land == null) return space;
        // Lands with no entry in the map fall back to space.
        return lands.getOrDefault(land.id(), space);
    }
}
