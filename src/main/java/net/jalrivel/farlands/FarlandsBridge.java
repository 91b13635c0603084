/*
 * Connects the plugin to a world-generator hook class that is found by name at runtime. The
 * constructor builds one hook instance, sized by the amplified X bounds, and looks up its
 * swapGenerator(World) method; each later install call for a qualifying world invokes that method
 * and records the world's UID.
 */
package net.jalrivel.farlands;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.World;
import org.bukkit.event.Listener;

/**
 * Holds one reflective hook instance and its looked-up method, so install never repeats the
 * lookups.
 */
final class FarlandsBridge {
    private static final int AMPLIFIED_MIN_X = 64000;
    private static final int AMPLIFIED_MAX_X = 1_500_000;

    private final JalriVelFarlandsPlugin plugin;
    private final Object hook;
    private final Method swapGenerator;
    /**
     * Concurrent set of world UID strings; an entry is added only after swapGenerator returns
     * without throwing.
     */
    private final Set<String> installedWorlds = ConcurrentHashMap.newKeySet();

    FarlandsBridge(JalriVelFarlandsPlugin plugin) {
        this.plugin = plugin;
        try {
            // Any reflective failure here stops construction with an IllegalStateException, so a
            // bridge never exists without a hook and its method.
            Class<?> hookClass = Class.forName("net.selvetor.WorldGeneratorHook");
            Constructor<?> constructor = hookClass.getConstructor(Logger.class, int.class, int.class);
            this.hook = constructor.newInstance(plugin.getLogger(), AMPLIFIED_MIN_X, AMPLIFIED_MAX_X);
            this.swapGenerator = hookClass.getMethod("swapGenerator", World.class);
            // The hook is registered for Bukkit events only when it implements Listener; otherwise
            // it acts only through swapGenerator.
            if (hook instanceof Listener listener) {
                plugin.getServer().getPluginManager().registerEvents(listener, plugin);
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to initialise extracted Farlands hook", exception);
        }
    }

    void install(World world) {
        // Skips worlds that are not overworld-type, worlds whose names start with the amplified
        // source prefix, and worlds not enabled in FarlandsConfig.
        if (world.getEnvironment() != World.Environment.NORMAL
                || world.getName().startsWith("__amplified_src_")
                || !FarlandsConfig.isWorldEnabled(world.getName())) {
            return;
        }
        try {
            swapGenerator.invoke(hook, world);
            installedWorlds.add(world.getUID().toString());
        } catch (ReflectiveOperationException exception) {
            plugin.getLogger().log(Level.SEVERE, "Failed to install Farlands generator for " + world.getName(), exception);
        }
    }
}
