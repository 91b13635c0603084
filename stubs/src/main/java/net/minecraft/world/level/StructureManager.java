// Stand-in for Minecraft's internals (not served by any registry): structure starts, handed on only.
package net.minecraft.world.level;

public final class StructureManager {
}
