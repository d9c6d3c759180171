package org.bukkit.event;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a holder of @EventHandler methods. */
public interface Listener {
}
