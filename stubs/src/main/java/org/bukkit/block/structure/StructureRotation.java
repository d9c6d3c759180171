package org.bukkit.block.structure;

/** Stand-in for the Paper 1.21 server API (not Paper itself), in clockwise quarter turns. */
public enum StructureRotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90
}
