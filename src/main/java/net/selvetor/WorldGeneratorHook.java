/*
 * Replaces the terrain generator of enabled overworld-type worlds with a custom generator, when a
 * world initialises or a player joins it. swapGenerator reaches the server level through
 * reflection, copies the amplified noise settings and router, and swaps in depth, surface and
 * final-density functions loaded from bundled JSON resources. It wraps the new noise generator in
 * a RegionalChunkGenerator. It then rewrites, by reflection, every field in the chunk source and
 * its chunk map that still points at the old generator. Registry and chunk-map lookups go through
 * name-tolerant reflection helpers, so they work across differing server builds.
 */
package net.selvetor;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.RecordComponent;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.logging.Logger;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.NoiseRouter;
import net.minecraft.world.level.levelgen.NoiseSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.SurfaceRules;
import net.selvetor.farlands.BetaFarlandsDensityFunction;
import net.selvetor.farlands.BeyondFarlandsCheck;
import net.selvetor.farlands.CherryFarlandsFunction;
import net.selvetor.farlands.CherryFarlandsSurfaceFunction;
import net.selvetor.farlands.RadiusCheck;
import net.selvetor.farlands.TerracedDensityFunction;
import net.jalrivel.farlands.FarlandsConfig;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.world.WorldInitEvent;
import org.bukkit.plugin.Plugin;

public class WorldGeneratorHook implements Listener {
	private final Plugin plugin;
	private final Logger logger;
	/**
	 * minX and maxX are used in this class only in the swap log line, which prints them as the
	 * half-open range [minX, maxX).
	 */
	private final int minX;
	private final int maxX;

	/**
	 * With no plugin, swapGenerator falls back to a fixed relative folder under "plugins" for its
	 * backup directory.
	 */
	public WorldGeneratorHook(Logger logger, int minX, int maxX) {
		this.plugin = null;
		this.logger = logger;
		this.minX = minX;
		this.maxX = maxX;
	}

	public WorldGeneratorHook(Plugin plugin, int minX, int maxX) {
		this.plugin = plugin;
		this.logger = plugin.getLogger();
		this.minX = minX;
		this.maxX = maxX;
	}

	/* Cross-version reflection helpers: try multiple field names and getters */
	private static Object getChunkMapReflection(ServerChunkCache chunkSource) {
		// The first pass accepts a field that is named chunkMap, has a ChunkMap or ChunkTracker
		// type, or carries one of three short names. Its value is returned only if the value's
		// runtime class name also matches, or if the field is literally named chunkMap.
		try {
			for (Field f : chunkSource.getClass().getDeclaredFields()) {
				if (f.getName().equals("chunkMap") || f.getType().getSimpleName().equals("ChunkMap")
						|| f.getType().getSimpleName().equals("ChunkTracker")
						|| f.getName().equals("f") || f.getName().equals("g") || f.getName().equals("a")) {
					f.setAccessible(true);
					Object val = f.get(chunkSource);
					if (val != null && (val.getClass().getSimpleName().contains("ChunkMap")
							|| val.getClass().getSimpleName().contains("ChunkTracker") || f.getName().equals("chunkMap"))) {
						return val;
					}
				}
			}

			// If not found by name, try to find a ChunkMap-like field by class name
			for (Field f : chunkSource.getClass().getDeclaredFields()) {
				// The second pass ignores field names and returns the first non-null object field
				// whose runtime class name looks like a chunk map.
				if (!f.getType().isPrimitive()) {
					f.setAccessible(true);
					Object val = f.get(chunkSource);
					if (val == null) continue;
					String simpleName = val.getClass().getSimpleName();
					if (simpleName.contains("ChunkMap") || simpleName.contains("ChunkTracker") || simpleName.contains("PlayerChunkMap")) {
						return val;
					}
				}
			}
		} catch (Exception ex) {
			// Any reflection failure falls through to null, which swapGenerator reports as a
			// missing chunkMap.
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Finds a registry or lookup for key on access by calling, in preference order, public
	 * one-argument methods that accept a ResourceKey. It returns null when nothing yields a value.
	 */
	private static Object getRegistryReflection(Object access, ResourceKey key) {
		// Try common methods used to get a registry or lookup
		String[] preferredNames = {"lookupOrThrow", "registryOrThrow", "lookup", "get"};
		for (String targetName : preferredNames) {
			// An exception from one candidate abandons the remaining methods with that name, but
			// the next preferred name is still tried.
			try {
				for (java.lang.reflect.Method m : access.getClass().getMethods()) {
					if (m.getName().equals(targetName) && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(ResourceKey.class)) {
						Object res = m.invoke(access, key);
						// Some builds return an Optional, so an empty one is treated the same as
						// null and the search moves on.
						if (res instanceof Optional<?> optional) res = optional.orElse(null);
						if (res != null) return res;
					}
				}
			} catch (Throwable t) {
				// ignore and continue
			}
		}
		// The last resort is any method whose name contains "OrThrow". A throw here simply ends
		// the search with null.
		try {
			// Fall back to any "...OrThrow" method taking a ResourceKey
			for (java.lang.reflect.Method m : access.getClass().getMethods()) {
				if (m.getName().contains("OrThrow") && m.getParameterCount() == 1 && m.getParameterTypes()[0].isAssignableFrom(ResourceKey.class)) {
					Object res = m.invoke(access, key);
					if (res instanceof Optional<?> optional) res = optional.orElse(null);
					if (res != null) return res;
				}
			}
		} catch (Throwable t) {
		}
		return null;
	}
	/**
	 * Fires while a world is being set up, so the generator can be replaced before spawn chunks
	 * are generated.
	 */
	@EventHandler
	public void onWorldInit(WorldInitEvent event) {
		World world = event.getWorld();
		// Skips the default nether and end by name and any non-NORMAL environment, so only
		// overworld-type worlds that the config enables are touched.
		if (world.getName().equals("world_nether") || world.getName().equals("world_the_end")) return;
		if (world.getEnvironment() != World.Environment.NORMAL) return;

		// Only process enabled worlds
		if (!FarlandsConfig.isWorldEnabled(world.getName())) return;

		try {
			// Failures are logged rather than rethrown, so a broken swap does not abort world
			// loading.
			swapGenerator(world);
		} catch (Exception ex) {
			logger.severe("Failed to swap generator on world init: " + ex);
			ex.printStackTrace();
		}
	}

	// swap when a player joins and world is a normal world (overworld)
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Runs on every join. After the first successful swap the generator is already a
		// RegionalChunkGenerator, so swapGenerator returns immediately.
		Player player = event.getPlayer();
		World world = player.getWorld();
		if (world.getName().equals("world_nether") || world.getName().equals("world_the_end")) return;
		if (world.getEnvironment() != World.Environment.NORMAL) return;

		// Only process enabled worlds
		if (!FarlandsConfig.isWorldEnabled(world.getName())) return;

		try {
			swapGenerator(world);
		} catch (Exception ex) {
			logger.severe("Failed to swap generator on join: " + ex);
			ex.printStackTrace();
		}
	}

	/**
	 * The steps run in a fixed order: resolve the ServerLevel, check the current generator, build
	 * the new noise settings and RandomState, build the regional generator, then patch references.
	 * Any early return leaves the world on its original generator.
	 */
	public void swapGenerator(World world) throws Exception {
		// Use getHandle() via reflection to support different cb world implementations (CraftWorld, custom wrappers)
		ServerLevel level;
		try {
			// The handle is found through reflection, so any World implementation with a public
			// getHandle() works, not only one specific class.
			java.lang.reflect.Method getHandleMethod = world.getClass().getMethod("getHandle");
			level = (ServerLevel) getHandleMethod.invoke(world);
		} catch (Exception ex) {
			logger.warning("World '" + world.getName() + "' (" + world.getClass().getName() + ") does not provide getHandle() ServerLevel - skipping.");
			return;
		}
		ServerChunkCache chunkSource = level.getChunkSource();
		ChunkGenerator existing = chunkSource.getGenerator();

		// Prevents wrapping an already wrapped generator on repeat calls.
		if (existing instanceof RegionalChunkGenerator) return;

		// Only noise-based generators have the router and settings that are rebuilt below, so flat
		// or custom generators are skipped.
		if (!(existing instanceof NoiseBasedChunkGenerator normalGen)) {
			logger.warning("World '" + world.getName() + "' uses " + existing.getClass().getSimpleName() + " - skipping.");
			return;
		}

		// The raw noise-parameter lookup is used later by RandomState.create to instantiate noises
		// for the seed.
		HolderGetter noiseRegistry = (HolderGetter) getRegistryReflection(level.registryAccess(), Registries.NOISE);

		// Remove old backup files
		File dataFolder = plugin != null ? plugin.getDataFolder() : new File("plugins/JalriVelFarlands");
		File vanillaDir = new File(dataFolder, "vanilla_backup");
		// Clears any previous vanilla_backup directory recursively on each swap.
		if (vanillaDir.exists()) deleteDirectory(vanillaDir);

		NoiseGeneratorSettings ampValue;
		try {
			// Get amplified settings
			Holder.Reference ampSettings =
				((HolderGetter) getRegistryReflection(level.registryAccess(), Registries.NOISE_SETTINGS))
					.getOrThrow(NoiseGeneratorSettings.AMPLIFIED);

			// The amplified preset is used as the template for every value that is not overridden
			// below.
			ampValue = (NoiseGeneratorSettings) ampSettings.value();
		} catch (Exception ex) {
			logger.severe("Could not find amplified settings!");
			return;
		}

		NoiseBasedChunkGenerator farlandsGen = null;
		RandomState farlandsRandomState = null;

		try {
			// Record components come back in declaration order, so routerValues[i] lines up with
			// the i-th NoiseRouter constructor parameter. More than 15 components would throw and
			// be caught by the handler below.
			Object[] routerValues = new Object[15];
			int i = 0;
			for (var comp : NoiseRouter.class.getRecordComponents()) {
				comp.getAccessor().setAccessible(true);
				routerValues[i++] = comp.getAccessor().invoke(ampValue.noiseRouter());
			}

			// Likewise, settingsValues holds the 11 NoiseGeneratorSettings components in
			// constructor order.
			Object[] settingsValues = new Object[11];
			i = 0;
			for (var comp : NoiseGeneratorSettings.class.getRecordComponents()) {
				comp.getAccessor().setAccessible(true);
				settingsValues[i++] = comp.getAccessor().invoke(ampValue);
			}

			DensityFunction preliminarySurface = loadDensityFunction(
				"preliminary_surface_level.json",
				level.registryAccess()
			);
			DensityFunction finalDensity = loadDensityFunction(
				"final_density.json",
				level.registryAccess()
			);
			DensityFunction depth = loadDensityFunction(
				"depth.json",
				level.registryAccess()
			);

			CherryFarlandsSurfaceFunction surfaceFunction = new CherryFarlandsSurfaceFunction(preliminarySurface);
			// The surface estimate becomes the sum of the wrapped JSON surface function and a
			// BeyondFarlandsCheck at FarlandsConfig.BASE_X.
			preliminarySurface = DensityFunctions.add(surfaceFunction, new BeyondFarlandsCheck(FarlandsConfig.BASE_X));

			TerracedDensityFunction terracedDensity = new TerracedDensityFunction(finalDensity);
			// Final density is wrapped twice: the JSON function goes inside
			// TerracedDensityFunction, which goes inside CherryFarlandsFunction.
			CherryFarlandsFunction cherryFunction = new CherryFarlandsFunction(terracedDensity);

			// Only slots 8 (depth), 10 (preliminary surface) and 11 (final density) are replaced.
			// Every other slot keeps the amplified router's function.
			NoiseRouter newRouter = new NoiseRouter(
				(DensityFunction) routerValues[0],  // barrierNoise
				(DensityFunction) routerValues[1],  // fluidLevelFloodednessNoise
				(DensityFunction) routerValues[2],  // fluidLevelSpreadNoise
				(DensityFunction) routerValues[3],  // lavaNoise
				(DensityFunction) routerValues[4],  // temperature
				(DensityFunction) routerValues[5],  // vegetation
				(DensityFunction) routerValues[6],  // continents
				(DensityFunction) routerValues[7],  // erosion
				depth,  // depth
				(DensityFunction) routerValues[9],  // ridges
				preliminarySurface, // preliminarySurfaceLevel
				cherryFunction,  // finalDensity
				(DensityFunction) routerValues[12], // veinToggle
				(DensityFunction) routerValues[13], // veinRidged
				(DensityFunction) routerValues[14]  // veinGap
			);

			// Sea level is taken from the world's existing generator, not from the amplified
			// preset, so water height matches the original world.
			NoiseGeneratorSettings farlandsSettings = new NoiseGeneratorSettings(
				(NoiseSettings) settingsValues[0],  	// noiseSettings
				(BlockState) settingsValues[1],     	// defaultBlock
				(BlockState) settingsValues[2],     	// defaultFluid
				newRouter,                          	// noiseRouter
				(SurfaceRules.RuleSource) settingsValues[4], 			// surfaceRule
				(List) settingsValues[5], // spawnTarget
				normalGen.getSeaLevel(),           		// seaLevel
				(Boolean) settingsValues[7],        	// aquifersEnabled
				(Boolean) settingsValues[8],        	// noiseCavesEnabled
				(Boolean) settingsValues[9],        	// deepslateEnabled
				(Boolean) settingsValues[10]         	// oreVeinsEnabled
			);

			// The level's own seed is used, so noises stay deterministic per world.
			farlandsRandomState = RandomState.create(
				farlandsSettings,
				noiseRegistry,
				level.getSeed()
			);

			// Holder.direct wraps the settings without registering them, so they exist only on
			// this generator instance.
			farlandsGen = new NoiseBasedChunkGenerator(
				new RegionalBiomeSource(normalGen.getBiomeSource()),
				Holder.direct(farlandsSettings)
			);

		} catch (Exception ex) {
			logger.severe("Failed to create Farlands RandomState: " + ex);
			ex.printStackTrace();
			return;
		}

		// The wrapper keeps the original biome source alongside the farlands generator and its
		// RandomState.
		RegionalChunkGenerator regionalGen = new RegionalChunkGenerator(
			normalGen.getBiomeSource(),
			farlandsGen,
			farlandsRandomState
		);

		// Replace references using reflection
		Object chunkMap = getChunkMapReflection(chunkSource);
		if (chunkMap == null) {
			logger.severe("Could not find chunkMap field via reflection for world " + world.getName() + "!");
			return;
		}

		int replaced = 0;
		// References are counted across both the chunk map and the chunk source, and the total is
		// logged.
		replaced += replaceChunkGeneratorReferences(chunkMap, existing, regionalGen);
		replaced += replaceChunkGeneratorReferences(chunkSource, existing, regionalGen);
		if (replaced == 0) {
			// Fallback: try to find the chunkMap field that references the old generator and swap it directly
			Field genField = findFieldByValue(chunkMap, existing);
			if (genField != null) {
				genField.setAccessible(true);
				genField.set(chunkMap, regionalGen);
				replaced++;
			}
		}

		// The reported count can be zero if nothing matched the old generator by reference.
		logger.info("Generator swapped for '" + world.getName() + "' (" + replaced + " references replaced): X [" + minX + ", " + maxX + ") -> farlands generator");
	}

	/** Replaces references to oldGen within holder via reflection; supports nested records */
	private int replaceChunkGeneratorReferences(Object holder, ChunkGenerator oldGen, ChunkGenerator newGen) {
		// A null holder counts as zero replacements.
		if (holder == null) return 0;
		int replaced = 0;
		// Walks declared fields up the class hierarchy, stopping before Object, so inherited
		// private fields are included.
		for (Class<?> clazz = holder.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
			for (Field f : clazz.getDeclaredFields()) {
				if (f.getType().isPrimitive()) continue;
				f.setAccessible(true);
				try {
					Object val = f.get(holder);
					if (val == oldGen) {
						f.set(holder, newGen);
						replaced++;
						continue;
					}
					// For a record-valued field, each component is read through its accessor. If
					// any component is the old generator, a new record is built with it swapped
					// in. Only one nesting level is searched.
					if (val != null && val.getClass().isRecord()) {
						Class<?> recordClass = val.getClass();
						RecordComponent[] components = recordClass.getRecordComponents();
						Object[] args = new Object[components.length];
						Class[] types = new Class[components.length];
						boolean found = false;
						for (int i = 0; i < components.length; i++) {
							RecordComponent comp = components[i];
							types[i] = comp.getType();
							comp.getAccessor().setAccessible(true);
							Object compVal = comp.getAccessor().invoke(val);
							if (compVal == oldGen) {
								args[i] = newGen;
								found = true;
							} else {
								args[i] = compVal;
							}
						}
						if (found) {
							// The parameter types match the component types in order, which
							// selects the record's canonical constructor.
							java.lang.reflect.Constructor<?> ctor = recordClass.getDeclaredConstructor(types);
							ctor.setAccessible(true);
							Object newRecord = ctor.newInstance(args);
							f.set(holder, newRecord);
							replaced++;
						}
					}
				} catch (Exception ignored) {}
			}
		}
		return replaced;
	}


	public void swapNetherGenerator(World world) throws Exception {
	}

	public void swapEndGenerator(World world) throws Exception {
	}

	/** Find any field in obj (superclasses included) that contains the provided target object (reference equality). */
	private static Field findFieldByValue(Object obj, Object target) throws IllegalAccessException, NoSuchFieldException {
		// Unlike the replace helper, this walk includes Object and skips array fields as well as
		// primitives.
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			for (Field f : clazz.getDeclaredFields()) {
				if (f.getType().isPrimitive() || f.getType().isArray()) continue;
				f.setAccessible(true);
				try {
					Object val = f.get(obj);
					if (val == target) return f;
				} catch (Exception ignored) {}
			}
		}
		// When no field holds the target, the method throws instead of returning null.
		throw new NoSuchFieldException("No field holding ChunkGenerator found in " + obj.getClass());
	}



	/**
	 * Deletes the files depth-first before removing each directory itself, because a non-empty
	 * directory cannot be deleted. Failed deletions are not reported.
	 */
	private static void deleteDirectory(File dir) {
		if (dir != null && dir.exists()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						deleteDirectory(f);
					} else {
						f.delete();
					}
				}
			}
			dir.delete();
		}
	}

	private DensityFunction loadDensityFunction(String resourceName, RegistryAccess registryAccess) {
		// Resources are read from the plugin's own class loader, so the JSON files must be
		// packaged inside the jar.
		try (InputStream is = getClass().getClassLoader().getResourceAsStream(resourceName)) {
			if (is == null) {
				throw new RuntimeException("Missing resource: " + resourceName);
			}
			String jsonStr = new String(is.readAllBytes(), StandardCharsets.UTF_8);
			JsonElement jsonElement = JsonParser.parseString(jsonStr);
			// RegistryOps built from registryAccess let the JSON refer to registered density
			// functions and noises by ID.
			DataResult result = DensityFunction.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, registryAccess), jsonElement);
			Object parsed = result.getOrThrow();
			// The codec result may be a Holder or a bare function, so both are unwrapped to a
			// DensityFunction.
			DensityFunction df = (parsed instanceof Holder) ? (DensityFunction) ((Holder) parsed).value() : (DensityFunction) parsed;
			return replaceMarkers(df);
		} catch (Exception ex) {
			throw new RuntimeException("Failed to parse " + resourceName, ex);
		}
	}

	/** Replaces markers (min=max=999999.0 = RadiusCheck, min=max=888888.0 = BetaFarlandsDensityFunction). */
	private DensityFunction replaceMarkers(DensityFunction input) {
		// mapAll visits every node in the tree, so markers nested anywhere are replaced. Any node
		// whose min and max both equal a marker value, as a constant of that value does, is
		// matched by exact double comparison.
		return input.mapAll(new DensityFunction.Visitor() {
			@Override public DensityFunction apply(DensityFunction d) {
				if (d.minValue() == 999999.0 && d.maxValue() == 999999.0) {
					return new RadiusCheck(FarlandsConfig.BASE_X);
				}
				if (d.minValue() == 888888.0 && d.maxValue() == 888888.0) {
					return new BetaFarlandsDensityFunction();
				}
				return d;
			}
		});
	}

}
