package org.bukkit.block.structure;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself). LEFT_RIGHT turns north and south into
 * each other, FRONT_BACK east and west.
 */
public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK
}
