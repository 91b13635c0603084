// Stand-in for Minecraft's internals (not served by any registry): a generator's router and climate for one seed.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderGetter;
import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler = new Climate.Sampler();

    private RandomState(NoiseRouter router) {
        this.router = router;
    }

    // The stand-in's density functions draw no seeded noise, so the router is used as the settings give it.
    public static RandomState create(NoiseGeneratorSettings settings, HolderGetter<?> noises, long seed) {
        return new RandomState(settings.noiseRouter());
    }

    public NoiseRouter router() {
        return router;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
