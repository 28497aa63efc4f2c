// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** Codecs of registry entries. */
public final class RegistryCodecs {
    private RegistryCodecs() {}

    /**
     * homogeneousList: a set of entries of one registry, written as "#namespace:tag", as one id, or
     * as a list of ids.
     */
    public static <E> Codec<HolderSet<E>> m_206277_(ResourceKey<? extends Registry<E>> key) {
        // The registry is taken from the key alone and never from the ops passed to encode or
        // decode; the game's holder-set codec looks tags and entries up through the RegistryOps it
        // is given.
        Registry<E> registry = Registry.of(key);
        Codec<Holder<E>> one = registry.m_206110_();
        return new Codec<>() {
            @Override public <T> DataResult<T> encode(HolderSet<E> input, DynamicOps<T> ops, T prefix) {
                if (input instanceof HolderSet.Named<E> named) {
                    return ops.mergeToPrimitive(prefix, ops.createString("#" + named.m_205839_().location()));
                }
                return one.listOf().encode(input.contents(), ops, prefix);
            }

            @Override public <T> DataResult<Pair<HolderSet<E>, T>> decode(DynamicOps<T> ops, T input) {
                DataResult<String> text = ops.getStringValue(input);
                if (text.result().isPresent()) {
                    String s = text.result().get();
                    if (s.startsWith("#")) {
                        return ResourceLocation.read(s.substring(1)).map(id ->
                                Pair.of((HolderSet<E>) registry.m_203561_(TagKey.m_203882_(key, id)), ops.empty()));
                    }
                    return one.parse(ops, input).map(h -> Pair.of((HolderSet<E>) HolderSet.m_205800_(List.of(h)), ops.empty()));
                }
                return one.listOf().parse(ops, input)
                        .map(list -> Pair.of((HolderSet<E>) HolderSet.m_205800_(new ArrayList<>(list)), ops.empty()));
            }

            @Override public String toString() { return "HolderSetCodec[" + key.m_135782_() + "]"; }
        };
    }
}
