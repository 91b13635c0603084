// Stand-in for Minecraft's internals (not served by any registry): biome lookups for carvers, handed on only.
package net.minecraft.world.level.biome;

public final class BiomeManager {
}
