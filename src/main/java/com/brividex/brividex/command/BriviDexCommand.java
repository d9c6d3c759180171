/*
 * Handles the plugin's player command and its tab completion, sending each subcommand to a handler
 * that works through the plugin's selection, blueprint and build-task managers and answers with
 * coloured chat messages and sounds. Rotate and mirror build a new blueprint with moved
 * coordinates and turned block data, then make it the player's active blueprint. Preview starts a
 * repeating task per player that draws a particle box around the active blueprint's bounds at the
 * block the player looks at. Running previews are kept in a map keyed by player UUID, so rotating
 * or loading can restart a preview and a second preview call stops it.
 */
package com.brividex.brividex.command;

import com.brividex.brividex.BriviDexPlugin;
import com.brividex.brividex.blueprint.Blueprint;
import com.brividex.brividex.blueprint.BlueprintBlock;
import com.brividex.brividex.blueprint.BlueprintManager;
import com.brividex.brividex.selection.SelectionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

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
import org.bukkit.block.data.BlockData;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class BriviDexCommand implements CommandExecutor, TabCompleter {
    private final BriviDexPlugin plugin;
    /**
     * Maps a player's UUID to their running preview task; an entry means a preview is on, and
     * handlePreview uses this to decide whether to start or stop. Entries are removed when a
     * preview is toggled off, is restarted, or times out.
     */
    private final Map<UUID, BukkitTask> activePreviews = new HashMap<>();

    public BriviDexCommand(BriviDexPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage line; each handler sends its
     * own errors. Only players get past the first check, because every handler needs a location, a
     * look target or a UUID.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(Component.text("Only players can execute this command.").color(NamedTextColor.RED));
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendHelpMessage(player);
            return true;
        }

        // The subcommand is lowercased, so "SAVE" and "save" go the same way; the arguments after
        // it are passed on as typed.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "select":
                handleSelect(player);
                break;
            case "blueprint":
                // "blueprint rotate <op>" is a longer form of "rotate <op>": the operation sits at
                // args[2] here and at args[1] below.
                if (args.length >= 3 && args[1].equalsIgnoreCase("rotate")) {
                    handleRotation(player, args[2]);
                } else {
                    sendHelpMessage(player);
                }
                break;
            case "rotate":
                if (args.length >= 2) {
                    handleRotation(player, args[1]);
                } else {
                    player.sendMessage(Component.text("Usage: /he rotate <left|right|mirror|flip>").color(NamedTextColor.RED));
                }
                break;
            case "save":
                handleSave(player, args);
                break;
            case "load":
                handleLoad(player, args);
                break;
            case "list":
                handleList(player);
                break;
            case "info":
            case "view":
                handleInfo(player, args);
                break;
            case "preview":
                handlePreview(player);
                break;
            case "cancel":
                handleCancel(player);
                break;
            case "delete":
                handleDelete(player, args);
                break;
            case "setup":
            case "supply":
                handleSupply(player, args);
                break;
            default:
                sendHelpMessage(player);
                break;
        }

        return true;
    }

    private void handleSelect(Player player) {
        // Ray-traces up to 32 blocks to the block being looked at; null means nothing solid is in
        // that range.
        Block targetBlock = player.getTargetBlockExact(32);
        if (targetBlock == null) {
            player.sendMessage(Component.text("You must look at a starting block within 32 blocks to start selection!").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        SelectionManager selMgr = plugin.getSelectionManager();
        // The selection session starts at the targeted block's location; growing the box and
        // saving go through chat input handled by the selection manager, not through this class.
        selMgr.startSession(player.getUniqueId(), targetBlock.getLocation());

        player.sendMessage(Component.text("★ Selection mode enabled at (" + targetBlock.getX() + ", " + targetBlock.getY() + ", " + targetBlock.getZ() + ")!").color(NamedTextColor.YELLOW));
        player.sendMessage(Component.text("  - Type 'x', 'y', or 'z' in chat to expand the box (e.g. 'x 20 y 20 z -20').").color(NamedTextColor.GRAY));
        player.sendMessage(Component.text("  - Type 'cancel' to exit, or type a name (e.g. 'my_house') to save.").color(NamedTextColor.GRAY));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.2f);
    }

    /**
     * Accepts left/ccw, right/cw, mirror and flip, case-insensitively. Each builds a new blueprint
     * instead of changing the active one, and the new one replaces it.
     */
    private void handleRotation(Player player, String operation) {
        Blueprint activeBp = plugin.getBlueprintManager().getActiveBlueprint(player);
        if (activeBp == null) {
            player.sendMessage(Component.text("No blueprint loaded! Load one first using /brividex load <name>").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        String op = operation.toLowerCase();
        Blueprint rotated = null;
        String opName = "";

        if (op.equals("left") || op.equals("ccw")) {
            rotated = rotateBlueprint(activeBp, StructureRotation.COUNTERCLOCKWISE_90);
            opName = "rotated 90 degrees counter-clockwise";
        } else if (op.equals("right") || op.equals("cw")) {
            rotated = rotateBlueprint(activeBp, StructureRotation.CLOCKWISE_90);
            opName = "rotated 90 degrees clockwise";
        } else if (op.equals("mirror")) {
            rotated = mirrorBlueprint(activeBp, Mirror.LEFT_RIGHT); // Mirror across the X-axis: z to -z
            opName = "mirrored across the X-axis (north and south swap)";
        } else if (op.equals("flip")) {
            rotated = mirrorBlueprint(activeBp, Mirror.FRONT_BACK); // Flip across the Z-axis: x to -x
            opName = "flipped across the Z-axis (east and west swap)";
        } else {
            player.sendMessage(Component.text("Unknown rotation type! Use left, right, mirror, or flip.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Nothing is stored until an operation is known to be valid, so an unknown word leaves the
        // active blueprint untouched.
        plugin.getBlueprintManager().setActiveBlueprint(player, rotated);

        player.sendMessage(Component.text("Blueprint " + opName + ".").color(NamedTextColor.GREEN));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);

        // Refresh particle preview if it was running
        UUID playerId = player.getUniqueId();
        // The preview task works out the box bounds once when it starts, so it has to be stopped
        // and started again to show the rotated size. The entry is removed first so that
        // handlePreview starts a new preview instead of seeing one running and turning it off. If
        // the player is not looking at a block at this moment, the preview stays off.
        if (activePreviews.containsKey(playerId)) {
            activePreviews.remove(playerId).cancel();
            // Trigger standard toggle back on to initialize immediate rendering update
            handlePreview(player);
        }
    }

    /**
     * Turns every block's x and z about the blueprint origin and turns its block data the same
     * way; y, material, name, creator and height stay the same. Width and depth are worked out
     * again from the new coordinates.
     */
    private Blueprint rotateBlueprint(Blueprint bp, StructureRotation rotation) {
        List<BlueprintBlock> newBlocks = new ArrayList<>();
        for (BlueprintBlock b : bp.getBlocks()) {
            int x = b.getX();
            int y = b.getY();
            int z = b.getZ();
            int newX = x;
            int newZ = z;
            // Clockwise 90 maps (x, z) to (-z, x), so a block at x 1, z 2 moves to x -2, z 1;
            // counter-clockwise maps the same block to x 2, z -1. Clockwise 180 negates both, and
            // any other rotation leaves the coordinates as they are.
            if (rotation == StructureRotation.CLOCKWISE_90) {
                newX = -z;
                newZ = x;
            } else if (rotation == StructureRotation.CLOCKWISE_180) {
                newX = -x;
                newZ = -z;
            } else if (rotation == StructureRotation.COUNTERCLOCKWISE_90) {
                newX = z;
                newZ = -x;
            }

            String blockDataStr = b.getBlockData();
            try {
                // The stored block data string is parsed so that directional states such as facing
                // or axis turn with the block; the rotated state is written back as a string.
                BlockData data = Bukkit.createBlockData(blockDataStr);
                data.rotate(rotation);
                blockDataStr = data.getAsString();
            } catch (Exception ex) {
                // Keep old string if rotation/parsing fails
            }

            newBlocks.add(new BlueprintBlock(newX, y, newZ, b.getMaterial(), blockDataStr));
        }

        // Bounds are swapped when rotating 90 deg left or right
        int minX = 0, maxX = 0, minZ = 0, maxZ = 0;
        for (BlueprintBlock b : newBlocks) {
            if (b.getX() < minX) minX = b.getX();
            if (b.getX() > maxX) maxX = b.getX();
            if (b.getZ() < minZ) minZ = b.getZ();
            if (b.getZ() > maxZ) maxZ = b.getZ();
        }

        int newWidth = maxX - minX + 1;
        int newDepth = maxZ - minZ + 1;

        return new Blueprint(bp.getName(), bp.getCreatorName(), bp.getCreatorUUID(), newWidth, bp.getHeight(), newDepth, newBlocks);
    }

    /**
     * Reflects coordinates and block data, and builds a new blueprint. Width and depth are copied
     * unchanged, because a mirror only negates one axis and does not swap x and z.
     */
    private Blueprint mirrorBlueprint(Blueprint bp, Mirror mirror) {
        List<BlueprintBlock> newBlocks = new ArrayList<>();
        for (BlueprintBlock b : bp.getBlocks()) {
            int x = b.getX();
            int y = b.getY();
            int z = b.getZ();

            int newX = x;
            int newZ = z;

            // Blocks move along the axis on which their data is mirrored: LEFT_RIGHT turns north
            // and south into each other, FRONT_BACK east and west.
            if (mirror == Mirror.LEFT_RIGHT) {
                newZ = -z;
            } else if (mirror == Mirror.FRONT_BACK) {
                newX = -x;
            }

            String blockDataStr = b.getBlockData();
            try {
                BlockData data = Bukkit.createBlockData(blockDataStr);
                data.mirror(mirror);
                blockDataStr = data.getAsString();
            } catch (Exception ex) {
                // Keep original if mirroring fails
            }

            newBlocks.add(new BlueprintBlock(newX, y, newZ, b.getMaterial(), blockDataStr));
        }

        return new Blueprint(bp.getName(), bp.getCreatorName(), bp.getCreatorUUID(), bp.getWidth(), bp.getHeight(), bp.getDepth(), newBlocks);
    }

    /**
     * Only args[1] is used as the name, so any further words are ignored. A complete selection
     * (both points set) must exist before the blueprint manager scans the region between the two
     * points.
     */
    private void handleSave(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /brividex save <name>").color(NamedTextColor.RED));
            return;
        }

        String name = args[1];
        SelectionManager selMgr = plugin.getSelectionManager();

        if (!selMgr.hasCompleteSelection(player.getUniqueId())) {
            player.sendMessage(Component.text("You must select Point A and Point B first using a Compass!").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        Location locA = selMgr.getPointA(player.getUniqueId());
        Location locB = selMgr.getPointB(player.getUniqueId());

        player.sendMessage(Component.text("Scanning region and saving blueprint...").color(NamedTextColor.YELLOW));
        // The scan runs inside this call, and its true or false result is the only thing that
        // decides which message the player gets.
        boolean success = plugin.getBlueprintManager().saveBlueprint(player, name, locA, locB);

        if (success) {
            player.sendMessage(Component.text("Blueprint '" + name + "' saved successfully!").color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
        } else {
            player.sendMessage(Component.text("Failed to save blueprint. Verify selections are valid.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    /**
     * A failed load (null) leaves any running preview as it is; a successful one always ends with
     * a preview running or, if no block is targeted, an error message.
     */
    private void handleLoad(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /brividex load <name>").color(NamedTextColor.RED));
            return;
        }

        String name = args[1];
        Blueprint bp = plugin.getBlueprintManager().loadBlueprint(player, name);

        if (bp != null) {
            player.sendMessage(Component.text("Blueprint '" + bp.getName() + "' loaded successfully!").color(NamedTextColor.GREEN));
            player.sendMessage(Component.text("Hold a Compass and Shift+Right-Click a block to construct it.").color(NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);

            // Refresh particle preview if it was running for the player, to show preview of newly loaded blueprint
            UUID playerId = player.getUniqueId();
            // The old preview is removed before handlePreview is called. If it stayed in the map,
            // that call would see it and only turn it off, leaving no preview of the new
            // blueprint.
            if (activePreviews.containsKey(playerId)) {
                activePreviews.remove(playerId).cancel();
            }
            // Trigger preview toggle again to show preview of the loaded blueprint
            handlePreview(player);
        } else {
            player.sendMessage(Component.text("Blueprint '" + name + "' not found.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    private void handleList(Player player) {
        // Lists every blueprint file the manager reports, not only the player's own; each line
        // shows name, creator and block count.
        List<BlueprintManager.BlueprintFileInfo> list = plugin.getBlueprintManager().listBlueprints();
        if (list.isEmpty()) {
            player.sendMessage(Component.text("No blueprints found on the server.").color(NamedTextColor.YELLOW));
            return;
        }

        player.sendMessage(Component.text("==== Saved Blueprints ====").color(NamedTextColor.GOLD));
        for (BlueprintManager.BlueprintFileInfo info : list) {
            player.sendMessage(Component.text(" - ")
                    .append(Component.text(info.getName()).color(NamedTextColor.YELLOW))
                    .append(Component.text(" by " + info.getCreator() + " (" + info.getBlockCount() + " blocks)").color(NamedTextColor.GRAY)));
        }
    }

    /**
     * With a name, the blueprint is loaded through the manager; without one, the player's active
     * blueprint is shown. Either way, null gives the same usage message.
     */
    private void handleInfo(Player player, String[] args) {
        Blueprint bp = null;
        if (args.length >= 2) {
            String name = args[1];
            bp = plugin.getBlueprintManager().loadBlueprint(player, name);
        } else {
            bp = plugin.getBlueprintManager().getActiveBlueprint(player);
        }

        if (bp == null) {
            player.sendMessage(Component.text("No blueprint loaded, and no blueprint name specified. Usage: /brividex info <name>").color(NamedTextColor.RED));
            return;
        }

        player.sendMessage(Component.text("==== Blueprint Details: " + bp.getName() + " ====").color(NamedTextColor.GOLD));
        player.sendMessage(Component.text("Creator: ").color(NamedTextColor.YELLOW).append(Component.text(bp.getCreatorName()).color(NamedTextColor.WHITE)));
        player.sendMessage(Component.text("Size: ").color(NamedTextColor.YELLOW).append(Component.text(bp.getWidth() + "x" + bp.getHeight() + "x" + bp.getDepth()).color(NamedTextColor.WHITE)));
        player.sendMessage(Component.text("Total Blocks: ").color(NamedTextColor.YELLOW).append(Component.text(bp.getBlocks().size()).color(NamedTextColor.WHITE)));

        // Materials are listed in the order the returned map iterates, and each name goes through
        // formatName, so OAK_PLANKS is shown as "Oak Planks".
        Map<Material, Integer> reqs = bp.getRequiredMaterials();
        player.sendMessage(Component.text("Required Materials:").color(NamedTextColor.YELLOW));
        if (reqs.isEmpty()) {
            player.sendMessage(Component.text(" - None").color(NamedTextColor.GRAY));
        } else {
            for (Map.Entry<Material, Integer> entry : reqs.entrySet()) {
                player.sendMessage(Component.text(" - ")
                        .append(Component.text(formatName(entry.getKey().name())).color(NamedTextColor.WHITE))
                        .append(Component.text(": " + entry.getValue()).color(NamedTextColor.GREEN)));
            }
        }
    }

    /**
     * Works as a toggle: if a preview is running it is cancelled and nothing else happens,
     * otherwise a new task is started. A blueprint must be active even to turn a preview off.
     */
    private void handlePreview(Player player) {
        Blueprint bp = plugin.getBlueprintManager().getActiveBlueprint(player);
        if (bp == null) {
            player.sendMessage(Component.text("No blueprint loaded! Load one first using /brividex load <name>").color(NamedTextColor.RED));
            return;
        }

        UUID playerId = player.getUniqueId();
        if (activePreviews.containsKey(playerId)) {
            activePreviews.remove(playerId).cancel();
            player.sendMessage(Component.text("Visual preview toggled OFF.").color(NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1.0f, 0.8f);
            return;
        }

        Block targetBlock = player.getTargetBlockExact(32);
        if (targetBlock == null) {
            player.sendMessage(Component.text("You must look at a block within 32 blocks to start the visual preview!").color(NamedTextColor.RED));
            return;
        }

        // Kept as a fallback origin for ticks where the player is looking at nothing within range.
        Location previewOrigin = targetBlock.getLocation();
        player.sendMessage(Component.text("Visual preview toggled ON. Align your blueprint relative to where you look.").color(NamedTextColor.GREEN));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 1.0f, 1.2f);

        // Calculate blueprint relative bounds (from point 0,0,0)
        int minX = 0, maxX = 0, minY = 0, maxY = 0, minZ = 0, maxZ = 0;
        // Bounds are relative to the blueprint origin and, as in rotateBlueprint, start at 0 so
        // the origin is always inside. They are worked out once here and copied into final locals
        // for the task, so later changes to the blueprint are only seen after a restart.
        for (BlueprintBlock b : bp.getBlocks()) {
            if (b.getX() < minX) minX = b.getX();
            if (b.getX() > maxX) maxX = b.getX();
            if (b.getY() < minY) minY = b.getY();
            if (b.getY() > maxY) maxY = b.getY();
            if (b.getZ() < minZ) minZ = b.getZ();
            if (b.getZ() > maxZ) maxZ = b.getZ();
        }

        final int fMinX = minX, fMaxX = maxX, fMinY = minY, fMaxY = maxY, fMinZ = minZ, fMaxZ = maxZ;

        // Start dynamic task that tracks where player looks!
        BukkitTask previewTask = new BukkitRunnable() {
            // Counts the timer's runs for this task only; each run is 10 ticks apart.
            int runs = 0;

            @Override
            public void run() {
                if (!player.isOnline() || runs >= 40) { // Time out after 20 seconds (40 runs * 10 ticks)
                    // The task removes its own map entry on timeout or logout, so the next preview
                    // call starts a new preview instead of trying to cancel a finished one.
                    activePreviews.remove(playerId);
                    this.cancel();
                    if (player.isOnline()) {
                        player.sendMessage(Component.text("Preview timeout complete.").color(NamedTextColor.GRAY));
                    }
                    return;
                }

                // Raytrace live target block or fall back to the initial target
                Block currentTarget = player.getTargetBlockExact(32);
                // The origin follows the player's current look target on every run, so the box
                // moves as they aim; if the ray-trace finds nothing, the block first targeted is
                // used.
                Location origin = (currentTarget != null) ? currentTarget.getLocation() : previewOrigin;

                // Shift box up one block to sit on top of the target block rather than inside it
                double startX = origin.getX() + fMinX;
                // Adding 1 to each max makes the box cover the whole last block. With origin x
                // 100, minX 0 and maxX 4, the box runs from 100 to 105, five blocks wide.
                double endX = origin.getX() + fMaxX + 1.0;
                // With origin y 64, minY 0 and maxY 2, the box runs from 65 to 68, which is the
                // three layers above the targeted block.
                double startY = origin.getY() + 1.0 + fMinY;
                double endY = origin.getY() + 1.0 + fMaxY + 1.0;
                double startZ = origin.getZ() + fMinZ;
                double endZ = origin.getZ() + fMaxZ + 1.0;

                World world = origin.getWorld();
                if (world != null) {
                    // A new dust option is made on every run: RGB 255, 85, 85 at size 1.2.
                    Particle.DustOptions dust = new Particle.DustOptions(Color.fromRGB(255, 85, 85), 1.2f);
                    drawOutline(player, world, startX, endX, startY, endY, startZ, endZ, dust);
                }
                runs++;
            }
        }.runTaskTimer(plugin, 0L, 10L); // Spawns bounding box particles every half-second
        activePreviews.put(playerId, previewTask);
    }

    /**
     * Draws the box's 12 edges: the first four form the bottom square at startY, the next four the
     * top square at endY, and the last four the vertical edges at the corners.
     */
    private void drawOutline(Player player, World world, double startX, double endX, double startY, double endY, double startZ, double endZ, Particle.DustOptions dust) {
        drawParticleLine(player, world, startX, startY, startZ, endX, startY, startZ, dust);
        drawParticleLine(player, world, startX, startY, startZ, startX, startY, endZ, dust);
        drawParticleLine(player, world, endX, startY, startZ, endX, startY, endZ, dust);
        drawParticleLine(player, world, startX, startY, endZ, endX, startY, endZ, dust);
        drawParticleLine(player, world, startX, endY, startZ, endX, endY, startZ, dust);
        drawParticleLine(player, world, startX, endY, startZ, startX, endY, endZ, dust);
        drawParticleLine(player, world, endX, endY, startZ, endX, endY, endZ, dust);
        drawParticleLine(player, world, startX, endY, endZ, endX, endY, endZ, dust);
        drawParticleLine(player, world, startX, startY, startZ, startX, endY, startZ, dust);
        drawParticleLine(player, world, endX, startY, startZ, endX, endY, startZ, dust);
        drawParticleLine(player, world, startX, startY, endZ, startX, endY, endZ, dust);
        drawParticleLine(player, world, endX, startY, endZ, endX, endY, endZ, dust);
    }

    private void drawParticleLine(Player player, World world, double x1, double y1, double z1, double x2, double y2, double z2, Particle.DustOptions dust) {
        double dist = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2) + Math.pow(z2 - z1, 2));
        int steps = (int) (dist * 2.0); // 1 dot per 0.5 block
        if (steps == 0) steps = 1;

        for (int i = 0; i <= steps; i++) {
            double ratio = (double) i / steps;
            double x = x1 + (x2 - x1) * ratio;
            double y = y1 + (y2 - y1) * ratio;
            double z = z1 + (z2 - z1) * ratio;
            // Player.spawnParticle sends the dust only to this player, so other players do not see
            // the preview. Count is 1 with no offset or speed.
            player.spawnParticle(Particle.DUST, x, y, z, 1, 0.0, 0.0, 0.0, 0.0, dust);
        }
    }

    /**
     * The build-task manager is asked about an active task first, so the player gets a clear
     * message when there is nothing to cancel.
     */
    private void handleCancel(Player player) {
        if (plugin.getBuildTaskManager().hasActiveTask(player.getUniqueId())) {
            plugin.getBuildTaskManager().stopTask(player.getUniqueId());
            player.sendMessage(Component.text("Construction task cancelled.").color(NamedTextColor.YELLOW));
            player.playSound(player.getLocation(), Sound.ENTITY_ITEM_BREAK, 1.0f, 1.0f);
        } else {
            player.sendMessage(Component.text("You do not have any active construction task running.").color(NamedTextColor.RED));
        }
    }

    private void handleDelete(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(Component.text("Usage: /brividex delete <name>").color(NamedTextColor.RED));
            return;
        }

        String name = args[1];
        // The manager's boolean alone chooses the message, so every failure is reported with the
        // creator-or-operator text.
        boolean success = plugin.getBlueprintManager().deleteBlueprint(player, name);
        if (success) {
            player.sendMessage(Component.text("Blueprint '" + name + "' deleted successfully.").color(NamedTextColor.GREEN));
            player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1.0f, 1.2f);
        } else {
            player.sendMessage(Component.text("Could not delete blueprint '" + name + "'. You must be the creator or an operator to delete it.").color(NamedTextColor.RED));
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
        }
    }

    /**
     * Only "clear" and "info" are acted on. No argument or any other word falls through to the
     * usage and hint lines below. Supply containers are set elsewhere, by the compass interaction
     * the hint describes.
     */
    private void handleSupply(Player player, String[] args) {
        UUID playerId = player.getUniqueId();
        SelectionManager selMgr = plugin.getSelectionManager();

        if (args.length >= 2) {
            String sub = args[1].toLowerCase();
            if (sub.equals("clear")) {
                // Sets the player's supply container to null; "info" then reports that no
                // container is set.
                selMgr.setSupplyContainer(playerId, null);
                player.sendMessage(Component.text("Your active supply container has been cleared.").color(NamedTextColor.GREEN));
                player.playSound(player.getLocation(), Sound.BLOCK_LAVA_EXTINGUISH, 1.0f, 1.0f);
                return;
            } else if (sub.equals("info")) {
                Location loc = selMgr.getSupplyContainer(playerId);
                if (loc == null) {
                    player.sendMessage(Component.text("You do not have an active supply container configured. Shift+Right-Click a container (chest, barrel, etc.) with a Compass to set one.").color(NamedTextColor.YELLOW));
                } else {
                    player.sendMessage(Component.text("==== Active Supply Container ====").color(NamedTextColor.GOLD));
                    player.sendMessage(Component.text("World: ").color(NamedTextColor.YELLOW).append(Component.text(loc.getWorld() != null ? loc.getWorld().getName() : "unknown").color(NamedTextColor.WHITE)));
                    // Reads the block now at the stored location, so the type shown is whatever is
                    // there at this moment, not what was there when it was bound.
                    player.sendMessage(Component.text("Block: ").color(NamedTextColor.YELLOW).append(Component.text(loc.getBlock().getType().name()).color(NamedTextColor.WHITE)));
                    player.sendMessage(Component.text("Location: ").color(NamedTextColor.YELLOW).append(Component.text("(" + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ() + ")").color(NamedTextColor.WHITE)));
                }
                return;
            }
        }

        player.sendMessage(Component.text("Usage: /he supply <info|clear>").color(NamedTextColor.RED));
        player.sendMessage(Component.text("Hint: Shift+Right-Click a container with a Compass to bind it as your supply container.").color(NamedTextColor.GRAY));
    }

    private void sendHelpMessage(Player player) {
        player.sendMessage(Component.text("==== BriviDex Commands ====").color(NamedTextColor.GOLD));
        player.sendMessage(Component.text("/he select ").color(NamedTextColor.YELLOW).append(Component.text("- Start blueprint selection process (Point A & B)").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he rotate <left|right|mirror|flip> ").color(NamedTextColor.YELLOW).append(Component.text("- Rotate or mirror the active blueprint").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he save <name> ").color(NamedTextColor.YELLOW).append(Component.text("- Save current selection as a blueprint (Legacy/Fallback)").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he load <name> ").color(NamedTextColor.YELLOW).append(Component.text("- Load blueprint into active session").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he list ").color(NamedTextColor.YELLOW).append(Component.text("- List all saved blueprints").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he info [name] ").color(NamedTextColor.YELLOW).append(Component.text("- View blueprint details and required materials").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he preview ").color(NamedTextColor.YELLOW).append(Component.text("- Toggle holographic bounding box preview").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he supply clear ").color(NamedTextColor.YELLOW).append(Component.text("- Clear your active supply container").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he supply info ").color(NamedTextColor.YELLOW).append(Component.text("- View details of your active supply container").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he cancel ").color(NamedTextColor.YELLOW).append(Component.text("- Cancel active construction task").color(NamedTextColor.GRAY)));
        player.sendMessage(Component.text("/he delete <name> ").color(NamedTextColor.YELLOW).append(Component.text("- Delete a blueprint").color(NamedTextColor.GRAY)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-players get no suggestions, as onCommand would reject them anyway.
        if (!(sender instanceof Player)) return new ArrayList<>();
        List<String> list = new ArrayList<>();

        if (args.length == 1) {
            list.add("select");
            list.add("rotate");
            list.add("blueprint");
            list.add("save");
            list.add("load");
            list.add("list");
            list.add("info");
            list.add("preview");
            list.add("supply");
            list.add("cancel");
            list.add("delete");
            // Each suggestion list is filtered to the entries that start with the lowercased text
            // typed so far; an empty argument keeps them all.
            return list.stream().filter(s -> s.startsWith(args[0].toLowerCase())).collect(Collectors.toList());
        } else if (args.length == 2) {
            String sub = args[0].toLowerCase();
            if (sub.equals("load") || sub.equals("info") || sub.equals("delete")) {
                // Blueprint names come from the same file listing as the list command and are
                // fetched again on every key press that reaches this branch.
                List<String> names = plugin.getBlueprintManager().listBlueprints().stream()
                        .map(BlueprintManager.BlueprintFileInfo::getName)
                        .collect(Collectors.toList());
                return names.stream().filter(s -> s.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            } else if (sub.equals("supply")) {
                list.add("clear");
                list.add("info");
                return list.stream().filter(s -> s.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            } else if (sub.equals("rotate")) {
                list.add("left");
                list.add("right");
                list.add("mirror");
                list.add("flip");
                return list.stream().filter(s -> s.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            } else if (sub.equals("blueprint")) {
                list.add("rotate");
                return list.stream().filter(s -> s.startsWith(args[1].toLowerCase())).collect(Collectors.toList());
            }
        } else if (args.length == 3) {
            String sub = args[0].toLowerCase();
            // Operation names are suggested for the third word only after "blueprint rotate",
            // matching the longer form handled in onCommand.
            if (sub.equals("blueprint") && args[1].equalsIgnoreCase("rotate")) {
                list.add("left");
                list.add("right");
                list.add("mirror");
                list.add("flip");
                return list.stream().filter(s -> s.startsWith(args[2].toLowerCase())).collect(Collectors.toList());
            }
        }

        return new ArrayList<>();
    }

    /**
     * Turns an enum-style name into words: it lowercases the name, splits it on underscores,
     * upper-cases each word's first letter and joins the words with spaces, so "RED_NETHER_BRICKS"
     * becomes "Red Nether Bricks".
     */
    public static String formatName(String materialName) {
        String[] words = materialName.toLowerCase().split("_");
        StringBuilder result = new StringBuilder();
        for (String w : words) {
            // A space goes in only once the builder holds text, so there is no space at the start.
            if (!result.isEmpty()) {
                result.append(" ");
            }
            result.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return result.toString();
    }
}
