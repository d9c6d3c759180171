package org.bukkit.command;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a command, as its executor sees it. */
public class Command {
}
