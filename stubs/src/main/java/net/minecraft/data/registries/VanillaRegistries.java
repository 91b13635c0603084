// Stand-in for Minecraft's built-in data (not served by any registry): the biomes, density functions and noise
// settings the host's levels are loaded with. Its terrain is plain rolling hills.
package net.minecraft.data.registries;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;

public final class VanillaRegistries {
    private static final int SEA_LEVEL = 63;
    private static final List<String> BIOMES = List.of("plains", "ocean", "deep_lukewarm_ocean", "desert", "snowy_plains",
            "cherry_grove", "badlands", "warped_forest", "forest", "birch_forest", "dark_forest", "taiga", "snowy_taiga",
            "savanna", "jungle", "swamp", "meadow", "windswept_hills", "grove", "flower_forest", "mushroom_fields",
            "old_growth_pine_taiga", "wooded_badlands");

    private VanillaRegistries() {
    }

    /**
     * Returns a RegistryAccess of 23 empty biomes, two hill functions and one settings object,
     * unlike Minecraft's createLookup, which builds a HolderLookup.Provider from all of the
     * built-in data.
     */
    public static RegistryAccess createLookup() {
        Registry<Biome> biomes = new Registry<>(Registries.BIOME);
        BIOMES.forEach(name -> biomes.register(ResourceKey.create(Registries.BIOME, "minecraft:" + name), new Biome()));

        DensityFunction terrain = new Hills(8.0);
        DensityFunction depth = new Hills(128.0);
        Registry<DensityFunction> functions = new Registry<>(Registries.DENSITY_FUNCTION);
        functions.register(ResourceKey.create(Registries.DENSITY_FUNCTION, "minecraft:overworld_amplified/sloped_cheese"), terrain);
        functions.register(ResourceKey.create(Registries.DENSITY_FUNCTION, "minecraft:overworld_amplified/depth"), depth);

        DensityFunction zero = DensityFunctions.constant(0.0);
        NoiseRouter router = new NoiseRouter(zero, zero, zero, zero, zero, zero, zero, zero, depth, zero,
                DensityFunctions.constant(SEA_LEVEL), terrain, zero, zero, zero);
        NoiseGeneratorSettings overworld = new NoiseGeneratorSettings(new NoiseSettings(-64, 384), Blocks.STONE.defaultBlockState(),
                Blocks.WATER.defaultBlockState(), router, null, List.of(), SEA_LEVEL, true, true, true, true);
        Registry<NoiseGeneratorSettings> settings = new Registry<>(Registries.NOISE_SETTINGS);
        settings.register(NoiseGeneratorSettings.OVERWORLD, overworld);
        // OVERWORLD and AMPLIFIED share one settings object here, while in Minecraft amplified has
        // its own, taller terrain.
        settings.register(NoiseGeneratorSettings.AMPLIFIED, overworld);

        return new RegistryAccess(List.of(biomes, functions, settings, new Registry<>(Registries.NOISE)));
    }

    // Rolling hills around Y 64: (height(x, z) - y) / scale, positive below the ground.
    private record Hills(double scale) implements DensityFunction.SimpleFunction {
        @Override
        public double compute(FunctionContext pos) {
            double height = 64.0 + 14.0 * Math.sin(pos.blockX() / 40.0) * Math.cos(pos.blockZ() / 52.0)
                    + 5.0 * Math.sin(pos.blockZ() / 17.0 + 1.0);
            return (height - pos.blockY()) / scale;
        }

        @Override
        public double minValue() {
            return (64.0 - 19.0 - 320.0) / scale;
        }

        @Override
        public double maxValue() {
            return (64.0 + 19.0 + 64.0) / scale;
        }

        @Override
        public KeyDispatchDataCodec<? extends DensityFunction> codec() {
            return KeyDispatchDataCodec.of(MapCodec.unit(this));
        }
    }
}
