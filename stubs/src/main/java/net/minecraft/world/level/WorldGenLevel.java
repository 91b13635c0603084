// Stand-in for Minecraft's internals (not served by any registry): the level as seen by decoration.
package net.minecraft.world.level;

public interface WorldGenLevel {
}
