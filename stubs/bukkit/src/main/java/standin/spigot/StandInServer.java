/*
 * Stand-in for a Spigot server (Spigot cannot be had here): loads plugin jars as a server does, runs
 * a 20-tick main thread with the scheduler, and turns console lines into players, events and
 * commands. Usage: java -jar spigot-server.jar [Essentials] [PlaceholderAPI] PLUGIN.jar...
 */
package standin.spigot;

import com.earth2me.essentials.Essentials;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer implements Server {

    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final JavaPluginLoader loader = new JavaPluginLoader(this);
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StandInPlayer> players = new ConcurrentHashMap<>();
    private final Set<String> ops = ConcurrentHashMap.newKeySet();
    private final BlockingQueue<String> consoleLines = new LinkedBlockingQueue<>();
    private final ExecutorService chatThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Chat Thread");
        thread.setDaemon(true);
        return thread;
    });
    private final CommandSender console = new CommandSender() {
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
    };

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer();
        // The plugin stand-ins come first, as the soft dependencies of the jars.
        for (String arg : args) {
            if ("Essentials".equals(arg)) {
                server.add(new Essentials(), new PluginDescriptionFile(arg, "2.20.1", Essentials.class.getName()));
            } else if ("PlaceholderAPI".equals(arg)) {
                server.add(new PlaceholderAPIPlugin(), new PluginDescriptionFile(arg, "2.11.6", PlaceholderAPIPlugin.class.getName()));
            }
        }
        for (String arg : args) {
            if (arg.endsWith(".jar")) {
                JavaPlugin plugin = server.loader.loadPlugin(new File(arg));
                server.add(plugin, null);
            }
        }
        server.plugins.forEach(server.loader::enablePlugin);
        server.print("Done! Type a console line, or stop.");
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    server.consoleLines.add(line);
                }
            } catch (Exception ignored) {
                // The console closed: the server stops as when "stop" is typed.
            }
            server.consoleLines.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        server.run();
    }

    private void add(JavaPlugin plugin, PluginDescriptionFile description) {
        if (description != null) {
            loader.initialize(plugin, description);
        }
        plugins.add(plugin);
        pluginManager.addPlugin(plugin);
        plugin.getDescription().getCommandAliases().forEach((name, aliases) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(Locale.ROOT), command);
            aliases.forEach(alias -> commands.putIfAbsent(alias.toLowerCase(Locale.ROOT), command));
        });
    }

    /** The main thread: console lines, then scheduled tasks, 20 times a second. */
    private void run() throws InterruptedException {
        long tick = 0;
        while (true) {
            long start = System.currentTimeMillis();
            for (String line; (line = consoleLines.poll()) != null; ) {
                if ("stop".equals(line.trim())) {
                    for (int i = plugins.size() - 1; i >= 0; i--) {
                        loader.disablePlugin(plugins.get(i));
                    }
                    print("Server stopped.");
                    System.exit(0);
                }
                try {
                    handle(line.trim());
                } catch (RuntimeException exception) {
                    print("Cannot run '" + line + "': " + exception);
                }
            }
            scheduler.mainThreadHeartbeat(++tick);
            Thread.sleep(Math.max(0L, 50L - (System.currentTimeMillis() - start)));
        }
    }

    private void handle(String line) throws InterruptedException {
        String[] words = line.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : "";
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> join(words[1], words.length > 2 ? words[2] : "127.0.0.1");
            case "quit" -> leave(player(words[1]));
            case "chat" -> {
                Player player = player(words[1]);
                print("<" + player.getName() + "> " + rest);
                // As on a real server, chat reaches the plugins off the main thread.
                chatThread.execute(() -> call(new AsyncPlayerChatEvent(player, rest)));
            }
            case "death" -> {
                print(words[1] + " died: " + rest);
                call(new PlayerDeathEvent(player(words[1]), rest));
            }
            case "kick" -> {
                PlayerKickEvent event = new PlayerKickEvent(player(words[1]), rest);
                call(event);
                if (!event.isCancelled()) {
                    print("Kicked " + words[1] + ": " + event.getReason());
                    leave(event.getPlayer());
                }
            }
            case "op" -> {
                ops.add(words[1].toLowerCase(Locale.ROOT));
                print("Made " + words[1] + " a server operator");
            }
            case "as" -> {
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player(words[1]),
                        rest.startsWith("/") ? rest : "/" + rest);
                call(event);
                if (!event.isCancelled()) {
                    dispatch(event.getPlayer(), event.getMessage().substring(1));
                }
            }
            case "nick" -> {
                if (!(pluginManager.getPlugin("Essentials") instanceof Essentials essentials)) {
                    print("Essentials is not loaded.");
                    return;
                }
                essentials.getUser(player(words[1])).setNickname(rest);
                print(words[1] + " is now known as " + rest);
            }
            case "lag" -> Thread.sleep((long) (Double.parseDouble(words[1]) * 1000.0D));
            case "tab" -> {
                PluginCommand command = commands.get(words[1].toLowerCase(Locale.ROOT));
                String[] args = rest.isEmpty() ? new String[] {""} : rest.split(" ", -1);
                print("Completions: " + (command == null ? List.of() : command.tabComplete(console, words[1], args)));
            }
            default -> {
                ServerCommandEvent event = new ServerCommandEvent(console, line);
                call(event);
                if (!event.isCancelled()) {
                    dispatch(console, event.getCommand());
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" ");
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void join(String name, String ip) {
        try {
            StandInPlayer player = new StandInPlayer(this, name, new InetSocketAddress(InetAddress.getByName(ip), 50000 + players.size()));
            players.put(name.toLowerCase(Locale.ROOT), player);
            print(name + " joined the game");
            call(new PlayerJoinEvent(player));
        } catch (java.net.UnknownHostException exception) {
            print("Unknown address " + ip);
        }
    }

    private void leave(Player player) {
        call(new PlayerQuitEvent(player));
        players.remove(player.getName().toLowerCase(Locale.ROOT));
        print(player.getName() + " left the game");
    }

    private Player player(String name) {
        Player player = players.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("no player named " + name + " is online");
        }
        return player;
    }

    private void call(Event event) {
        pluginManager.callEvent(event);
    }

    boolean isOp(String name) {
        return ops.contains(name.toLowerCase(Locale.ROOT));
    }

    /** Colour codes are dropped: the console shows plain text. */
    synchronized void print(String message) {
        System.out.println(message.replaceAll("\u00a7.", ""));
        System.out.flush();
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public String getVersion() {
        return "StandIn-Spigot (MC: 1.21.4)";
    }

    @Override
    public String getBukkitVersion() {
        return "1.21.4-R0.1-SNAPSHOT";
    }

    @Override
    public String getIp() {
        return "";
    }

    @Override
    public int getPort() {
        return 25565;
    }

    @Override
    public int getMaxPlayers() {
        return 20;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }
}
