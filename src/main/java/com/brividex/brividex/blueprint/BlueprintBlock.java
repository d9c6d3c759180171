package com.brividex.brividex.blueprint;

/**
 * One captured block of a blueprint: its position relative to the blueprint's origin, its
 * Material name and its block data string.
 */
public class BlueprintBlock {

    private final int x;
    private final int y;
    private final int z;
    private final String material;
    private final String blockData;

    public BlueprintBlock(int x, int y, int z, String material, String blockData) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.material = material;
        this.blockData = blockData;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public String getMaterial() {
        return material;
    }

    public String getBlockData() {
        return blockData;
    }
}
