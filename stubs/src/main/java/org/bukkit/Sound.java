package org.bukkit;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the sounds BriviDex plays. */
public enum Sound {
    ENTITY_VILLAGER_NO, ENTITY_PLAYER_LEVELUP, ENTITY_ITEM_BREAK, BLOCK_NOTE_BLOCK_PLING, BLOCK_NOTE_BLOCK_BASS,
    BLOCK_NOTE_BLOCK_CHIME, BLOCK_LAVA_EXTINGUISH
}
