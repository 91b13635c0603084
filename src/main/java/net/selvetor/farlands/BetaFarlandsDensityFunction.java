/*
 * Produces a terrain density from sixteen octaves of seeded 3D gradient noise, sampled at mirrored
 * virtual coordinates. compute feeds scaled coordinates to noise3D. noise3D hashes the eight
 * surrounding lattice corners with hashCoord3D, dots each corner's grad3D gradient with its
 * offset, and blends the results with fade-weighted lerp. The normalized sum is added to a height
 * falloff centered on y 64 and clamped to the ±2000 that minValue and maxValue report. With no
 * fields and no children, the visitors and codec deal with one fixed instance.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record BetaFarlandsDensityFunction() implements DensityFunction {

	/**
	 * The low four bits of the hash pick which two of x, y, z enter the sum and with what signs;
	 * for example, h 5 gives -x + z.
	 */
	private static double grad3D(int hash, double x, double y, double z) {
		int h = hash & 15;
		double u = h < 8 ? x : y;
		double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	/**
	 * Computes 6t^5 - 15t^4 + 10t^3, which maps 0 to 0 and 1 to 1 with a flat slope at both ends,
	 * so neighbouring cells join smoothly.
	 */
	private static double fade(double t) {
		return t * t * t * (t * (t * 6.0 - 15.0) + 10.0);
	}

	private static double lerp(double t, double a, double b) {
		return a + t * (b - a);
	}

	// Mixes the lattice coordinates and the seed into a 32-bit hash
	private static int hashCoord3D(int x, int y, int z, long seed) {
		long h = seed ^ x * -7046029254386353131L;
		h ^= y * 4547033064716201615L;
		h ^= z * 7809847782465536322L;
		h = (h ^ h >>> 30) * -4658895280553007687L;
		h = (h ^ h >>> 27) * -7723592293110705685L;
		return (int) (h ^ h >>> 31);
	}

	/**
	 * The result is zero at integer lattice points, because every offset to the matching corner is
	 * zero there.
	 */
	private static double noise3D(double x, double y, double z, long seed) {
		int xi = (int) Math.floor(x);
		int yi = (int) Math.floor(y);
		int zi = (int) Math.floor(z);
		double xf = x - xi;
		double yf = y - yi;
		double zf = z - zi;
		double u = fade(xf);
		double v = fade(yf);
		double w = fade(zf);
		double n000 = grad3D(hashCoord3D(xi, yi, zi, seed), xf, yf, zf);
		double n100 = grad3D(hashCoord3D(xi + 1, yi, zi, seed), xf - 1.0, yf, zf);
		double n010 = grad3D(hashCoord3D(xi, yi + 1, zi, seed), xf, yf - 1.0, zf);
		double n110 = grad3D(hashCoord3D(xi + 1, yi + 1, zi, seed), xf - 1.0, yf - 1.0, zf);
		double n001 = grad3D(hashCoord3D(xi, yi, zi + 1, seed), xf, yf, zf - 1.0);
		double n101 = grad3D(hashCoord3D(xi + 1, yi, zi + 1, seed), xf - 1.0, yf, zf - 1.0);
		double n011 = grad3D(hashCoord3D(xi, yi + 1, zi + 1, seed), xf, yf - 1.0, zf - 1.0);
		double n111 = grad3D(hashCoord3D(xi + 1, yi + 1, zi + 1, seed), xf - 1.0, yf - 1.0, zf - 1.0);
		double x00 = lerp(u, n000, n100);
		double x10 = lerp(u, n010, n110);
		double x01 = lerp(u, n001, n101);
		double x11 = lerp(u, n011, n111);
		double r0 = lerp(v, x00, x10);
		double r1 = lerp(v, x01, x11);
		return lerp(w, r0, r1);
	}

	@Override
	public double compute(DensityFunction.FunctionContext pos) {
		// Taking absolute values mirrors the terrain across both virtual axes, so x and -x give
		// the same column.
		int blockX = Math.abs(FarlandsConfig.getVirtualX(pos.blockX()));
		int blockY = pos.blockY();
		int blockZ = Math.abs(FarlandsConfig.getVirtualZ(pos.blockZ()));

		if (blockY > 256) {
			return -2000.0;
		} else {
			double noise = 0.0;
			double amplitude = 1.0;
			double scaleXZ = 684.412;
			double scaleY = 684.412;
			double scaledX = blockX * scaleXZ;
			double scaledY = blockY * scaleY;
			double scaledZ = blockZ * scaleXZ;
			double maxAmp = 0.0;

			// 16 octaves: each halves the frequency and doubles the amplitude
			for (int i = 0; i < 16; i++) {
				// Octave i uses seed 1234 + 111i. The first octave has the highest frequency and
				// weight 1, and the last has the lowest frequency and weight 32768.
				noise += noise3D(scaledX / 4.0, scaledY / 4.0, scaledZ / 4.0, 1234L + i * 111L) * amplitude;
				maxAmp += amplitude;
				scaledX *= 0.5;
				scaledY *= 0.5;
				scaledZ *= 0.5;
				amplitude *= 2.0;
			}

			// The falloff is 0 at y 64, 1 at y 0 and -1 at y 128. For example, y 96 with zero
			// noise gives -0.5, which is doubled to -1.
			double baseDensity = (64.0 - blockY) / 64.0;
			// maxAmp ends at 65535, the sum 1 + 2 + ... + 32768.
			double normalizedNoise = noise / maxAmp;
			double finalDensity = baseDensity + normalizedNoise * 10.0;
			return Math.max(-2000.0, Math.min(2000.0, finalDensity * 2.0));
		}
	}

	@Override
	public void fillArray(double[] densities, DensityFunction.ContextProvider applier) {
		applier.fillAllDirectly(densities, this);
	}

	@Override
	public DensityFunction mapAll(DensityFunction.Visitor visitor) {
		return visitor.apply(this);
	}

	public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
		return this;
	}

	@Override
	public double minValue() {
		return -2000.0;
	}

	@Override
	public double maxValue() {
		return 2000.0;
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		return KeyDispatchDataCodec.of(MapCodec.unit(this));
	}
}
