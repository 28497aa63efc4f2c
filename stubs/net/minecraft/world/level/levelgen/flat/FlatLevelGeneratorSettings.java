// Stand-in for Minecraft 1.20.1 (not the real class): a flat world's layers and biome; own code.
package net.minecraft.world.level.levelgen.flat;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;

/** {"layers": [...], "biome": id (plains when left out)}; other vanilla keys are not read here. */
public class FlatLevelGeneratorSettings {
    /**
     * The layers' total height is not checked here; vanilla rejects settings whose layer heights
     * add up to more than the dimension height.
     */
    public static final Codec<FlatLevelGeneratorSettings> f_70349_ = RecordCodecBuilder.create(i -> i.group(
            FlatLayerInfo.f_70329_.listOf().fieldOf("layers").forGetter(FlatLevelGeneratorSettings::m_70401_),
            Biome.f_47431_.optionalFieldOf("biome", Registry.of(Registries.f_256952_).reference(Biomes.f_48202_.m_135782_()))
                    .forGetter(FlatLevelGeneratorSettings::m_204919_)
    ).apply(i, FlatLevelGeneratorSettings::new));
    public static final Codec<FlatLevelGeneratorSettings> CODEC = f_70349_;

    private final List<FlatLayerInfo> layers;
    private final Holder<Biome> biome;
    private final List<BlockState> states = new ArrayList<>();

    public FlatLevelGeneratorSettings(List<FlatLayerInfo> layers, Holder<Biome> biome) {
        this.layers = List.copyOf(layers);
        this.biome = biome;
        for (FlatLayerInfo layer : layers) for (int n = 0; n < layer.m_70337_(); n++) states.add(layer.m_70344_());
    }

    public List<FlatLayerInfo> m_70401_() { return layers; }
    public List<FlatLayerInfo> getLayersInfo() { return m_70401_(); }
    public Holder<Biome> m_204919_() { return biome; }
    public Holder<Biome> getBiome() { return m_204919_(); }
    /** The state of each layer block, from the world's floor up. */
    public List<BlockState> m_204917_() { return states; }
    public List<BlockState> getLayers() { return m_204917_(); }
}
