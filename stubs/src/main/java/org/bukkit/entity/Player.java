package org.bukkit.entity;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): a player of the console. What they
 * are told and hear is printed; the particles they are shown are counted.
 */
public class Player implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID uniqueId;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private boolean op;
    private boolean sneaking;
    private Location target;
    private int particles;

    public Player(Server server, String name, UUID uniqueId, Location location) {
        this.server = server;
        this.name = name;
        this.uniqueId = uniqueId;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** A player who joined the stand-in stays online. */
    public boolean isOnline() {
        return server.getPlayer(uniqueId) == this;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The block set by the console's :look, or null when none is set or it is air. */
    public Block getTargetBlockExact(int maxDistance) {
        Block block = target == null ? null : target.getBlock();
        return block == null || block.getType().isAir() ? null : block;
    }

    /** Stand-in only: the block the player looks at, or null for nothing in reach. */
    public void setTarget(Location target) {
        this.target = target;
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + name + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + name + "] (sound " + sound.name() + ")");
    }

    public <T> void spawnParticle(Particle particle, double x, double y, double z, int count,
                                  double offsetX, double offsetY, double offsetZ, double extra, T data) {
        particles += count;
    }

    /** Stand-in only: the particles shown since the last call. */
    public int takeParticles() {
        int count = particles;
        particles = 0;
        return count;
    }
}
