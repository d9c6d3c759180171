package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

/** Stand-in for the Paper 1.21 server API (not Paper itself). */
public interface Plugin {
    File getDataFolder();

    Logger getLogger();
}
