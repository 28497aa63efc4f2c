// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.dimension;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;


/**
 * A dimension entry: its type id and its generator's settings. The codec reads
 * {"type": "ns:type", "generator": {"type": "ns:generator", ...}}; the generator is kept as its
 * type id and raw fields, not built.
 */
public class LevelStem {
    public static final Codec<LevelStem> f_63970_ = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("type").forGetter(LevelStem::type),
            Generator.CODEC.fieldOf("generator").forGetter(LevelStem::generator)
    ).apply(i, LevelStem::new));
    public static final Codec<LevelStem> CODEC = f_63970_;

    private final String type;
    private final Generator generator;

    public LevelStem(String type, Generator generator) { this.type = type; this.generator = generator; }

    public String type() { return type; }
    public Generator generator() { return generator; }

    /** The generator's type id (other fields are not read). */
    public record Generator(String type) {
        public static final Codec<Generator> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("type").forGetter(Generator::type)
        ).apply(i, Generator::new));
    }
}
