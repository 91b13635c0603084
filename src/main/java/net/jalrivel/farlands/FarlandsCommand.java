/*
 * Handles the farlands command and its tab completion: list the enabled zones, reload the
 * configuration, or teleport a player to a zone along one axis. Zones come from a fixed template
 * list. Their display names, enabled flags and teleport X are read from FarlandsConfig on every
 * call, so a reload takes effect without rebuilding anything.
 */
package net.jalrivel.farlands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class FarlandsCommand implements CommandExecutor, TabCompleter {
    /**
     * Fixed zone catalogue in listing order; id is the key into FarlandsConfig, y is the teleport
     * height, and virtualZ is passed through FarlandsConfig.getRealZ when a target is built.
     */
    private static final List<ZoneTemplate> TEMPLATES = List.of(
            new ZoneTemplate("start", 12_550_821, 90, 0),
            new ZoneTemplate("floating", 12_571_500, 120, 0),
            new ZoneTemplate("spikes", 12_577_500, 160, 0),
            new ZoneTemplate("repeating", 12_590_000, 120, 0),
            new ZoneTemplate("cherry", 12_615_000, 130, 0),
            new ZoneTemplate("grasshills", 12_635_000, 120, 0),
            new ZoneTemplate("sandhills", 12_641_000, 110, 0),
            new ZoneTemplate("sand", 12_655_000, 120, 0),
            new ZoneTemplate("grasschunks", 12_670_000, 120, 0),
            new ZoneTemplate("chunks", 12_725_000, 230, 0),
            new ZoneTemplate("decay", 12_801_000, 180, 0),
            new ZoneTemplate("grid", 12_802_100, 130, 0)
    );
    /**
     * Used only to offer completions; "zones" is also what runs when no argument is given.
     */
    private static final List<String> SUBCOMMANDS = List.of("teleport", "tp", "zones", "reload");
    private static final List<String> DIRECTIONS = List.of("east", "west", "north", "south");

    private final JalriVelFarlandsPlugin plugin;
    private final SchedulerAdapter scheduler;

    FarlandsCommand(JalriVelFarlandsPlugin plugin, SchedulerAdapter scheduler) {
        this.plugin = plugin;
        this.scheduler = scheduler;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Handling the empty case first makes args[0] safe to read in every branch below.
        if (args.length == 0 || args[0].equalsIgnoreCase("zones")) {
            sender.sendMessage(ChatColor.of("#A29BFE") + "◆ " + ChatColor.of("#6C5CE7") + "Farlands Zones: " + ChatColor.WHITE + String.join(", ", zoneNames()));
            return true;
        }

        if (args[0].equalsIgnoreCase("reload")) {
            // Either the admin permission or operator status is enough to reload.
            if (!sender.hasPermission("jalrivel.farlands.admin") && !sender.isOp()) {
                sender.sendMessage(ChatColor.RED + "You do not have permission to reload the configuration.");
                return true;
            }
            // findZone and zoneNames read FarlandsConfig on each call, so later lookups see the
            // reloaded values.
            plugin.reloadPluginConfig();
            sender.sendMessage(ChatColor.of("#00B894") + "✔ " + ChatColor.WHITE + "Farlands configuration reloaded!");
            return true;
        }

        if (args[0].equalsIgnoreCase("teleport") || args[0].equalsIgnoreCase("tp")) {
            // The destination world, yaw and pitch come from the player, so console senders are
            // refused.
            if (!(sender instanceof Player player)) {
                sender.sendMessage("Only players can use teleport.");
                return true;
            }

            if (args.length < 2) {
                sender.sendMessage(ChatColor.of("#FF7675") + "Usage: " + ChatColor.WHITE + "/" + label + " tp <zone> [east/west/north/south]");
                return true;
            }
            // Matches a zone's id or its configured name, ignoring case; disabled zones are still
            // found, so the player gets the disabled message rather than "Unknown zone".
            ZoneTarget zone = findZone(args[1]);
            if (zone == null) {
                sender.sendMessage(ChatColor.RED + "Unknown zone: " + args[1]);
                return true;
            }

            if (!zone.enabled()) {
                sender.sendMessage(ChatColor.RED + "Zone '" + zone.name() + "' is disabled in config.yml.");
                return true;
            }

            // East is the default; the argument is lowercased with Locale.ROOT so "NORTH" matches.
            String dir = "east";
            if (args.length >= 3) {
                dir = args[2].toLowerCase(Locale.ROOT);
                if (!DIRECTIONS.contains(dir)) {
                    sender.sendMessage(ChatColor.RED + "Invalid direction! Use east, west, north, or south.");
                    return true;
                }
            }

            // Only one axis receives the zone distance and the other stays 0; for example, if
            // zone.x() is 12,550,821 and the direction is north, X is 0 and Z is -12,550,821.
            int targetX = 0;
            int targetZ = 0;
            if (dir.equals("east")) targetX = zone.x();
            else if (dir.equals("west")) targetX = -zone.x();
            else if (dir.equals("south")) targetZ = zone.x();
            else if (dir.equals("north")) targetZ = -zone.x();

            World world = player.getWorld();
            // Adding 0.5 centres the player on the block; the height is the template y, and the
            // current facing is kept.
            Location location = new Location(world, targetX + 0.5, zone.y(), targetZ + 0.5, player.getLocation().getYaw(), player.getLocation().getPitch());
            scheduler.teleport(player, location);

            // dir is always one of DIRECTIONS here, so it is non-empty and substring(0, 1) cannot
            // fail.
            String dirCapitalized = dir.substring(0, 1).toUpperCase() + dir.substring(1);
            player.sendMessage(ChatColor.of("#00B894") + "✦ " + ChatColor.of("#55E6C1") + "Teleporting to " + ChatColor.WHITE + zone.name() + ChatColor.of("#55E6C1") + " (" + dirCapitalized + ")!");
            return true;
        }

        // Unrecognised subcommands end here; returning true stops Bukkit from also printing the
        // command's registered usage.
        sender.sendMessage(ChatColor.of("#A29BFE") + "Usage: " + ChatColor.WHITE + "/" + label + " <tp|zones|reload>");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completions depend on the argument position: subcommand, then zone name, then direction,
        // with nothing after that.
        if (args.length == 1) {
            return filter(SUBCOMMANDS, args[0]);
        }
        // Only the names of enabled zones are offered, although findZone also accepts ids.
        if (args.length == 2 && (args[0].equalsIgnoreCase("teleport") || args[0].equalsIgnoreCase("tp"))) {
            return filter(zoneNames(), args[1]);
        }
        if (args.length == 3 && (args[0].equalsIgnoreCase("teleport") || args[0].equalsIgnoreCase("tp"))) {
            return filter(DIRECTIONS, args[2]);
        }
        return Collections.emptyList();
    }

    /**
     * Returns null when nothing matches; otherwise it returns a snapshot of the zone's config
     * values taken at call time.
     */
    private static ZoneTarget findZone(String name) {
        String normalized = name.toLowerCase(Locale.ROOT);
        for (ZoneTemplate template : TEMPLATES) {
            String configuredName = FarlandsConfig.getZoneName(template.id()).toLowerCase(Locale.ROOT);
            // The id is compared as written (the template ids are lower case) and the configured
            // name is lowercased, so both matches ignore case.
            if (!template.id().equals(normalized) && !configuredName.equals(normalized)) {
                continue;
            }
            return new ZoneTarget(template.id(), FarlandsConfig.getZoneName(template.id()), FarlandsConfig.getZoneTpX(template.id()), template.y(), FarlandsConfig.getRealZ(template.virtualZ()), FarlandsConfig.isZoneEnabled(template.id()));
        }
        return null;
    }

    /**
     * Builds a new list on each call, in TEMPLATES order, skipping disabled zones.
     */
    private static List<String> zoneNames() {
        ArrayList<String> names = new ArrayList<>();
        for (ZoneTemplate template : TEMPLATES) {
            if (!FarlandsConfig.isZoneEnabled(template.id())) {
                continue;
            }
            names.add(FarlandsConfig.getZoneName(template.id()));
        }
        return names;
    }

    /**
     * Case-insensitive prefix filter that keeps each value's original casing; an empty prefix
     * returns every value.
     */
    private static List<String> filter(List<String> values, String prefix) {
        String normalized = prefix.toLowerCase(Locale.ROOT);
        ArrayList<String> matches = new ArrayList<>();
        for (String value : values) {
            if (!value.toLowerCase(Locale.ROOT).startsWith(normalized)) {
                continue;
            }
            matches.add(value);
        }
        return matches;
    }

    /**
     * Static zone data from TEMPLATES.
     */
    record ZoneTemplate(String id, int virtualX, int y, int virtualZ) {}
    /**
     * Resolved zone with config values applied; x is the configured teleport distance.
     */
    record ZoneTarget(String id, String name, int x, int y, int z, boolean enabled) {}
}
