package fr.quanovik.servernotify.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Read-only view of one YAML file. Values are looked up by dotted path ("notifications.player-join"),
 * and every getter returns its default when the key is absent or of another type, so an empty
 * config yields the defaults.
 */
public final class SimpleYamlConfig {

    private final Map<?, ?> root;

    public SimpleYamlConfig() {
        this(Collections.emptyMap());
    }

    private SimpleYamlConfig(Map<?, ?> root) {
        this.root = root;
    }

    public static SimpleYamlConfig load(File file) throws IOException {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            Object data = new Yaml(new SafeConstructor(new LoaderOptions())).load(in);
            return new SimpleYamlConfig(data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap());
        } catch (YAMLException exception) {
            throw new IOException("Invalid YAML in " + file.getName(), exception);
        }
    }

    public String getString(String path, String defaultValue) {
        Object value = get(path);
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean defaultValue) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public long getLong(String path, long defaultValue) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public double getDouble(String path, double defaultValue) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public List<String> getStringList(String path, List<String> defaultValue) {
        Object value = get(path);
        if (!(value instanceof List)) {
            return defaultValue;
        }
        List<String> result = new ArrayList<>();
        for (Object item : (List<?>) value) {
            result.add(String.valueOf(item));
        }
        return result;
    }

    private Object get(String path) {
        Object current = root;
        for (String key : path.split("\\.")) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }
}
