package standin.webhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** The jobs that the plugin and the mod share, typed on the built jar's stand-in server and read at the endpoint. */
public abstract class ServerJobsTestBase {

    /** Steve's name, offline-mode UUID and address. */
    private static final String STEVE = "Steve|5627dd98-e6be-3c21-b8a8-e92344183641|10.0.0.5";

    @TempDir
    protected Path folder;
    private final WebhookEndpoint endpoint = new WebhookEndpoint(0);
    private Process server;
    private BlockingQueue<String> console;

    protected ServerJobsTestBase() throws IOException {
    }

    /** Where the part keeps its files, under the server folder. */
    protected abstract String dataFolder();

    /** What a player without op is told on /srnotify. */
    protected abstract String refusal();

    @BeforeEach
    void startServer() throws Exception {
        writeConfig(folder, "5");
        start(folder);
        run("< Serveur démarré");
    }

    @AfterEach
    void stopServer() throws Exception {
        stop();
        endpoint.close();
    }

    @Test
    void startWritesTheFilesThenPostsStartAndInstallOnceAndStopPosts() throws Exception {
        Path fresh = Files.createDirectories(folder.resolve("fresh"));
        start(fresh);
        Path data = fresh.resolve(dataFolder());
        assertTrue(Stream.of("messages.yml", "webnotifier.yml", "webhook.yml").allMatch(file -> Files.isRegularFile(data.resolve(file))));
        writeConfig(fresh, "5");
        Files.writeString(data.resolve("webhook.yml"), "webhook-url: '" + endpoint.url("/install") + "'");
        start(fresh);
        run("< Serveur démarré", "< Nouvelle installation ~ Sr_Plugin_ServerNotify 1\\.8\\.9\\|.*");
        assertEquals(0, stop());
        run("< Serveur arrêté = 0");
        start(fresh);
        run("< Serveur démarré", "srnotify test");
        // Posts leave in order, so a second install message would come before the test message.
        assertEquals("Notification de test", next().get("title"));
    }

    @Test
    void joinPostsNameUuidAndAddress() throws Exception {
        run("join Steve 10.0.0.5", "< Connexion d'un joueur = " + STEVE);
    }

    @Test
    void quitPostsThePlayer() throws Exception {
        run("join Steve 10.0.0.5", "quit Steve", "< Déconnexion d'un joueur = " + STEVE);
    }

    @Test
    void deathPostsTheDeathMessage() throws Exception {
        run("join Steve 10.0.0.5", "death Steve Steve est tombé", "< Mort d'un joueur = " + STEVE + "|Steve est tombé");
    }

    @Test
    void chatPostsTheMessage() throws Exception {
        run("join Steve 10.0.0.5", "chat Steve salut \"tous\" \\o/", "< Message dans le chat = " + STEVE + "|salut \"tous\" \\o/");
    }

    @Test
    void kickPostsTheReason() throws Exception {
        run("join Steve 10.0.0.5", "kick Steve Triche", "< Joueur expulsé = " + STEVE + "|Triche");
    }

    @Test
    void banCommandsOfConsoleAndPlayersArePostedOthersAreNot() throws Exception {
        run("ban Alex grief", "< Bannissement = Console|Alex|ban", "join Steve 10.0.0.5", "as Steve /minecraft:TEMPBAN Bob 1d",
                "< Bannissement = Steve|Bob|tempban", "as Steve /bank Carl", "ban: Carl", "ban-ip", "< Bannissement = Console|Inconnue|ban-ip");
    }

    @Test
    void lowTpsAlertsThenWaitsOutTheCooldown() throws Exception {
        run("lag 5", "< TPS faible ~ ([0-4]\\.[0-9]+|5\\.00)\\|5\\.00", "lag 5", "srnotify test");
        assertEquals("Notification de test", next().get("title"));
    }

    @Test
    void testCommandAnswersSentFailedOrNotConfigured() throws Exception {
        run("srnotify test", "< Notification de test", "> Notification de test envoyée.");
        endpoint.setStatus(500);
        run("srnotify test", "> Échec de l'envoi de la notification de test.");
        WebhookEndpoint closed = new WebhookEndpoint(0);
        closed.close();
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "webhook-url: '" + closed.url("/") + "'");
        run("srnotify reload", "srnotify test", "> Échec de l'envoi de la notification de test.");
        // A file that cannot be read gives the defaults, and so no URL.
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "webhook-url: [");
        run("srnotify reload", "srnotify test", "> Aucun webhook n'est configuré");
    }

    @Test
    void reloadPicksUpANewTpsThresholdAndSwitch() throws Exception {
        // TPS never exceed 20, so the new threshold alerts without any lag. A new URL is the test command's.
        writeConfig(folder, "20\nnotifications:\n  player-join: false");
        run("srnotify reload", "> Configuration rechargée.", "< TPS faible ~ [0-9.]+\\|20\\.00", "join Steve 10.0.0.5", "srnotify test");
        assertEquals("Notification de test", next().get("title"));
    }

    @Test
    void infoNeedsOpFromAPlayerUnderBothNamesWhileTheConsolePasses() throws Exception {
        run("join Steve 10.0.0.5", "as Steve srnotify info", "> " + refusal(), "op Steve", "as Steve sn info",
                "> [-> Steve] Webhook du serveur : configuré", "> [-> Steve] Message d'installation : activé", "srnotify info",
                "> Webhook du serveur : configuré");
    }

    /**
     * Types each step on the server's console, except "> TEXT": a console line shows the text, and
     * "< TITLE", "< TITLE = FIELDS" or "< TITLE ~ REGEX": the next post so titled has these fields.
     */
    protected void run(String... steps) throws Exception {
        for (String step : steps) {
            if (step.startsWith("> ")) {
                await(step.substring(2));
            } else if (step.startsWith("< ")) {
                String[] expected = step.substring(2).split(" (?=[=~] )", 2);
                String fields = post(expected[0]);
                assertTrue(expected.length == 1 || (expected[1].startsWith("= ") ? fields.equals(expected[1].substring(2))
                        : fields.matches(expected[1].substring(2))), fields);
            } else {
                server.getOutputStream().write((step + "\n").getBytes(StandardCharsets.UTF_8));
                server.getOutputStream().flush();
            }
        }
    }

    /** Stops the running server, then starts the built jar on its stand-in server in that folder. */
    protected void start(Path dir, String... standIns) throws Exception {
        stop();
        server = new ProcessBuilder(Stream.concat(Stream.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("stubsJar"), System.getProperty("server"), System.getProperty("pluginJar")), Stream.of(standIns)).toList())
                .directory(dir.toFile()).redirectErrorStream(true).start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        console = lines;
        new Thread(() -> server.inputReader().lines().peek(System.out::println).forEach(lines::add)).start();
        await("Done!");
    }

    /** A TPS check every second, at most one alert a minute; 5 TPS takes a lag, not a slow machine. */
    private void writeConfig(Path dir, String threshold) throws IOException {
        Files.writeString(Files.createDirectories(dir.resolve(dataFolder())).resolve("webnotifier.yml"), "webhook-url: '" + endpoint.url("/client")
                + "'\nlow-tps:\n  check-interval-seconds: 1\n  cooldown-seconds: 60\n  threshold: " + threshold + "\n");
    }

    /** The field values of the next post with this title, joined by |; posts with other titles are skipped. */
    private String post(String title) throws InterruptedException {
        for (Map<?, ?> embed = next(); ; embed = next()) {
            if (title.equals(embed.get("title"))) {
                return ((List<?>) embed.get("fields")).stream().map(field -> String.valueOf(((Map<?, ?>) field).get("value")))
                        .collect(Collectors.joining("|"));
            }
        }
    }

    /** The embed of the next post, which carries the part's User-Agent. */
    private Map<?, ?> next() throws InterruptedException {
        WebhookEndpoint.Request request = endpoint.next(20000L);
        assertTrue(request != null && request.userAgent().matches("Sr_Plugin_ServerNotify-(Spigot|Fabric)/1\\.8\\.9"), "no post");
        return (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0);
    }

    /** Waits for a console line that holds the text; earlier lines are skipped. */
    private void await(String text) throws InterruptedException {
        for (String line; (line = console.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (line.contains(text)) {
                return;
            }
        }
        fail("The console never showed: " + text);
    }

    /** Types stop and returns the exit code. */
    private int stop() throws Exception {
        if (server != null && server.isAlive()) {
            run("stop");
            if (!server.waitFor(30, TimeUnit.SECONDS)) {
                server.destroyForcibly();
                fail("The server did not stop");
            }
        }
        return server == null ? 0 : server.exitValue();
    }
}
