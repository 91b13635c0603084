// Stand-in for Minecraft's internals (not served by any registry): holds a level's generator and runs its steps
// on a new chunk, in vanilla's order.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class ChunkMap {
    private final ServerLevel level;
    ChunkGenerator generator;
    final RandomState randomState;

    ChunkMap(ServerLevel level, ChunkGenerator generator, RandomState randomState) {
        this.level = level;
        this.generator = generator;
        this.randomState = randomState;
    }

    /**
     * Each call builds a fresh chunk and runs every step at once with new empty managers, keeping
     * nothing; Minecraft's chunk map caches chunks and runs these steps as separate status stages.
     */
    ChunkAccess generate(ChunkPos pos) {
        ChunkAccess chunk = new ProtoChunk(pos, level);
        WorldGenRegion region = new WorldGenRegion(pos);
        StructureManager structures = new StructureManager();
        generator.createStructures(level.registryAccess(), new ChunkGeneratorStructureState(), structures, chunk, new StructureTemplateManager(), level.dimension());
        generator.createReferences(region, structures, chunk);
        generator.fillFromNoise(new Blender(), randomState, structures, chunk).join();
        generator.buildSurface(region, structures, randomState, chunk);
        generator.applyCarvers(region, level.getSeed(), randomState, new BiomeManager(), structures, chunk);
        generator.applyBiomeDecoration(region, chunk, structures);
        generator.spawnOriginalMobs(region);
        return chunk;
    }
}
