/* Stand-in for the Bukkit API (see README): only the members this plug-in and bStats call. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Top-level keys only; a value that is not set falls back to its default. */
public abstract class FileConfiguration {
    final Map<String, Object> values = new LinkedHashMap<>();
    final Map<String, Object> defaults = new LinkedHashMap<>();
    String header = "";
    boolean copyDefaults;

    private Object get(String path) {
        return values.containsKey(path) ? values.get(path) : defaults.get(path);
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        // A value set only in the defaults wins over def here, while Bukkit's two-argument
        // getBoolean returns def whenever the path is not set and does not look at the defaults.
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean isSet(String path) {
        return values.containsKey(path);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public void save(File file) throws IOException {
        Map<String, Object> out = new LinkedHashMap<>();
        if (copyDefaults) {
            out.putAll(defaults);
        }
        out.putAll(values);
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        StringBuilder text = new StringBuilder();
        for (String line : header.isEmpty() ? new String[0] : header.split("\n", -1)) {
            text.append("# ").append(line).append('\n');
        }
        text.append(out.isEmpty() ? "" : new Yaml(options).dump(out));
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }
}
