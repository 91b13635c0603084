// Stand-in for Minecraft's internals (not served by any registry): the lowest Y and the height of a level or chunk.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();

    int getHeight();
}
