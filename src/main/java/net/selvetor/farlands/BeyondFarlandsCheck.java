/*
 * Returns -1 for columns whose virtual X or Z magnitude reaches radius and 0 for all others,
 * including wherever virtual coordinates are disabled.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record BeyondFarlandsCheck(int radius) implements DensityFunction.SimpleFunction {
	@Override
	public double compute(DensityFunction.FunctionContext pos) {
		int vx = FarlandsConfig.getVirtualX(pos.blockX());
		int vz = FarlandsConfig.getVirtualZ(pos.blockZ());

		if (!FarlandsConfig.isVirtualCoordinateEnabled(vx, vz)) {
			return 0.0;
		} else {
			// For example, radius 100 and virtual x -100 give -1 even when z is 0.
			return Math.abs(vx) >= this.radius || Math.abs(vz) >= this.radius ? -1.0 : 0.0;
		}
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		// The unit codec writes no radius, and decoding yields this same instance.
		return KeyDispatchDataCodec.of(MapCodec.unit(this));
	}

	@Override
	public double minValue() {
		return -1.0;
	}

	@Override
	public double maxValue() {
		return 1.0;
	}
}
