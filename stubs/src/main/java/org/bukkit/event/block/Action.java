package org.bukkit.event.block;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the kind of a click. */
public enum Action {
    RIGHT_CLICK_BLOCK
}
