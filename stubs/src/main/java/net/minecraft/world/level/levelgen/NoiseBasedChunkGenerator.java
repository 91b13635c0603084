// Stand-in for Minecraft's internals (not served by any registry): fills chunks from the router's final density
// (> 0: the default block; else below sea level the default fluid; else air) and lays one surface rule over them.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

public class NoiseBasedChunkGenerator extends ChunkGenerator {
    private static final String DESERT = "minecraft:desert";
    private static final int SURFACE_DEPTH = 3;

    private final Holder<NoiseGeneratorSettings> settings;

    public NoiseBasedChunkGenerator(BiomeSource biomeSource, Holder<NoiseGeneratorSettings> settings) {
        super(biomeSource);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return MapCodec.unit(this);
    }

    /**
     * There are no aquifers or ore veins here: every non-solid point below sea level becomes the
     * default fluid. Minecraft decides the fluid through its aquifer.
     */
    private BlockState blockFor(double density, int y) {
        if (density > 0) {
            return settings.value().defaultBlock();
        }
        return y < getSeaLevel() ? settings.value().defaultFluid() : Blocks.AIR.defaultBlockState();
    }

    private BlockState[] column(int x, int z, int minY, int height, RandomState randomState) {
        double[] densities = new double[height];
        // Density is computed at every block of the column. Minecraft samples at cell corners and
        // interpolates between them.
        randomState.router().finalDensity().fillArray(densities, index -> new DensityFunction.SinglePointContext(x, minY + index, z));
        BlockState[] states = new BlockState[height];
        for (int i = 0; i < height; i++) {
            states[i] = blockFor(densities[i], minY + i);
        }
        return states;
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        int minY = chunk.getMinY();
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                BlockState[] states = column(chunk.getPos().getMinBlockX() + x, chunk.getPos().getMinBlockZ() + z, minY, chunk.getHeight(), randomState);
                for (int i = 0; i < states.length; i++) {
                    if (!states[i].isAir()) {
                        chunk.setBlockState(new BlockPos(x, minY + i, z), states[i]);
                    }
                }
            }
        }
        // Filling is done synchronously and the future is already complete. Minecraft fills on a
        // worker executor and completes the future later.
        return CompletableFuture.completedFuture(chunk);
    }

    // The topmost solid block of a column at or above the preliminary surface becomes grass over dirt,
    // or sand over sandstone where the biome is a desert.
    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
        // The surface rule is fixed in this code. Minecraft instead runs the settings' surface
        // rule through its surface system.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int blockX = chunk.getPos().getMinBlockX() + x;
                int blockZ = chunk.getPos().getMinBlockZ() + z;
                int y = chunk.getMinY() + chunk.getHeight() - 1;
                BlockState state = chunk.getBlockState(new BlockPos(x, y, z));
                while (y >= chunk.getMinY() && (state.isAir() || state == settings.value().defaultFluid())) {
                    state = chunk.getBlockState(new BlockPos(x, --y, z));
                }
                double surface = randomState.router().preliminarySurfaceLevel().compute(new DensityFunction.SinglePointContext(blockX, y, blockZ));
                if (y < chunk.getMinY() || y < surface) {
                    continue;
                }
                boolean desert = getBiomeSource().getNoiseBiome(blockX >> 2, y >> 2, blockZ >> 2, randomState.sampler())
                        .unwrapKey().map(key -> key.location().equals(DESERT)).orElse(false);
                chunk.setBlockState(new BlockPos(x, y, z), (desert ? Blocks.SAND : Blocks.GRASS_BLOCK).defaultBlockState());
                for (int below = y - 1; below >= Math.max(chunk.getMinY(), y - SURFACE_DEPTH); below--) {
                    BlockPos pos = new BlockPos(x, below, z);
                    if (chunk.getBlockState(pos) == settings.value().defaultBlock()) {
                        chunk.setBlockState(pos, (desert ? Blocks.SANDSTONE : Blocks.DIRT).defaultBlockState());
                    }
                }
            }
        }
    }

    @Override
    public int getSeaLevel() {
        return settings.value().seaLevel();
    }

    @Override
    public int getMinY() {
        return settings.value().noiseSettings().minY();
    }

    @Override
    public int getGenDepth() {
        return settings.value().noiseSettings().height();
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        BlockState[] states = column(x, z, heightAccessor.getMinY(), heightAccessor.getHeight(), randomState);
        int top = states.length - 1;
        while (top >= 0 && states[top].isAir()) {
            top--;
        }
        return heightAccessor.getMinY() + top + 1;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return new NoiseColumn(heightAccessor.getMinY(), column(x, z, heightAccessor.getMinY(), heightAccessor.getHeight(), randomState));
    }

    @Override
    public void addDebugScreenInfo(List<String> info, RandomState randomState, BlockPos pos) {
        NoiseRouter router = randomState.router();
        DensityFunction.FunctionContext at = new DensityFunction.SinglePointContext(pos.getX(), pos.getY(), pos.getZ());
        // Only three router values are printed; Minecraft's debug line lists more of them.
        info.add(String.format(Locale.ROOT, "NoiseRouter D: %.3f PS: %.3f FD: %.3f",
                router.depth().compute(at), router.preliminarySurfaceLevel().compute(at), router.finalDensity().compute(at)));
    }
}
