package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.inventory.Inventory;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): a world that is all air until set. It
 * keeps each block's data string and the lasting inventory of each chest and barrel.
 */
public class World {
    private final String name;
    private final Map<List<Integer>, String> blocks = new HashMap<>();
    private final Map<List<Integer>, Inventory> inventories = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** Stand-in only: the data string of a block, "minecraft:air" where none is set. */
    public String getBlockDataAt(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), "minecraft:air");
    }

    /** Stand-in only: sets a block; its container inventory, if any, goes with the old block. */
    public void setBlockDataAt(int x, int y, int z, String data) {
        List<Integer> key = List.of(x, y, z);
        inventories.remove(key);
        if (data.equals("minecraft:air")) {
            blocks.remove(key);
        } else {
            blocks.put(key, data);
        }
    }

    /** Stand-in only: the inventory of a chest or barrel block, else null. */
    public Inventory getInventoryAt(int x, int y, int z) {
        Material type = getBlockAt(x, y, z).getType();
        if (type != Material.CHEST && type != Material.BARREL) {
            return null;
        }
        return inventories.computeIfAbsent(List.of(x, y, z), k -> new Inventory(27));
    }
}
