/* Stand-in for the server: a plug-in's config.yml, read and written with SnakeYAML. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    /** Defaults by their full path, in the order they were added. */
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Options options = new Options();
    private String header;
    private boolean copyDefaults;

    private FileConfiguration(Map<String, Object> values) {
        this.values = values;
    }

    public static FileConfiguration load(File file) {
        Map<String, Object> values = null;
        if (file.isFile()) {
            try {
                values = new Yaml().load(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                // An unreadable file throws here, whereas Bukkit's
                // YamlConfiguration.loadConfiguration logs the error and returns an empty config.
                throw new IllegalStateException("Cannot read " + file, e);
            }
        }
        return new FileConfiguration(values == null ? new LinkedHashMap<>() : values);
    }

    public void save(File file) throws IOException {
        StringBuilder text = new StringBuilder();
        if (header != null) {
            for (String line : header.split("\n")) {
                text.append("# ").append(line).append('\n');
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        text.append(new Yaml(dumperOptions).dump(values));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    public Options options() {
        return options;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
        if (copyDefaults) {
            copyDefault(path, value);
        }
    }

    private void copyDefault(String path, Object value) {
        if (get(path) == null) {
            set(path, value);
        }
    }

    public String getString(String path) {
        Object value = get(path);
        if (value == null) {
            value = defaults.get(path);
        }
        return value == null || value instanceof Map ? null : value.toString();
    }

    public ConfigurationSection getConfigurationSection(String path) {
        Object section = get(path);
        return section instanceof Map ? deep -> keys((Map<?, ?>) section, "", deep) : null;
    }

    private static Set<String> keys(Map<?, ?> section, String prefix, boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        section.forEach((key, value) -> {
            keys.add(prefix + key);
            if (deep && value instanceof Map) {
                keys.addAll(keys((Map<?, ?>) value, prefix + key + ".", true));
            }
        });
        return keys;
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        section.put(keys[keys.length - 1], value);
    }

    public class Options {

        public Options header(String value) {
            header = value;
            return this;
        }

        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            if (value) {
                defaults.forEach(FileConfiguration.this::copyDefault);
            }
            return this;
        }
    }
}
