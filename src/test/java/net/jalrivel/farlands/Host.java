/*
 * Builds a CraftServer in a temporary folder with all of its printed output going into one buffer,
 * writes the plugin's config first when one is given, starts the server and joins one player.
 * Tests then send commands through run, which returns only what that command printed, and reach
 * worlds and generators through the static and instance helpers.
 */
package net.jalrivel.farlands;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.level.chunk.ChunkGenerator;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.CraftPlayer;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.craftbukkit.CraftWorld;
import org.bukkit.plugin.java.JavaPlugin;

/** The stand-in server started as the README's start does, with the plug-in loaded from plugin.yml and Steve joined. */
final class Host {
	/**
	 * The version the two-argument constructor starts with; VersionSupport accepts it.
	 */
	static final String SUPPORTED = "1.21.4-R0.1-SNAPSHOT";

	/**
	 * Collects everything the server prints; run clears it first, so its result covers only that
	 * command.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final Path folder;
	final CraftServer server;
	final JavaPlugin plugin;
	final CraftPlayer player;

	Host(Path folder, String version, String config) throws Exception {
		this.folder = folder;
		// Written before start so the plugin reads it on enable; with null the plugin saves its
		// own default.
		if (config != null) {
			writeConfig(config);
		}
		// Autoflush is on, so text reaches the buffer as soon as it is printed.
		server = new CraftServer(folder.toFile(), version, new PrintStream(out, true, StandardCharsets.UTF_8));
		plugin = server.start();
		player = server.join("Steve");
	}

	Host(Path folder, String config) throws Exception {
		this(folder, SUPPORTED, config);
	}

	void writeConfig(String config) throws Exception {
		Path file = folder.resolve("plugins/JalriVelFarlands/config.yml");
		Files.createDirectories(file.getParent());
		// An existing file is replaced in full, which lets tests write a new config and then
		// reload.
		Files.writeString(file, config);
	}

	/** What the server printed for one typed line. */
	String run(CommandSender sender, String line) {
		out.reset();
		server.dispatch(sender, line);
		// trim drops the trailing newline, so a one-line reply compares equal to the expected
		// text.
		return out.toString(StandardCharsets.UTF_8).trim();
	}

	static ChunkGenerator generator(World world) {
		// The generator held by the level's chunk source, the object the plugin swaps.
		return ((CraftWorld) world).getHandle().getChunkSource().getGenerator();
	}

	World world(String name) {
		// Throws NoSuchElementException when no loaded world has that name.
		return server.getWorlds().stream().filter(world -> world.getName().equals(name)).findFirst().orElseThrow();
	}
}
