// Stand-in for Minecraft's internals (not served by any registry): the entries of one registry, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> implements HolderGetter<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceKey<T>, Holder.Reference<T>> entries = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(entry, value);
        // Registering a key twice replaces the entry here, whereas Minecraft's MappedRegistry
        // throws on a duplicate key.
        entries.put(entry, holder);
        return holder;
    }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) {
        return Optional.ofNullable(entries.get(entry));
    }

    public Stream<Holder.Reference<T>> listElements() {
        return entries.values().stream();
    }
}
