package org.bukkit.plugin.java;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

/** Stand-in for the Paper 1.21 server API (not Paper itself): a plug-in as plugin.yml describes it. */
public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private Server server;
    private File dataFolder;
    private Logger logger;

    /** Stand-in only: called by the console with the plug-in's plugin.yml, before onEnable. */
    @SuppressWarnings("unchecked")
    public final void init(Server server, Map<String, Object> description) {
        String name = (String) description.get("name");
        this.server = server;
        dataFolder = new File(server.getFolder(), "plugins/" + name);
        logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // A plugin.yml without a commands section throws NullPointerException here, where Bukkit
        // treats it as declaring none.
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
            PluginCommand command = new PluginCommand();
            commands.put(entry.getKey(), command);
            Object aliases = entry.getValue() == null ? null : entry.getValue().get("aliases");
            for (Object alias : aliases instanceof List<?> list ? list : List.of()) {
                commands.put(alias.toString(), command);
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    @Override
    public File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    /** The command of that name or alias when plugin.yml declares it, else null. */
    public PluginCommand getCommand(String name) {
        // A name prefixed with the plug-in's name and a colon is not found here, though Bukkit
        // accepts that form.
        return commands.get(name.toLowerCase());
    }
}
