/*
 * Generates chunks by handing each stage to a wrapped noise-based generator, while biomes come
 * from a RegionalBiomeSource built around the given biome source. Every delegated call passes the
 * RandomState fixed at construction rather than the one the caller supplies. Surface building and
 * biome decoration are each followed by a FarlandsPostProcessor pass on the same chunk. Carving,
 * initial mob spawning, structure starts and structure references are skipped when a chunk's
 * virtual X lies from 12_801_940 up to 12_802_100, the range of the biome source's mushroom-slot
 * ring.
 */
package net.selvetor;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.selvetor.farlands.FarlandsPostProcessor;
import net.jalrivel.farlands.FarlandsConfig;

public class RegionalChunkGenerator extends ChunkGenerator {
    private final NoiseBasedChunkGenerator delegateGen;
    /**
     * Used for every delegated call in place of the RandomState argument, so all stages share the
     * noise it was built with.
     */
    private final RandomState randomState;

    public RegionalChunkGenerator(BiomeSource delegateBiomeSource, NoiseBasedChunkGenerator delegateGen, RandomState randomState) {
        // Only this generator's biome source is wrapped; the delegate generator is not changed
        // here.
        super(new RegionalBiomeSource(delegateBiomeSource));
        this.delegateGen = delegateGen;
        this.randomState = randomState;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return null;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        return this.delegateGen.fillFromNoise(blender, this.randomState, structureManager, chunk);
    }

    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        this.delegateGen.buildSurface(region, structureManager, this.randomState, chunk);
        // Runs after the delegate has placed surface blocks, so the post-processor works on the
        // finished surface.
        FarlandsPostProcessor.applyBuildSurfacePostProcessing(chunk);
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
        // Only the chunk's lowest block X is tested, as a signed virtual value; a chunk whose west
        // edge falls in the range is skipped whole.
        int blockX = chunk.getPos().getMinBlockX();
        int virtX = FarlandsConfig.getVirtualX(blockX);
        
        // Returning leaves the chunk uncarved, so no caves or ravines cut into it.
        if (virtX >= 12_801_940 && virtX < 12_802_100) return;

        this.delegateGen.applyCarvers(region, seed, this.randomState, biomeManager, structureManager, chunk);
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        this.delegateGen.applyBiomeDecoration(level, chunk, structureManager);
        // Follows decoration so that features placed by the delegate are already in the chunk.
        FarlandsPostProcessor.applyBiomeDecorationPostProcessing(chunk);
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
        // Mob spawning judges the range by the region's center chunk.
        int blockX = region.getCenter().getMinBlockX();
        int virtX = FarlandsConfig.getVirtualX(blockX);
        
        if (virtX >= 12_801_940 && virtX < 12_802_100) return;

        this.delegateGen.spawnOriginalMobs(region);
    }


    @Override
    public void createStructures(RegistryAccess registryAccess, ChunkGeneratorStructureState structureState, StructureManager structureManager, ChunkAccess chunk, StructureTemplateManager templateManager, ResourceKey<Level> dimension) {
        int blockX = chunk.getPos().getMinBlockX();
        int virtX = FarlandsConfig.getVirtualX(blockX);
        
        // With no structure starts recorded here, and createReferences applying the same test,
        // structures get neither starts nor references in this range.
        if (virtX >= 12_801_940 && virtX < 12_802_100) return;

        this.delegateGen.createStructures(registryAccess, structureState, structureManager, chunk, templateManager, dimension);
    }

    @Override
    public void createReferences(WorldGenLevel level, StructureManager structureManager, ChunkAccess chunk) {
        int blockX = chunk.getPos().getMinBlockX();
        int virtX = FarlandsConfig.getVirtualX(blockX);
        
        if (virtX >= 12_801_940 && virtX < 12_802_100) return;

        this.delegateGen.createReferences(level, structureManager, chunk);
    }


    @Override
    public int getSeaLevel() {
        return this.delegateGen.getSeaLevel();
    }

    @Override
    public int getMinY() {
        return this.delegateGen.getMinY();
    }

    @Override
    public int getGenDepth() {
        return this.delegateGen.getGenDepth();
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return this.delegateGen.getBaseHeight(x, z, type, heightAccessor, this.randomState);
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return this.delegateGen.getBaseColumn(x, z, heightAccessor, this.randomState);
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos) {
        this.delegateGen.addDebugScreenInfo(info, this.randomState, pos);
        // Appended after the delegate's lines to show that this generator is in use.
        info.add("UnstableFarlands: active");
    }
}
