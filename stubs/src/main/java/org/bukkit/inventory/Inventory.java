package org.bukkit.inventory;

import java.util.HashMap;

/** Stand-in for the Paper 1.21 server API (not Paper itself): slots of item stacks, up to 64 each. */
public class Inventory {
    private final ItemStack[] contents;

    public Inventory(int size) {
        contents = new ItemStack[size];
    }

    /** The slots in order, null where empty. */
    public ItemStack[] getContents() {
        return contents.clone();
    }

    /** Fills stacks of the same material and empty slots in slot order; returns what did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                if (contents[slot] == null) {
                    contents[slot] = new ItemStack(items[i].getType(), 0);
                }
                if (contents[slot].getType() == items[i].getType()) {
                    int moved = Math.min(amount, 64 - contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                left.put(i, new ItemStack(items[i].getType(), amount));
            }
        }
        return left;
    }

    /** Takes from stacks of the same material in slot order; returns what could not be taken. */
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < contents.length && amount > 0; slot++) {
                if (contents[slot] != null && contents[slot].getType() == items[i].getType()) {
                    int moved = Math.min(amount, contents[slot].getAmount());
                    contents[slot].setAmount(contents[slot].getAmount() - moved);
                    amount -= moved;
                    if (contents[slot].getAmount() == 0) {
                        contents[slot] = null;
                    }
                }
            }
            if (amount > 0) {
                left.put(i, new ItemStack(items[i].getType(), amount));
            }
        }
        return left;
    }
}
