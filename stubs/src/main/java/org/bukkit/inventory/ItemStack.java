package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for the Paper 1.21 server API (not Paper itself): an amount of one material. */
public class ItemStack {
    private final Material type;
    private int amount;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
