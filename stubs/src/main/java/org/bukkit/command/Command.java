// Stand-in for the Paper server's API (not served by any registry): a command that can be typed.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
