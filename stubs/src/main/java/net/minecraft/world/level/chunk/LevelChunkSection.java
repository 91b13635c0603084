// Stand-in for Minecraft's internals (not served by any registry): 16x16x16 block states of a chunk.
package net.minecraft.world.level.chunk;

import java.util.Arrays;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelChunkSection {
    /**
     * A plain array here; Minecraft stores the states in a paletted container and counts the
     * non-air blocks.
     */
    private final BlockState[] states = new BlockState[16 * 16 * 16];

    public LevelChunkSection() {
        Arrays.fill(states, Blocks.AIR.defaultBlockState());
    }

    public BlockState getBlockState(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        BlockState previous = states[index(x, y, z)];
        states[index(x, y, z)] = state;
        return previous;
    }

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }
}
