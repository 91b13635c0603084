// Stand-in for Minecraft's internals (not served by any registry): the name of a tag, a named set of entries.
package net.minecraft.tags;

/**
 * Holds no registry key, unlike Minecraft's TagKey.
 */
public record TagKey<T>(String location) {
}
