// Stand-in for Minecraft's internals (not served by any registry): the name of an entry in a registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(String registry, String location) {
    public static <T> ResourceKey<Registry<T>> createRegistryKey(String location) {
        return new ResourceKey<>("minecraft:root", location);
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, String location) {
        return new ResourceKey<>(registry.location(), location);
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
