package org.bukkit.command;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a command by its name. */
public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
