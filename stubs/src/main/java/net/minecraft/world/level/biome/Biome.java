// Stand-in for Minecraft's internals (not served by any registry): a biome, known to the project by its registry key.
package net.minecraft.world.level.biome;

public final class Biome {
}
