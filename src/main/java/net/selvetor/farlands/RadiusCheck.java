/*
 * A 0/1 mask over config-mapped virtual coordinates: it returns 1.0 where they are enabled and lie
 * on or outside the square ring of the given radius, and 0.0 everywhere else.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record RadiusCheck(int radius) implements DensityFunction.SimpleFunction {
    @Override
    public double compute(FunctionContext pos) {
        int vx = FarlandsConfig.getVirtualX(pos.blockX());
        int vz = FarlandsConfig.getVirtualZ(pos.blockZ());
        // Disabled coordinates give 0.0 whatever their distance.
        if (!FarlandsConfig.isVirtualCoordinateEnabled(vx, vz)) return 0.0;
        // For example, radius 12,550,000 with vx = -12,560,000 and vz = 0 gives 1.0.
        return Math.max(Math.abs(vx), Math.abs(vz)) >= radius ? 1.0 : 0.0;
    }

    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        // The unit codec stores no fields and decodes back to this instance with its radius.
        return KeyDispatchDataCodec.of(MapCodec.unit(this));
    }

    public double minValue() {
        return 0.0;
    }

    public double maxValue() {
        return 1.0;
    }
}
