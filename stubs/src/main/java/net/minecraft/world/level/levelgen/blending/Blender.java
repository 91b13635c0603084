// Stand-in for Minecraft's internals (not served by any registry): blending with old chunks, of which there are none.
package net.minecraft.world.level.levelgen.blending;

public final class Blender {
}
