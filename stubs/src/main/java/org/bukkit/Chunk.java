package org.bukkit;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the stand-in keeps every chunk loaded. */
public class Chunk {
    public boolean isLoaded() {
        return true;
    }

    public boolean load() {
        return true;
    }
}
