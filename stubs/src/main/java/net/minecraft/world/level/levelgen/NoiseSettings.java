// Stand-in for Minecraft's internals (not served by any registry): the vertical extent a generator fills.
package net.minecraft.world.level.levelgen;

/**
 * Minecraft's record also holds the horizontal and vertical noise cell sizes.
 */
public record NoiseSettings(int minY, int height) {
}
