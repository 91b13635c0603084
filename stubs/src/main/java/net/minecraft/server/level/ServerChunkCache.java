// Stand-in for Minecraft's internals (not served by any registry): a level's chunks, generated through its ChunkMap.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ChunkMap chunkMap;

    ServerChunkCache(ChunkMap chunkMap) {
        this.chunkMap = chunkMap;
    }

    public ChunkGenerator getGenerator() {
        return chunkMap.generator;
    }

    public RandomState randomState() {
        return chunkMap.randomState;
    }

    public ChunkAccess getChunk(int x, int z) {
        // Generates anew on each call; Minecraft caches chunks.
        return chunkMap.generate(new ChunkPos(x, z));
    }
}
