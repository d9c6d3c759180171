package org.bukkit.block;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.Inventory;

/** Stand-in for the Paper 1.21 server API (not Paper itself): one block position of a world. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return getBlockData().getMaterial();
    }

    public BlockData getBlockData() {
        return Bukkit.createBlockData(world.getBlockDataAt(x, y, z));
    }

    public void setBlockData(BlockData data) {
        // Stores the data string only, with none of the physics updates that Bukkit's one-argument
        // setBlockData applies.
        world.setBlockDataAt(x, y, z, data.getAsString());
    }

    /** A Container for chest and barrel blocks. */
    public BlockState getState() {
        Inventory inventory = world.getInventoryAt(x, y, z);
        return inventory == null ? new BlockState() : new Container(inventory);
    }
}
