package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): 36 storage slots, slot 0 in the main
 * hand, and an off hand that the console leaves empty.
 */
public class PlayerInventory extends Inventory {
    private final ItemStack offHand = new ItemStack(Material.AIR, 0);

    public PlayerInventory() {
        super(36);
    }

    public ItemStack[] getStorageContents() {
        return getContents();
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = getContents()[0];
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }

    public ItemStack getItemInOffHand() {
        return offHand;
    }
}
