package org.bukkit.block.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.structure.Mirror;
import org.bukkit.block.structure.StructureRotation;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): a material and its properties, read
 * from and written as strings like "minecraft:oak_door[facing=north,half=lower]".
 */
public class BlockData {
    private static final Pattern FORMAT = Pattern.compile("(?:minecraft:)?([a-z_]+)(?:\\[([a-z_]+=[a-z0-9_]+(?:,[a-z_]+=[a-z0-9_]+)*)])?");
    private static final List<String> FACES = List.of("north", "east", "south", "west");

    private final Material material;
    private final Map<String, String> properties = new TreeMap<>();

    /**
     * Keeps only the properties written in the string and checks none of their names or values,
     * unlike Paper, which fills in defaults and rejects unknown properties.
     */
    public BlockData(String data) {
        Matcher m = FORMAT.matcher(data.toLowerCase().trim());
        material = m.matches() ? Material.getMaterial(m.group(1).toUpperCase()) : null;
        if (material == null) {
            throw new IllegalArgumentException("Could not parse data: " + data);
        }
        if (m.group(2) != null) {
            for (String property : m.group(2).split(",")) {
                String[] pair = property.split("=");
                properties.put(pair[0], pair[1]);
            }
        }
    }

    public Material getMaterial() {
        return material;
    }

    public String getAsString() {
        String name = "minecraft:" + material.name().toLowerCase();
        if (properties.isEmpty()) {
            return name;
        }
        return properties.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.joining(",", name + "[", "]"));
    }

    /** Turns a horizontal facing, and on quarter turns swaps axis=x and axis=z. */
    public void rotate(StructureRotation rotation) {
        int face = FACES.indexOf(properties.get("facing"));
        if (face >= 0) {
            properties.put("facing", FACES.get((face + rotation.ordinal()) % 4));
        }
        String axis = properties.get("axis");
        if (rotation.ordinal() % 2 == 1 && ("x".equals(axis) || "z".equals(axis))) {
            properties.put("axis", axis.equals("x") ? "z" : "x");
        }
    }

    /**
     * Changes only a horizontal facing, while Paper's mirror also flips other state such as a
     * door's hinge.
     */
    public void mirror(Mirror mirror) {
        int face = FACES.indexOf(properties.get("facing"));
        if (face >= 0 && (mirror == Mirror.LEFT_RIGHT && face % 2 == 0 || mirror == Mirror.FRONT_BACK && face % 2 == 1)) {
            properties.put("facing", FACES.get((face + 2) % 4));
        }
    }
}
