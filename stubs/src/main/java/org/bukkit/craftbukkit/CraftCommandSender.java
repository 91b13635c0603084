// Stand-in for the Paper server (not served by any registry): a sender whose messages the server prints with its
// name, colour codes removed, and whose permissions follow plugin.yml's defaults.
package org.bukkit.craftbukkit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;

public class CraftCommandSender implements CommandSender {
    private final CraftServer server;
    private final String name;
    private boolean op;

    CraftCommandSender(CraftServer server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public boolean hasPermission(String permission) {
        String allowed = server.permissionDefault(permission);
        // A "not op" default counts as denied here, unlike Bukkit.
        return allowed.equals("true") || (allowed.equals("op") && op);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    void setOp(boolean op) {
        this.op = op;
    }
}
