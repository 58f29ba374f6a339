// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.attachment;

import java.util.Map;
import java.util.function.Supplier;

/** Data attached to an entity or a level: a holder only provides its map. */
public interface IAttachmentHolder {
    Map<AttachmentType<?>, Object> attachmentMap();

    @SuppressWarnings("unchecked")
    default <T> T getData(AttachmentType<T> type) {
        return (T) attachmentMap().computeIfAbsent(type, t -> type.createDefault());
    }

    default <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    @SuppressWarnings("unchecked")
    default <T> T setData(AttachmentType<T> type, T value) {
        return (T) attachmentMap().put(type, value);
    }

    default <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        return setData(type.get(), value);
    }

    default boolean hasData(AttachmentType<?> type) {
        return attachmentMap().containsKey(type);
    }

    default <T> boolean hasData(Supplier<AttachmentType<T>> type) {
        return hasData(type.get());
    }
}
