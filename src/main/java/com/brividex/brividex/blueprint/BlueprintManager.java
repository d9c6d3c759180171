/*
 * Saves a box of world blocks as a pretty-printed JSON blueprint in the plugin's blueprints
 * folder, and it loads, lists and deletes those files. It also keeps each player's active
 * blueprint in memory. saveBlueprint scans the box and records blocks relative to the first
 * corner. loadBlueprint parses a file and makes it the player's active blueprint. File names are
 * the lowercased blueprint name plus .json, and each file access goes through
 * resolveBlueprintFile. Overwriting and deleting a file are limited to operators and the player
 * whose UUID the file records.
 */
package com.brividex.brividex.blueprint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BlueprintManager {

    private final Plugin plugin;
    private final File blueprintDir;
    private final Gson gson;
    /**
     * Keyed by player UUID and held only in memory, not written to disk; a load or a
     * setActiveBlueprint call replaces any earlier entry.
     */
    private final Map<UUID, Blueprint> activeBlueprints = new HashMap<>();

    public BlueprintManager(Plugin plugin) {
        this.plugin = plugin;
        // Created on construction so that later saves can write into it.
        this.blueprintDir = new File(plugin.getDataFolder(), "blueprints");
        if (!blueprintDir.exists()) {
            blueprintDir.mkdirs();
        }
        this.gson = new GsonBuilder().setPrettyPrinting().create();
    }

    /**
     * Checks if a material is considered non-placeable clutter and should be excluded.
     *
     * @param material The material to check
     * @return true if the material should be excluded
     */
    public static boolean isNonPlaceableClutter(Material material) {
        // Matches by identity against a fixed list; any type not listed, including other plants,
        // is kept when a blueprint is saved.
        return material == Material.WATER
                || material == Material.LAVA
                || material == Material.FIRE
                || material == Material.SOUL_FIRE
                || material == Material.NETHER_PORTAL
                || material == Material.END_PORTAL
                || material == Material.END_GATEWAY
                || material == Material.PISTON_HEAD
                || material == Material.MOVING_PISTON
                || material == Material.BUBBLE_COLUMN
                || material == Material.FROGSPAWN
                || material == Material.SHORT_GRASS
                || material == Material.TALL_GRASS
                || material == Material.FERN
                || material == Material.LARGE_FERN
                || material == Material.SEAGRASS
                || material == Material.TALL_SEAGRASS
                || material == Material.KELP
                || material == Material.KELP_PLANT;
    }

    /**
     * Returns false on a missing corner or world, corners in different worlds, a name that
     * resolves outside the folder, a refused overwrite or a write error. It returns true only
     * after the JSON is written.
     */
    public boolean saveBlueprint(Player player, String name, Location pointA, Location pointB) {
        if (pointA == null || pointB == null || pointA.getWorld() == null || !pointA.getWorld().equals(pointB.getWorld())) {
            return false;
        }

        World world = pointA.getWorld();
        int minX = Math.min(pointA.getBlockX(), pointB.getBlockX());
        int maxX = Math.max(pointA.getBlockX(), pointB.getBlockX());
        int minY = Math.min(pointA.getBlockY(), pointB.getBlockY());
        int maxY = Math.max(pointA.getBlockY(), pointB.getBlockY());
        int minZ = Math.min(pointA.getBlockZ(), pointB.getBlockZ());
        int maxZ = Math.max(pointA.getBlockZ(), pointB.getBlockZ());

        // Offsets are taken from pointA, not from the minimum corner, so they can be negative.
        // With pointA at x=10 and pointB at x=7, the block at x=7 gets relX -3, while width is
        // 10-7+1 = 4.
        int originX = pointA.getBlockX();
        int originY = pointA.getBlockY();
        int originZ = pointA.getBlockZ();

        int width = maxX - minX + 1;
        int height = maxY - minY + 1;
        int depth = maxZ - minZ + 1;

        List<BlueprintBlock> blocks = new ArrayList<>();
        // Y is the outer loop, so blocks are listed layer by layer from the lowest y upward, and
        // within a layer by x and then by z.
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    Block block = world.getBlockAt(x, y, z);
                    if (block.getType().isAir()) continue;
                    if (isNonPlaceableClutter(block.getType())) {
                        continue;
                    }

                    Material type = block.getType();
                    String blockDataStr = block.getBlockData().getAsString();

                    // Farmland and dirt paths are recorded as plain dirt with default dirt data,
                    // so the blueprint and its material count ask for dirt.
                    if (type == Material.FARMLAND || type == Material.DIRT_PATH) {
                        type = Material.DIRT;
                        blockDataStr = Bukkit.createBlockData(Material.DIRT).getAsString();
                    }

                    int relX = x - originX;
                    int relY = y - originY;
                    int relZ = z - originZ;
                    blocks.add(new BlueprintBlock(relX, relY, relZ, type.name(), blockDataStr));
                }
            }
        }

        Blueprint blueprint = new Blueprint(name, player.getName(), player.getUniqueId().toString(),
                width, height, depth, blocks);

        // The file name is lowercased, while the blueprint keeps the name as given.
        File file = resolveBlueprintFile(name);
        if (file == null) {
            return false;
        }
        // An existing file with the same lowercased name is overwritten only by an operator or by
        // its creator, as with delete.
        if (file.exists() && !player.isOp() && !isCreator(player, file)) {
            return false;
        }
        try (FileWriter writer = new FileWriter(file)) {
            gson.toJson(blueprint, writer);
            return true;
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save blueprint " + name + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null when the name resolves outside the folder, when no file exists, or when reading
     * or parsing fails. A successful non-null parse also becomes the player's active blueprint.
     */
    public Blueprint loadBlueprint(Player player, String name) {
        File file = resolveBlueprintFile(name);
        if (file == null || !file.exists()) {
            return null;
        }

        try (FileReader reader = new FileReader(file)) {
            Blueprint blueprint = gson.fromJson(reader, Blueprint.class);
            if (blueprint != null) {
                activeBlueprints.put(player.getUniqueId(), blueprint);
            }
            return blueprint;
        } catch (IOException | JsonParseException e) {
            plugin.getLogger().warning("Failed to load blueprint " + name + ": " + e.getMessage());
            return null;
        }
    }

    private File resolveBlueprintFile(String name) {
        // Lowercasing makes names case-insensitive, so Tower and tower share tower.json.
        File file = new File(blueprintDir, name.toLowerCase() + ".json");
        try {
            // Canonical paths resolve .. segments and links, so a name such as ../config points
            // outside blueprintDir and yields null.
            if (!file.getCanonicalFile().toPath().startsWith(blueprintDir.getCanonicalFile().toPath())) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public Blueprint getActiveBlueprint(Player player) {
        return activeBlueprints.get(player.getUniqueId());
    }

    /**
     * A null blueprint clears the entry, the same as clearActiveBlueprint.
     */
    public void setActiveBlueprint(Player player, Blueprint blueprint) {
        if (blueprint == null) {
            activeBlueprints.remove(player.getUniqueId());
        } else {
            activeBlueprints.put(player.getUniqueId(), blueprint);
        }
    }

    public void clearActiveBlueprint(Player player) {
        activeBlueprints.remove(player.getUniqueId());
    }

    /**
     * Parses every .json file in full to report its stored name, creator and block count. Files
     * that fail to read or parse are left out without a message. A null from listFiles gives an
     * empty list.
     */
    public List<BlueprintFileInfo> listBlueprints() {
        List<BlueprintFileInfo> list = new ArrayList<>();
        File[] files = blueprintDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) return list;

        for (File f : files) {
            try (FileReader reader = new FileReader(f)) {
                Blueprint bp = gson.fromJson(reader, Blueprint.class);
                if (bp != null) {
                    // Reports the name stored inside the file, which may differ in case from the
                    // file name.
                    list.add(new BlueprintFileInfo(bp.getName(), bp.getCreatorName(), bp.getBlocks().size()));
                }
            } catch (IOException | JsonParseException ignored) {
            }
        }
        return list;
    }

    /**
     * Operators can delete any file that resolves inside the folder; other players can delete only
     * a file whose stored creatorUUID equals theirs. The method also returns false when the file
     * is missing or the delete fails.
     */
    public boolean deleteBlueprint(Player player, String name) {
        File file = resolveBlueprintFile(name);
        if (file == null || !file.exists()) return false;

        if (player.isOp()) {
            return file.delete();
        }

        // The file is closed before delete, because an open handle can stop deletion on some
        // platforms.
        return isCreator(player, file) && file.delete();
    }

    /**
     * True when the file reads as a blueprint whose creatorUUID is the player's; false when it
     * cannot be read or parsed.
     */
    private boolean isCreator(Player player, File file) {
        try (FileReader reader = new FileReader(file)) {
            Blueprint bp = gson.fromJson(reader, Blueprint.class);
            // Compared as strings, in the UUID toString form that saveBlueprint writes.
            return bp != null && bp.getCreatorUUID().equals(player.getUniqueId().toString());
        } catch (IOException | JsonParseException e) {
            return false;
        }
    }

    /**
     * A summary row for listBlueprints, holding only the name, the creator and the block count of
     * a parsed file.
     */
    public static class BlueprintFileInfo {
        private final String name;
        private final String creator;
        private final int blockCount;

        public BlueprintFileInfo(String name, String creator, int blockCount) {
            this.name = name;
            this.creator = creator;
            this.blockCount = blockCount;
        }

        public String getName() {
            return name;
        }

        public String getCreator() {
            return creator;
        }

        public int getBlockCount() {
            return blockCount;
        }
    }
}
