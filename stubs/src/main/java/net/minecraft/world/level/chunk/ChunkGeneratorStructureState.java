// Stand-in for Minecraft's internals (not served by any registry): structure placement state, handed on only.
package net.minecraft.world.level.chunk;

public final class ChunkGeneratorStructureState {
}
