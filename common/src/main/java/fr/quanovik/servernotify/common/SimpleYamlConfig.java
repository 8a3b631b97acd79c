/*
 * Loads a YAML file through SnakeYAML's SafeConstructor into a tree of maps. Typed lookups walk
 * that tree one dotted segment at a time. The tree is fixed at construction, so a reload means
 * loading a new instance. A type mismatch gives the caller's default instead of a converted value,
 * except in getString, which turns any scalar into text.
 */
package fr.quanovik.servernotify.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * One YAML file, read by dotted path ("low-tps.threshold"). A getter returns its default when the key
 * is absent or of another type, so an empty config gives every default.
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
            // A file that is empty, or whose top level is a list or a scalar, loads as an empty
            // config, so every getter returns its default.
            return new SimpleYamlConfig(data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap());
        } catch (YAMLException exception) {
            // YAMLException is unchecked, so wrapping it lets callers handle bad syntax and
            // unreadable files in one catch of IOException.
            throw new IOException("Invalid YAML in " + file.getName(), exception);
        }
    }

    public String getString(String path, String defaultValue) {
        Object value = get(path);
        // A number is read as text, so "threshold: 15" gives "15"; a map or a list gives the
        // default.
        return value == null || value instanceof Map || value instanceof List ? defaultValue : String.valueOf(value);
    }

    public boolean getBoolean(String path, boolean defaultValue) {
        // Only real YAML booleans count, so a quoted "true" is a String and gives the default.
        return get(path) instanceof Boolean value ? value : defaultValue;
    }

    public long getLong(String path, long defaultValue) {
        // Any numeric value is accepted and truncated, so 2.9 gives 2.
        return get(path) instanceof Number value ? value.longValue() : defaultValue;
    }

    public double getDouble(String path, double defaultValue) {
        return get(path) instanceof Number value ? value.doubleValue() : defaultValue;
    }

    public List<String> getStringList(String path, List<String> defaultValue) {
        return get(path) instanceof List<?> value ? value.stream().map(String::valueOf).toList() : defaultValue;
    }

    private Object get(String path) {
        Object current = root;
        // "low-tps.threshold" looks up "low-tps" and then "threshold". A key that contains a dot
        // can't be reached. A non-string key, such as a bare 5, is stored as an Integer and does
        // not match the string "5".
        for (String key : path.split("\\.")) {
            current = current instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return current;
    }
}
