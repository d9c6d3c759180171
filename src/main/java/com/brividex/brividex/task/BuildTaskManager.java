/*
 * Keeps at most one repeating build task per player, keyed by player UUID, so starting a new task
 * cancels and replaces that player's previous one.
 */
package com.brividex.brividex.task;

import com.brividex.brividex.BriviDexPlugin;
import com.brividex.brividex.blueprint.Blueprint;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BuildTaskManager {

    private final BriviDexPlugin plugin;
    /**
     * Entries are added only by startTask; stopTask and stopAllTasks cancel while removing, but
     * removeTask only forgets the entry.
     */
    private final Map<UUID, BuildTask> activeTasks = new HashMap<>();

    public BuildTaskManager(BriviDexPlugin plugin) {
        this.plugin = plugin;
    }

    public void startTask(Player player, Blueprint blueprint, Location origin) {
        UUID playerId = player.getUniqueId();
        // Without this, the replaced task would keep running after its map entry was overwritten,
        // with no way left to cancel it.
        stopTask(playerId); // Stop any existing task for the player

        BuildTask task = new BuildTask(plugin, player, blueprint, origin);
        // A delay of 0 and a period of 1 run the task at once and then every server tick.
        task.runTaskTimer(plugin, 0L, 1L);
        activeTasks.put(playerId, task);
    }

    public void stopTask(UUID playerId) {
        BuildTask task = activeTasks.remove(playerId);
        if (task != null) {
            try {
                task.cancel();
            } catch (IllegalStateException ignored) {
                // 스케줄되지 않은 태스크 — 무시
            }
        }
    }

    public void stopAllTasks() {
        // 복사본을 순회하며 stopTask로 정리
        for (UUID playerId : new HashMap<>(activeTasks).keySet()) {
            stopTask(playerId);
        }
        activeTasks.clear();
    }

    public boolean hasActiveTask(UUID playerId) {
        return activeTasks.containsKey(playerId);
    }

    /**
     * Does not cancel the task, so hasActiveTask becomes false even if the task is still
     * scheduled.
     */
    public void removeTask(UUID playerId) {
        activeTasks.remove(playerId);
    }
}
