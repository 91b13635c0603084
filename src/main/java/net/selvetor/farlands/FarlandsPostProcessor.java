/*
 * Rewrites the blocks of a generated chunk by hand, according to how far its virtual position lies
 * from the origin on the larger axis. FarlandsConfig maps the chunk's real corner to that virtual
 * position, and each distance band gets its own pass: cliffs, a snow cap, layered forests, cherry
 * hills, grass or sand fills, biome surfaces, a decay band, a water ring and a sparse outer grid.
 * applyBuildSurfacePostProcessing reshapes terrain, and applyBiomeDecorationPostProcessing repairs
 * surfaces, plants flowers and trees and strips fluids, ores and cave blocks; both return early
 * when FarlandsConfig reports the virtual coordinates disabled. In the terrain pass,
 * decaySourceCache links chunks: a chunk at distance 12,799,984 stores a snapshot of its blocks,
 * and decay-band chunks with the same edge and lateral chunk index copy and erode it. Every write
 * goes through setBlockState, and variation comes from coordinate hashes and noise2D, so the same
 * coordinates give the same blocks.
 */
package net.selvetor.farlands;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.jalrivel.farlands.FarlandsConfig;

/**
 * Direct post-processing on chunks.
 */
public class FarlandsPostProcessor {

    // Source chunks of the decay band by lateral chunk index and edge; past the cap the least recently used goes
    private static final int DECAY_SOURCE_CACHE_SIZE = 128;
    /**
     * The true flag puts the map in access order, so a get also refreshes an entry and the eldest
     * entry is the least recently used one; the synchronized wrapper lets the put from a source
     * chunk and the polling get from a decay chunk share the map when calls run on different
     * threads.
     */
    private static final Map<Long, BlockState[]> decaySourceCache = Collections.synchronizedMap(new LinkedHashMap<Long, BlockState[]>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, BlockState[]> eldest) {
            // Checked after each insert, so the 129th distinct key evicts the least recently used
            // snapshot; a decay chunk whose source was evicted or never stored falls back to
            // hashed terrain.
            return size() > DECAY_SOURCE_CACHE_SIZE;
        }
    });

    /**
     * Terrain pass: finds the chunk's virtual corner and distance, then runs the band blocks in
     * order. Distances of 12,802,100 and beyond build only the sparse grid and return. The other
     * bands can overlap, and a later block overwrites an earlier one, as the water ring does over
     * the far end of the decay band.
     */
    public static void applyBuildSurfacePostProcessing(ChunkAccess chunk) {
        int realStartX = chunk.getPos().getMinBlockX();
        int realStartZ = chunk.getPos().getMinBlockZ();
        // Every band and hash below works in virtual coordinates; the real corner is used only to
        // find them.
        int startX = FarlandsConfig.getVirtualX(realStartX);
        int startZ = FarlandsConfig.getVirtualZ(realStartZ);

        // The distance is taken from the chunk's minimum corner, so on the negative side it
        // belongs to the chunk's farthest column and other blocks can be up to 15 nearer. Example:
        // startX -12,800,016 and startZ 40 give 12,800,016.
        int farlandsDistance = Math.max(Math.abs(startX), Math.abs(startZ));
        
        if (!FarlandsConfig.isVirtualCoordinateEnabled(startX, startZ)) return;

        // Fixed bounds rather than the chunk's own height; setBlockState maps them to sections 0
        // to 23 by (y + 64) >> 4.
        int botY = -64;
        int topY = 319; // Cover full world height

        // Sparse block grid beyond the decay zone
        if (farlandsDistance >= 12_802_100) { 
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int gx = startX + x;
                    int gz = startZ + z;

                    int absGx = Math.abs(gx);
                    int absGz = Math.abs(gz);

                    // The outer threshold is farther on z than on x. Columns past either threshold
                    // are gridded or emptied, columns between the inner and outer thresholds take
                    // the widening grid below, and columns that meet neither test are left as
                    // generated.
                    if (absGx >= 13_302_100 || absGz >= 22_550_821) {
                        // The double modulo keeps remainders non-negative, so the 512-block tiling
                        // continues across zero: gx -5 gives 507.
                        int cx = ((gx % 512) + 512) % 512;
                        int cz = ((gz % 512) + 512) % 512;

                        // Only a 128 by 128 corner of each 512 by 512 tile keeps the grid; the
                        // rest of the tile is emptied.
                        if (cx < 128 && cz < 128) {
                            // Grass goes where x, y and z are all multiples of 6 (y -60, -54 and
                            // so on up to 252), and every other non-air block in the column is
                            // removed; above 252 the column is emptied.
                            int mx = ((gx % 6) + 6) % 6;
                            int mz = ((gz % 6) + 6) % 6;
                            for (int y = botY; y <= topY; y++) {
                                pos.set(x, y, z);
                                if (y <= 252) {
                                    int my = ((y % 6) + 6) % 6;
                                    if (mx == 0 && my == 0 && mz == 0) setBlockState(chunk, pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                                    else if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                } else {
                                    if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                }
                            }
                        } else {
                            // Columns outside the gridded corner of the tile are emptied from
                            // bottom to top.
                            for (int y = botY; y <= topY; y++) {
                                pos.set(x, y, z);
                                if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            }
                        }
                    } else if (absGx >= 12_802_100 || absGz >= 17_550_821) {
                        // Offsets past the inner thresholds. An axis that has not reached its
                        // threshold gives a negative value, which the next line clamps to zero.
                        int dx = absGx - 12_802_100;
                        int dz = absGz - 17_550_821;

                        int maxDist = Math.max(Math.max(0, dx), Math.max(0, dz));
                        // Example: maxDist 600 gives zoneIndex 2 and spacing 13 (6 × 2.25 = 13.5,
                        // truncated). From zoneIndex 30, that is maxDist 7,500, the product passes
                        // 1,000,000 and the cap applies.
                        int zoneIndex = maxDist / 250;
                        // The spacing grows by 50% every 250 blocks until it reaches 1M
                        double cellSizeD = 6.0 * Math.pow(1.5, zoneIndex);
                        int spacing = (int) Math.min(cellSizeD, 1_000_000);

                        // x keeps a fixed 6-block step on dx, while z and y use spacing; dz can be
                        // negative, so the double modulo keeps mz non-negative.
                        int mx = ((dx % 6) + 6) % 6;
                        int mz = ((dz % spacing) + spacing) % spacing;

                        for (int y = botY; y <= topY; y++) {
                            pos.set(x, y, z);

                            // Offsetting by 102 keeps y 102 on the lattice for any spacing; with
                            // spacing 9, grass lies at 93, 102, 111 and so on.
                            int my = ((y - 102) % spacing + spacing) % spacing;
                            
                            if (mx == 0 && my == 0 && mz == 0) {
                                setBlockState(chunk, pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                            } else {
                                if (!chunk.getBlockState(pos).isAir()) {
                                    setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                }
                            }
                        }
                    }
                }
            }
            // Skips every later band, so in this method these chunks get only the grid.
            return;
        }

        // 12,799,984 is 16 × 799,999, the chunk-aligned distance just inside 12,800,000, so this
        // chunk borders the first decay chunk on its edge. It is snapshotted here, before the
        // biome surface pass further down rewrites it.
        if (farlandsDistance == 12_799_984) {
            // When |startX| is larger the chunk sits on an x edge and its lateral position runs
            // along z; a tie counts as a z edge.
            boolean alongZ = Math.abs(startX) > Math.abs(startZ);
            // Key = lateral chunk index × 4, plus 0 for an x edge or 2 for a z edge, plus 1 on the
            // negative side. Example: startX 12,799,984 and startZ 32 give 2 × 4 + 0 + 0 = 8, the
            // same key the decay chunk at startX 12,800,000, startZ 32 computes.
            long sourceKey = Math.floorDiv(alongZ ? startZ : startX, 16) * 4L + (alongZ ? 0 : 2) + ((alongZ ? startX : startZ) < 0 ? 1 : 0);
            BlockState[] cache = new BlockState[16 * 16 * chunk.getHeight()];
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = botY; y <= topY; y++) {
                        pos.set(x, y, z);
                        // Packs x into bits 0 to 3, z into bits 4 to 7 and y - botY above them: x
                        // 0, z 0, y -63 gives 256. The decay pass reads entries back with the same
                        // formula.
                        int idx = x | (z << 4) | ((y - botY) << 8);
                        cache[idx] = chunk.getBlockState(pos);
                    }
                }
            }
            // Replaces any earlier snapshot under the same key and may evict the least recently
            // used one.
            decaySourceCache.put(sourceKey, cache);
        }

        // Decay band: each column is copied from the snapshot, or from hashed fallback terrain,
        // and then thinned so that blocks survive only near a lattice whose cell grows with
        // distance.
        if (farlandsDistance >= 12_800_000 && farlandsDistance < 12_802_000) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            boolean alongZ = Math.abs(startX) > Math.abs(startZ);
            long sourceKey = Math.floorDiv(alongZ ? startZ : startX, 16) * 4L + (alongZ ? 0 : 2) + ((alongZ ? startX : startZ) < 0 ? 1 : 0);
            BlockState[] cache = decaySourceCache.get(sourceKey);

            // Below 12,800,800 the fade is zero and the copy is complete, so a missing snapshot is
            // replaced by the fallback at once. Farther in, the thread polls every 10 ms for up to
            // 2 seconds; on interrupt it restores the interrupt flag and stops waiting.
            if (cache == null && farlandsDistance >= 12_800_800) {
                long deadline = System.currentTimeMillis() + 2000;
                while (cache == null && System.currentTimeMillis() < deadline) {
                    try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); break; }
                    cache = decaySourceCache.get(sourceKey);
                }
            }

            for (int x = 0; x < 16; x++) {
                int gx = startX + x;
                for (int z = 0; z < 16; z++) {
                    int gz = startZ + z;

                    // The distance is measured per block, so columns of one chunk can fade by
                    // different amounts.
                    double absDist = Math.max(Math.abs((double)gx), Math.abs((double)gz));
                    
                    // Fade from 0 to 1 over 1200 blocks starting at 12,800,800
                    double fadeAlpha = (absDist - 12_800_800.0) / 1200.0;
                    // Example: absDist 12,801,400 gives alpha 0.5, cellSize 5 (32^0.5 ≈ 5.66) and
                    // steepness 0.625. Below 12,800,800, alpha is 0, cellSize 1 and steepness 0,
                    // so the survival probability is 1 everywhere.
                    fadeAlpha = Math.max(0, Math.min(1, fadeAlpha));
                    
                    double cellSizeD = Math.pow(32.0, fadeAlpha);
                    // max(1) keeps the floorMod divisor below positive.
                    int cellSize = Math.max(1, (int) cellSizeD);
                    double steepness = fadeAlpha * fadeAlpha * 2.5; // softer fade over distance
                    
                    // -999 lies below botY, and it is only replaced and read when cache is null.
                    int fallbackSurfY = -999;
                    BlockState topBlock = Blocks.GRASS_BLOCK.defaultBlockState();
                    BlockState fillBlock = Blocks.STONE.defaultBlockState();
                    
                    // Fallback terrain: one hash of the lateral chunk index gives a flat surface
                    // from y 200 to 230 and a set of surface blocks, shared by all columns of the
                    // chunk.
                    if (cache == null) {
                        // Uses the same edge test as the key; every column of the chunk yields the
                        // same floorDiv value on that axis.
                        int czDecay = Math.floorDiv(Math.abs(startX) > Math.abs(startZ) ? gz : gx, 16);
                        long hd = 0x78b5a92462b4fL ^ (czDecay * 2246822519L);
                        hd ^= hd >>> 17; hd *= -4658895280553007687L;
                        hd ^= hd >>> 31; hd *= -7723592293110705685L;
                        hd ^= hd >>> 33;
                        // Masking to 31 bits and dividing by Integer.MAX_VALUE maps the hash into
                        // 0 to 1; tH 0.5 gives pillarTop 215.
                        double tH = (hd & Integer.MAX_VALUE) / (double)Integer.MAX_VALUE;
                        double pillarTop = 200.0 + (tH * 30.0);
                        fallbackSurfY = (int)pillarTop;
                        
                        // Uses the same index-to-block mapping as the biome surface pass; indices
                        // not listed keep grass over stone.
                        int biomeIdx = (int)(Math.abs(hd) % 20L);
                        if (biomeIdx == 8) { topBlock = Blocks.SAND.defaultBlockState(); fillBlock = Blocks.SANDSTONE.defaultBlockState(); }
                        else if (biomeIdx == 9 || biomeIdx == 19) { topBlock = Blocks.RED_SAND.defaultBlockState(); fillBlock = Blocks.TERRACOTTA.defaultBlockState(); }
                        else if (biomeIdx == 5 || biomeIdx == 6) { topBlock = Blocks.SNOW_BLOCK.defaultBlockState(); }
                        else if (biomeIdx == 17) { topBlock = Blocks.MYCELIUM.defaultBlockState(); }
                    }

                    for (int y = botY; y <= topY; y++) {
                        pos.set(x, y, z);
                        BlockState srcBs;
                        if (cache != null) {
                            int idx = x | (z << 4) | ((y - botY) << 8);
                            srcBs = cache[idx];
                        } else {
                            // Example with fallbackSurfY 215: y 215 takes topBlock, 211 to 214
                            // take fillBlock, 210 and below are stone, and 216 and above are air.
                            if (y <= fallbackSurfY) {
                                if (y == fallbackSurfY) srcBs = topBlock;
                                else if (y >= fallbackSurfY - 4) srcBs = fillBlock;
                                else srcBs = Blocks.STONE.defaultBlockState();
                            } else {
                                srcBs = Blocks.AIR.defaultBlockState();
                            }
                        }
                        // Snapshot entries that hold null count as air.
                        if (srcBs == null) srcBs = Blocks.AIR.defaultBlockState();

                        // Lava is dropped whatever the survival roll.
                        if (srcBs.getBlock() == Blocks.LAVA) {
                            setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            continue;
                        }

                        // Air skips the hash, and the chunk is written only where it is not
                        // already air.
                        if (srcBs.isAir()) {
                            if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            continue;
                        }

                        // Hash-cell survival logic
                        int modX = Math.floorMod(gx, cellSize);
                        int modZ = Math.floorMod(gz, cellSize);
                        int modY = Math.floorMod(y, cellSize);
                        // Distance to the nearest lattice plane on each axis. Example: with
                        // cellSize 5 and floorMod 3, distX = min(3, 2) = 2.
                        int distX = Math.min(modX, cellSize - modX);
                        int distZ = Math.min(modZ, cellSize - modZ);
                        int distY = Math.min(modY, cellSize - modY);
                        int chebDist = Math.max(distX, Math.max(distY, distZ));
                        // With steepness 0.625, chebDist 0 gives probability 1, 1 gives 0.375, and
                        // 2 or more gives 0. At full fade (steepness 2.5) only lattice points can
                        // stay.
                        double survivalProb = Math.max(0.0, 1.0 - (chebDist * steepness));
                        
                        // Stable block-local hash
                        long bh = (long)gx * 73856093 ^ (long)y * 19349663 ^ (long)gz * 83492791;
                        // The mix depends only on block coordinates, so generating the chunk again
                        // yields the same erosion.
                        bh ^= bh >>> 16; bh *= 0x85ebca6bL; bh ^= bh >>> 13; bh *= 0xc2b2ae35L; bh ^= bh >>> 16;
                        double bRoll = (bh & Integer.MAX_VALUE) / (double)Integer.MAX_VALUE;

                        if (bRoll < survivalProb) {
                            setBlockState(chunk, pos, srcBs, false);
                        } else {
                            setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                        }
                    }
                }
            }
        }
        
        // Cliff override (12,570,000 to 12,573,000)
        if (farlandsDistance >= 12_570_000 && farlandsDistance < 12_573_000) {
            // Cliff band: builds noise terrain column by column from the top down, with a block
            // solid where y is at or under height h and the mask m1 + m2 + m3 exceeds 0.4.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            
            for (int x = 0; x < 16; x++) {
                int gx = startX + x;
                for (int z = 0; z < 16; z++) {
                    int gz = startZ + z;
                    
                    double n1 = noise2D(gx * 0.004, gz * 0.004, 9999);
                    double n2 = noise2D(gx * 0.015, gz * 0.015, 8888);
                    // n1 gives broad and n2 fine variation around height 80; m1 is the part of the
                    // mask that stays fixed for the whole column.
                    double h = 80.0 + (n1 * 60.0) + (n2 * 15.0);
                    
                    double m1 = noise2D(gx * 0.01, gz * 0.01, 7777);
                    
                    // Records whether the block above was air as the scan goes down, so the first
                    // solid block after a gap becomes grass.
                    boolean wasAir = true;
                    for (int y = topY; y >= botY; y--) {
                        pos.set(x, y, z);
                        
                        // Everything at or below -50 is emptied.
                        if (y <= -50) {
                            if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            wasAir = true;
                            continue;
                        }
                        
                        // m2 varies with x and height and m3 with z and height, so the mask cuts
                        // overhangs and gaps that differ by column and by level.
                        double m2 = noise2D(gx * 0.02, y * 0.05, 6666);
                        double m3 = noise2D(gz * 0.02, y * 0.05, 5555);
                        double mask = m1 + m2 + m3;
                        
                        boolean isBlock = (y <= h && mask > 0.4);
                        
                        if (isBlock) {
                            if (y > -45) {
                                if (wasAir) {
                                    setBlockState(chunk, pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                                } else {
                                    // Check if the air gap immediately above reached the surface
                                    double m2Above = noise2D(gx * 0.02, (y+3) * 0.05, 6666);
                                    double m3Above = noise2D(gz * 0.02, (y+3) * 0.05, 5555);
                                    boolean wasTopRecent = (y+3 > h || (m1 + m2Above + m3Above) <= 0.4);
                                    if (wasTopRecent) setBlockState(chunk, pos, Blocks.DIRT.defaultBlockState(), false);
                                    else setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                                }
                            } else {
                                // From -45 down, solid blocks are always stone.
                                setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                            }
                            wasAir = false;
                        } else {
                            if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            wasAir = true;
                        }
                    }
                }
            }
        }

        // Grass or sandhills surface layer fill
        if (farlandsDistance >= 12_630_000 && farlandsDistance < 12_642_000) {
            // 12,640,000 to 12,641,999 gets sand over sandstone; the rest of the band gets grass
            // over dirt.
            boolean isSandhills = farlandsDistance >= 12_640_000;
            BlockState layerBlock = isSandhills ? Blocks.SAND.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState();
            BlockState stoneBlock = isSandhills ? Blocks.SANDSTONE.defaultBlockState() : Blocks.DIRT.defaultBlockState();
            
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = topY; y >= botY; y--) {
                        pos.set(x, y, z);
                        BlockState bs = chunk.getBlockState(pos);
                        if (bs.isAir() || bs.getBlock() == Blocks.WATER || bs.getBlock() == Blocks.LAVA) continue;
                        
                        BlockPos upPos = pos.above();
                        // Only air above counts as exposed here, unlike the biome band, which also
                        // accepts water; the top row of the world counts as exposed.
                        boolean isExposed = y == topY || chunk.getBlockState(upPos).isAir();
                        
                        // Every exposed stone face, including those under overhangs, gets the
                        // layer block, and up to 3 stone blocks below it get the sub-layer. After
                        // that, the block below sees a non-air block above and is not exposed.
                        if (isExposed && bs.getBlock() == Blocks.STONE) {
                            setBlockState(chunk, pos, layerBlock, false);
                            for (int dy = 1; dy <= 3; dy++) {
                                if (y - dy >= botY) {
                                    // pos is moved down here; the outer loop resets it at the next
                                    // y.
                                    pos.set(x, y - dy, z);
                                    if (chunk.getBlockState(pos).getBlock() == Blocks.STONE) {
                                        setBlockState(chunk, pos, stoneBlock, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Snowy Plains / Tundra cap (12,575,000 to 12,580,000)
        if (farlandsDistance >= 12_575_000 && farlandsDistance < 12_580_000) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    // The first solid block from the top becomes snow from y 150 upward and stone
                    // below. Deeper grass and dirt turn to stone, so a column with any solid block
                    // keeps no grass or dirt.
                    boolean foundTop = false;
                    for (int y = topY; y >= botY; y--) {
                        pos.set(x, y, z);
                        BlockState bs = chunk.getBlockState(pos);
                        if (bs.isAir() || bs.getBlock() == Blocks.WATER || bs.getBlock() == Blocks.LAVA) continue;
                        if (!foundTop) {
                            if (y >= 150) setBlockState(chunk, pos, Blocks.SNOW_BLOCK.defaultBlockState(), false);
                            else setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                            foundTop = true;
                        } else {
                            if (bs.getBlock() == Blocks.GRASS_BLOCK || bs.getBlock() == Blocks.DIRT) {
                                setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                            }
                        }
                    }
                }
            }
        }

        // Layered forests (12,580,000 to 12,600,000)
        if (farlandsDistance >= 12_580_000 && farlandsDistance < 12_600_000) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // One hash of the lateral chunk index picks biomeSlot 0 to 4 for the whole chunk.
            int cz = Math.floorDiv(Math.abs(startX) > Math.abs(startZ) ? startZ : startX, 16);
            long hz = cz * 2654435761L;
            hz ^= hz >>> 17; hz *= -4658895280553007687L;
            hz ^= hz >>> 31; hz *= -7723592293110705685L;
            hz ^= hz >>> 33;
            int biomeSlot = (int) (Math.abs(hz) % 5L);
            
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int gx = startX + x;
                    int gz = startZ + z;
                    
                    // Columns with |lateral coordinate| below 64 form a valley 10 blocks lower.
                    boolean inValley = Math.abs(Math.abs(startX) > Math.abs(startZ) ? gz : gx) < 64;
                    int surfY = inValley ? 246 : 256;
                    
                    // Sanitize
                    for (int y = botY; y <= topY; y++) {
                        pos.set(x, y, z);
                        if (!chunk.getBlockState(pos).isAir()) {
                            setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                        }
                    }
                    
                    // Fill terrain column in 20-block cycles: grass (depth 0), dirt (1-2), stone (3-4)
                    for (int fillY = botY; fillY <= surfY; fillY++) {
                        pos.set(x, fillY, z);
                        int depth = surfY - fillY;
                        // Example with surfY 256: grass at 256, 236, 216 and so on down to -64
                        // (depth 320), dirt at 255 and 254, stone at 253 and 252, while 237 to 251
                        // stay air, leaving a 15-block gap above each layer.
                        int cycle = depth % 20;
                        if (cycle == 0) {
                            setBlockState(chunk, pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                        } else if (cycle == 1 || cycle == 2) {
                            setBlockState(chunk, pos, Blocks.DIRT.defaultBlockState(), false);
                        } else if (cycle == 3 || cycle == 4) {
                            setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                        }
                    }
                    
                    // Add light snow drift on cold biome
                    if (!inValley && biomeSlot == 4) {
                        // A snow layer lies on the uppermost grass only.
                        pos.set(x, surfY + 1, z);
                        setBlockState(chunk, pos, Blocks.SNOW.defaultBlockState(), false);
                    }
                }
            }
            
            // One tree per layer at the chunk centre
            boolean chunkInValley = Math.abs((Math.abs(startX) > Math.abs(startZ) ? startZ : startX) + 8) < 64;
            if (!chunkInValley) {
                int treeX = 8;
                int treeZ = 8;
                int baseSurfY = 256;
                // Layer surfaces run 256, 236 and so on down to -44, which is 16 layers; each
                // tree's trunk starts at layerSurfY + 1.
                for (int layerSurfY = 256; layerSurfY >= botY + 20; layerSurfY -= 20) {
                    int treeSurfY = layerSurfY + 1;
                    int trunkHeight = 5;
                    BlockState logBlock = Blocks.OAK_LOG.defaultBlockState();
                    BlockState leafBlock = Blocks.OAK_LEAVES.defaultBlockState();

                    // Only the top layer takes the species of the biome; slot 3 and every lower
                    // layer use oak.
                    if (layerSurfY == baseSurfY) {
                        if (biomeSlot == 0) {
                            trunkHeight = 6;
                            logBlock = Blocks.BIRCH_LOG.defaultBlockState();
                            leafBlock = Blocks.BIRCH_LEAVES.defaultBlockState();
                        } else if (biomeSlot == 1) {
                            logBlock = Blocks.CHERRY_LOG.defaultBlockState();
                            leafBlock = Blocks.CHERRY_LEAVES.defaultBlockState();
                        } else if (biomeSlot == 2) {
                            logBlock = Blocks.DARK_OAK_LOG.defaultBlockState();
                            leafBlock = Blocks.DARK_OAK_LEAVES.defaultBlockState();
                        } else if (biomeSlot == 4) {
                            trunkHeight = 7;
                            logBlock = Blocks.SPRUCE_LOG.defaultBlockState();
                            leafBlock = Blocks.SPRUCE_LEAVES.defaultBlockState();
                        }
                    }

                    // trunk
                    for (int ty = 0; ty < trunkHeight; ty++) {
                        // Trunk blocks above 319 are clipped.
                        if (treeSurfY + ty <= topY) {
                            pos.set(treeX, treeSurfY + ty, treeZ);
                            setBlockState(chunk, pos, logBlock, false);
                        }
                    }
                    // canopy
                    int topTrunk = treeSurfY + trunkHeight;
                    for (int lx = -2; lx <= 2; lx++) {
                        for (int lz = -2; lz <= 2; lz++) {
                            for (int ly = -2; ly <= 1; ly++) {
                                int bx = treeX + lx;
                                int bz = treeZ + lz;
                                int by = topTrunk + ly;
                                if (bx >= 0 && bx < 16 && bz >= 0 && bz < 16 && by <= topY) {
                                    if (Math.abs(lx) == 2 && Math.abs(lz) == 2 && (ly == 1 || ly == -2)) continue;
                                    pos.set(bx, by, bz);
                                    if (chunk.getBlockState(pos).isAir()) {
                                        setBlockState(chunk, pos, leafBlock, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Per-chunk biome surface blocks (12,650,000 to 12,800,000)
        if (farlandsDistance >= 12_650_000 && farlandsDistance < 12_800_000) {
            // Biome surface band: each chunk gets one block set, applied to exposed stone.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int cx = Math.floorDiv(startX + x, 16);
                    int cz = Math.floorDiv(startZ + z, 16);
                    // Mixes the chunk indices of the block; all columns of a chunk share them, so
                    // the whole chunk gets one index from 0 to 19.
                    long h = cx * 2654435761L ^ cz * 2246822519L;
                    h ^= h >>> 17; h *= -4658895280553007687L; h ^= h >>> 31; h *= -7723592293110705685L; h ^= h >>> 33;
                    int biomeIdx = (int)(Math.abs(h) % 20L);
                    
                    BlockState topBlock = Blocks.GRASS_BLOCK.defaultBlockState();
                    BlockState underBlock = Blocks.DIRT.defaultBlockState();
                    
                    if (biomeIdx == 8) { topBlock = Blocks.SAND.defaultBlockState(); underBlock = Blocks.SANDSTONE.defaultBlockState(); }
                    else if (biomeIdx == 9 || biomeIdx == 19) { topBlock = Blocks.RED_SAND.defaultBlockState(); underBlock = Blocks.TERRACOTTA.defaultBlockState(); }
                    else if (biomeIdx == 5 || biomeIdx == 6) { topBlock = Blocks.SNOW_BLOCK.defaultBlockState(); }
                    else if (biomeIdx == 17) { topBlock = Blocks.MYCELIUM.defaultBlockState(); }
                    
                    for (int y = topY; y >= botY; y--) {
                        pos.set(x, y, z);
                        BlockState bs = chunk.getBlockState(pos);
                        if (bs.isAir() || bs.getBlock() == Blocks.WATER || bs.getBlock() == Blocks.LAVA) continue;
                        
                        BlockPos upPos = pos.above();
                        // Water above also counts as exposed, so lake beds get the surface block.
                        boolean isExposed = y == topY || chunk.getBlockState(upPos).isAir() || chunk.getBlockState(upPos).getBlock() == Blocks.WATER;
                        
                        if (isExposed && bs.getBlock() == Blocks.STONE) {
                            // Replaces exposed stone and up to 2 stone blocks below it; snow and
                            // mycelium keep dirt beneath.
                            setBlockState(chunk, pos, topBlock, false);
                            for (int dy = 1; dy <= 2; dy++) {
                                if (y - dy >= botY) {
                                    pos.set(x, y - dy, z);
                                    if (chunk.getBlockState(pos).getBlock() == Blocks.STONE) {
                                        setBlockState(chunk, pos, underBlock, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Water ring (12,801,930 to 12,802,100)
        if (farlandsDistance >= 12_801_930 && farlandsDistance < 12_802_100) {
            // Water ring: three water layers (60 to 62) over a barrier floor at 59, with
            // everything else emptied. It runs after the decay pass, so it overwrites that output
            // where the bands overlap.
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                int gx = startX + x;
                for (int z = 0; z < 16; z++) {
                    int gz = startZ + z;
                    int dist = Math.max(Math.abs(gx), Math.abs(gz));
                    // Columns closer than 12,801,940 in a chunk that passes the band test are left
                    // as they were.
                    if (dist >= 12_801_940 && dist < 12_802_100) {
                        for (int y = botY; y <= topY; y++) {
                            pos.set(x, y, z);
                            if (y >= 60 && y <= 62) setBlockState(chunk, pos, Blocks.WATER.defaultBlockState(), false);
                            else if (y == 59) setBlockState(chunk, pos, Blocks.BARRIER.defaultBlockState(), false);
                            else if (!chunk.getBlockState(pos).isAir()) setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decoration pass with the same virtual-coordinate setup: cherry hills, then forest fill,
     * then, from 12,550,000 on, fluid, ore and cave cleanup and flowers.
     */
    public static void applyBiomeDecorationPostProcessing(ChunkAccess chunk) {
        int realStartX = chunk.getPos().getMinBlockX();
        int realStartZ = chunk.getPos().getMinBlockZ();
        int startX = FarlandsConfig.getVirtualX(realStartX);
        int startZ = FarlandsConfig.getVirtualZ(realStartZ);

        int farlandsDistance = Math.max(Math.abs(startX), Math.abs(startZ));
        if (!FarlandsConfig.isVirtualCoordinateEnabled(startX, startZ)) return;

        int botY = -64;
        int topY = 319;

        if (farlandsDistance >= 12_600_000 && farlandsDistance < 12_630_000) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            BlockPos.MutableBlockPos nPos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                int gx = startX + x;
                for (int z = 0; z < 16; z++) {
                    int gz = startZ + z;
                    // The height is taken from absolute coordinates, so the hills mirror across
                    // both axes.
                    double cherryHeight = CherryFarlandsSurfaceFunction.getCherryHeight(Math.abs(gx), Math.abs(gz));
                    
                    for (int y = topY; y >= botY; y--) {
                        pos.set(x, y, z);
                        BlockState bs = chunk.getBlockState(pos);
                        // Only fluids, sand, gravel and underwater plants are rebuilt against the
                        // cherry height; other blocks are kept.
                        if (bs.getBlock() == Blocks.WATER || bs.getBlock() == Blocks.LAVA || bs.getBlock() == Blocks.SAND || bs.getBlock() == Blocks.GRAVEL || bs.getBlock() == Blocks.SEAGRASS || bs.getBlock() == Blocks.TALL_SEAGRASS || bs.getBlock() == Blocks.KELP || bs.getBlock() == Blocks.KELP_PLANT) {
                            // Example with height 70.6: y 70 becomes grass, 67 to 69 dirt (above
                            // 66.6), 66 and below stone, and 71 and above air.
                            if (y <= cherryHeight) {
                                if (y == Math.floor(cherryHeight)) {
                                    setBlockState(chunk, pos, Blocks.GRASS_BLOCK.defaultBlockState(), false);
                                    // The roll uses x and z only, so every grass block this branch
                                    // places in a column rolls the same value; below 0.05 a tree
                                    // is planted if it stays 10 blocks under topY.
                                    long h = (long)gx * 73856093 ^ (long)gz * 83492791;
                                    double rand = (Math.abs(h) & Integer.MAX_VALUE) / (double)Integer.MAX_VALUE;
                                    if (rand < 0.05 && y < topY - 10) {
                                        // Logs from y + 1 to y + 5 are set unconditionally; leaves
                                        // fill only air from y + 4 to y + 6, skip the four corners
                                        // of the top row and are clipped at the chunk border.
                                        for (int ty = 1; ty <= 5; ty++) {
                                            nPos.set(x, y + ty, z);
                                            setBlockState(chunk, nPos, Blocks.CHERRY_LOG.defaultBlockState(), false);
                                        }
                                        for (int lx = -2; lx <= 2; lx++) {
                                            for (int lz = -2; lz <= 2; lz++) {
                                                for (int ly = 4; ly <= 6; ly++) {
                                                    if (Math.abs(lx) == 2 && Math.abs(lz) == 2 && ly == 6) continue;
                                                    nPos.set(x + lx, y + ly, z + lz);
                                                    if (nPos.getX() >= 0 && nPos.getX() < 16 && nPos.getZ() >= 0 && nPos.getZ() < 16) {
                                                        if (chunk.getBlockState(nPos).isAir()) {
                                                            setBlockState(chunk, nPos, Blocks.CHERRY_LEAVES.defaultBlockState(), false);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (y > cherryHeight - 4) {
                                    setBlockState(chunk, pos, Blocks.DIRT.defaultBlockState(), false);
                                } else {
                                    setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                                }
                            } else {
                                setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            }
                            // Re-read so the exposure check below sees the block just placed.
                            bs = chunk.getBlockState(pos);
                        }

                        if (bs.getBlock() == Blocks.DIRT || bs.getBlock() == Blocks.GRASS_BLOCK) {
                            boolean isExposed = false;
                            // Dirt or grass with air beside it horizontally turns to stone.
                            // Neighbours outside the chunk count as exposed, so dirt and grass in
                            // the outer ring of columns (x or z of 0 or 15) always become stone.
                            if (x > 0) { nPos.set(x - 1, y, z); if (chunk.getBlockState(nPos).isAir()) isExposed = true; } else isExposed = true;
                            if (!isExposed && x < 15) { nPos.set(x + 1, y, z); if (chunk.getBlockState(nPos).isAir()) isExposed = true; } else if (x == 15) isExposed = true;
                            if (!isExposed && z > 0) { nPos.set(x, y, z - 1); if (chunk.getBlockState(nPos).isAir()) isExposed = true; } else if (z == 0) isExposed = true;
                            if (!isExposed && z < 15) { nPos.set(x, y, z + 1); if (chunk.getBlockState(nPos).isAir()) isExposed = true; } else if (z == 15) isExposed = true;
                            if (isExposed) setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                        }
                    }
                }
            }
        }

        // Fill air below the forest surface (12,580,000 to 12,600,000)
        if (farlandsDistance >= 12_580_000 && farlandsDistance < 12_600_000) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int gx = startX + x;
                    int gz = startZ + z;
                    boolean inValley = Math.abs(Math.abs(startX) > Math.abs(startZ) ? gz : gx) < 64;
                    int surfY = inValley ? 246 : 256;
                    
                    for (int y = botY; y <= surfY; y++) {
                        pos.set(x, y, z);
                        if (chunk.getBlockState(pos).isAir()) {
                            // Only air is filled: surfY becomes grass, the three blocks below it
                            // dirt and anything lower stone. This closes the gaps of the layered
                            // forest up to each column's surface, while logs and leaves stay; with
                            // surfY 256, 253 to 255 become dirt.
                            BlockState fill = y < surfY - 3 ? Blocks.STONE.defaultBlockState() : (y < surfY ? Blocks.DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState());
                            setBlockState(chunk, pos, fill, false);
                        }
                    }
                }
            }
        }

        if (farlandsDistance >= 12_550_000) {
            // Clear fluids, ores and cave decorations; the water ring keeps its water layer
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    int gx = startX + x;
                    int gz = startZ + z;
                    // The cleanup applies per column, only where the column's virtual distance
                    // reaches FarlandsConfig.BASE_X.
                    if (Math.max(Math.abs(gx), Math.abs(gz)) >= FarlandsConfig.BASE_X) {
                        int dist = Math.max(Math.abs(gx), Math.abs(gz));
                        // Water-ring columns lose lava and keep water only at 60 to 62; the ore
                        // and cave cleanup is skipped for them.
                        if (dist >= 12_801_940 && dist < 12_802_100) {
                            for (int y = botY; y <= topY; y++) {
                                pos.set(x, y, z);
                                BlockState bs = chunk.getBlockState(pos);
                                if (bs.getBlock() == Blocks.LAVA) {
                                    setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                }
                                if (bs.getBlock() == Blocks.WATER && (y < 60 || y > 62) ) {
                                    setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                }
                            }
                        } else {
                            for (int y = botY; y <= topY; y++) {
                                pos.set(x, y, z);
                                BlockState bs = chunk.getBlockState(pos);
                                // bs is updated after each replacement, so the next test sees the
                                // new block.
                                if (bs.getBlock() == Blocks.WATER || bs.getBlock() == Blocks.LAVA) {
                                    setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                    bs = Blocks.AIR.defaultBlockState();
                                }
                                if (bs.getBlock() == Blocks.GRANITE || bs.getBlock() == Blocks.DIORITE ||
                                        bs.getBlock() == Blocks.ANDESITE || bs.getBlock() == Blocks.TUFF ||
                                        bs.getBlock() == Blocks.GRAVEL || bs.getBlock() == Blocks.COPPER_ORE ||
                                        bs.getBlock() == Blocks.IRON_ORE || bs.getBlock() == Blocks.COAL_ORE) {
                                    setBlockState(chunk, pos, Blocks.STONE.defaultBlockState(), false);
                                    bs = Blocks.STONE.defaultBlockState();
                                }

                                // Cave growths and ores that fall outside the stone list are
                                // removed to air.
                                if (bs.getBlock() == Blocks.GLOW_LICHEN || bs.getBlock() == Blocks.SCULK ||
                                        bs.getBlock() == Blocks.SCULK_VEIN || bs.getBlock() == Blocks.DRIPSTONE_BLOCK ||
                                        bs.getBlock() == Blocks.POINTED_DRIPSTONE || bs.getBlock() == Blocks.CAVE_VINES ||
                                        bs.getBlock() == Blocks.CAVE_VINES_PLANT || bs.getBlock() == Blocks.SPORE_BLOSSOM ||
                                        bs.getBlock() == Blocks.AMETHYST_CLUSTER ||
                                        bs.getBlock() == Blocks.SMALL_AMETHYST_BUD ||
                                        bs.getBlock() == Blocks.MEDIUM_AMETHYST_BUD ||
                                        bs.getBlock() == Blocks.LARGE_AMETHYST_BUD ||
                                        bs.getBlock() == Blocks.BUDDING_AMETHYST ||
                                        bs.getBlock() == Blocks.AMETHYST_BLOCK || bs.getBlock() == Blocks.CALCITE ||
                                        bs.getBlock() == Blocks.SMOOTH_BASALT ||
                                        bs.getBlock() == Blocks.SPAWNER || bs.getBlock() == Blocks.BIG_DRIPLEAF ||
                                        bs.getBlock() == Blocks.SMALL_DRIPLEAF) {
                                    setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                                }
                            }
                        }
                    }
                }
            }
            // Flowers on exposed grass
            if (farlandsDistance >= 12_630_000 && farlandsDistance < 12_640_000) {
                // Nested inside the 12,550,000 check, so it runs after the cleanup above on the
                // same chunk.
                for (int x = 0; x < 16; x++) {
                    int gxDeco = startX + x;
                    for (int z = 0; z < 16; z++) {
                        int gz = startZ + z;
                        for (int y = topY; y >= botY; y--) {
                            pos.set(x, y, z);
                            BlockState bs = chunk.getBlockState(pos);
                            
                            // Remove trees
                            if (bs.is(BlockTags.LOGS) || bs.is(BlockTags.LEAVES)) {
                                setBlockState(chunk, pos, Blocks.AIR.defaultBlockState(), false);
                            }
                            
                            if (bs.getBlock() == Blocks.GRASS_BLOCK) {
                                pos.set(x, y + 1, z);
                                BlockState above = (y < topY) ? chunk.getBlockState(pos) : Blocks.AIR.defaultBlockState();
                                // The roll uses x and z only, so every qualifying grass block in a
                                // column gets the same result: below 0.05 a poppy, 0.05 to 0.2 a
                                // dandelion, otherwise nothing. The flower replaces short or tall
                                // grass above.
                                if (above.isAir() || above.getBlock() == Blocks.SHORT_GRASS || above.getBlock() == Blocks.TALL_GRASS) {
                                    long h = (long)gxDeco * 73856093 ^ (long)gz * 83492791;
                                    double rand = (Math.abs(h) & Integer.MAX_VALUE) / (double)Integer.MAX_VALUE;
                                    if (rand < 0.05) setBlockState(chunk, pos, Blocks.POPPY.defaultBlockState(), false);
                                    else if (rand < 0.2) setBlockState(chunk, pos, Blocks.DANDELION.defaultBlockState(), false);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // 2D gradient noise
    private static double noise2D(double x, double z, long seed) {
        // Gradient noise on a unit lattice: each corner's hash picks a gradient, its dot product
        // with the offset to the point is taken, and the four values are blended. It returns 0 at
        // integer inputs; for example gx 250 at scale 0.004 lands on 1.0.
        int xi = (int)Math.floor(x);
        int zi = (int)Math.floor(z);
        double xf = x - xi;
        double zf = z - zi;
        // Quintic fade 6t^5 - 15t^4 + 10t^3, which has zero slope at 0 and 1, so the blend has no
        // creases at cell borders.
        double u = xf * xf * xf * (xf * (xf * 6 - 15) + 10);
        double v = zf * zf * zf * (zf * (zf * 6 - 15) + 10);
        
        double n00 = grad(hash(xi, zi, seed), xf, zf);
        double n10 = grad(hash(xi + 1, zi, seed), xf - 1, zf);
        double n01 = grad(hash(xi, zi + 1, seed), xf, zf - 1);
        double n11 = grad(hash(xi + 1, zi + 1, seed), xf - 1, zf - 1);
        
        double x1 = n00 + u * (n10 - n00);
        double x2 = n01 + u * (n11 - n01);
        // Blends along x for the two z rows, then along z.
        return x1 + v * (x2 - x1);
    }

    /**
     * Mixes the seed with scaled x and z, then xor-shift and multiply rounds spread the bits; the
     * low 32 bits are returned, and grad reads only the lowest 2.
     */
    private static int hash(int x, int z, long seed) {
        // Stable coordinate hashing
        long h = seed ^ ((long)x * 3121 ^ (long)z * 1111);
        h ^= h >>> 16; h *= 2246822507L; h ^= h >>> 13; h *= 3266489909L; h ^= h >>> 16;
        return (int)h;
    }

    private static double grad(int hash, double x, double z) {
        // The low two bits choose the order and signs of the offsets, giving a dot product with a
        // diagonal gradient; bits 0 give x + z.
        int h = hash & 3;
        double u = h < 2 ? x : z;
        double v = h < 2 ? z : x;
        return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
    }

    /**
     * Writes one block straight into the chunk section at a local position, after removing any
     * block entity at the matching absolute position.
     */
    private static void setBlockState(ChunkAccess chunk, BlockPos pos, BlockState state, boolean update) {
        // chunk.getPos().x * 16 is the chunk's minimum block x, and masking with 15 keeps only the
        // local part of pos.
        int absX = chunk.getPos().x * 16 + (pos.getX() & 15);
        int absZ = chunk.getPos().z * 16 + (pos.getZ() & 15);
        BlockPos absPos = new BlockPos(absX, pos.getY(), absZ);
        
        // Clear any block entity at this position first
        chunk.removeBlockEntity(absPos);
        
        // Set block state in section
        LevelChunkSection[] sections = chunk.getSections();
        int y = pos.getY();
        // Assumes the section list starts at y -64. Example: y -64 gives section 0, 319 gives 23,
        // and -1 gives section 3 with local y 15 (-1 & 15).
        int sectionIndex = (y - -64) >> 4;
        // Heights outside the section list and null sections are skipped without error, so such
        // writes are silently dropped.
        if (sectionIndex >= 0 && sectionIndex < sections.length) {
            LevelChunkSection section = sections[sectionIndex];
            if (section != null) {
                // Use local coordinates within the chunk section
                section.setBlockState(pos.getX() & 15, y & 15, pos.getZ() & 15, state);
            }
        }
    }
}
