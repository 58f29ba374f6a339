// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns a value into plain data (numbers, strings, booleans, lists, maps) and back, in memory.
 */
public interface Codec<A> {
    /**
     * Wrong data types throw ClassCastException here, where DataFixerUpper's codecs return an
     * error result instead.
     */
    Codec<Integer> INT = of(v -> v, d -> ((Number) d).intValue());
    Codec<Long> LONG = of(v -> v, d -> ((Number) d).longValue());
    Codec<Double> DOUBLE = of(v -> v, d -> ((Number) d).doubleValue());
    Codec<Boolean> BOOL = of(v -> v, d -> (Boolean) d);
    Codec<String> STRING = of(v -> v, d -> (String) d);

    Object encode(A value);

    A decode(Object data);

    static <A> Codec<A> of(Function<? super A, Object> encoder, Function<Object, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object data) {
                return decoder.apply(data);
            }
        };
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(m -> {
            Map<Object, Object> out = new HashMap<>();
            m.forEach((k, v) -> out.put(keys.encode(k), values.encode(v)));
            return out;
        }, d -> {
            Map<K, V> out = new HashMap<>();
            ((Map<?, ?>) d).forEach((k, v) -> out.put(keys.decode(k), values.decode(v)));
            return out;
        });
    }

    default Codec<List<A>> listOf() {
        return of(l -> {
            List<Object> out = new ArrayList<>();
            for (A a : l) out.add(encode(a));
            return out;
        }, d -> {
            List<A> out = new ArrayList<>();
            for (Object o : (List<?>) d) out.add(decode(o));
            return out;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), d -> to.apply(decode(d)));
    }

    default MapCodec<A> fieldOf(String name) {
        // A missing key passes null to the inner decoder here (STRING yields null, INT throws),
        // unlike DataFixerUpper, which reports a missing-key error.
        return MapCodec.of((value, out) -> out.put(name, encode(value)), in -> decode(in.get(name)));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, out) -> {
            if (value != null && !value.equals(defaultValue)) out.put(name, encode(value));
        }, in -> in.containsKey(name) ? decode(in.get(name)) : defaultValue);
    }
}
