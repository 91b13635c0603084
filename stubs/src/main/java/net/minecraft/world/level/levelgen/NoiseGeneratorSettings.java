// Stand-in for Minecraft's internals (not served by any registry): the settings of a noise-based generator.
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Minecraft's record also carries a flag choosing the legacy random source; this stub has none.
 */
public record NoiseGeneratorSettings(
        NoiseSettings noiseSettings,
        BlockState defaultBlock,
        BlockState defaultFluid,
        NoiseRouter noiseRouter,
        SurfaceRules.RuleSource surfaceRule,
        List<?> spawnTarget,
        int seaLevel,
        boolean aquifersEnabled,
        boolean noiseCavesEnabled,
        boolean deepslateEnabled,
        boolean oreVeinsEnabled) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD = ResourceKey.create(Registries.NOISE_SETTINGS, "minecraft:overworld");
    public static final ResourceKey<NoiseGeneratorSettings> AMPLIFIED = ResourceKey.create(Registries.NOISE_SETTINGS, "minecraft:amplified");
}
