// Stand-in for Minecraft's internals (not served by any registry): surface rules, handed on by the settings only.
package net.minecraft.world.level.levelgen;

public final class SurfaceRules {
    private SurfaceRules() {
    }

    public interface RuleSource {
    }
}
