/*
 * Starts one plug-in from its jar or classes folder in a server of its own, joins a player, then
 * turns each input line into a command, tab completion, chat, block or inventory change or click,
 * ticks the server and returns what was printed.
 */
package com.brividex.standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a Paper 1.21 server's console (not Paper itself): it loads one plug-in from its jar
 * or classes folder, joins the player Steve, and plays the server and its players line by line in
 * the language the README gives. The server runs one tick after each line.
 */
public class Console {
    private final Server server;
    private final World world;
    private final JavaPlugin plugin;
    private Player player;

    /** Starts the server in that folder with the plug-in, enabled. */
    @SuppressWarnings("unchecked")
    public Console(File folder, File pluginJar) throws Exception {
        server = new Server(folder);
        Bukkit.setServer(server);
        world = server.getWorld("world");
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginJar.toURI().toURL()}, Console.class.getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new IllegalArgumentException("No plugin.yml in " + pluginJar);
        }
        Map<String, Object> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, description);
        plugin.onEnable();
        player = server.join("Steve");
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("server"), new File(args[0]));
        System.out.print(console.server.takeOutput());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals(":stop")) {
            System.out.print(console.run(line));
        }
        System.out.print(console.run(":stop"));
    }

    /** Runs one line, then its ticks, and returns what was printed meanwhile. */
    public String run(String line) {
        String[] a = line.trim().split("\\s+");
        int ticks = 1;
        try {
            if (line.startsWith("/") || line.startsWith("tab /")) {
                command(line.substring(line.indexOf('/') + 1), line.startsWith("tab"));
            } else if (a[0].equals(":tick")) {
                ticks = Integer.parseInt(a[1]);
            } else if (a[0].equals(":look")) {
                player.setTarget(a.length < 4 ? null : block(a, 1).getLocation());
            } else if (a[0].equals(":fill")) {
                BlockData data = Bukkit.createBlockData(a[7]);
                box(a).forEach(block -> block.setBlockData(data));
            } else if (a[0].equals(":blocks")) {
                box(a).stream().filter(block -> !block.getType().isAir()).forEach(block -> server.print(
                        block.getX() + " " + block.getY() + " " + block.getZ() + " " + block.getBlockData().getAsString()));
            } else if (a[0].equals(":give")) {
                player.getInventory().addItem(new ItemStack(Material.valueOf(a[1].toUpperCase()), Integer.parseInt(a[2])));
            } else if (a[0].equals(":put")) {
                container(a).addItem(new ItemStack(Material.valueOf(a[4].toUpperCase()), Integer.parseInt(a[5])));
            } else if (a[0].equals(":inv")) {
                ItemStack[] items = a.length < 4 ? player.getInventory().getContents() : container(a).getContents();
                for (int slot = 0; slot < items.length; slot++) {
                    if (items[slot] != null) {
                        server.print("slot " + slot + ": " + items[slot].getType() + " x" + items[slot].getAmount());
                    }
                }
            } else if (a[0].equals(":click")) {
                player.setSneaking(a.length > 4 && a[4].equalsIgnoreCase("sneak"));
                server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(a, 1), EquipmentSlot.HAND));
            } else if (a[0].equals(":player")) {
                player = server.join(a[1]);
            } else if (a[0].equals(":op")) {
                player.setOp(true);
            } else if (a[0].equals(":stop")) {
                plugin.onDisable();
                ticks = 0;
            } else {
                chat(line);
            }
            for (int i = 0; i < ticks; i++) {
                // Ticks happen only here, as many as the line asks, where a Paper server ticks by
                // itself about twenty times a second.
                server.tick();
            }
        } catch (Exception e) {
            server.print("Error: " + e);
        }
        return server.takeOutput();
    }

    private void command(String text, boolean tab) {
        String[] words = (tab ? text : text.trim()).split(" +", -1);
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            server.print("Unknown command: /" + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (tab) {
            server.print(String.valueOf(command.getTabCompleter().onTabComplete(player, command, words[0], args)));
        } else {
            // The executor is called directly, so its result is dropped; Bukkit's own dispatch
            // checks the command's permission first and prints its usage when the executor returns
            // false.
            command.getExecutor().onCommand(player, command, words[0], args);
        }
    }

    /** Paper fires chat off the main thread, and broadcasts it unless a listener cancels it. */
    private void chat(String line) throws InterruptedException {
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(line));
        Thread thread = new Thread(() -> server.getPluginManager().callEvent(event));
        thread.start();
        thread.join();
        if (!event.isCancelled()) {
            server.print("<" + player.getName() + "> " + line);
        }
    }

    private Block block(String[] a, int from) {
        return world.getBlockAt(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
    }

    private List<Block> box(String[] a) {
        Block one = block(a, 1);
        Block two = block(a, 4);
        List<Block> blocks = new ArrayList<>();
        for (int y = Math.min(one.getY(), two.getY()); y <= Math.max(one.getY(), two.getY()); y++) {
            for (int x = Math.min(one.getX(), two.getX()); x <= Math.max(one.getX(), two.getX()); x++) {
                for (int z = Math.min(one.getZ(), two.getZ()); z <= Math.max(one.getZ(), two.getZ()); z++) {
                    blocks.add(world.getBlockAt(x, y, z));
                }
            }
        }
        return blocks;
    }

    private Inventory container(String[] a) {
        if (block(a, 1).getState() instanceof Container container) {
            return container.getInventory();
        }
        throw new IllegalArgumentException("no container at " + a[1] + " " + a[2] + " " + a[3]);
    }
}
