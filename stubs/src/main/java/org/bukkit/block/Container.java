package org.bukkit.block;

import org.bukkit.inventory.Inventory;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a block that holds items. */
public class Container extends BlockState {
    private final Inventory inventory;

    public Container(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }
}
