/*
 * Wraps another density function so that, in columns whose virtual coordinates FarlandsConfig
 * enables, each block takes the input's density at the bottom of its six-block step, while other
 * columns pass straight through. Mapping over the function tree rebuilds the wrapper around the
 * mapped input. The value bounds are simply the input's, because every result is some value of the
 * input at another Y.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record TerracedDensityFunction(DensityFunction input) implements DensityFunction {
	private static final int STEP = 6;

	@Override
	public double compute(DensityFunction.FunctionContext pos) {
		int virtualX = FarlandsConfig.getVirtualX(pos.blockX());
		int virtualZ = FarlandsConfig.getVirtualZ(pos.blockZ());

		if (!FarlandsConfig.isVirtualCoordinateEnabled(virtualX, virtualZ)) {
			return this.input.compute(pos);
		}
		// Every block of a step takes the density at the step's floor, so the terrain comes out in flat terraces
		int terraceY = Math.floorDiv(pos.blockY(), STEP) * STEP;
		// For example Y 17 samples at 12 and Y -1 at -6, since floorDiv rounds negatives down
		// rather than toward zero.
		return this.input.compute(new DensityFunction.SinglePointContext(pos.blockX(), terraceY, pos.blockZ()));
	}

	@Override
	public void fillArray(double[] densities, DensityFunction.ContextProvider applier) {
		// Fills point by point through compute, so the step lookup applies to every entry instead
		// of the input's own bulk fill.
		applier.fillAllDirectly(densities, this);
	}

	@Override
	public DensityFunction mapAll(DensityFunction.Visitor visitor) {
		return visitor.apply(new TerracedDensityFunction(this.input.mapAll(visitor)));
	}

	public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
		return new TerracedDensityFunction(this.input.mapAll(visitor));
	}

	@Override
	public double minValue() {
		return this.input.minValue();
	}

	@Override
	public double maxValue() {
		return this.input.maxValue();
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		// The unit codec has no fields, so it encodes nothing of the input and decodes back to
		// this very instance.
		return KeyDispatchDataCodec.of(MapCodec.unit(this));
	}
}
