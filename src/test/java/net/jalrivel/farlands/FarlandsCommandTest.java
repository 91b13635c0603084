/*
 * Drives the /uf and /unstablefarland commands through Host and compares the exact text each one
 * prints, with the sender's name as prefix. It covers the zone listing, teleports that only land
 * after a server tick, every refusal path, reload behind op, and tab completion. Each test gets a
 * fresh folder and server started on CONFIG, so op status, config edits and positions never carry
 * over between tests.
 */
package net.jalrivel.farlands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.PluginCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FarlandsCommandTest {
	/**
	 * Renames cherry to blossom, so commands must accept the configured name, and switches spikes
	 * off; zones not mentioned keep their defaults.
	 */
	private static final String CONFIG = """
			zones:
			  cherry:
			    name: blossom
			  spikes:
			    enabled: false
			""";

	@TempDir
	Path folder;

	private Host host;

	@BeforeEach
	void start() throws Exception {
		host = new Host(folder, CONFIG);
	}

	@Test
	void zonesListsTheConfiguredNamesOfTheEnabledZones() {
		// The console's listing carries the [CONSOLE] prefix and shows cherry under its configured
		// name, blossom.
		assertEquals("[CONSOLE] ◆ Farlands Zones: origin, driftlands, loop, blossom, verdant_slopes, dune_slopes, quicksand,"
				+ " fractured_meadow, monoliths, ruins, matrix", host.run(host.server.getConsole(), "uf zones"));
		// A bare /uf prints the same listing as /uf zones, differing only in the sender prefix.
		assertEquals(host.run(host.player, "uf zones").replace("[CONSOLE]", "[Steve]"), host.run(host.player, "uf"));
	}

	@Test
	void teleportMovesThePlayerToTheZoneOnTheNextTick() {
		// The east target is (x + 0.5, 130, 0.5), the centre of the block at the zone's tp
		// distance.
		int x = FarlandsConfig.getZoneTpX("cherry");
		assertEquals("[Steve] ✦ Teleporting to blossom (East)!", host.run(host.player, "uf tp blossom"));
		// Still at spawn X 0.5: the command only schedules the teleport, which runs on the next
		// tick.
		assertEquals(0.5, host.player.getLocation().getX());
		host.server.tick();
		assertLocation(x + 0.5, 130, 0.5);

		// Each row is a direction and its X and Z signs, so west expects (-x + 0.5, 130, 0.5) and
		// north (0.5, 130, -x + 0.5); the zone is named by its key cherry here, which is accepted
		// alongside blossom.
		for (String[] direction : new String[][] {{"west", "-1", "0"}, {"south", "0", "1"}, {"north", "0", "-1"}}) {
			host.server.dispatch(host.player, "uf tp cherry " + direction[0]);
			host.server.tick();
			assertLocation(x * Integer.parseInt(direction[1]) + 0.5, 130, x * Integer.parseInt(direction[2]) + 0.5);
		}
	}

	@Test
	void teleportRefusalsLeaveEveryoneWhereTheyAre() {
		Location before = host.player.getLocation();
		// The console is refused with the players-only message, whatever zone it names.
		assertEquals("[CONSOLE] Only players can use teleport.", host.run(host.server.getConsole(), "uf tp start"));
		assertEquals("[Steve] Usage: /uf tp <zone> [east/west/north/south]", host.run(host.player, "uf tp"));
		assertEquals("[Steve] Unknown zone: nowhere", host.run(host.player, "uf tp nowhere"));
		assertEquals("[Steve] Zone 'shards' is disabled in config.yml.", host.run(host.player, "uf tp shards"));
		assertEquals("[Steve] Invalid direction! Use east, west, north, or south.", host.run(host.player, "uf tp origin up"));
		// An unknown subcommand under the long alias prints the usage of the whole command.
		assertEquals("[Steve] Usage: /unstablefarland <tp|zones|reload>", host.run(host.player, "unstablefarland foo"));
		// The tick gives any wrongly scheduled teleport its chance to run before the position is
		// compared.
		host.server.tick();
		assertSame(before, host.player.getLocation());
	}

	@Test
	void reloadNeedsOpAndAppliesTheEditedConfig() throws Exception {
		// Steve starts without op, so the reload is refused and the file written next stays
		// unread.
		assertEquals("[Steve] You do not have permission to reload the configuration.", host.run(host.player, "uf reload"));
		host.writeConfig("zones:\n  cherry:\n    name: hanami\n");
		// The new name stays unknown until a reload applies the file.
		assertEquals("[Steve] Unknown zone: hanami", host.run(host.player, "uf tp hanami"));

		host.server.dispatch(host.server.getConsole(), "op Steve");
		assertEquals("[Steve] ✔ Farlands configuration reloaded!", host.run(host.player, "uf reload"));
		assertEquals("[Steve] ✦ Teleporting to hanami (East)!", host.run(host.player, "uf tp hanami"));
		// The reloaded file disables nothing, so shards, missing from the first listing, now
		// appears before loop.
		assertTrue(host.run(host.player, "uf zones").contains("shards, loop, hanami,"));
	}

	@Test
	void tabCompletesSubcommandsZoneNamesAndDirections() {
		PluginCommand command = host.server.getPluginCommand("uf");
		// The prefix t matches both the subcommand and its alias.
		assertEquals(List.of("teleport", "tp"), command.tabComplete(host.player, "uf", new String[] {"t"}));
		// Zone names complete case-insensitively: B finds blossom.
		assertEquals(List.of("blossom"), command.tabComplete(host.player, "uf", new String[] {"tp", "B"}));
		assertEquals(List.of("north"), command.tabComplete(host.player, "uf", new String[] {"teleport", "blossom", "n"}));
		// A subcommand that takes no arguments offers no completions.
		assertEquals(List.of(), command.tabComplete(host.player, "uf", new String[] {"zones", "x"}));
	}

	private void assertLocation(double x, double y, double z) {
		Location location = host.player.getLocation();
		// Comparing lists puts all three coordinates into one failure message.
		assertEquals(List.of(x, y, z), List.of(location.getX(), location.getY(), location.getZ()));
	}
}
