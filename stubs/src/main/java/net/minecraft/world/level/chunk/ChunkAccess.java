// Stand-in for Minecraft's internals (not served by any registry): a chunk's sections of block states.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY;
    private final LevelChunkSection[] sections;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.pos = pos;
        this.minY = heightAccessor.getMinY();
        this.sections = new LevelChunkSection[heightAccessor.getHeight() >> 4];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection();
        }
    }

    public ChunkPos getPos() {
        return pos;
    }

    public LevelChunkSection[] getSections() {
        return sections;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return sections.length << 4;
    }

    public BlockState getBlockState(BlockPos pos) {
        int section = (pos.getY() - minY) >> 4;
        if (section < 0 || section >= sections.length) {
            return Blocks.AIR.defaultBlockState();
        }
        return sections[section].getBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15);
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        // A Y outside the sections throws an index error here, and nothing is returned.
        // Minecraft's ProtoChunk ignores a write outside the build height and returns the previous
        // state.
        sections[(pos.getY() - minY) >> 4].setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }

    public abstract void removeBlockEntity(BlockPos pos);
}
