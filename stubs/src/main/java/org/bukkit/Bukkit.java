package org.bukkit;

import java.util.UUID;

import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for the Paper 1.21 server API (not Paper itself): static access to the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static BlockData createBlockData(Material material) {
        return new BlockData(material.name());
    }

    /** Throws IllegalArgumentException for an unknown material or a malformed string. */
    public static BlockData createBlockData(String data) {
        return new BlockData(data);
    }
}
