/*
 * Replaces the wrapped biome source's answers far from the origin with fixed rings of biomes
 * chosen by distance. getNoiseBiome first fills a set of biome holders, picked once by key name
 * from the wrapped source's own biome list. It then turns the cell position into block
 * coordinates, maps them through FarlandsConfig into virtual coordinates and takes the larger of
 * |x| and |z| as the distance. Rings are tested from the outermost inward, and a ring whose biome
 * was not found lets the test fall through to later rings. Positions nearer than
 * FarlandsConfig.BASE_X, or left unresolved, get the wrapped source's own biome.
 */
package net.selvetor;

import com.mojang.serialization.MapCodec;

import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;
import net.jalrivel.farlands.FarlandsConfig;

public class RegionalBiomeSource extends BiomeSource {
    /**
     * Supplies the biome list used to fill the caches, and the answer for any position no ring
     * claims.
     */
    private final BiomeSource delegate;

    private Holder<Biome> cachedOcean = null;
    private Holder<Biome> cachedDesert = null;
    private Holder<Biome> cachedPlains = null;
    private Holder<Biome> cachedSnowy = null;
    private Holder<Biome> cachedCherry = null;
    private Holder<Biome> cachedBadlands;
    private Holder<Biome> cachedWarped;
    /**
     * Twenty slots indexed by fixed number: getNoiseBiome reads slots 1 to 4, 13, 15 and 17
     * directly and any slot through the per-chunk hash, so an entry's index must stay with its
     * biome. After initCaches no slot is null.
     */
    private final Holder<Biome>[] chunklandsBiomes = new Holder[20];
    private boolean chunklandsBiomesLoaded = false;
    private boolean biomesInited = false;

    public RegionalBiomeSource(BiomeSource delegate) {
        super();
        this.delegate = delegate;
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return null;
    }

    // Resolves biome holders by key name once; empty chunklands slots fall back to plains, ocean or any biome
    private synchronized void initCaches() {
        if (biomesInited) return;

        // Keys are matched on the ':name]' tail of the key's string form, so the namespace is
        // ignored; because the colon is part of the pattern, ':forest]' does not match
        // birch_forest or dark_forest.
        for (Holder<Biome> holder : delegate.possibleBiomes()) {
            if (!holder.unwrapKey().isPresent()) continue;
            String str = holder.unwrapKey().get().toString();

            if (str.contains(":deep_lukewarm_ocean]")) {
                cachedOcean = holder;
            } else if (str.contains(":desert]")) {
                cachedDesert = holder;
            } else if (str.contains(":plains]")) {
                cachedPlains = holder;
                chunklandsBiomes[0] = holder;
            } else if (str.contains(":snowy_plains]") || str.contains(":snowy_tundra]")) {
                cachedSnowy = holder;
                chunklandsBiomes[6] = holder;
            } else if (str.contains(":cherry_grove]")) {
                cachedCherry = holder;
                chunklandsBiomes[12] = holder;
            } else if (str.contains(":badlands]")) {
                cachedBadlands = holder;
                chunklandsBiomes[9] = holder;
            } else if (str.contains(":warped_forest]")) {
                cachedWarped = holder;
            } else if (str.contains(":forest]")) {
                chunklandsBiomes[1] = holder;
            } else if (str.contains(":birch_forest]")) {
                chunklandsBiomes[2] = holder;
            } else if (str.contains(":dark_forest]")) {
                chunklandsBiomes[3] = holder;
            } else if (str.contains(":taiga]")) {
                chunklandsBiomes[4] = holder;
            } else if (str.contains(":snowy_taiga]")) {
                chunklandsBiomes[5] = holder;
            } else if (str.contains(":savanna]")) {
                chunklandsBiomes[7] = holder;
            } else if (str.contains(":jungle]")) {
                chunklandsBiomes[10] = holder;
            } else if (str.contains(":swamp]")) {
                chunklandsBiomes[11] = holder;
            } else if (str.contains(":meadow]")) {
                chunklandsBiomes[13] = holder;
            } else if (str.contains(":windswept_hills]")) {
                chunklandsBiomes[14] = holder;
            } else if (str.contains(":grove]")) {
                chunklandsBiomes[15] = holder;
            } else if (str.contains(":flower_forest]")) {
                chunklandsBiomes[16] = holder;
            } else if (str.contains(":mushroom_fields]")) {
                chunklandsBiomes[17] = holder;
            } else if (str.contains(":old_growth_pine_taiga]")) {
                chunklandsBiomes[18] = holder;
            } else if (str.contains(":wooded_badlands]")) {
                chunklandsBiomes[19] = holder;
            }
        }

        for (int i = 0; i < chunklandsBiomes.length; i++) {
            if (chunklandsBiomes[i] == null) {
                // Fallback order is plains, then the deep lukewarm ocean, then the first biome the
                // wrapped source lists, which needs that list to be non-empty.
                chunklandsBiomes[i] = (cachedPlains != null) ? cachedPlains : (cachedOcean != null ? cachedOcean : delegate.possibleBiomes().iterator().next());
            }
        }
        chunklandsBiomesLoaded = true;

        biomesInited = true;
    }

    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return this.delegate.possibleBiomes().stream();
    }

    @Override
    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        // Every call takes the initializer's lock; after the first run it returns at once.
        initCaches();

        // x, y and z count 4-block biome cells, so shifting left by 2 gives the cell's lowest
        // block coordinate before FarlandsConfig maps it.
        int virtualX = FarlandsConfig.getVirtualX(x << 2);
        int virtualZ = FarlandsConfig.getVirtualZ(z << 2);
        // Taking the larger absolute coordinate makes each ring a square around the virtual
        // origin; virtual (-12_700_000, 300) gives 12_700_000, inside the per-chunk ring.
        int maxDist = Math.max(Math.abs(virtualX), Math.abs(virtualZ));
        int absX = Math.abs(virtualX);
        int absZ = Math.abs(virtualZ);

        if (maxDist >= 12_802_100 && cachedPlains != null) {
            return cachedPlains;
        }

        if (maxDist >= 12_650_000 && maxDist < 12_802_100) {

            // The outermost 160 blocks of this ring, 12_801_940 up to 12_802_100, use slot 17,
            // which holds mushroom fields or the fallback biome.
            if (maxDist >= 12_801_940) {
                if (chunklandsBiomes[17] != null) return chunklandsBiomes[17];
                if (cachedPlains != null) return cachedPlains;
            }

            if (maxDist >= 12_800_000 && cachedPlains != null) {
                return cachedPlains;
            }

            // Per-chunk biome pick from a 64-bit mix of the chunk coordinates
            int cx = Math.floorDiv(absX, 16);
            int cz = Math.floorDiv(absZ, 16);
            // Multiplication binds tighter than ^, so each coordinate is scaled before they are
            // combined; the shifts and multiplies that follow spread the input bits across the
            // long.
            long h = cx * 0x9E3779B1L ^ cz * 0x85EBCA77L;
            h ^= (h >>> 17); h *= 0xBF58476D1CE4E5B9L; h ^= (h >>> 31); h *= 0x94D049BB133111EBL; h ^= (h >>> 33);
            
            // The remainder by 20 picks a slot; slots whose biome was not found hold the fallback
            // from initCaches.
            int idx = (int)(Math.abs(h) % chunklandsBiomes.length);
            if (chunklandsBiomesLoaded && chunklandsBiomes[idx] != null) return chunklandsBiomes[idx];

        }

        // This ring is split by distance: cherry grove below 12_630_000, plains to 12_640_000,
        // desert to 12_645_000, then plains to 12_650_000.
        if (maxDist >= 12_600_000 && maxDist < 12_650_000) {
            if (maxDist >= 12_630_000 && maxDist < 12_640_000) { 
                if (cachedPlains != null) return cachedPlains; 
            }
            else if (maxDist >= 12_640_000 && maxDist < 12_642_000) { 
                if (cachedDesert != null) return cachedDesert; 
            }
            else if (maxDist >= 12_642_000 && maxDist < 12_645_000) { 
                if (cachedDesert != null) return cachedDesert; 
            }
            else if (maxDist >= 12_645_000 && maxDist < 12_650_000) { 
                if (cachedPlains != null) return cachedPlains; 
            }
            else { 
                if (cachedCherry != null) return cachedCherry; 
            }
        }

        if (maxDist >= 12_575_000 && maxDist < 12_580_000) {
            if (cachedSnowy != null) return cachedSnowy;
        }

        if (maxDist >= 12_580_000 && maxDist < 12_600_000) {
            // Valley: within 64 blocks of the axis line along the dominant direction
            boolean inValley = Math.abs(virtualX) > Math.abs(virtualZ) ? Math.abs(virtualZ) < 64 : Math.abs(virtualX) < 64;
            // Height in blocks: below 250, as in the valley, is plains, so the striped biomes
            // appear only on high ground outside the valley.
            int realY = y << 2;
            
            if (inValley || realY < 250) {
                if (cachedPlains != null) return cachedPlains;
            }
            else {
                // Strips are 16 blocks wide across the dominant axis and run along it; on the +x
                // side at z = 40 the strip index is 2.
                int cz = Math.floorDiv(Math.abs(virtualX) > Math.abs(virtualZ) ? absZ : absX, 16);
                long hz = cz * 0x9E3779B1L;
                hz ^= (hz >>> 17); hz *= 0xBF58476D1CE4E5B9L; hz ^= (hz >>> 31); hz *= 0x94D049BB133111EBL; hz ^= (hz >>> 33);
                // Slots 0 and 2 give desert, 1 cherry grove, 3 plains and 4 snowy; when the chosen
                // biome is missing the strip falls to snowy.
                int slot = (int)(Math.abs(hz) % 5);
                
                if (slot == 1 && cachedCherry != null) return cachedCherry;
                if (slot == 3 && cachedPlains != null) return cachedPlains;
                if (slot == 0 || slot == 2) {
                    if (cachedDesert != null) return cachedDesert;
                }
                if (cachedSnowy != null) return cachedSnowy;
            }
        }

        if (maxDist >= 12_570_000 && maxDist < 12_573_000) {
            // Cells here are 48 blocks square and hashed without mixing; cell (1, 0) gives 3121,
            // remainder 1 by 8, so forest.
            int bx = Math.floorDiv(absX, 48);
            int bz = Math.floorDiv(absZ, 48);
            long h = bx * 3121L ^ bz * 1111L;
            int slot = (int)(Math.abs(h) % 8);
            // Cases read fixed slots (2 birch forest, 1 forest, 4 taiga, 3 dark forest, 13 meadow,
            // 15 grove) or the cherry and plains caches, with cherry falling back to plains.
            switch (slot) {
                case 0: return chunklandsBiomes[2] != null ? chunklandsBiomes[2] : cachedPlains;
                case 1: return chunklandsBiomes[1] != null ? chunklandsBiomes[1] : cachedPlains;
                case 2: return chunklandsBiomes[4] != null ? chunklandsBiomes[4] : cachedPlains;
                case 3: return cachedCherry != null ? cachedCherry : cachedPlains;
                case 4: return chunklandsBiomes[3] != null ? chunklandsBiomes[3] : cachedPlains;
                case 5: return chunklandsBiomes[13] != null ? chunklandsBiomes[13] : cachedPlains;
                case 6: return chunklandsBiomes[15] != null ? chunklandsBiomes[15] : cachedPlains;
                case 7: return cachedPlains;
            }
        }
        
        if (maxDist >= FarlandsConfig.BASE_X && maxDist < 12_600_000 && cachedPlains != null) {
            return cachedPlains;
        }

        // Any position from FarlandsConfig.BASE_X outward that no ring above returned for becomes
        // plains.
        if (maxDist >= FarlandsConfig.BASE_X && cachedPlains != null) {
            return cachedPlains;
        }

        // Positions nearer than BASE_X, and those that reach here because plains was not found,
        // use the wrapped source's biome at the original cell coordinates.
        return this.delegate.getNoiseBiome(x, y, z, sampler);
    }
}
