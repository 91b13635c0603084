/*
 * Generates real chunks in the Host's worlds and checks their blocks. Past the edge the overworld
 * must follow the Beta Far Lands density in six-block steps, and a zone reached by teleport must
 * show flat terraces. Near the origin it must match the nether world, which keeps its default
 * generator, and the water ring must have a fixed column. A last test feeds FarlandsPostProcessor
 * 200 chunks and bounds its decay source cache.
 */
package net.jalrivel.farlands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ProtoChunk;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.selvetor.farlands.BetaFarlandsDensityFunction;
import net.selvetor.farlands.FarlandsPostProcessor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.CraftWorld;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerationTest {
	@TempDir
	Path folder;

	private Host host;

	@BeforeEach
	void start() throws Exception {
		// No config is written, so the plugin runs on the default it saves.
		host = new Host(folder, null);
	}

	@Test
	void sakuraTopsOutOnSixBlockTerracesInTheCherryGrove() {
		host.server.dispatch(host.player, "uf tp sakura");
		// The teleport lands on this tick; the chunk under the new position is then loaded for
		// inspection.
		host.server.tick();
		Location at = host.player.getLocation();
		ChunkAccess chunk = chunk(host.world("world"), (int) at.getX(), (int) at.getZ());

		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				// Starts each column at the chunk's highest Y and walks down past air and tree
				// blocks to the terrain top.
				int y = chunk.getMinY() + chunk.getHeight() - 1;
				while (chunk.getBlockState(new BlockPos(x, y, z)).isAir() || isTree(chunk.getBlockState(new BlockPos(x, y, z)))) {
					y--;
				}
				// A terrace tops out on its last block, or one higher where the post-processor fills in the sea over it
				assertTrue(Math.floorMod(y + 1, 6) <= 1, "terrace top at Y " + y);
			}
		}
		// The first line of the server's description of the player must name the cherry grove
		// biome.
		assertTrue(host.server.describe(host.player).get(0).contains("biome minecraft:cherry_grove"));
	}

	@Test
	void beyondTheRadiusTheTerrainIsTheBetaFunctionInSixBlockSteps() {
		// A fresh BetaFarlandsDensityFunction sampled at each step's floor Y predicts the whole
		// column at the start zone's tp X, Z 0, block for block.
		int blockX = FarlandsConfig.getZoneTpX("start");
		ChunkAccess chunk = chunk(host.world("world"), blockX, 0);
		DensityFunction beta = new BetaFarlandsDensityFunction();

		for (int y = chunk.getMinY(); y < chunk.getMinY() + chunk.getHeight(); y++) {
			// Positive density means solid, and Y is snapped down to a multiple of 6 as
			// TerracedDensityFunction does.
			boolean solid = beta.compute(new DensityFunction.SinglePointContext(blockX, Math.floorDiv(y, 6) * 6, 0)) > 0;
			assertEquals(solid, !chunk.getBlockState(new BlockPos(blockX, y, 0)).isAir(), "block at Y " + y);
		}
		assertTrue(host.server.describe(host.player).get(0).contains("top block minecraft:grass_block"));
	}

	@Test
	void nearTheOriginTheTerrainIsTheHostsOwn() {
		ChunkAccess swapped = chunk(host.world("world"), 0, 0);
		// This local shadows the field, which is why the nether world is reached through
		// this.host.
		ChunkAccess host = chunk(this.host.world("world_nether"), 0, 0);

		for (int y = swapped.getMinY(); y < swapped.getMinY() + swapped.getHeight(); y++) {
			for (int x = 0; x < 16; x++) {
				// Only the diagonal x = z of the chunk is compared, at every Y.
				BlockPos pos = new BlockPos(x, y, x);
				assertEquals(host.getBlockState(pos), swapped.getBlockState(pos));
			}
		}
	}

	@Test
	void theWaterRingHoldsThreeBlocksOfWaterOverABarrier() {
		ChunkAccess chunk = chunk(host.world("world"), 12_802_000, 0);

		for (int y = chunk.getMinY(); y < chunk.getMinY() + chunk.getHeight(); y++) {
			BlockState expected = (y == 59 ? Blocks.BARRIER : y >= 60 && y <= 62 ? Blocks.WATER : Blocks.AIR).defaultBlockState();
			// Any other block, leftover terrain below Y 59 included, fails, so the ring must clear
			// the whole column around its water.
			assertEquals(expected, chunk.getBlockState(new BlockPos(7, y, 7)), "block at Y " + y);
		}
	}

	@Test
	void theDecayBandHoldsABoundedNumberOfSourceChunksAlongTheEdge() throws Exception {
		// Reads the private static cache by reflection; get(null) works because the field is
		// static, and the map is shared by every call in the run.
		Field field = FarlandsPostProcessor.class.getDeclaredField("decaySourceCache");
		field.setAccessible(true);
		Map<?, ?> sources = (Map<?, ?>) field.get(null);

		// Chunk X 799,999 spans block X 12,799,984 to 12,799,999; the 200 chunks run along Z 0 to
		// 3,199, each a bare ProtoChunk post-processed without running the generator.
		for (int chunkZ = 0; chunkZ < 200; chunkZ++) {
			FarlandsPostProcessor.applyBuildSurfacePostProcessing(new ProtoChunk(new ChunkPos(799_999, chunkZ), ((CraftWorld) host.world("world")).getHandle()));
		}
		// With 200 distinct chunks processed, staying at or under 128 means older sources must be
		// dropped as new ones come in.
		assertTrue(sources.size() <= 128, sources.size() + " source chunks held");
	}

	private static boolean isTree(BlockState state) {
		// Logs and leaves count as tree blocks, so the column scan reaches the ground beneath
		// trees.
		return state.is(BlockTags.LOGS) || state.is(BlockTags.LEAVES);
	}

	private static ChunkAccess chunk(World world, int blockX, int blockZ) {
		ServerChunkCache chunks = ((CraftWorld) world).getHandle().getChunkSource();
		// The shift turns block into chunk coordinates and floors negatives, so block -1 lies in
		// chunk -1.
		return chunks.getChunk(blockX >> 4, blockZ >> 4);
	}
}
