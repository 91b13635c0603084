/*
 * Checks the plugin's lifecycle on the Host server. Enabling saves a config, registers the
 * commands and installs RegionalChunkGenerator on the overworld only, while an unsupported server
 * version leaves everything as it was. Worlds loaded later get the generator only when they are
 * listed and of normal environment, amplified source worlds are skipped even on reload, and
 * disabling drops a teleport that is still waiting for its tick.
 */
package net.jalrivel.farlands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.selvetor.RegionalChunkGenerator;

import org.bukkit.Location;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {
	@TempDir
	Path folder;

	@Test
	void enableSavesTheConfigRegistersTheCommandsAndSwapsOnlyTheOverworld() throws Exception {
		// No config is written, so the saved default must itself list world, since that world gets
		// the generator.
		Host host = new Host(folder, null);

		assertTrue(Files.isRegularFile(folder.resolve("plugins/JalriVelFarlands/config.yml")));
		assertTrue(host.server.getPluginManager().isPluginEnabled(host.plugin));
		assertTrue(host.run(host.player, "unstablefarland zones").contains("Farlands Zones: origin"));
		assertInstanceOf(RegionalChunkGenerator.class, Host.generator(host.world("world")));
		// The nether world keeps its default generator.
		assertFalse(Host.generator(host.world("world_nether")) instanceof RegionalChunkGenerator);
	}

	@Test
	void anUnsupportedServerVersionLeavesThePluginDisabledAndTheGeneratorUntouched() throws Exception {
		// 1.20.6 is refused by VersionSupport: the plugin ends up disabled, no generator is
		// swapped, and /uf is unknown to the server.
		Host host = new Host(folder, "1.20.6-R0.1-SNAPSHOT", null);

		assertFalse(host.server.getPluginManager().isPluginEnabled(host.plugin));
		assertFalse(Host.generator(host.world("world")) instanceof RegionalChunkGenerator);
		assertEquals("[Steve] Unknown command. Type \"/help\" for help.", host.run(host.player, "uf zones"));
	}

	@Test
	void aWorldLoadedAfterEnableGetsTheGeneratorOnlyWhenItIsAListedOverworld() throws Exception {
		Host host = new Host(folder, "worlds: [world, extra, extra_nether]\n");

		// Listing is not enough: extra_nether keeps its generator because of its environment, and
		// an unlisted normal world keeps its own as well.
		assertInstanceOf(RegionalChunkGenerator.class, Host.generator(host.server.loadWorld("extra", World.Environment.NORMAL)));
		assertInstanceOf(NoiseBasedChunkGenerator.class, Host.generator(host.server.loadWorld("extra_nether", World.Environment.NETHER)));
		assertInstanceOf(NoiseBasedChunkGenerator.class, Host.generator(host.server.loadWorld("unlisted", World.Environment.NORMAL)));

		// A reload installs on every loaded world, but never on the amplified source worlds.
		World source = host.server.loadWorld("__amplified_src_extra", World.Environment.NORMAL);
		// The source world is listed on purpose, so its exclusion cannot rest on the world list
		// alone.
		host.writeConfig("worlds: [world, extra, __amplified_src_extra]\n");
		host.server.dispatch(host.server.getConsole(), "uf reload");
		assertInstanceOf(NoiseBasedChunkGenerator.class, Host.generator(source));
	}

	@Test
	void disablingCancelsATeleportStillWaitingForItsTick() throws Exception {
		Host host = new Host(folder, null);
		Location spawn = host.player.getLocation();

		host.server.dispatch(host.player, "uf tp sakura");
		// Disabled after scheduling but before the tick, so the teleport must never run and the
		// player stays at spawn.
		host.server.getPluginManager().disablePlugin(host.plugin);
		host.server.tick();

		assertEquals(spawn, host.player.getLocation());
	}
}
