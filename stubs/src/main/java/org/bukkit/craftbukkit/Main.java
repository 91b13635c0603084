// Stand-in for the Paper server (not served by any registry): the start. It loads the plug-in and the worlds, lets
// Steve join, then reads console lines from standard input: a line starting with / is typed by Steve, any other by
// the console. After each line the scheduler ticks, and when Steve has moved the chunk under him is generated and
// described. "stop" or the end of input disables the plug-in and exits.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.bukkit.Location;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        CraftServer server = new CraftServer(new File("."), System.getProperty("bukkit.version", "1.21.4-R0.1-SNAPSHOT"), out);
        server.start();
        CraftPlayer player = server.join("Steve");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Location shown = null;
        for (String line = ""; line != null && !line.trim().equals("stop"); line = console.readLine()) {
            if (!line.isBlank()) {
                boolean typedByPlayer = line.startsWith("/");
                server.dispatch(typedByPlayer ? player : server.getConsole(), typedByPlayer ? line.substring(1) : line);
                // One scheduler tick per typed line, where Paper ticks twenty times a second.
                server.tick();
            }
            if (player.getLocation() != shown) {
                shown = player.getLocation();
                server.describe(player).forEach(out::println);
            }
        }
        server.stop();
    }
}
