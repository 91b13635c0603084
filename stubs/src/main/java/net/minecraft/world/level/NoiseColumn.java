// Stand-in for Minecraft's internals (not served by any registry): the block states of one generated column.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public record NoiseColumn(int minY, BlockState[] column) {
}
