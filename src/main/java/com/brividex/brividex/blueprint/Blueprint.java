/*
 * Holds a saved build: its name, its creator, its bounding-box size and a list of blocks with
 * positions and block data strings. getRequiredMaterials turns those blocks into item counts. It
 * uses getRequiredItem to map each placed block type to the item a player would need for it.
 */
package com.brividex.brividex.blueprint;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;

public class Blueprint {

    private final String name;
    private final String creatorName;
    private final String creatorUUID;
    private final int width;
    private final int height;
    private final int depth;
    /**
     * Stored by reference as passed in, and getBlocks returns that same list.
     */
    private final List<BlueprintBlock> blocks;

    public Blueprint(String name, String creatorName, String creatorUUID,
                     int width, int height, int depth, List<BlueprintBlock> blocks) {
        this.name = name;
        this.creatorName = creatorName;
        this.creatorUUID = creatorUUID;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.blocks = blocks;
    }

    public String getName() {
        return name;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorUUID() {
        return creatorUUID;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public List<BlueprintBlock> getBlocks() {
        return blocks;
    }

    /**
     * Calculates the required items to build this blueprint.
     *
     * @return A map of Material to required amount.
     */
    public Map<Material, Integer> getRequiredMaterials() {
        // Counts one item per counted block; for example, three WALL_TORCH blocks and two STONE
        // blocks give TORCH=3 and STONE=2.
        Map<Material, Integer> requirements = new HashMap<>();
        for (BlueprintBlock b : blocks) {
            // Names that Material does not know yield null and are skipped, like air.
            Material blockMat = Material.getMaterial(b.getMaterial());
            if (blockMat == null || blockMat.isAir()) continue;
            // Upper halves (half=upper) and bed heads (part=head) are skipped, so a two-block door
            // or bed counts as one item.
            String dataStr = b.getBlockData().toLowerCase();
            if (dataStr.contains("half=upper") || dataStr.contains("part=head")) {
                continue;
            }
            Material itemMat = getRequiredItem(blockMat);
            // A null from getRequiredItem means the block needs no item, so nothing is added.
            if (itemMat != null) {
                requirements.put(itemMat, requirements.getOrDefault(itemMat, 0) + 1);
            }
        }
        return requirements;
    }

    public static Material getRequiredItem(Material blockMaterial) {
        // Blocks whose item differs from the block are mapped explicitly: wall torches to torches,
        // crops and stems to their seed or produce item, and wire to redstone or string. Fluids
        // and fire need nothing.
        switch (blockMaterial) {
            case WALL_TORCH:
                return Material.TORCH;
            case SOUL_WALL_TORCH:
                return Material.SOUL_TORCH;
            case REDSTONE_WALL_TORCH:
                return Material.REDSTONE_TORCH;
            case FIRE:
            case SOUL_FIRE:
                return null;
            case WATER:
            case LAVA:
                return null;
            case CARROTS:
                return Material.CARROT;
            case POTATOES:
                return Material.POTATO;
            case BEETROOTS:
                return Material.BEETROOT_SEEDS;
            case WHEAT:
                return Material.WHEAT_SEEDS;
            case PUMPKIN_STEM:
            case ATTACHED_PUMPKIN_STEM:
                return Material.PUMPKIN_SEEDS;
            case MELON_STEM:
            case ATTACHED_MELON_STEM:
                return Material.MELON_SEEDS;
            case SWEET_BERRY_BUSH:
                return Material.SWEET_BERRIES;
            case COCOA:
                return Material.COCOA_BEANS;
            case BAMBOO_SAPLING:
                return Material.BAMBOO;
            case REDSTONE_WIRE:
                return Material.REDSTONE;
            case TRIPWIRE:
                return Material.STRING;
            default:
                // Any other block type that is also an item is its own requirement; block-only
                // types give null.
                if (blockMaterial.isItem()) {
                    return blockMaterial;
                }
                return null;
        }
    }
}
