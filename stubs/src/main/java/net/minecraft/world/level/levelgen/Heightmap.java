// Stand-in for Minecraft's internals (not served by any registry): the kinds of column height a generator answers.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        /**
         * Minecraft has more types, such as OCEAN_FLOOR and MOTION_BLOCKING.
         */
        WORLD_SURFACE
    }
}
