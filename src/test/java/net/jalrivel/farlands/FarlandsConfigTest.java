/*
 * Loads one config into FarlandsConfig's static state before each test. It then checks how real
 * and virtual coordinates map across a moved zone start, where teleport targets fall, and which
 * worlds and coordinates generate Far Lands.
 */
package net.jalrivel.farlands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarlandsConfigTest {
	@TempDir
	Path folder;

	// The cherry zone moved out to 12,700,000; the grid zone switched off; only "farworld" generates Far Lands.
	@BeforeEach
	void load() throws Exception {
		Path file = folder.resolve("config.yml");
		Files.writeString(file, """
				worlds: [farworld]
				zones:
				  cherry:
				    start-distance: 12700000
				  grid:
				    enabled: false
				""");
		FarlandsConfig.load(YamlConfiguration.loadConfiguration(file.toFile()));
	}

	@Test
	void realAndVirtualCoordinatesMapThroughTheMovedZoneStart() {
		// Real X 12,700,250 is 250 past the moved start and maps to virtual 12,600,250, a shift of
		// 100,000; Z follows the same shift mirrored for negatives.
		assertEquals(12_600_250, FarlandsConfig.getVirtualX(12_700_250));
		assertEquals(-12_600_250, FarlandsConfig.getVirtualZ(-12_700_250));
		assertEquals(12_700_250, FarlandsConfig.getRealX(12_600_250));
		assertEquals(-12_700_250, FarlandsConfig.getRealZ(-12_600_250));
		// The zone before the moved one now runs on past its old end; the origin is left alone.
		assertEquals(12_660_000, FarlandsConfig.getVirtualX(12_660_000));
		assertEquals(1_000, FarlandsConfig.getVirtualX(1_000));
		// getRealX(12,600,000) is 12,700,000, so the moved zone's virtual start lands on its new
		// real start.
		assertEquals(12_600_000, FarlandsConfig.getRealX(12_600_000) - 100_000);
	}

	@Test
	void teleportTargetsLieHalfwayIntoShortZonesAndAtMost1500In() {
		// Each target is a zone start plus an offset of at most 1,500: the full 1,500 for cherry
		// and decay, 1,000 for sandhills; a disabled zone gives 0.
		assertEquals(12_700_000 + 1_500, FarlandsConfig.getZoneTpX("cherry"));
		assertEquals(12_640_000 + 1_000, FarlandsConfig.getZoneTpX("sandhills"));
		assertEquals(12_802_100 + 1_500, FarlandsConfig.getZoneTpX("decay"));
		assertEquals(0, FarlandsConfig.getZoneTpX("grid"));
	}

	@Test
	void onlyListedWorldsAndCoordinatesPastTheEdgeAreEnabled() {
		assertTrue(FarlandsConfig.isWorldEnabled("farworld"));
		assertFalse(FarlandsConfig.isWorldEnabled("world"));
		// The edge is exclusive and counts by absolute value: 12,550,820 on both axes is still
		// off, while 12,550,821 on just one axis turns a column on.
		assertFalse(FarlandsConfig.isVirtualCoordinateEnabled(12_550_820, -12_550_820));
		assertTrue(FarlandsConfig.isVirtualCoordinateEnabled(0, -12_550_821));
		// At 29,999,985 it is off again, so the enabled band has an outer limit as well.
		assertFalse(FarlandsConfig.isVirtualCoordinateEnabled(29_999_985, 0));
	}
}
