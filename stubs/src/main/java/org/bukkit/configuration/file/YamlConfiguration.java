package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Paper 1.21 server API (not Paper itself): a YAML file as nested maps, on
 * SnakeYAML, with paths whose parts are split by dots.
 */
public class YamlConfiguration {
    private Map<String, Object> root = new LinkedHashMap<>();

    public void load(File file) throws IOException {
        try (Reader reader = new FileReader(file)) {
            // A top-level list or scalar throws ClassCastException here, where Bukkit reports an
            // invalid configuration.
            Map<String, Object> loaded = new Yaml().load(reader);
            root = loaded == null ? new LinkedHashMap<>() : loaded;
        }
    }

    /**
     * Missing parent folders are not created, so saving into one throws, unlike Bukkit's save,
     * which creates them first.
     */
    public void save(File file) throws IOException {
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(root, writer);
        }
    }

    /** A null value removes the path. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        }
        if (value == null) {
            map.remove(keys[keys.length - 1]);
        } else {
            map.put(keys[keys.length - 1], value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    /** The top-level keys; deep paths are not listed. */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(root.keySet());
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }
}
