// Stand-in for Minecraft's internals (not served by any registry): the chunk being generated, as decoration sees it.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;

public class WorldGenRegion implements WorldGenLevel {
    private final ChunkPos center;

    WorldGenRegion(ChunkPos center) {
        this.center = center;
    }

    public ChunkPos getCenter() {
        return center;
    }
}
