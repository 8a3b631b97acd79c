package standin.webhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs that the plugin and the mod share: each is typed on the console of the built jar, started
 * on its stand-in server as the README does, and read at the stand-in webhook endpoint.
 */
public abstract class ServerJobsTestBase {

    private static final String STEVE = "Steve|" + UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)) + "|10.0.0.5";

    @TempDir
    protected Path folder;
    protected WebhookEndpoint endpoint;
    protected Console server;
    private String lastPath;

    /** Where the part keeps its three files, under the server folder. */
    protected abstract String dataFolder();

    /** What a player without op is told on /srnotify. */
    protected abstract String refusal();

    @BeforeEach
    void startServer() throws Exception {
        endpoint = new WebhookEndpoint(0);
        writeConfig(folder, "/client", 15);
        server = start(folder);
        post("Serveur démarré");
    }

    @AfterEach
    void stopServer() throws Exception {
        server.stop();
        endpoint.close();
    }

    @Test
    void startWritesTheFilesThenPostsStartAndInstallAndStopPosts() throws Exception {
        Path fresh = Files.createDirectories(folder.resolve("fresh"));
        start(fresh).stop();
        Path data = fresh.resolve(dataFolder());
        assertTrue(Files.isRegularFile(data.resolve("messages.yml")) && Files.isRegularFile(data.resolve("webnotifier.yml")));
        writeConfig(fresh, "/client", 15);
        Files.writeString(data.resolve("webhook.yml"), "webhook-url: '" + endpoint.url("/install") + "'");
        Console second = start(fresh);
        post("Serveur démarré");
        assertTrue(post("Nouvelle installation").startsWith("Sr_Plugin_ServerNotify 1.8.9|"));
        assertEquals(0, second.stop());
        assertEquals("0", post("Serveur arrêté"));
        Console third = start(fresh);
        third.type("srnotify test");
        // Posts leave in order, so a second install message would come before the test message.
        post("Notification de test", "Nouvelle installation");
        third.stop();
    }

    @Test
    void joinPostsNameUuidAndAddress() throws Exception {
        assertPlayerPost("", "Connexion d'un joueur", "");
    }

    @Test
    void quitPostsThePlayer() throws Exception {
        assertPlayerPost("quit Steve", "Déconnexion d'un joueur", "");
    }

    @Test
    void deathPostsTheDeathMessage() throws Exception {
        assertPlayerPost("death Steve Steve est tombé", "Mort d'un joueur", "|Steve est tombé");
    }

    @Test
    void chatPostsTheMessage() throws Exception {
        assertPlayerPost("chat Steve salut \"tous\" \\o/", "Message dans le chat", "|salut \"tous\" \\o/");
    }

    @Test
    void kickPostsTheReason() throws Exception {
        assertPlayerPost("kick Steve Triche", "Joueur expulsé", "|Triche");
    }

    @Test
    void banCommandsOfConsoleAndPlayersArePostedOthersAreNot() throws Exception {
        server.type("ban Alex grief");
        assertEquals("Console|Alex|ban", post("Bannissement"));
        server.type("join Steve 10.0.0.5");
        server.type("as Steve /minecraft:TEMPBAN Bob 1d");
        assertEquals("Steve|Bob|tempban", post("Bannissement"));
        server.type("as Steve /bank Carl");
        server.type("ban: Carl");
        server.type("ban-ip");
        assertEquals("Console|Inconnue|ban-ip", post("Bannissement"));
    }

    @Test
    void lowTpsAlertsThenWaitsOutTheCooldown() throws Exception {
        server.type("lag 3");
        String[] alert = post("TPS faible").split("\\|");
        assertTrue(Double.parseDouble(alert[0]) <= 15.0D && "15.00".equals(alert[1]));
        server.type("lag 3");
        server.type("srnotify test");
        post("Notification de test", "TPS faible");
    }

    @Test
    void testCommandAnswersSentFailedOrNotConfigured() throws Exception {
        server.type("srnotify test");
        post("Notification de test");
        server.await("Notification de test envoyée.");
        endpoint.setStatus(500);
        server.type("srnotify test");
        server.await("Échec de l'envoi de la notification de test.");
        WebhookEndpoint closed = new WebhookEndpoint(0);
        closed.close();
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "webhook-url: '" + closed.url("/") + "'");
        server.type("srnotify reload");
        server.type("srnotify test");
        server.await("Échec de l'envoi de la notification de test.");
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "webhook-url: ''");
        server.type("srnotify reload");
        server.type("srnotify test");
        server.await("Aucun webhook n'est configuré");
    }

    @Test
    void reloadPicksUpANewUrlTpsThresholdAndSwitch() throws Exception {
        writeConfig(folder, "/reloaded", 20);
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "notifications:\n  player-join: false\n",
                StandardOpenOption.APPEND);
        server.type("srnotify reload");
        server.await("Configuration rechargée.");
        // TPS never exceed 20, so the new threshold alerts without any lag, at the new URL.
        assertTrue(post("TPS faible").endsWith("|20.00"));
        assertEquals("/reloaded", lastPath);
        server.type("join Steve 10.0.0.5");
        server.type("srnotify test");
        post("Notification de test", "Connexion d'un joueur");
    }

    @Test
    void infoShowsTheStatuses() throws Exception {
        server.type("srnotify info");
        assertEquals("Webhook du serveur : configuré", server.await("Webhook du serveur"));
        assertEquals("Message d'installation : activé", server.await("Message d'installation"));
    }

    @Test
    void aPlayerNeedsOpWhileTheConsolePassesUnderBothNames() throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type("as Steve srnotify info");
        server.await(refusal());
        server.type("op Steve");
        server.type("as Steve sn info");
        assertEquals("[-> Steve] Webhook du serveur : configuré", server.await("Webhook du serveur"));
    }

    /** Steve joins from 10.0.0.5, then the line is typed; the post names him, then adds the text. */
    private void assertPlayerPost(String line, String title, String text) throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type(line);
        assertEquals(STEVE + text, post(title));
    }

    protected Console start(Path dir, String... standIns) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                System.getProperty("serverJar"), System.getProperty("pluginJar")));
        command.addAll(List.of(standIns));
        Console console = new Console(new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start());
        console.await("Done!");
        return console;
    }

    /** A TPS check every second, at most one alert a minute. */
    protected void writeConfig(Path dir, String path, int threshold) throws IOException {
        Files.writeString(Files.createDirectories(dir.resolve(dataFolder())).resolve("webnotifier.yml"), "webhook-url: '" + endpoint.url(path)
                + "'\nlow-tps:\n  threshold: " + threshold + "\n  check-interval-seconds: 1\n  cooldown-seconds: 60\n");
    }

    protected String post(String title) throws InterruptedException {
        return post(title, null);
    }

    /** The field values of the next post with this title, joined by |; fails on a post titled unwanted on the way. */
    protected String post(String title, String unwanted) throws InterruptedException {
        for (WebhookEndpoint.Request request; (request = endpoint.next(20000L)) != null; ) {
            Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0);
            assertNotEquals(unwanted, embed.get("title"));
            assertTrue(request.userAgent().matches("Sr_Plugin_ServerNotify-(Spigot|Fabric)/1\\.8\\.9"), request.userAgent());
            if (title.equals(embed.get("title"))) {
                lastPath = request.path();
                return ((List<?>) embed.get("fields")).stream().map(field -> String.valueOf(((Map<?, ?>) field).get("value")))
                        .collect(Collectors.joining("|"));
            }
        }
        return fail("No post titled " + title);
    }

    /** A running stand-in server: what is typed on its console and what it prints. */
    protected static final class Console {

        private final Process process;
        private final BlockingQueue<String> output = new LinkedBlockingQueue<>();

        Console(Process process) {
            this.process = process;
            new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)).lines()
                    .peek(System.out::println).forEach(output::add)).start();
        }

        public void type(String line) throws IOException {
            process.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
            process.getOutputStream().flush();
        }

        /** The next console line holding the text; earlier lines are skipped. */
        public String await(String text) throws InterruptedException {
            for (String line; (line = output.poll(20, TimeUnit.SECONDS)) != null; ) {
                if (line.contains(text)) {
                    return line;
                }
            }
            return fail("The console never showed: " + text);
        }

        /** Types stop and returns the exit code. */
        public int stop() throws Exception {
            if (process.isAlive()) {
                type("stop");
            }
            assertTrue(process.waitFor(30, TimeUnit.SECONDS), "the server did not stop");
            return process.exitValue();
        }
    }
}
