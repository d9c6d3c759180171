package io.papermc.paper.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a chat message, fired off the main thread. */
public class AsyncChatEvent extends PlayerEvent {
    private final Component message;

    public AsyncChatEvent(Player player, Component message) {
        super(player);
        this.message = message;
    }

    public Component message() {
        return message;
    }
}
