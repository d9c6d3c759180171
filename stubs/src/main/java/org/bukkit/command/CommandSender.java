package org.bukkit.command;

import net.kyori.adventure.text.Component;

/** Stand-in for the Paper 1.21 server API (not Paper itself): who runs a command. */
public interface CommandSender {
    void sendMessage(Component message);
}
