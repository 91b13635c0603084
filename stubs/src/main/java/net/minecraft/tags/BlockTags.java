// Stand-in for Minecraft's internals (not served by any registry): the block tags the project reads.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>("minecraft:logs");
    public static final TagKey<Block> LEAVES = new TagKey<>("minecraft:leaves");

    private BlockTags() {
    }
}
