// Stand-in for the host API (Minecraft / NeoForge), written from the mod's calls.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    protected final String namespace;
    private final List<DeferredHolder<T, ? extends T>> entries = new ArrayList<>();

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        return add(new DeferredHolder<>(Identifier.fromNamespaceAndPath(namespace, name), factory));
    }

    protected <H extends DeferredHolder<T, ? extends T>> H add(H holder) {
        entries.add(holder);
        return holder;
    }

    /** Hands out the entries when the registries fire (RegisterEvent on this bus). */
    public void register(IEventBus bus) {
        // Runs on any RegisterEvent, unlike NeoForge, which hands out the entries only when the
        // event's registry key matches this register's key.
        bus.addListener(RegisterEvent.class, event -> registerEntries());
    }

    @SuppressWarnings("unchecked")
    private void registerEntries() {
        Registry<T> registry = (Registry<T>) builtIn();
        for (DeferredHolder<T, ? extends T> holder : entries) {
            T value = holder.get();
            // Entries whose key is not one of the four checked in builtIn are still created here,
            // but they go into no registry. NeoForge instead registers them into the registry for
            // their key.
            if (registry != null) {
                Registry.register(registry, ResourceKey.create(registryKey, holder.getId()), value);
            }
        }
    }

    /** The game's own registry for this key, where the game looks entries up; none for the others. */
    private Registry<?> builtIn() {
        if (registryKey.equals(Registries.BLOCK)) return BuiltInRegistries.BLOCK;
        if (registryKey.equals(Registries.ITEM)) return BuiltInRegistries.ITEM;
        if (registryKey.equals(Registries.ENTITY_TYPE)) return BuiltInRegistries.ENTITY_TYPE;
        if (registryKey.equals(Registries.CREATIVE_MODE_TAB)) return BuiltInRegistries.CREATIVE_MODE_TAB;
        return null;
    }

    public static class Blocks extends DeferredRegister<Block> {
        Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory,
                Supplier<BlockBehaviour.Properties> properties) {
            Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
            return add(new DeferredBlock<B>(id, key -> {
                BlockBehaviour.Properties props = properties.get();
                props.setId(ResourceKey.create(Registries.BLOCK, key));
                return factory.apply(props);
            }));
        }
    }

    public static class Items extends DeferredRegister<Item> {
        Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
            return add(new DeferredItem<I>(id,
                    key -> factory.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key)))));
        }
    }
}
