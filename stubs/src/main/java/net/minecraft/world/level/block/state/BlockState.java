// Stand-in for Minecraft's internals (not served by any registry): a block as placed in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean isAir() {
        return block.isAir();
    }

    public boolean is(TagKey<Block> tag) {
        return block.isIn(tag);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
