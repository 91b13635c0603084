// Stand-in for Minecraft's internals (not served by any registry): climate sampling, handed on to biome sources.
package net.minecraft.world.level.biome;

public final class Climate {
    private Climate() {
    }

    public static final class Sampler {
    }
}
