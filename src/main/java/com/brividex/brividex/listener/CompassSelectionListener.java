package com.brividex.brividex.listener;

import com.brividex.brividex.BriviDexPlugin;
import com.brividex.brividex.blueprint.Blueprint;
import com.brividex.brividex.command.BriviDexCommand;
import com.brividex.brividex.selection.SelectionManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Takes a selecting player's chat as the selection's sizes, "cancel" or the name to save it under,
 * and a Shift+Right-Click on a block with a compass: a container becomes the supply container, any
 * other block is where the active blueprint is constructed.
 */
public class CompassSelectionListener implements Listener {

    private final BriviDexPlugin plugin;

    public CompassSelectionListener(BriviDexPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncChatEvent event) {
        Player player = event.getPlayer();
        if (plugin.getSelectionManager().getSelectionState(player.getUniqueId()) != SelectionManager.SelectionState.SELECTING) {
            return;
        }
        // Selection input is not broadcast. Paper fires chat off the main thread, so the input is
        // handled on the next server tick.
        event.setCancelled(true);
        String message = PlainTextComponentSerializer.plainText().serialize(event.message()).trim();
        Bukkit.getScheduler().runTask(plugin, () -> handleSelectionChat(player, message));
    }

    private void handleSelectionChat(Player player, String message) {
        UUID playerId = player.getUniqueId();
        SelectionManager selMgr = plugin.getSelectionManager();
        SelectionManager.SelectionSession session = selMgr.getSession(playerId);
        // The selection can have timed out between the chat and this tick.
        if (session == null) return;

        if (message.equalsIgnoreCase("cancel")) {
            selMgr.clearSelection(playerId);
            player.sendMessage(Component.text("Selection cancelled.").color(NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.8f);
            return;
        }

        String[] words = message.toLowerCase().split("\\s+");
        if (words[0].matches("[xyz]")) {
            // Sizes come in pairs such as "x 20 y 20 z -20". All pairs are read before any size
            // is set, so a bad pair changes nothing.
            Map<String, Integer> sizes = new HashMap<>();
            try {
                for (int i = 0; i < words.length; i += 2) {
                    if (!words[i].matches("[xyz]") || i + 1 == words.length) {
                        throw new NumberFormatException(words[i]);
                    }
                    sizes.put(words[i], Integer.parseInt(words[i + 1]));
                }
            } catch (NumberFormatException e) {
                player.sendMessage(Component.text("Sizes must be whole numbers after x, y or z (e.g. 'x 20 y 20 z -20').").color(NamedTextColor.RED));
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                return;
            }
            session.setSizeX(sizes.getOrDefault("x", session.getSizeX()));
            session.setSizeY(sizes.getOrDefault("y", session.getSizeY()));
            session.setSizeZ(sizes.getOrDefault("z", session.getSizeZ()));
            selMgr.resetTimeout(playerId);
            player.sendMessage(Component.text("Selection size: x " + session.getSizeX() + ", y " + session.getSizeY() + ", z " + session.getSizeZ()).color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
            return;
        }

        // Anything else is the name to save the selection under. A saved selection ends.
        boolean saved = plugin.getBlueprintManager().saveBlueprint(player, message, selMgr.getPointA(playerId), selMgr.getPointB(playerId));
        if (saved) {
            selMgr.clearSelection(playerId);
            player.sendMessage(Component.text("Blueprint '" + message + "' saved successfully!").color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
        } else {
            player.sendMessage(Component.text("Failed to save blueprint. Verify selections are valid.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        // Paper fires the event once for each hand; only the main hand's right click on a block
        // counts, and only while sneaking with a compass in that hand.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK || event.getHand() != EquipmentSlot.HAND
                || !player.isSneaking() || player.getInventory().getItemInMainHand().getType() != Material.COMPASS) {
            return;
        }
        Block block = event.getClickedBlock();
        event.setCancelled(true);

        if (block.getState() instanceof Container) {
            plugin.getSelectionManager().setSupplyContainer(player.getUniqueId(), block.getLocation());
            player.sendMessage(Component.text("Supply container set: " + block.getType().name() + " at (" + block.getX() + ", " + block.getY() + ", " + block.getZ() + ").").color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
            return;
        }

        Blueprint blueprint = plugin.getBlueprintManager().getActiveBlueprint(player);
        if (blueprint == null) {
            player.sendMessage(Component.text("No blueprint loaded! Load one first using /brividex load <name>").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        Map<Material, Integer> required = blueprint.getRequiredMaterials();
        Map<Material, Integer> available = plugin.getSelectionManager().getAvailableMaterials(player, required);
        List<Component> missing = new ArrayList<>();
        for (Map.Entry<Material, Integer> entry : required.entrySet()) {
            int shortBy = entry.getValue() - available.get(entry.getKey());
            if (shortBy > 0) {
                missing.add(Component.text(" - " + BriviDexCommand.formatName(entry.getKey().name()) + ": " + shortBy).color(NamedTextColor.WHITE));
            }
        }
        if (!missing.isEmpty()) {
            player.sendMessage(Component.text("Not enough materials in your inventory and supply container. Missing:").color(NamedTextColor.RED));
            missing.forEach(player::sendMessage);
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        plugin.getBuildTaskManager().startTask(player, blueprint, block.getLocation());
        player.sendMessage(Component.text("Construction of '" + blueprint.getName() + "' started.").color(NamedTextColor.GREEN));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.2f);
    }
}
