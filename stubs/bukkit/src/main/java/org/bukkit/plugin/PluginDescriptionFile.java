// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** The parsed plugin.yml. */
public final class PluginDescriptionFile {

    private final String name;
    private final String version;
    private final String main;
    private final Map<?, ?> commands;

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = Collections.emptyMap();
    }

    public PluginDescriptionFile(InputStream pluginYml) {
        Map<?, ?> yaml = new Yaml(new SafeConstructor(new LoaderOptions())).load(pluginYml);
        this.name = String.valueOf(yaml.get("name"));
        this.version = String.valueOf(yaml.get("version"));
        this.main = String.valueOf(yaml.get("main"));
        this.commands = yaml.get("commands") instanceof Map ? (Map<?, ?>) yaml.get("commands") : Collections.emptyMap();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Command names, each with its aliases (a list or a single string in plugin.yml). */
    public Map<String, List<String>> getCommandAliases() {
        Map<String, List<String>> result = new java.util.LinkedHashMap<>();
        commands.forEach((command, options) -> {
            Object aliases = options instanceof Map ? ((Map<?, ?>) options).get("aliases") : null;
            result.put(String.valueOf(command), aliases instanceof List ? ((List<?>) aliases).stream().map(String::valueOf).toList()
                    : aliases == null ? List.of() : List.of(String.valueOf(aliases)));
        });
        return result;
    }
}
