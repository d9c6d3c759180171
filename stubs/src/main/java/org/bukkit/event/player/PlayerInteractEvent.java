package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a player clicks a block. */
public class PlayerInteractEvent extends PlayerEvent {
    private final Action action;
    private final Block clickedBlock;
    private final EquipmentSlot hand;

    /**
     * No item or clicked face is kept, unlike Bukkit's event, which has both.
     */
    public PlayerInteractEvent(Player player, Action action, Block clickedBlock, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    public Action getAction() {
        return action;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public EquipmentSlot getHand() {
        return hand;
    }
}
