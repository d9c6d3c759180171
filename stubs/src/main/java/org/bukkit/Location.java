package org.bukkit;

import org.bukkit.block.Block;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a point in a world. */
public class Location implements Cloneable {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public Chunk getChunk() {
        // Returns a new Chunk that has no tie to the world, unlike Bukkit, which gives the world's
        // chunk at this point.
        return new Chunk();
    }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }
}
