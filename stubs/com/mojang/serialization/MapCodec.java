// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/** Writes a value as named entries of a map and reads it back. */
public interface MapCodec<A> {
    void encode(A value, Map<String, Object> out);

    A decode(Map<String, Object> in);

    static <A> MapCodec<A> of(BiConsumer<A, Map<String, Object>> encoder, Function<Map<String, Object>, A> decoder) {
        return new MapCodec<>() {
            @Override
            public void encode(A value, Map<String, Object> out) {
                encoder.accept(value, out);
            }

            @Override
            public A decode(Map<String, Object> in) {
                return decoder.apply(in);
            }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }

    @SuppressWarnings("unchecked")
    default Codec<A> codec() {
        return Codec.of(v -> {
            Map<String, Object> m = new HashMap<>();
            encode(v, m);
            return m;
        }, d -> decode((Map<String, Object>) d));
    }
}
