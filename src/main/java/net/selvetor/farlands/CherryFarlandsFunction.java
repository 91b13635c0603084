/*
 * Wraps an input density function and, where virtual coordinates are enabled, replaces it with a
 * hand-built terrain shape chosen by the larger of the absolute virtual X and Z. Most shapes turn
 * a surface height into density as (height - y) * 2, which is positive below the surface.
 * Grasschunks instead cuts gaps into the input terrain, and the decay band repeats one strip of
 * columns before sinking everything past 12800000. Bands without a shape fall back to the input,
 * and distances from 12802100 up are empty. chunkHash supplies per-chunk randomness to chunklands,
 * grasschunks and decay.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record CherryFarlandsFunction(DensityFunction input) implements DensityFunction {
	@Override
	public double compute(DensityFunction.FunctionContext pos) {
		int virtualX = FarlandsConfig.getVirtualX(pos.blockX());
		int y = pos.blockY();
		int virtualZ = FarlandsConfig.getVirtualZ(pos.blockZ());

		if (!FarlandsConfig.isVirtualCoordinateEnabled(virtualX, virtualZ)) {
			return this.input.compute(pos);
		} else {
			// The terrain band is chosen by the larger of the two virtual distances
			int maxDist = Math.max(Math.abs(virtualX), Math.abs(virtualZ));
			int x = Math.abs(virtualX);
			int z = Math.abs(virtualZ);

			// For example, virtual x -12635000 and z 100 give maxDist 12635000, which is the
			// grasshills band. Distances below 12575000 or from 12580000 to 12599999 reach the
			// final branch and use the input.
			if (maxDist >= 12575000 && maxDist < 12580000) {
				return getSpikesDensity(x, y, z);
			} else if (maxDist >= 12600000 && maxDist < 12630000) {
				double height = getCherryHeight(x, z);
				return (height - y) * 2.0;
			} else if (maxDist >= 12630000 && maxDist < 12640000) {
				return getGrasshillsDensity(x, y, z);
			} else if (maxDist >= 12640000 && maxDist < 12642000) {
				return getSandhillsDensity(x, y, z);
			} else if (maxDist >= 12642000 && maxDist < 12645000) {
				return this.input.compute(pos);
			} else if (maxDist >= 12645000 && maxDist < 12650000) {
				return getGrasschunksDensity(pos, x, y, z);
			} else if (maxDist >= 12650000 && maxDist < 12800000) {
				return getChunklandsDensity(x, y, z);
			} else if (maxDist >= 12800000 && maxDist < 12802100) {
				return getDecayFarlandsDensity(x, y, z);
			} else {
				return maxDist >= 12802100 ? -2000.0 : this.input.compute(pos);
			}
		}
	}

	private static long chunkHash(int cx, int cz) {
		// The multiplications widen the chunk coordinates to long, and shift-xor-multiply rounds
		// then spread the bits so neighbouring chunks differ.
		long h = cx * 2654435761L ^ cz * 2246822519L;
		h ^= h >>> 17;
		h *= -4658895280553007687L;
		h ^= h >>> 31;
		h *= -7723592293110705685L;
		return h ^ h >>> 33;
	}

	private static double getChunkPillarTop(int cx, int cz) {
		long h = chunkHash(cx, cz);
		// The low 31 bits divided by 2^31 - 1 give t from 0 to 1, so tops lie from 200 to 230; t
		// 0.5 gives 215.
		double t = (h & 2147483647L) / 2.147483647E9;
		return 200.0 + t * 30.0;
	}

	private double getChunklandsDensity(int x, int y, int z) {
		int cx = Math.floorDiv(x, 16);
		int cz = Math.floorDiv(z, 16);
		double pillarTop = getChunkPillarTop(cx, cz);
		long h = chunkHash(cx, cz);
		double rand1 = (h & 65535L) / 65535.0;
		double rand2 = (h >> 16 & 65535L) / 65535.0;
		double rand3 = (h >> 32 & 65535L) / 65535.0;
		double rand4 = (h >> 48 & 65535L) / 65535.0;
		// Four 16-bit hash fields give f1 from 0.04 to 0.10, a1 from 4 to 19, f2 from 0.15 to 0.25
		// and a2 from 1 to 6, and the phase offsets reuse the same fields scaled to 0 to 100.
		double f1 = 0.04 + rand1 * 0.06;
		double a1 = 4.0 + rand2 * 15.0;
		double f2 = 0.15 + rand3 * 0.1;
		double a2 = 1.0 + rand4 * 5.0;
		double px1 = rand2 * 100.0;
		double pz1 = rand3 * 100.0;
		double px2 = rand4 * 100.0;
		double pz2 = rand1 * 100.0;
		double noise = a1 * Math.sin((x + px1) * f1) * Math.cos((z + pz1) * f1) + a2 * Math.sin((x + px2) * f2) * Math.cos((z + pz2) * f2);
		// Each chunk gets one of five terrain shapes
		int archetype = (int) (rand1 * 5.0);
		// When rand1 is exactly 1, archetype 5 hits default and leaves the noise unchanged. Case 0
		// flattens, 1 amplifies and lifts, 2 keeps only dips, 3 amplifies slightly, and 4 adds a
		// finer wave before falling through to default.
		switch (archetype) {
			case 0:
				noise *= 0.3;
				break;
			case 1:
				noise *= 2.5;
				noise += 5.0;
				break;
			case 2:
				noise = -Math.abs(noise) * 2.0;
				break;
			case 3:
				noise *= 1.2;
				break;
			case 4:
				double f3 = 0.4 + rand1 * 0.2;
				double a3 = 3.0 + rand2 * 3.0;
				noise += a3 * Math.sin((x + px1) * f3) * Math.cos((z + pz1) * f3);
			default:
				break;
		}

		// For example, top 215, noise 0 and y 200 give density 30.
		return (pillarTop + noise - y) * 2.0;
	}

	private double getCherryHeight(int x, int z) {
		// Two layers of warp shift the sample point, the second fed by the first, so platform
		// edges wander instead of following a grid.
		double warp1X = Math.sin(z * 0.07) * 9.0 + Math.cos(z * 0.031) * 5.0;
		double warp1Z = Math.cos(x * 0.07) * 9.0 + Math.sin(x * 0.031) * 5.0;
		double warp2X = Math.sin((z + warp1Z) * 0.19) * 4.5;
		double warp2Z = Math.cos((x + warp1X) * 0.19) * 4.5;
		double dx = x + warp1X + warp2X;
		double dz = z + warp1Z + warp2Z;
		double platformSize = 5.0;
		// Snapping to 5-block cells gives each cell one flat height.
		double cellX = Math.floor(dx / platformSize) * platformSize;
		double cellZ = Math.floor(dz / platformSize) * platformSize;
		double nx = cellX * 0.018;
		double nz = cellZ * 0.018;
		double e = 1.0 * Math.sin(nx * 1.0) * Math.cos(nz * 1.0) + 0.6 * Math.sin(nx * 2.3 + 1.7) * Math.cos(nz * 2.3 + 1.7) + 0.35 * Math.sin(nx * 5.1 + 0.9) * Math.cos(nz * 5.1 + 0.9) + 0.2 * Math.sin(nx * 9.7 + 2.3) * Math.cos(nz * 9.7 + 2.3);
		// 2.15 is the sum of the four amplitudes, so the base height stays between 37 and 127.
		double normalizedE = e / 2.15;
		double height = 82.0 + normalizedE * 45.0;
		// The height rises by up to 130 as x goes from 12600000 to 12700000. Because this band
		// ends at 12630000, the rise stays under 39; for example, x 12615000 adds 19.5.
		double progress = Math.max(0.0, Math.min(1.0, (x - 12600000) / 100000.0));
		height += progress * 130.0;
		// Snap the height to terraces
		int stepSize = 6;
		// For example, a height of 100.3 becomes floor(16.7) * 6 = 96.
		return Math.floor(height / stepSize) * stepSize;
	}

	private double getGrasshillsDensity(int x, int y, int z) {
		// The two terms give 0 to 80 and 0 to 40, so surfaces span 65 to 185.
		double hills = Math.abs(Math.sin(x * 0.08) * Math.cos(z * 0.08)) * 80.0 + Math.abs(Math.sin(x * 0.15 + 2.0) * Math.cos(z * 0.15 + 1.0)) * 40.0;
		double height = 65.0 + hills;
		return (height - y) * 2.0;
	}

	private double getSandhillsDensity(int x, int y, int z) {
		double n1 = noise2D(x / 70.0, z / 70.0, 1234L);
		double n2 = noise2D(x / 35.0, z / 35.0, 5678L);
		double n3 = noise2D(x / 15.0, z / 15.0, 9012L);
		// 1 - |n| peaks where the noise crosses zero, forming ridges; the 1.5 power sharpens the
		// two larger ones.
		double ridge1 = 1.0 - Math.abs(n1);
		double ridge2 = 1.0 - Math.abs(n2);
		double ridge3 = 1.0 - Math.abs(n3);
		double ridgeCombined = Math.pow(ridge1, 1.5) * 65.0 + Math.pow(ridge2, 1.5) * 20.0 + ridge3 * 8.0;
		// With every ridge at its maximum of 1, the height reaches 64 + 93 = 157.
		double height = 64.0 + ridgeCombined;
		return (height - y) * 2.0;
	}

	private static double noise2D(double x, double z, long seed) {
		int xi = (int) Math.floor(x);
		int zi = (int) Math.floor(z);
		double xf = x - xi;
		double zf = z - zi;
		double u = xf * xf * xf * (xf * (xf * 6.0 - 15.0) + 10.0);
		double v = zf * zf * zf * (zf * (zf * 6.0 - 15.0) + 10.0);
		double n00 = grad(hash(xi, zi, seed), xf, zf);
		double n10 = grad(hash(xi + 1, zi, seed), xf - 1.0, zf);
		double n01 = grad(hash(xi, zi + 1, seed), xf, zf - 1.0);
		double n11 = grad(hash(xi + 1, zi + 1, seed), xf - 1.0, zf - 1.0);
		double x1 = n00 + u * (n10 - n00);
		double x2 = n01 + u * (n11 - n01);
		return x1 + v * (x2 - x1);
	}

	private static int hash(int x, int z, long seed) {
		long h = seed ^ x * 3121L ^ z * 1111L;
		h ^= h >>> 16;
		h *= 2246822507L;
		h ^= h >>> 13;
		h *= 3266489909L;
		h ^= h >>> 16;
		return (int) h;
	}

	private static double grad(int hash, double x, double z) {
		int h = hash & 3;
		double u = h < 2 ? x : z;
		double v = h < 2 ? z : x;
		return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
	}

	// Cuts empty gaps along the chunk edges of the input terrain
	private double getGrasschunksDensity(DensityFunction.FunctionContext pos, int x, int y, int z) {
		double density = this.input.compute(pos);
		int cx = Math.floorDiv(x, 16);
		int cz = Math.floorDiv(z, 16);
		int lx = x - cx * 16;
		int lz = z - cz * 16;
		long h = chunkHash(cx, cz);
		double r1 = (h & 65535L) / 65535.0;
		double r2 = (h >> 16 & 65535L) / 65535.0;
		// Gap widths are 4 to 6, or 7 when the field is exactly 1.
		int gapX = 4 + (int) (r1 * 3.0);
		int gapZ = 4 + (int) (r2 * 3.0);
		// Gaps are cut only on the high-x and high-z edges of a chunk. For example, r1 0.8 gives
		// gapX 6 and empties local x 10 to 15.
		if (r1 > 0.5 && lx >= 16 - gapX) {
			return -2000.0;
		} else {
			return r2 > 0.5 && lz >= 16 - gapZ ? -2000.0 : density;
		}
	}

	private double getSpikesDensity(int x, int y, int z) {
		double floorNoise = Math.sin(x * 0.05) * Math.cos(z * 0.05) * 2.0;
		double floorHeight = 64.0 + floorNoise;
		double spikeNoiseX = Math.sin(x * 0.2);
		double spikeNoiseZ = Math.cos(z * 0.2);
		// A product of 0.9 rescales to 0.95, whose 15th power is about 0.46, giving a spike of
		// about 116 blocks.
		double spikeIntensity = Math.pow((spikeNoiseX * spikeNoiseZ + 1.0) / 2.0, 15.0);
		double spikeHeight = floorHeight + spikeIntensity * 250.0;
		return (spikeHeight - y) * 2.0;
	}

	private double getDecayFarlandsDensity(int x, int y, int z) {
		// Chunk 799999 starts at block 12799984, the same base as the repeated columns, so the
		// pillar top depends only on the z chunk.
		int chunkX = 799999;
		int chunkZ = Math.floorDiv(z, 16);
		int localZ = z - chunkZ * 16;
		int patternZ = Math.floorMod(chunkZ, 3);
		// Repeats the last 16 columns before the edge
		int repeatedX = 12799984 + (x & 15);
		double terrainNoise = 8.0 * Math.sin(repeatedX * 0.1) * Math.cos(z * 0.1) + 4.0 * Math.sin(repeatedX * 0.3) * Math.cos(z * 0.3);
		double baseHeight = getChunkPillarTop(chunkX, chunkZ);
		// Every third z chunk row slopes: it sits 37.5 below the pillar top at local z 0 and level
		// with it at local z 15.
		if (patternZ == 0) {
			baseHeight += terrainNoise;
		} else if (patternZ == 1) {
			baseHeight += terrainNoise;
		} else if (patternZ == 2) {
			double slopeDrop = (15 - localZ) * 2.5;
			baseHeight = baseHeight - slopeDrop + terrainNoise;
		}

		double density = (baseHeight - y) * 2.0;
		if (x >= 12800000) {
			density -= 2000.0;
		}

		return density;
	}

	private static double blockHash(int x, int y, int z) {
		long h = x * 73856093L ^ y * 19349663L ^ z * 83492791L;
		h ^= h >>> 16;
		h *= 2246822507L;
		h ^= h >>> 13;
		h *= 3266489909L;
		h ^= h >>> 16;
		return (h & 2147483647L) / 2.147483647E9;
	}

	@Override
	public void fillArray(double[] densities, DensityFunction.ContextProvider applier) {
		applier.fillAllDirectly(densities, this);
	}

	@Override
	public DensityFunction mapAll(DensityFunction.Visitor visitor) {
		// The input is mapped first, and then the visitor sees the rebuilt wrapper.
		return visitor.apply(new CherryFarlandsFunction(this.input.mapAll(visitor)));
	}

	public DensityFunction mapChildren(DensityFunction.Visitor visitor) {
		// Only the input is mapped; the visitor is not applied to the wrapper itself.
		return new CherryFarlandsFunction(this.input.mapAll(visitor));
	}

	@Override
	public double minValue() {
		// The decay band's lowest column past the edge, at the top of the world
		return Math.min(this.input.minValue(), (150.5 - 319.0) * 2.0 - 2000.0);
	}

	@Override
	public double maxValue() {
		// The highest spike, at the bottom of the world
		return Math.max(this.input.maxValue() + 1.5, (316.0 + 64.0) * 2.0);
	}

	@Override
	public KeyDispatchDataCodec<? extends DensityFunction> codec() {
		// The unit codec stores no input, and decoding yields this same instance.
		return KeyDispatchDataCodec.of(MapCodec.unit(this));
	}
}
