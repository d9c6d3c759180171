package org.bukkit;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the materials BriviDex names. */
public enum Material {
    /**
     * Only these materials exist here, so names of the many other materials in Paper's enum give
     * null from getMaterial.
     */
    AIR, STONE, DIRT, FARMLAND, DIRT_PATH, OAK_PLANKS, OAK_LOG, GLASS, COBBLESTONE, OAK_DOOR, OAK_STAIRS,
    RED_BED, CHEST, BARREL, COMPASS, TORCH, SOUL_TORCH, REDSTONE_TORCH, REDSTONE, STRING, CARROT, POTATO,
    BEETROOT_SEEDS, WHEAT, WHEAT_SEEDS, PUMPKIN_SEEDS, MELON_SEEDS, SWEET_BERRIES, COCOA_BEANS, BAMBOO,
    FROGSPAWN, SHORT_GRASS, TALL_GRASS, FERN, LARGE_FERN, SEAGRASS, KELP,
    // Blocks that have no item form.
    WALL_TORCH(false), SOUL_WALL_TORCH(false), REDSTONE_WALL_TORCH(false), CARROTS(false), POTATOES(false),
    BEETROOTS(false), PUMPKIN_STEM(false), ATTACHED_PUMPKIN_STEM(false), MELON_STEM(false),
    ATTACHED_MELON_STEM(false), FIRE(false), SOUL_FIRE(false), WATER(false), LAVA(false), NETHER_PORTAL(false),
    END_PORTAL(false), END_GATEWAY(false), PISTON_HEAD(false), MOVING_PISTON(false), BUBBLE_COLUMN(false),
    TRIPWIRE(false), REDSTONE_WIRE(false), KELP_PLANT(false), TALL_SEAGRASS(false), SWEET_BERRY_BUSH(false),
    COCOA(false), BAMBOO_SAPLING(false);

    private final boolean item;

    Material() {
        this(true);
    }

    Material(boolean item) {
        this.item = item;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isItem() {
        return item;
    }

    /** The material of that exact name, or null. */
    public static Material getMaterial(String name) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }
}
