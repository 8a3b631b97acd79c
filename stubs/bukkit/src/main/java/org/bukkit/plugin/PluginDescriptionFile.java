// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;

import org.yaml.snakeyaml.*;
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

    /** Command names, each with the aliases listed in plugin.yml. */
    public Map<String, List<String>> getCommandAliases() {
        Map<String, List<String>> result = new HashMap<>();
        commands.forEach((command, options) -> result.put((String) command, ((Map<?, ?>) options).get("aliases") instanceof List<?> aliases
                ? aliases.stream().map(String::valueOf).toList() : List.of()));
        return result;
    }
}
