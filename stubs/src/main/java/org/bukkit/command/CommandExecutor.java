package org.bukkit.command;

/** Stand-in for the Paper 1.21 server API (not Paper itself). */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
