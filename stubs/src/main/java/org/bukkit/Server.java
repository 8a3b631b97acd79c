// Stand-in for a Spigot server: java -cp stubs.jar org.bukkit.Server PLUGIN.jar [Essentials] [PlaceholderAPI]
package org.bukkit;

import com.earth2me.essentials.Essentials;

import java.io.File;
import java.io.InputStream;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInConsole;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.*;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Loads the plugin jars, runs the scheduler on the main thread and turns console lines into players,
 * events and commands. It is also the console, which may run every command.
 */
public final class Server extends StandInConsole implements CommandSender {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private long tick;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        Server server = new Server();
        // The plugin stand-ins come first: the plugin soft-depends on them.
        for (String arg : args) {
            JavaPlugin standIn = "Essentials".equals(arg) ? new Essentials() : "PlaceholderAPI".equals(arg) ? new JavaPlugin() { } : null;
            if (standIn != null) {
                server.add(standIn, new PluginDescriptionFile(arg, "stand-in", standIn.getClass().getName()));
            }
        }
        // Jars are enabled in the order given on the command line, with none of Bukkit's sorting
        // by depend and softdepend.
        for (String arg : args) {
            if (arg.endsWith(".jar")) {
                server.load(new File(arg));
            }
        }
        server.plugins.forEach(plugin -> plugin.setEnabled(true));
        server.runConsole();
    }

    /** As a server loads a plugin jar: plugin.yml, then the main class in a class loader of its own. */
    private void load(File jar) throws Exception {
        URLClassLoader classLoader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        try (InputStream pluginYml = classLoader.findResource("plugin.yml").openStream()) {
            PluginDescriptionFile description = new PluginDescriptionFile(pluginYml);
            add(Class.forName(description.getMain(), true, classLoader).asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance(), description);
        }
    }

    private void add(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description);
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        description.getCommands().forEach((name, options) -> {
            PluginCommand command = new PluginCommand(name);
            commands.put(name, command);
            ((List<?>) options.getOrDefault("aliases", List.of())).forEach(alias -> commands.putIfAbsent((String) alias, command));
        });
    }

    @Override
    protected void tick() {
        scheduler.mainThreadHeartbeat(++tick);
    }

    @Override
    protected void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).setEnabled(false);
        }
    }

    @Override
    protected void handle(String line, String[] words, String rest) {
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(this, words[1], new InetSocketAddress(words.length > 2 ? rest : "127.0.0.1", 50000 + players.size()));
                players.put(words[1], player);
                print(words[1] + " joined the game");
                pluginManager.callEvent(new PlayerJoinEvent(player));
            }
            case "quit" -> leave(player(words[1]));
            case "chat" -> {
                Player player = player(words[1]);
                print("<" + words[1] + "> " + rest);
                // As on a real server, chat reaches the plugins off the main thread.
                new Thread(() -> pluginManager.callEvent(new AsyncPlayerChatEvent(player, rest)), "Chat Thread").start();
            }
            case "death" -> {
                print(words[1] + " died: " + rest);
                pluginManager.callEvent(new PlayerDeathEvent(player(words[1]), rest));
            }
            case "kick" -> {
                pluginManager.callEvent(new PlayerKickEvent(player(words[1]), rest));
                print("Kicked " + words[1] + ": " + rest);
                leave(player(words[1]));
            }
            case "op" -> {
                ops.add(words[1]);
                print("Made " + words[1] + " a server operator");
            }
            case "as" -> {
                String command = rest.startsWith("/") ? rest.substring(1) : rest;
                pluginManager.callEvent(new PlayerCommandPreprocessEvent(player(words[1]), "/" + command));
                // The command runs as typed whatever the listeners did with the event, whereas in
                // Bukkit a cancelled or rewritten PlayerCommandPreprocessEvent stops or changes
                // it.
                dispatch(player(words[1]), command);
            }
            case "nick" -> {
                if (!(pluginManager.getPlugin("Essentials") instanceof Essentials essentials)) {
                    print("Essentials is not loaded.");
                    return;
                }
                essentials.getUser(player(words[1])).setNickname(rest);
                print(words[1] + " is now known as " + rest);
            }
            case "tab" -> print("Completions: " + commands.get(words[1]).tabComplete(this, words[1], rest.split(" ", -1)));
            default -> {
                pluginManager.callEvent(new ServerCommandEvent(line));
                // Listeners cannot cancel or rewrite the console line in this stub, unlike
                // Bukkit's ServerCommandEvent, which has setCancelled and setCommand.
                dispatch(this, line);
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ");
        // The label is looked up exactly as typed, whereas Bukkit's command map lowercases it
        // first, so a capitalised command is unknown here.
        PluginCommand command = commands.get(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        }
    }

    private void leave(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        players.remove(player.getName());
        print(player.getName() + " left the game");
    }

    private Player player(String name) {
        return Objects.requireNonNull(players.get(name), () -> "no player named " + name + " is online");
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        print(message);
    }

    public boolean isOp(String name) {
        return ops.contains(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    /**
     * A fixed string in this stub, not the version of the running server.
     */
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    public String getIp() {
        return "";
    }

    /**
     * Fixed in this stub, whereas Bukkit gives the port and the player limit from the server's
     * settings.
     */
    public int getPort() {
        return 25565;
    }

    public int getMaxPlayers() {
        return 20;
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }
}
