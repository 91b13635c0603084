// Stand-in for Minecraft's internals (not served by any registry): the keys of the registries the project reads.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;

public final class Registries {
    public static final ResourceKey<Registry<Biome>> BIOME = ResourceKey.createRegistryKey("minecraft:worldgen/biome");
    public static final ResourceKey<Registry<DensityFunction>> DENSITY_FUNCTION = ResourceKey.createRegistryKey("minecraft:worldgen/density_function");
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey("minecraft:dimension");
    /**
     * Typed over Object in this stub; in Minecraft the noise registry holds
     * NormalNoise.NoiseParameters.
     */
    public static final ResourceKey<Registry<Object>> NOISE = ResourceKey.createRegistryKey("minecraft:worldgen/noise");
    public static final ResourceKey<Registry<NoiseGeneratorSettings>> NOISE_SETTINGS = ResourceKey.createRegistryKey("minecraft:worldgen/noise_settings");

    private Registries() {
    }
}
