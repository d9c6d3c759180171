/*
 * Tracks each player's box selection and their supply container for a Bukkit plugin. startSession
 * anchors a SelectionSession on a ground block and marks the player SELECTING. It also starts a
 * particle preview that repeats every 10 ticks and a one-minute inactivity timeout. resetTimeout
 * re-arms that timeout, and clearSelection cancels both tasks and drops the session. Callers
 * change the box through the session's size setters, and the preview rereads them on each run so
 * the outline follows. Supply container locations are loaded from supply_boxes.yml at construction
 * and saved back on every change; getAvailableMaterials adds that container's items to the
 * player's own.
 */
package com.brividex.brividex.selection;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class SelectionManager {
    private final Plugin plugin;
    private final File selectionDir;
    
    /**
     * NONE is never stored in the states map: setSelectionState removes the entry instead, and
     * getSelectionState reports a missing entry as NONE.
     */
    public enum SelectionState {
        NONE,
        SELECTING
    }
    
    /**
     * Sizes start at 1 and may be negative, in which case the box extends in the negative
     * direction from the ground block. The session keeps its own scheduled tasks so that
     * clearSelection can cancel them.
     */
    public static class SelectionSession {
        private final Location groundBlock;
        private int sizeX = 1;
        private int sizeY = 1;
        private int sizeZ = 1;
        
        private BukkitTask previewTask;
        private BukkitTask timeoutTask;
        private long lastActive;
        
        public SelectionSession(Location groundBlock) {
            // Cloned so that later changes to the caller's Location cannot move the anchor.
            this.groundBlock = groundBlock.clone();
            this.lastActive = System.currentTimeMillis();
        }
        
        public Location getGroundBlock() { return groundBlock; }
        public int getSizeX() { return sizeX; }
        public void setSizeX(int sizeX) { this.sizeX = sizeX; }
        public int getSizeY() { return sizeY; }
        public void setSizeY(int sizeY) { this.sizeY = sizeY; }
        public int getSizeZ() { return sizeZ; }
        public void setSizeZ(int sizeZ) { this.sizeZ = sizeZ; }
        
        public BukkitTask getPreviewTask() { return previewTask; }
        public void setPreviewTask(BukkitTask t) { this.previewTask = t; }
        public BukkitTask getTimeoutTask() { return timeoutTask; }
        public void setTimeoutTask(BukkitTask t) { this.timeoutTask = t; }
        
        public void updateActivity() { this.lastActive = System.currentTimeMillis(); }
        public long getLastActive() { return lastActive; }
    }

    /**
     * All three maps are keyed by player UUID and are also read and changed by the scheduled tasks
     * below, which Bukkit runs on the main server thread.
     */
    private final Map<UUID, SelectionSession> sessions = new HashMap<>();
    private final Map<UUID, SelectionState> states = new HashMap<>();
    private final Map<UUID, Location> supplyContainers = new HashMap<>();
    
    private final File supplyBoxesFile;
    private final YamlConfiguration supplyBoxesConfig;

    public SelectionManager(Plugin plugin) {
        this.plugin = plugin;
        // The only use of this directory in the code shown is clearSelection deleting the file
        // named after the player's UUID.
        this.selectionDir = new File(plugin.getDataFolder(), "selections");
        if (!selectionDir.exists()) {
            selectionDir.mkdirs();
        }
        this.supplyBoxesFile = new File(plugin.getDataFolder(), "supply_boxes.yml");
        this.supplyBoxesConfig = new YamlConfiguration();
        if (supplyBoxesFile.exists()) {
            try {
                supplyBoxesConfig.load(supplyBoxesFile);
                // Each top-level key must be a player UUID with world, x, y and z beneath it. A
                // malformed key makes UUID.fromString throw, which ends the loop in the catch
                // below, while entries already read stay loaded.
                for (String key : supplyBoxesConfig.getKeys(false)) {
                    UUID uuid = UUID.fromString(key);
                    String worldName = supplyBoxesConfig.getString(key + ".world");
                    double x = supplyBoxesConfig.getDouble(key + ".x");
                    double y = supplyBoxesConfig.getDouble(key + ".y");
                    double z = supplyBoxesConfig.getDouble(key + ".z");
                    // An unloaded world gives a null world here, and getSupplyInventory then
                    // returns null for that location.
                    World world = Bukkit.getWorld(worldName);
                    supplyContainers.put(uuid, new Location(world, x, y, z));
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load supply_boxes.yml: " + e.getMessage());
            }
        }
    }

    public SelectionState getSelectionState(UUID playerId) {
        return states.getOrDefault(playerId, SelectionState.NONE);
    }
    
    public void setSelectionState(UUID playerId, SelectionState state) {
        // Both null and NONE clear the entry, so the map only ever holds SELECTING.
        if (state == SelectionState.NONE || state == null) {
            states.remove(playerId);
        } else {
            states.put(playerId, state);
        }
    }
    
    public SelectionSession getSession(UUID playerId) {
        return sessions.get(playerId);
    }
    
    public void startSession(UUID playerId, Location startBlock) {
        // Clearing first cancels the tasks of any earlier session, so they cannot keep running
        // alongside the new ones.
        clearSelection(playerId);
        SelectionSession session = new SelectionSession(startBlock);
        sessions.put(playerId, session);
        states.put(playerId, SelectionState.SELECTING);
        
        Player player = Bukkit.getPlayer(playerId);
        // An offline player gets no preview task, but the timeout below is still scheduled.
        if (player != null) {
            BukkitTask previewTask = new BukkitRunnable() {
                @Override
                public void run() {
                    if (!player.isOnline()) {
                        cancel();
                        return;
                    }
                    // The session is read afresh on each run so that size changes show up, and the
                    // task stops itself once the session is cleared.
                    SelectionSession s = sessions.get(playerId);
                    if (s == null) {
                        cancel();
                        return;
                    }
                    
                    Location start = s.getGroundBlock();
                    double startX = start.getX();
                    double startY = start.getY();
                    double startZ = start.getZ();
                    
                    int sx = s.getSizeX();
                    int sy = s.getSizeY();
                    int sz = s.getSizeZ();
                    
                    // The bounds are block faces, and the ground block's column is always
                    // included. With ground X=10, sx=3 gives 10..13, covering blocks 10-12, and
                    // sx=-3 gives 8..11, covering blocks 8-10. Y starts one block above the
                    // ground: with ground Y=64, sy=2 gives 65..67 and sy=-2 gives 62..64.
                    double x1 = sx >= 0 ? startX : startX + sx + 1;
                    double x2 = sx >= 0 ? startX + sx : startX + 1;
                    
                    double y1 = sy >= 0 ? startY + 1 : startY + sy;
                    double y2 = sy >= 0 ? startY + 1 + sy : startY;
                    
                    double z1 = sz >= 0 ? startZ : startZ + sz + 1;
                    double z2 = sz >= 0 ? startZ + sz : startZ + 1;
                    
                    World world = start.getWorld();
                    if (world != null) {
                        Particle.DustOptions dust = new Particle.DustOptions(Color.fromRGB(85, 255, 85), 1.2f);
                        drawOutline(player, world, x1, x2, y1, y2, z1, z2, dust);
                    }
                }
            }.runTaskTimer(plugin, 0L, 10L);
            session.setPreviewTask(previewTask);
        }
        
        resetTimeout(playerId);
    }
    
    /**
     * Each call cancels the pending timeout and schedules a new one, so at most one is ever
     * waiting and the minute is counted from the latest call.
     */
    public void resetTimeout(UUID playerId) {
        SelectionSession session = sessions.get(playerId);
        if (session == null) return;
        
        session.updateActivity();
        if (session.getTimeoutTask() != null) {
            session.getTimeoutTask().cancel();
        }
        
        BukkitTask timeoutTask = new BukkitRunnable() {
            @Override
            public void run() {
                SelectionSession s = sessions.get(playerId);
                // A null session here means it was cleared before the timeout fired, so nothing is
                // sent.
                if (s != null) {
                    Player p = Bukkit.getPlayer(playerId);
                    if (p != null && p.isOnline()) {
                        p.sendMessage(Component.text("Selection process timed out after 1 minute of inactivity.").color(NamedTextColor.RED));
                        p.playSound(p.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                    }
                    clearSelection(playerId);
                }
            }
        }.runTaskLater(plugin, 1200L); // 60 seconds timeout
        session.setTimeoutTask(timeoutTask);
    }
    
    /**
     * The block corner on the ground block's column, one block above it when sizeY >= 0 and one
     * below otherwise. With ground Y=64 that is 65 for sizeY=2 and 63 for sizeY=-2, which matches
     * the preview's first block layer.
     */
    public Location getPointA(UUID playerId) {
        SelectionSession session = sessions.get(playerId);
        if (session == null) return null;
        Location start = session.getGroundBlock();
        return new Location(start.getWorld(), start.getBlockX(), start.getBlockY() + (session.getSizeY() >= 0 ? 1 : -1), start.getBlockZ());
    }
    
    /**
     * The opposite block corner, matching the preview box. With ground X=10, sizeX=3 gives 12 and
     * sizeX=-3 gives 8. With ground Y=64, sizeY=2 gives 66 and sizeY=-2 gives 62.
     */
    public Location getPointB(UUID playerId) {
        SelectionSession session = sessions.get(playerId);
        if (session == null) return null;
        Location start = session.getGroundBlock();
        return new Location(start.getWorld(), 
                start.getBlockX() + (session.getSizeX() >= 0 ? session.getSizeX() - 1 : session.getSizeX() + 1), 
                start.getBlockY() + session.getSizeY(), 
                start.getBlockZ() + (session.getSizeZ() >= 0 ? session.getSizeZ() - 1 : session.getSizeZ() + 1));
    }
    
    /**
     * True whenever a session exists, whatever its sizes are.
     */
    public boolean hasCompleteSelection(UUID playerId) {
        return sessions.containsKey(playerId);
    }
    
    /**
     * Also works for players without a session, and in every case deletes the per-player file in
     * the selections directory.
     */
    public void clearSelection(UUID playerId) {
        if (states.get(playerId) == SelectionState.SELECTING) {
            states.remove(playerId);
        }
        SelectionSession session = sessions.remove(playerId);
        if (session != null) {
            if (session.getPreviewTask() != null) {
                session.getPreviewTask().cancel();
            }
            if (session.getTimeoutTask() != null) {
                session.getTimeoutTask().cancel();
            }
        }
        File file = new File(selectionDir, playerId + ".yml");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * A null location removes both the map entry and the player's section in the YAML. Otherwise
     * the world name and coordinates are stored, which requires the location to have a world. The
     * whole file is rewritten on each call.
     */
    public void setSupplyContainer(UUID playerId, Location loc) {
        if (loc == null) {
            supplyContainers.remove(playerId);
            supplyBoxesConfig.set(playerId.toString(), null);
        } else {
            supplyContainers.put(playerId, loc.clone());
            supplyBoxesConfig.set(playerId.toString() + ".world", loc.getWorld().getName());
            supplyBoxesConfig.set(playerId.toString() + ".x", loc.getX());
            supplyBoxesConfig.set(playerId.toString() + ".y", loc.getY());
            supplyBoxesConfig.set(playerId.toString() + ".z", loc.getZ());
        }
        try {
            supplyBoxesConfig.save(supplyBoxesFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save supply_boxes.yml: " + e.getMessage());
        }
    }

    public Location getSupplyContainer(UUID playerId) {
        return supplyContainers.get(playerId);
    }

    /**
     * The result has an entry for every required material, 0 when the player has none, plus
     * matching stacks from the supply container. Other items are ignored, and the counts are not
     * compared with the required amounts here.
     */
    public Map<Material, Integer> getAvailableMaterials(Player player, Map<Material, Integer> requiredMaterials) {
        Map<Material, Integer> available = new HashMap<>();
        for (Material mat : requiredMaterials.keySet()) {
            available.put(mat, getInventoryCount(player, mat));
        }

        Inventory inv = getSupplyInventory(player);
        if (inv != null) {
            for (ItemStack item : inv.getContents()) {
                if (item != null && requiredMaterials.containsKey(item.getType())) {
                    available.put(item.getType(), available.getOrDefault(item.getType(), 0) + item.getAmount());
                }
            }
        }
        return available;
    }

    /**
     * The supply container's inventory when it is in the player's world and is still a container,
     * else null.
     */
    public Inventory getSupplyInventory(Player player) {
        Location loc = getSupplyContainer(player.getUniqueId());
        if (loc != null && loc.getWorld() != null && loc.getWorld().equals(player.getWorld())) {
            // Loading the chunk lets getBlock return the block that is really there, so a removed
            // container gives null.
            if (!loc.getChunk().isLoaded()) {
                loc.getChunk().load();
            }
            Block block = loc.getBlock();
            if (block.getState() instanceof Container container) {
                return container.getInventory();
            }
        }
        return null;
    }

    private int getInventoryCount(Player player, Material material) {
        int count = 0;
        // The off hand is added to the storage slots, while armor slots are not counted.
        ItemStack offHand = player.getInventory().getItemInOffHand();
        if (offHand != null && offHand.getType() == material) {
            count += offHand.getAmount();
        }
        // Storage slots only, so the off hand is not counted twice
        for (ItemStack item : player.getInventory().getStorageContents()) {
            if (item != null && item.getType() == material) {
                count += item.getAmount();
            }
        }
        return count;
    }

    /**
     * Draws all 12 edges of the box, four per face for bottom and top plus four vertical ones.
     */
    private void drawOutline(Player player, World world, double startX, double endX, double startY, double endY, double startZ, double endZ, Particle.DustOptions dust) {
        // Bottom face
        drawParticleLine(player, world, startX, startY, startZ, endX, startY, startZ, dust);
        drawParticleLine(player, world, startX, startY, startZ, startX, startY, endZ, dust);
        drawParticleLine(player, world, endX,   startY, startZ, endX,   startY, endZ,   dust);
        drawParticleLine(player, world, startX, startY, endZ,   endX,   startY, endZ,   dust);

        // Top face
        drawParticleLine(player, world, startX, endY, startZ, endX, endY, startZ, dust);
        drawParticleLine(player, world, startX, endY, startZ, startX, endY, endZ, dust);
        drawParticleLine(player, world, endX,   endY, startZ, endX,   endY, endZ,   dust);
        drawParticleLine(player, world, startX, endY, endZ,   endX,   endY, endZ,   dust);

        // Vertical edges
        drawParticleLine(player, world, startX, startY, startZ, startX, endY, startZ, dust);
        drawParticleLine(player, world, endX,   startY, startZ, endX,   endY, startZ, dust);
        drawParticleLine(player, world, startX, startY, endZ,   startX, endY, endZ,   dust);
        drawParticleLine(player, world, endX,   startY, endZ,   endX,   endY, endZ,   dust);
    }
    
    private void drawParticleLine(Player player, World world, double x1, double y1, double z1, double x2, double y2, double z2, Particle.DustOptions dust) {
        double dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
        // A 3-block edge gives 6 steps and 7 particles, one every half block.
        int steps = (int) (dist * 2); // 0.5 block density
        // An edge shorter than half a block would give 0 steps. Forcing 1 avoids dividing by zero
        // below and still draws both ends.
        if (steps == 0) steps = 1;

        for (int i = 0; i <= steps; i++) {
            double ratio = (double) i / steps;
            double x = x1 + (x2 - x1) * ratio;
            double y = y1 + (y2 - y1) * ratio;
            double z = z1 + (z2 - z1) * ratio;
            // Spawned through the player rather than the world, so only that player sees the
            // outline. A count of 1 with zero offset and speed puts each particle exactly on the
            // line.
            player.spawnParticle(Particle.DUST, x, y, z, 1, 0, 0, 0, 0, dust);
        }
    }

}
