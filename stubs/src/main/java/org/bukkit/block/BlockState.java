package org.bukkit.block;

/** Stand-in for the Paper 1.21 server API (not Paper itself): the state of a block. */
public class BlockState {
}
