// Stand-in for Minecraft's internals (not served by any registry): a kind of block, with its tags and one state.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class Block {
    private final String name;
    private final Set<TagKey<Block>> tags;
    private final BlockState defaultState;

    Block(String name, Set<TagKey<Block>> tags) {
        this.name = name;
        this.tags = tags;
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isIn(TagKey<Block> tag) {
        return tags.contains(tag);
    }

    public boolean isAir() {
        // Only AIR counts; Minecraft also counts cave and void air.
        return this == Blocks.AIR;
    }

    @Override
    public String toString() {
        return name;
    }
}
