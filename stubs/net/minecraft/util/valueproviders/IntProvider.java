// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.util.valueproviders;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import net.minecraft.util.RandomSource;

/**
 * An int drawn at random. In data: a plain number is a constant; an object
 * {"type": "minecraft:uniform", "min_inclusive": a, "max_inclusive": b} (or the same inside "value")
 * is uniform; {"type": "minecraft:constant", "value": n} is a constant.
 */
public abstract class IntProvider {
    /** sample */
    public abstract int m_214085_(RandomSource random);
    public int sample(RandomSource random) { return m_214085_(random); }

    /** getMinValue */
    public abstract int m_142739_();
    /** getMaxValue */
    public abstract int m_142737_();

    /** CODEC: any int provider */
    public static final Codec<IntProvider> f_146531_ = new Codec<>() {
        @Override public <T> DataResult<T> encode(IntProvider input, DynamicOps<T> ops, T prefix) {
            if (input instanceof ConstantInt c) return ops.mergeToPrimitive(prefix, ops.createInt(c.getValue()));
            T map = ops.createMap(java.util.Map.of());
            map = ops.set(map, "type", ops.createString("minecraft:uniform"));
            map = ops.set(map, "min_inclusive", ops.createInt(input.m_142739_()));
            map = ops.set(map, "max_inclusive", ops.createInt(input.m_142737_()));
            return ops.mergeToPrimitive(prefix, map);
        }

        @Override public <T> DataResult<Pair<IntProvider, T>> decode(DynamicOps<T> ops, T input) {
            DataResult<Number> n = ops.getNumberValue(input);
            if (n.result().isPresent()) return DataResult.success(Pair.of(ConstantInt.m_146483_(n.result().get().intValue()), ops.empty()));
            return ops.getMap(input).flatMap(map -> {
                T type = map.get("type");
                String kind = type == null ? "" : ops.getStringValue(type).result().orElse("");
                T body = map.get("value");
                if (kind.endsWith("constant")) {
                    DataResult<Number> v = body == null ? DataResult.error(() -> "constant needs a value") : ops.getNumberValue(body);
                    return v.map(x -> Pair.of((IntProvider) ConstantInt.m_146483_(x.intValue()), ops.empty()));
                }
                if (kind.endsWith("uniform")) {
                    DataResult<com.mojang.serialization.MapLike<T>> fields = body == null ? DataResult.success(map) : ops.getMap(body);
                    return fields.flatMap(f -> {
                        T lo = f.get("min_inclusive");
                        T hi = f.get("max_inclusive");
                        if (lo == null || hi == null) return DataResult.error(() -> "uniform needs min_inclusive and max_inclusive");
                        // A min or max that is present but not a number is read as 0 here, while
                        // Minecraft's codec rejects it with an error.
                        int a = ops.getNumberValue(lo).result().map(Number::intValue).orElse(0);
                        int b = ops.getNumberValue(hi).result().map(Number::intValue).orElse(0);
                        if (b < a) return DataResult.error(() -> "Max must be at least min, min_inclusive: " + a + ", max_inclusive: " + b);
                        return DataResult.success(Pair.of((IntProvider) UniformInt.m_146622_(a, b), ops.empty()));
                    });
                }
                // This stub reads only the constant and uniform types, matched by name suffix
                // alone, so Minecraft's other int providers, such as clamped, biased_to_bottom or
                // weighted_list, give this error.
                return DataResult.error(() -> "Unknown int provider type: " + kind);
            });
        }
    };

    /** codec(min, max): any provider whose whole range lies within [min, max] */
    public static Codec<IntProvider> m_146545_(int min, int max) {
        return f_146531_.flatXmap(p -> check(p, min, max), p -> check(p, min, max));
    }
    public static Codec<IntProvider> codec(int min, int max) { return m_146545_(min, max); }

    private static DataResult<IntProvider> check(IntProvider p, int min, int max) {
        if (p.m_142739_() < min) return DataResult.error(() -> "Value provider too low: " + min + " [" + p.m_142739_() + "-" + p.m_142737_() + "]");
        if (p.m_142737_() > max) return DataResult.error(() -> "Value provider too high: " + max + " [" + p.m_142739_() + "-" + p.m_142737_() + "]");
        return DataResult.success(p);
    }
}
