package com.brividex.brividex.task;

import com.brividex.brividex.BriviDexPlugin;
import com.brividex.brividex.blueprint.Blueprint;
import com.brividex.brividex.blueprint.BlueprintBlock;
import com.brividex.brividex.command.BriviDexCommand;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Constructs a blueprint one block per run, in its stored order (bottom layer first). Each block
 * stands one block above origin + its offset, where the preview box shows it, and takes the item
 * that Blueprint counts for it.
 */
public class BuildTask extends BukkitRunnable {

    private final BriviDexPlugin plugin;
    private final Player player;
    private final Blueprint blueprint;
    private final Location origin;
    private int next = 0;

    public BuildTask(BriviDexPlugin plugin, Player player, Blueprint blueprint, Location origin) {
        this.plugin = plugin;
        this.player = player;
        this.blueprint = blueprint;
        this.origin = origin;
    }

    @Override
    public void run() {
        if (!player.isOnline()) {
            finish();
            return;
        }
        if (next >= blueprint.getBlocks().size()) {
            player.sendMessage(Component.text("Construction of '" + blueprint.getName() + "' complete!").color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
            finish();
            return;
        }

        // Counted as passed first, so a block whose data cannot be read is not retried each tick.
        BlueprintBlock b = blueprint.getBlocks().get(next++);
        BlockData data = Bukkit.createBlockData(b.getBlockData());
        // A blueprint of this one block requires what the whole blueprint counts for it: nothing
        // for the upper half of a door, tall plant or bed, or for a block with no item.
        Blueprint single = new Blueprint(blueprint.getName(), blueprint.getCreatorName(), blueprint.getCreatorUUID(), 1, 1, 1, List.of(b));
        for (Material item : single.getRequiredMaterials().keySet()) {
            if (!takeItem(item)) {
                player.sendMessage(Component.text("Construction stopped: you ran out of " + BriviDexCommand.formatName(item.name()) + ".").color(NamedTextColor.RED));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                finish();
                return;
            }
        }
        origin.getWorld().getBlockAt(origin.getBlockX() + b.getX(), origin.getBlockY() + 1 + b.getY(), origin.getBlockZ() + b.getZ())
                .setBlockData(data);
    }

    /**
     * Takes one item from where SelectionManager.getAvailableMaterials counts it: the player's
     * storage slots and off hand, else the supply container when it is in the player's world.
     */
    private boolean takeItem(Material item) {
        PlayerInventory inventory = player.getInventory();
        if (inventory.removeItem(new ItemStack(item, 1)).isEmpty()) {
            return true;
        }
        ItemStack offHand = inventory.getItemInOffHand();
        if (offHand.getType() == item) {
            offHand.setAmount(offHand.getAmount() - 1);
            return true;
        }
        Inventory supply = plugin.getSelectionManager().getSupplyInventory(player);
        return supply != null && supply.removeItem(new ItemStack(item, 1)).isEmpty();
    }

    /** A task that ends by itself cancels itself and leaves the manager's map. */
    private void finish() {
        cancel();
        plugin.getBuildTaskManager().removeTask(player.getUniqueId());
    }
}
