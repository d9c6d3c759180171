package com.brividex.brividex;

import com.brividex.brividex.blueprint.BlueprintManager;
import com.brividex.brividex.selection.SelectionManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class BriviDexPlugin extends JavaPlugin {

    private static BriviDexPlugin instance;
    private SelectionManager selectionManager;
    private BlueprintManager blueprintManager;
    private com.brividex.brividex.task.BuildTaskManager buildTaskManager;
    private com.brividex.brividex.hereroleplay.HereRolePlayHelper hereRolePlayHelper;

    @Override
    public void onEnable() {
        // Assigned first so getInstance() returns this plugin during the rest of setup. It stays
        // null until onEnable runs.
        instance = this;
        selectionManager = new SelectionManager(this);
        blueprintManager = new BlueprintManager(this);
        buildTaskManager = new com.brividex.brividex.task.BuildTaskManager(this);
        hereRolePlayHelper = new com.brividex.brividex.hereroleplay.HereRolePlayHelper();
        hereRolePlayHelper.init();

        com.brividex.brividex.command.BriviDexCommand cmdExecutor = new com.brividex.brividex.command.BriviDexCommand(this);
        // getCommand returns null if "brividex" is not declared in plugin.yml, and these calls
        // would then throw.
        getCommand("brividex").setExecutor(cmdExecutor);
        getCommand("brividex").setTabCompleter(cmdExecutor);

        getServer().getPluginManager().registerEvents(new com.brividex.brividex.listener.CompassSelectionListener(this), this);

        getLogger().info("BriviDex enabled!");
    }

    @Override
    public void onDisable() {
        // buildTaskManager can still be null here if onEnable failed before creating it.
        if (buildTaskManager != null) {
            buildTaskManager.stopAllTasks();
        }
        getLogger().info("BriviDex disabled!");
    }

    public static BriviDexPlugin getInstance() {
        return instance;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public BlueprintManager getBlueprintManager() {
        return blueprintManager;
    }

    public com.brividex.brividex.task.BuildTaskManager getBuildTaskManager() {
        return buildTaskManager;
    }

    public com.brividex.brividex.hereroleplay.HereRolePlayHelper getHereRolePlayHelper() {
        return hereRolePlayHelper;
    }
}
