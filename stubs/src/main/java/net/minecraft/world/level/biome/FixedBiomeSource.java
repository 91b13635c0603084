// Stand-in for Minecraft's overworld biome source (not served by any registry): lists every registered biome
// and answers one of them everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public final class FixedBiomeSource extends BiomeSource {
    private final Holder<Biome> biome;
    private final List<Holder<Biome>> listed;

    public FixedBiomeSource(Registry<Biome> biomes, ResourceKey<Biome> biome) {
        this.biome = biomes.getOrThrow(biome);
        // Lists every registered biome; Minecraft's fixed source lists only its one biome.
        this.listed = biomes.listElements().<Holder<Biome>>map(holder -> holder).toList();
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return MapCodec.unit(this);
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return listed.stream();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return biome;
    }
}
