package org.bukkit;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Paper 1.21 server (not Paper itself): one world named "world", the players who
 * joined, the listeners, the scheduler, and what the server prints.
 */
public class Server {
    private final File folder;
    private final World world = new World("world");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final StringBuilder output = new StringBuilder();

    public Server(File folder) {
        this.folder = folder;
    }

    /** Stand-in only: the folder that holds plugins/. */
    public File getFolder() {
        return folder;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Stand-in only: the player of that name, who joins at 0 64 0 in "world" if new. */
    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
        return players.computeIfAbsent(id, k -> new Player(this, name, id, new Location(world, 0, 64, 0)));
    }

    /** Stand-in only: runs one tick, then tells how many particles each player was shown. */
    public void tick() {
        scheduler.tick();
        for (Player player : players.values()) {
            int particles = player.takeParticles();
            if (particles > 0) {
                print("[" + player.getName() + "] " + particles + " particles");
            }
        }
    }

    /** Stand-in only: prints a line of the server's output. */
    public synchronized void print(String line) {
        output.append(line).append('\n');
    }

    /** Stand-in only: what was printed since the last call. */
    public synchronized String takeOutput() {
        String text = output.toString();
        output.setLength(0);
        return text;
    }
}
