// Stands in for Bukkit's FileConfiguration: YAML looked up by dotted path.
package org.bukkit.configuration.file;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Object root;

    public FileConfiguration(InputStream yaml) { root = new Yaml().load(yaml); }

    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            // Non-string YAML keys such as numbers never match; Bukkit turns keys into strings.
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
}
