/*
 * A density function that wraps an input function. For positions whose config-mapped virtual
 * coordinates are enabled, it replaces the input's value with a terrain height chosen by band,
 * using the larger of |x| and |z|; everywhere else it returns the input's value. Every height
 * comes from trigonometric or hash-based noise on the block coordinates alone, so a given column
 * always yields the same value. mapAll and mapChildren rebuild the wrapper around a transformed
 * input.
 */
package net.selvetor.farlands;

import com.mojang.serialization.MapCodec;

import net.minecraft.util.KeyDispatchDataCodec;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

public record CherryFarlandsSurfaceFunction(DensityFunction input) implements DensityFunction {
    @Override
    public double compute(FunctionContext pos) {
        // All band checks and height formulas use these virtual coordinates, not the real block
        // coordinates.
        int virtualX = FarlandsConfig.getVirtualX(pos.blockX());
        int virtualZ = FarlandsConfig.getVirtualZ(pos.blockZ());

        // Disabled coordinates keep the wrapped terrain unchanged.
        if (!FarlandsConfig.isVirtualCoordinateEnabled(virtualX, virtualZ)) {
            return this.input.compute(pos);
        }

        // Bands are square rings around the origin; for example, vx = 12,620,000 and vz = 5 give
        // maxDist 12,620,000, which selects the cherry band.
        int maxDist = Math.max(Math.abs(virtualX), Math.abs(virtualZ));

        // Taking absolute values mirrors every formula across both axes, so west and north match
        // east and south.
        int x = Math.abs(virtualX);
        int z = Math.abs(virtualZ);

        // Ranges not listed, such as below 12,575,000 or 12,580,000 to 12,600,000, fall through to
        // the input at the end, as does the explicit 12,642,000 to 12,650,000 gap.
        if (maxDist >= 12575000 && maxDist < 12580000)
            return getSpikesHeight(x, z);

        if (maxDist >= 12600000 && maxDist < 12630000)
            return getCherryHeight(x, z);
        if (maxDist >= 12630000 && maxDist < 12640000)
            return getGrasshillsHeight(x, z);
        if (maxDist >= 12640000 && maxDist < 12642000)
            return getSandhillsHeight(x, z);
        if (maxDist >= 12642000 && maxDist < 12650000)
            return this.input.compute(pos);

        if (maxDist >= 12650000 && maxDist < 12800000)
            return getChunklandsHeight(x, z);
        if (maxDist >= 12800000 && maxDist < 12802100)
            return getDecayFarlandsBaseHeight(x, z);
        if (maxDist >= 12802100)
            return -64.0;

        return this.input.compute(pos);
    }

    /**
     * Mixes the two chunk coordinates into 64 bits with multiply and xor-shift steps; it is
     * deterministic, so each chunk always gets the same hash.
     */
    private static long chunkHash(int cx, int cz) {
        long h = (cx * 2654435761L) ^ (cz * 2246822519L);
        h ^= h >>> 17;
        h *= -4658895280553007687L;
        h ^= h >>> 31;
        long mixed = h * -7723592293110705685L;
        return mixed ^ (mixed >>> 33);
    }

    private static double getChunkPillarTop(int cx, int cz) {
        long h = chunkHash(cx, cz);
        // The low 31 bits are scaled into 0..1, giving a pillar top of 200 to 230; t = 0.5 gives
        // 215.
        double t = (h & 0x7FFFFFFFL) / 2147483647.0;
        return 200.0 + t * 30.0;
    }

    /**
     * x and z are already non-negative, so each 16-block square maps to one chunk with its own
     * pillar top; four 16-bit slices of the hash set the frequency, amplitude and phase of two
     * sine layers.
     */
    private double getChunklandsHeight(int x, int z) {
        int cx = Math.floorDiv(x, 16);
        int cz = Math.floorDiv(z, 16);
        double pillarTop = getChunkPillarTop(cx, cz);
        long h = chunkHash(cx, cz);
        double rand1 = (h & 0xFFFFL) / 65535.0;
        double rand2 = ((h >> 16) & 0xFFFFL) / 65535.0;
        double rand3 = ((h >> 32) & 0xFFFFL) / 65535.0;
        double rand4 = ((h >> 48) & 0xFFFFL) / 65535.0;
        double f1 = 0.04 + rand1 * 0.06;
        double a1 = 4.0 + rand2 * 15.0;
        double f2 = 0.15 + rand3 * 0.10;
        double a2 = 1.0 + rand4 * 5.0;
        double px1 = rand2 * 100.0, pz1 = rand3 * 100.0;
        double px2 = rand4 * 100.0, pz2 = rand1 * 100.0;
        double noise = a1 * Math.sin((x + px1) * f1) * Math.cos((z + pz1) * f1)
                + a2 * Math.sin((x + px2) * f2) * Math.cos((z + pz2) * f2);
        // rand1 * 5 truncates to 0..4, except that rand1 == 1.0 gives 5, which no case matches, so
        // the noise is left as computed.
        int archetype = (int) (rand1 * 5.0);
        switch (archetype) {
            case 0 -> {
                // Flattens the chunk to 30% of its noise.
                noise *= 0.3;
            }
            case 1 -> {
                // Exaggerates the relief and lifts it by 5 blocks.
                noise *= 2.5;
                noise += 5.0;
            }
            case 2 -> {
                // Keeps only downward dips, at twice their depth.
                noise = -Math.abs(noise) * 2.0;
            }
            case 3 -> {
                noise *= 1.2;
            }
            case 4 -> {
                // Adds a third, higher-frequency sine layer.
                double f3 = 0.4 + rand1 * 0.2;
                double a3 = 3.0 + rand2 * 3.0;
                noise += a3 * Math.sin((x + px1) * f3) * Math.cos((z + pz1) * f3);
            }
        }
        return pillarTop + noise;
    }

    /**
     * Warps the coordinates twice, snaps them to 5-block cells so each platform is flat, and sums
     * four sine octaves whose amplitudes total 2.15, so normalized stays within -1..1 and the base
     * height within 37..127.
     */
    public static double getCherryHeight(int x, int z) {
        double warp1X = Math.sin(z * 0.07) * 9.0 + Math.cos(z * 0.031) * 5.0;
        double warp1Z = Math.cos(x * 0.07) * 9.0 + Math.sin(x * 0.031) * 5.0;
        double warp2X = Math.sin((z + warp1Z) * 0.19) * 4.5;
        double warp2Z = Math.cos((x + warp1X) * 0.19) * 4.5;
        double dx = x + warp1X + warp2X;
        double dz = z + warp1Z + warp2Z;
        double platformSize = 5.0;
        double cellX = Math.floor(dx / platformSize) * platformSize;
        double cellZ = Math.floor(dz / platformSize) * platformSize;
        double nx = cellX * 0.018;
        double nz = cellZ * 0.018;
        double e = 1.0 * Math.sin(nx * 1.0) * Math.cos(nz * 1.0)
                + 0.60 * Math.sin(nx * 2.3 + 1.7) * Math.cos(nz * 2.3 + 1.7)
                + 0.35 * Math.sin(nx * 5.1 + 0.9) * Math.cos(nz * 5.1 + 0.9)
                + 0.20 * Math.sin(nx * 9.7 + 2.3) * Math.cos(nz * 9.7 + 2.3);
        double normalized = e / 2.15;
        double height = 82.0 + normalized * 45.0;
        // The ramp depends on x alone; for example, x = 12,615,000 gives progress 0.15 and adds
        // 19.5, while x below 12,600,000 adds nothing.
        double progress = Math.max(0.0, Math.min(1.0, (x - 12600000) / 100000.0));
        height += progress * 130.0;
        int stepSize = 6;
        // Terraces into 6-block steps; a height of 101.9 becomes 96.
        return Math.floor(height / stepSize) * stepSize;
    }

    public static double getGrasshillsHeight(int x, int z) {
        // Each term is an absolute sine product, so the hills add 0..80 plus 0..40, giving heights
        // of 65 to 185.
        double hills = Math.abs(Math.sin(x * 0.08) * Math.cos(z * 0.08)) * 80.0
                + Math.abs(Math.sin(x * 0.15 + 2.0) * Math.cos(z * 0.15 + 1.0)) * 40.0;
        return 65.0 + hills;
    }

    public static double getSandhillsHeight(int x, int z) {
        // Three gradient-noise octaves at 70, 35 and 15 block scales, each with its own seed.
        double n1 = noise2D(x / 70.0, z / 70.0, 1234);
        double n2 = noise2D(x / 35.0, z / 35.0, 5678);
        double n3 = noise2D(x / 15.0, z / 15.0, 9012);
        // 1 - |n| peaks where the noise crosses zero, which forms ridges; the 1.5 power sharpens
        // the two larger ones.
        double ridge1 = 1.0 - Math.abs(n1);
        double ridge2 = 1.0 - Math.abs(n2);
        double ridge3 = 1.0 - Math.abs(n3);
        double ridgeCombined = Math.pow(ridge1, 1.5) * 65.0 + Math.pow(ridge2, 1.5) * 20.0 + ridge3 * 8.0;
        return 64.0 + ridgeCombined;
    }

    /**
     * Gradient noise: the fade curve 6t^5 - 15t^4 + 10t^3 weights a bilinear blend of four corner
     * gradients. At integer inputs xf and zf are 0, so the result is exactly 0.
     */
    private static double noise2D(double x, double z, long seed) {
        int xi = (int) Math.floor(x), zi = (int) Math.floor(z);
        double xf = x - xi, zf = z - zi;
        double u = xf * xf * xf * (xf * (xf * 6 - 15) + 10);
        double v = zf * zf * zf * (zf * (zf * 6 - 15) + 10);
        double n00 = grad(hash(xi, zi, seed), xf, zf);
        double n10 = grad(hash(xi + 1, zi, seed), xf - 1, zf);
        double n01 = grad(hash(xi, zi + 1, seed), xf, zf - 1);
        double n11 = grad(hash(xi + 1, zi + 1, seed), xf - 1, zf - 1);
        double x1 = n00 + u * (n10 - n00), x2 = n01 + u * (n11 - n01);
        return x1 + v * (x2 - x1);
    }

    /**
     * Integer mix of the lattice point and the seed; the int cast keeps the low 32 bits, of which
     * grad uses only the low two.
     */
    private static int hash(int x, int z, long seed) {
        long h = seed ^ (x * 3121L) ^ (z * 1111L);
        h ^= h >>> 16;
        h *= 2246822507L;
        h ^= h >>> 13;
        h *= 3266489909L;
        h ^= h >>> 16;
        return (int) h;
    }

    private static double grad(int hash, double x, double z) {
        // With the low two bits, h = 0 gives x + z, h = 3 gives -x - z, and h = 1 and h = 2 both
        // give z - x.
        int h = hash & 3;
        double u = h < 2 ? x : z, v = h < 2 ? z : x;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    public static double getSpikesHeight(int x, int z) {
        // The floor varies by at most 2 blocks around 64.
        double floorNoise = Math.sin(x * 0.05) * Math.cos(z * 0.05) * 2.0;
        double floorHeight = 64.0 + floorNoise;
        double spikeNoiseX = Math.sin(x * 0.2);
        double spikeNoiseZ = Math.cos(z * 0.2);
        // The 15th power keeps spikes narrow; a product of 0 adds about 0.008 blocks, while a
        // product of 1 adds the full 250.
        double spikeIntensity = Math.pow((spikeNoiseX * spikeNoiseZ + 1.0) / 2.0, 15.0);
        return floorHeight + spikeIntensity * 250.0;
    }

    private double getDecayFarlandsBaseHeight(int x, int z) {
        // The X chunk is pinned at 799999, so the pillar top changes only with the Z chunk.
        int chunkX = 799999;
        int chunkZ = Math.floorDiv(z, 16);
        int localZ = z - chunkZ * 16;
        // Z chunks cycle through the patterns 0, 1, 2, so every third chunk gets the slope below.
        int patternZ = Math.floorMod(chunkZ, 3);
        // 799999 * 16 = 12,799,984, so x & 15 keeps repeatedX inside that chunk and the noise
        // repeats every 16 blocks along x.
        int repeatedX = 12799984 + (x & 15);
        double terrainNoise = 8.0 * Math.sin(repeatedX * 0.1) * Math.cos(z * 0.1)
                + 4.0 * Math.sin(repeatedX * 0.3) * Math.cos(z * 0.3);

        double baseHeight = getChunkPillarTop(chunkX, chunkZ);

        if (patternZ == 0) {
            baseHeight += terrainNoise;

        } else if (patternZ == 1) {
            baseHeight += terrainNoise;
        } else if (patternZ == 2) {
            // The drop runs from 37.5 blocks at localZ 0 down to 0 at localZ 15.
            double slopeDrop = (15 - localZ) * 2.5;
            baseHeight = baseHeight - slopeDrop + terrainNoise;
        }

        return baseHeight;
    }

    @Override
    public void fillArray(double[] densities, ContextProvider applier) {
        // Each array entry is filled by calling compute on this function through the provider.
        applier.fillAllDirectly(densities, this);
    }

    @Override
    public DensityFunction mapAll(Visitor visitor) {
        // The input is visited first, then the visitor is applied to the rebuilt wrapper.
        return visitor.apply(new CherryFarlandsSurfaceFunction(this.input.mapAll(visitor)));
    }

    public DensityFunction mapChildren(Visitor visitor) {
        // Rebuilds around the visited input without applying the visitor to the wrapper itself.
        return new CherryFarlandsSurfaceFunction(this.input.mapAll(visitor));
    }

    @Override
    public double minValue() {
        // Past the decay band the surface lies at the bottom of the world
        return Math.min(this.input.minValue(), -64.0);
    }

    @Override
    public double maxValue() {
        // The highest spike
        return Math.max(this.input.maxValue(), 316.0);
    }

    public KeyDispatchDataCodec<? extends DensityFunction> codec() {
        // The unit codec writes no fields and decodes to this same instance, including its input.
        return KeyDispatchDataCodec.of(MapCodec.unit(this));
    }
}
