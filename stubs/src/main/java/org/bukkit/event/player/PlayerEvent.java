package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): an event of a player. The cancel flag
 * stands for Bukkit's Cancellable, which both of the stand-in's events are.
 */
public abstract class PlayerEvent {
    private final Player player;
    private boolean cancelled;

    protected PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
