// Stand-in for the Paper server (not served by any registry): a world backed by a Minecraft ServerLevel.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.bukkit.World;

public class CraftWorld implements World {
    private final String name;
    private final Environment environment;
    private final ServerLevel handle;

    CraftWorld(String name, Environment environment, ServerLevel handle) {
        this.name = name;
        this.environment = environment;
        this.handle = handle;
    }

    public ServerLevel getHandle() {
        return handle;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Environment getEnvironment() {
        return environment;
    }

    @Override
    public UUID getUID() {
        // Derived from the name here, so it is the same on every run; Paper keeps a random UID
        // saved with each world.
        return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }
}
