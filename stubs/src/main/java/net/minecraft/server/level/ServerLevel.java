// Stand-in for Minecraft's internals (not served by any registry): a loaded level with its registries, seed and chunks.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerLevel extends Level implements LevelHeightAccessor {
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private final long seed;
    private final int minY;
    private final int height;
    private final ServerChunkCache chunkSource;

    public ServerLevel(ResourceKey<Level> dimension, RegistryAccess registryAccess, long seed, ChunkGenerator generator, RandomState randomState) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        this.seed = seed;
        // Min Y and height are taken from the generator here; in Minecraft a level's min Y and
        // height come from its dimension type.
        this.minY = generator.getMinY();
        this.height = generator.getGenDepth();
        this.chunkSource = new ServerChunkCache(new ChunkMap(this, generator, randomState));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public long getSeed() {
        return seed;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }
}
