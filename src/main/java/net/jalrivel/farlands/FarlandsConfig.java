/*
 * Holds the plugin's world list and per-zone settings in static collections shared by every
 * method, so all callers see one global configuration. load resets everything to built-in
 * defaults, overlays values from the config file, then rebuilds a sorted list of enabled zones
 * that the coordinate methods read. Real coordinates are shifted so that a zone whose start was
 * moved in the config still lands on its original start, and reverse mapping shifts them back.
 * Zone names, teleport points and world checks read the same maps.
 */
package net.jalrivel.farlands;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public final class FarlandsConfig {

	/**
	 * Default distance for the "start" zone and the lower bound used by
	 * isVirtualCoordinateEnabled; it equals the built-in start zone's original start.
	 */
	public static final int BASE_X = 12550821;
	public static final int BASE_Z = 12550821;

    /**
     * All four zone maps are keyed by the same zone ids, filled together by registerDefaultZone;
     * load only overwrites values for those ids and never adds keys.
     */
    private static final Map<String, Boolean> ZONE_ENABLED = new HashMap<>();
    private static final Map<String, String> ZONE_NAMES = new HashMap<>();
    private static final Map<String, Integer> ZONE_START_DISTANCE = new HashMap<>();
    /**
     * Original starts are never changed by the config file; they are the fixed targets that
     * mapCoordinate shifts onto.
     */
    private static final Map<String, Integer> ORIGINAL_STARTS = new HashMap<>();
    private static final Set<String> ENABLED_WORLDS = new HashSet<>();

    private static class ZoneMapping {
        String id;
        int configStart;
        int originalStart;
        ZoneMapping(String id, int configStart, int originalStart) {
            this.id = id;
            this.configStart = configStart;
            this.originalStart = originalStart;
        }
    }

    /**
     * Enabled zones only, ordered by configured start ascending, which the backward scan in
     * mapCoordinate depends on.
     */
    private static final List<ZoneMapping> ACTIVE_MAPPINGS = new ArrayList<>();

    /**
     * Clearing ACTIVE_MAPPINGS here without rebuilding leaves the mapping methods returning
     * coordinates unchanged until load calls rebuildMappings.
     */
    public static void resetDefaults() {
        ZONE_ENABLED.clear();
        ZONE_NAMES.clear();
        ZONE_START_DISTANCE.clear();
        ORIGINAL_STARTS.clear();
        ACTIVE_MAPPINGS.clear();
        ENABLED_WORLDS.clear();

        // Each built-in zone starts enabled with its configured start equal to its original start,
        // so with no overrides every mapping is the identity.
        ENABLED_WORLDS.add("world");
        registerDefaultZone("start", "origin", true, 12550821);
        registerDefaultZone("floating", "driftlands", true, 12570000);
        registerDefaultZone("spikes", "shards", true, 12575000);
        registerDefaultZone("repeating", "loop", true, 12580000);
        registerDefaultZone("cherry", "sakura", true, 12600000);
        registerDefaultZone("grasshills", "verdant_slopes", true, 12630000);
        registerDefaultZone("sandhills", "dune_slopes", true, 12640000);
        registerDefaultZone("sand", "quicksand", true, 12642000);
        registerDefaultZone("grasschunks", "fractured_meadow", true, 12650000);
        registerDefaultZone("chunks", "monoliths", true, 12800000);
        registerDefaultZone("decay", "ruins", true, 12802100);
        registerDefaultZone("grid", "matrix", true, 12803000);
    }

    private static void registerDefaultZone(String id, String defaultName, boolean defaultEnabled, int originalStart) {
        ZONE_ENABLED.put(id, defaultEnabled);
        ZONE_NAMES.put(id, defaultName);
        ZONE_START_DISTANCE.put(id, originalStart);
        ORIGINAL_STARTS.put(id, originalStart);
    }

    public static void load(FileConfiguration config) {
        resetDefaults();
        // An absent or empty "worlds" list keeps the default "world"; otherwise the list replaces
        // it, with names trimmed and blank entries dropped.
        List<String> worldsList = config.getStringList("worlds");
        if (worldsList != null && !worldsList.isEmpty()) {
            ENABLED_WORLDS.clear();
            for (String w : worldsList) {
                if (w != null && !w.trim().isEmpty()) {
                    ENABLED_WORLDS.add(w.trim());
                }
            }
        }
		ConfigurationSection zonesSection = config.getConfigurationSection("zones");
		if (zonesSection != null) {
			// Only built-in zone ids are read, so unknown keys under "zones" are ignored; each
			// setting is overwritten only when its key is present.
			for (String key : ZONE_ENABLED.keySet()) {
				ConfigurationSection zoneSec = zonesSection.getConfigurationSection(key);
				if (zoneSec == null) continue;
					if (zoneSec.contains("enabled")) ZONE_ENABLED.put(key, zoneSec.getBoolean("enabled"));
					if (zoneSec.contains("name")) ZONE_NAMES.put(key, zoneSec.getString("name", ZONE_NAMES.get(key)));
					if (zoneSec.contains("start-distance")) ZONE_START_DISTANCE.put(key, zoneSec.getInt("start-distance"));
			}
		}
		// Runs after the overrides so the sorted list reflects the new enabled flags and starts.
		rebuildMappings();
	}

	private static void rebuildMappings() {
		ACTIVE_MAPPINGS.clear();
		// HashMap iteration order is arbitrary, so the list is sorted after filling instead of
		// relying on insertion order.
		for (String id : ZONE_ENABLED.keySet()) {
				if (ZONE_ENABLED.get(id)) {
				ACTIVE_MAPPINGS.add(new ZoneMapping(id, ZONE_START_DISTANCE.get(id), ORIGINAL_STARTS.get(id)));
				}
		}
		ACTIVE_MAPPINGS.sort(Comparator.comparingInt(m -> m.configStart));
	}

    public static boolean isWorldEnabled(String worldName) {
        if (worldName == null) {
            return false;
        }
        return ENABLED_WORLDS.contains(worldName);
    }

    public static Set<String> getEnabledWorlds() {
        return new HashSet<>(ENABLED_WORLDS);
    }

	/**
	 * Falls back to the base constants only while no zone data has been loaded.
	 */
	public static int getStartX() { return ZONE_START_DISTANCE.getOrDefault("start", BASE_X); }
	public static int getStartZ() { return ZONE_START_DISTANCE.getOrDefault("start", BASE_Z); }

	// Shifts a real coordinate from its configured zone start onto the zone's original start, keeping the sign.
	private static int mapCoordinate(int realCoord) {
		int abs = Math.abs(realCoord);
		if (ACTIVE_MAPPINGS.isEmpty()) return realCoord;
		ZoneMapping currentZone = null;
		// Scans from the highest configured start down and takes the first zone whose start is at
		// or below the absolute value. Example: with "floating" moved to 12560000 and its original
		// at 12570000, real 12561000 maps to 12570000 + 1000 = 12571000, and -12561000 maps to
		// -12571000.
		for (int i = ACTIVE_MAPPINGS.size() - 1; i >= 0; i--) {
				if (abs >= ACTIVE_MAPPINGS.get(i).configStart) {
				currentZone = ACTIVE_MAPPINGS.get(i);
				break;
				}
		}
		// Coordinates nearer the origin than every enabled zone's start are returned as given.
		if (currentZone == null) return realCoord;
		int virtualAbs = currentZone.originalStart + (abs - currentZone.configStart);
		return realCoord < 0 ? -virtualAbs : virtualAbs;
	}

	// Inverse of mapCoordinate: finds the zone by original start and shifts back to the configured start.
	private static int reverseMapCoordinate(int virtualCoord) {
		int abs = Math.abs(virtualCoord);
		if (ACTIVE_MAPPINGS.isEmpty()) return virtualCoord;
		ZoneMapping currentZone = null;
		// A copy sorted by original start is built on each call, leaving ACTIVE_MAPPINGS in
		// configured-start order. Example: virtual 12571000 finds "floating" again and returns
		// 12560000 + 1000 = 12561000.
		List<ZoneMapping> sortedByOriginal = new ArrayList<>(ACTIVE_MAPPINGS);
		sortedByOriginal.sort(Comparator.comparingInt(m -> m.originalStart));
		for (int i = sortedByOriginal.size() - 1; i >= 0; i--) {
				if (abs >= sortedByOriginal.get(i).originalStart) {
				currentZone = sortedByOriginal.get(i);
				break;
				}
		}
		if (currentZone == null) return virtualCoord;
		int realAbs = currentZone.configStart + (abs - currentZone.originalStart);
		return virtualCoord < 0 ? -realAbs : realAbs;
	}

	public static int getVirtualX(int realX) { return mapCoordinate(realX); }
	public static int getVirtualZ(int realZ) { return mapCoordinate(realZ); }
	public static int getRealX(int virtualX) { return reverseMapCoordinate(virtualX); }
	public static int getRealZ(int virtualZ) { return reverseMapCoordinate(virtualZ); }

	/**
	 * Returns a point inside the zone: 1500 past its configured start, or half the gap to the next
	 * enabled zone's start when that gap is under 3000; the last zone always gets 1500. With
	 * defaults, "decay" at 12802100 has "grid" 900 beyond, giving 12802100 + 450 = 12802550.
	 */
	public static int getZoneTpX(String zoneId) {
		if (!isZoneEnabled(zoneId)) return 0;
		int configStart = ZONE_START_DISTANCE.get(zoneId);
		int nextStart = Integer.MAX_VALUE;
		for (ZoneMapping mapping : ACTIVE_MAPPINGS) {
				if (mapping.configStart > configStart && mapping.configStart < nextStart) {
				nextStart = mapping.configStart;
				}
		}
		if (nextStart == Integer.MAX_VALUE) {
				return configStart + 1500;
		}
		int length = nextStart - configStart;
		return configStart + Math.min(1500, Math.max(0, length / 2));
	}

	/**
	 * Ids with no entry count as enabled.
	 */
	public static boolean isZoneEnabled(String zoneId) { return ZONE_ENABLED.getOrDefault(zoneId, true); }

    public static String getZoneName(String zoneId) {
		return ZONE_NAMES.getOrDefault(zoneId, zoneId);
	}

	/**
	 * Matches case-insensitively against either display name or id and returns the first hit in
	 * map iteration order, or null when nothing matches.
	 */
	public static String getZoneIdByName(String name) {
		String lower = name.toLowerCase();
		for (Map.Entry<String, String> entry : ZONE_NAMES.entrySet()) {
				if (entry.getValue().toLowerCase().equals(lower) || entry.getKey().toLowerCase().equals(lower)) {
				return entry.getKey();
				}
		}
		return null;
	}

	public static Map<String, String> getAllZoneNames() { return new HashMap<>(ZONE_NAMES); }

	/**
	 * A point counts when either axis reaches the base distance and is rejected when either axis
	 * exceeds 29999984; for example (12550821, 0) passes, while (12550820, 12550820) does not.
	 */
	public static boolean isVirtualCoordinateEnabled(int virtualX, int virtualZ) {
		int absX = Math.abs(virtualX);
		int absZ = Math.abs(virtualZ);
		if (absX < BASE_X && absZ < BASE_Z) return false;
		if (absX > 29999984 || absZ > 29999984) return false;
		return true;
	}
}
