package org.bukkit.inventory;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the hand of an interaction. */
public enum EquipmentSlot {
    HAND, OFF_HAND
}
