// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.attachment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Supplier;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.server.level.ServerPlayer;

public class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final boolean copyOnDeath;
    private final boolean synced;
    private final MapCodec<T> codec;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.copyOnDeath = builder.copyOnDeath;
        this.synced = builder.syncCodec != null;
        this.codec = builder.codec;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** A fresh default value, as a holder gets on first read. */
    public T createDefault() {
        return defaultValue.get();
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public boolean isSynced() {
        return synced;
    }

    /** The value written through the serialize codec; null when the type has none (it is not saved). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> write(Object value) {
        if (codec == null) return null;
        Map<String, Object> out = new HashMap<>();
        codec.encode((T) value, out);
        return out;
    }

    /** A value read back through the serialize codec. */
    public T read(Map<String, Object> data) {
        return codec.decode(data);
    }

    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private boolean copyOnDeath;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> syncCodec;
        private MapCodec<T> codec;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<T> sync(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        /**
         * The sendTo predicate is ignored here, so nothing filters receivers; NeoForge only syncs
         * the value to players the predicate accepts.
         */
        public Builder<T> sync(BiPredicate<IAttachmentHolder, ServerPlayer> sendTo,
                               StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.syncCodec = codec;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
