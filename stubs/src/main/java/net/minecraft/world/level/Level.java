// Stand-in for Minecraft's internals (not served by any registry): a level, named by its dimension key.
package net.minecraft.world.level;

public abstract class Level {
}
