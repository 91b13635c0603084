// Stand-in for the Paper server's API (not served by any registry): runs a typed command.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
