/*
 * Starts the plugin by building a selection manager, a blueprint manager, a build-task manager and
 * a role-play helper, then wiring the brividex command executor and a compass selection listener
 * to this plugin. A static instance and getters give these shared objects to the rest of the
 * plugin. On disable, the build-task manager's stopAllTasks is called.
 */
package com.brividex.brividex;

import com.brividex.brividex.blueprint.BlueprintManager;
import com.brividex.brividex.command.BriviDexCommand;
import com.brividex.brividex.hereroleplay.HereRolePlayHelper;
import com.brividex.brividex.listener.CompassSelectionListener;
import com.brividex.brividex.selection.SelectionManager;
import com.brividex.brividex.task.BuildTaskManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class BriviDexPlugin extends JavaPlugin {

    private static BriviDexPlugin instance;
    private SelectionManager selectionManager;
    private BlueprintManager blueprintManager;
    private BuildTaskManager buildTaskManager;
    private HereRolePlayHelper hereRolePlayHelper;

    @Override
    public void onEnable() {
        // Assigned first, so getInstance is non-null before any manager is built; it stays null
        // until the plugin is enabled.
        instance = this;
        selectionManager = new SelectionManager(this);
        blueprintManager = new BlueprintManager(this);
        buildTaskManager = new BuildTaskManager(this);
        hereRolePlayHelper = new HereRolePlayHelper();
        hereRolePlayHelper.init();

        // The managers exist before the executor and listener receive this plugin, so its getters
        // already return non-null objects by then.
        BriviDexCommand cmdExecutor = new BriviDexCommand(this);
        // getCommand returns null if "brividex" is not declared in plugin.yml, and these calls
        // would then throw.
        getCommand("brividex").setExecutor(cmdExecutor);
        getCommand("brividex").setTabCompleter(cmdExecutor);

        getServer().getPluginManager().registerEvents(new CompassSelectionListener(this), this);

        getLogger().info("BriviDex enabled!");
    }

    @Override
    public void onDisable() {
        // Null when onEnable never reached the build-task manager's construction, for example
        // because an earlier constructor threw.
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

    public BuildTaskManager getBuildTaskManager() {
        return buildTaskManager;
    }

    public HereRolePlayHelper getHereRolePlayHelper() {
        return hereRolePlayHelper;
    }
}
