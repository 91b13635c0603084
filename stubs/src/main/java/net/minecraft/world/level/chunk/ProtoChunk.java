// Stand-in for Minecraft's internals (not served by any registry): a chunk while it is being generated.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;

public class ProtoChunk extends ChunkAccess {
    public ProtoChunk(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        super(pos, heightAccessor);
    }

    @Override
    public void removeBlockEntity(BlockPos pos) {
        // The stand-in's generation places no block entities, so there is none to remove.
    }
}
