package org.bukkit.command;

import java.util.List;

/** Stand-in for the Paper 1.21 server API (not Paper itself). */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
