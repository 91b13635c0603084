// Stand-in for the Paper server (not served by any registry): the host's own part. It loads the plug-in that
// plugin.yml names, loads the worlds, lets a player join, fires the events, dispatches typed commands, runs the
// scheduler's ticks and generates the chunk a player stands in.
package org.bukkit.craftbukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.registries.VanillaRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class CraftServer implements Server {
    private final File folder;
    private final String bukkitVersion;
    private final PrintStream out;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final RegistryAccess registries = VanillaRegistries.createLookup();
    private final List<World> worlds = new ArrayList<>();
    /**
     * Keyed by the exact names under commands: in plugin.yml, while Bukkit also registers each
     * command's aliases and a label prefixed with the plug-in's name, and looks names up
     * lowercased.
     */
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final CraftCommandSender console = new CraftCommandSender(this, "CONSOLE", true);
    private JavaPlugin plugin;
    private CraftPlayer player;

    public CraftServer(File folder, String bukkitVersion, PrintStream out) {
        this.folder = folder;
        this.bukkitVersion = bukkitVersion;
        this.out = out;
    }

    // Loads the plug-in, then enables it and loads the worlds in the order its plugin.yml's load: asks.
    @SuppressWarnings("unchecked")
    public JavaPlugin start() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()
                .forEach(command -> commands.put(command, new PluginCommand(command, plugin)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((permission, details) -> permissionDefaults.put(permission, String.valueOf(details.getOrDefault("default", "op"))));
        boolean startup = "STARTUP".equals(description.get("load"));
        if (startup) {
            pluginManager.enablePlugin(plugin);
        }
        loadWorld("world", World.Environment.NORMAL);
        loadWorld("world_nether", World.Environment.NETHER);
        loadWorld("world_the_end", World.Environment.THE_END);
        if (!startup) {
            pluginManager.enablePlugin(plugin);
        }
        return plugin;
    }

    public CraftWorld loadWorld(String name, World.Environment environment) {
        // Every world, the nether and end included, gets the overworld noise settings and a
        // plains-only biome source, and its seed is its name's hash, while Paper gives each
        // dimension its own generator and its main worlds one shared seed.
        Holder<NoiseGeneratorSettings> settings = registries.lookupOrThrow(Registries.NOISE_SETTINGS).getOrThrow(NoiseGeneratorSettings.OVERWORLD);
        FixedBiomeSource biomes = new FixedBiomeSource(registries.lookupOrThrow(Registries.BIOME), ResourceKey.create(Registries.BIOME, "minecraft:plains"));
        long seed = name.hashCode();
        ServerLevel level = new ServerLevel(ResourceKey.create(Registries.DIMENSION, "minecraft:" + name), registries, seed,
                new NoiseBasedChunkGenerator(biomes, settings), RandomState.create(settings.value(), registries.lookupOrThrow(Registries.NOISE), seed));
        CraftWorld world = new CraftWorld(name, environment, level);
        worlds.add(world);
        pluginManager.callEvent(new WorldInitEvent(world));
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    // The player joins at the surface of the first world's spawn.
    public CraftPlayer join(String name) {
        CraftWorld world = (CraftWorld) worlds.get(0);
        ServerChunkCache chunks = world.getHandle().getChunkSource();
        int y = chunks.getGenerator().getBaseHeight(0, 0, Heightmap.Types.WORLD_SURFACE, world.getHandle(), chunks.randomState());
        player = new CraftPlayer(this, name, new Location(world, 0.5, y, 0.5, 0.0f, 0.0f));
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    // Runs a typed line (without its slash): the console's own op and deop, else a plug-in's command.
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].toLowerCase(Locale.ROOT);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (sender == console && (label.equals("op") || label.equals("deop")) && args.length == 1) {
            setOp(args[0], label.equals("op"));
            return;
        }
        PluginCommand command = commands.get(label);
        if (command == null || !pluginManager.isPluginEnabled(command.getPlugin())) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, label, args);
    }

    private void setOp(String name, boolean op) {
        if (player == null || !player.getName().equalsIgnoreCase(name)) {
            console.sendMessage("That player does not exist");
            return;
        }
        player.setOp(op);
        console.sendMessage(op ? "Made " + name + " a server operator" : "Made " + name + " no longer a server operator");
    }

    /**
     * Each call runs the scheduler for one tick, while Paper ticks on its own about twenty times a
     * second.
     */
    public void tick() {
        scheduler.mainThreadHeartbeat();
    }

    // Generates the chunk under the player through its world's current generator and describes the player's column.
    public List<String> describe(Player player) {
        Location at = player.getLocation();
        ServerChunkCache chunks = ((CraftWorld) at.getWorld()).getHandle().getChunkSource();
        int x = (int) Math.floor(at.getX());
        int z = (int) Math.floor(at.getZ());
        ChunkAccess chunk = chunks.getChunk(x >> 4, z >> 4);
        int y = chunk.getMinY() + chunk.getHeight() - 1;
        while (y > chunk.getMinY() && chunk.getBlockState(new BlockPos(x, y, z)).isAir()) {
            y--;
        }
        BlockPos top = new BlockPos(x, y, z);
        String biome = chunks.getGenerator().getBiomeSource().getNoiseBiome(x >> 2, y >> 2, z >> 2, chunks.randomState().sampler())
                .unwrapKey().orElseThrow().location();
        List<String> lines = new ArrayList<>();
        lines.add(String.format(Locale.ROOT, "%s is at %.1f, %.1f, %.1f in chunk %d, %d: biome %s, top block %s at Y %d",
                player.getName(), at.getX(), at.getY(), at.getZ(), x >> 4, z >> 4, biome, chunk.getBlockState(top), y));
        chunks.getGenerator().addDebugScreenInfo(lines, chunks.randomState(), top);
        return lines;
    }

    public void stop() {
        print("Stopping the server");
        pluginManager.disablePlugin(plugin);
    }

    public CommandSender getConsole() {
        return console;
    }

    void print(String line) {
        out.println(line);
    }

    /**
     * Undeclared permissions default to op, as in Bukkit, but a plugin.yml default of not op (or
     * notop, !op) matches neither test in the sender's check, so it denies everyone, where Bukkit
     * grants it to non-ops.
     */
    String permissionDefault(String permission) {
        return permissionDefaults.getOrDefault(permission, "op");
    }

    @Override
    public String getBukkitVersion() {
        return bukkitVersion;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public List<World> getWorlds() {
        return List.copyOf(worlds);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }
}
