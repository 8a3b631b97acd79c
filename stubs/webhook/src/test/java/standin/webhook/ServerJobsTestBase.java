package standin.webhook;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * The jobs that the Spigot plugin and the Fabric mod share, each driven through the console of the
 * built jar on its stand-in server, read at the stand-in webhook endpoint.
 */
public abstract class ServerJobsTestBase {

    protected static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();

    @TempDir
    protected Path folder;
    protected WebhookEndpoint endpoint;
    protected ServerConsole server;

    /** Where the part keeps its three files, under the server folder. */
    protected abstract String dataFolder();

    /** What a player without op is told when typing /srnotify info. */
    protected abstract String refusal();

    @BeforeEach
    void startServer() throws Exception {
        endpoint = new WebhookEndpoint(0);
        writeConfig(folder, "/client", 15.0D);
        server = start(folder);
        awaitPost("Serveur démarré");
    }

    @AfterEach
    void stopServer() throws Exception {
        server.close();
        endpoint.close();
    }

    @Test
    void startWritesTheFilesPostsTheStartAndTheInstallMessageOnceThenStopPosts() throws Exception {
        Path fresh = Files.createDirectories(folder.resolve("fresh"));
        start(fresh).close();
        Path data = fresh.resolve(dataFolder());
        for (String file : List.of("messages.yml", "webnotifier.yml", "webhook.yml")) {
            assertTrue(Files.isRegularFile(data.resolve(file)), file);
        }
        writeConfig(fresh, "/client", 15.0D);
        Files.writeString(data.resolve("webhook.yml"), "webhook-url: '" + endpoint.url("/install") + "'\n");
        ServerConsole second = start(fresh);
        awaitPost("Serveur démarré");
        assertEquals("1.8.9", awaitPost("Nouvelle installation").get(0).split(" ")[1]);
        assertEquals(0, second.stop());
        assertEquals(List.of("0"), awaitPost("Serveur arrêté"));
        try (ServerConsole third = start(fresh)) {
            awaitPost("Serveur démarré");
            third.type("srnotify test");
            // Posts leave in order, so an install message would come before the test message.
            assertEquals(List.of("Le webhook fonctionne."), nextPost("Notification de test", "Nouvelle installation"));
        }
    }

    @Test
    void joinPostsNameUuidAndAddress() throws Exception {
        server.type("join Steve 10.0.0.5");
        assertEquals(List.of("Steve", STEVE, "10.0.0.5"), awaitPost("Connexion d'un joueur"));
    }

    @Test
    void quitPostsThePlayer() throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type("quit Steve");
        assertEquals(List.of("Steve", STEVE, "10.0.0.5"), awaitPost("Déconnexion d'un joueur"));
    }

    @Test
    void deathPostsTheDeathMessage() throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type("death Steve Steve est tombé de haut");
        assertEquals(List.of("Steve", STEVE, "10.0.0.5", "Steve est tombé de haut"), awaitPost("Mort d'un joueur"));
    }

    @Test
    void chatPostsTheMessage() throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type("chat Steve salut \"tout le monde\" \\o/");
        assertEquals(List.of("Steve", STEVE, "10.0.0.5", "salut \"tout le monde\" \\o/"), awaitPost("Message dans le chat"));
    }

    @Test
    void kickPostsTheReason() throws Exception {
        server.type("join Steve 10.0.0.5");
        server.type("kick Steve Triche détectée");
        assertEquals(List.of("Steve", STEVE, "10.0.0.5", "Triche détectée"), awaitPost("Joueur expulsé"));
    }

    @Test
    void banCommandsOfConsoleAndPlayersArePostedOthersAreNot() throws Exception {
        server.type("ban Alex grief");
        assertEquals(List.of("Console", "Alex", "ban"), awaitPost("Bannissement"));
        server.type("join Steve 10.0.0.5");
        server.type("as Steve /minecraft:TEMPBAN Bob 1d");
        assertEquals(List.of("Steve", "Bob", "tempban"), awaitPost("Bannissement"));
        server.type("as Steve /bank Carl");
        server.type("ban: Carl");
        server.type("ban-ip");
        assertEquals(List.of("Console", "Inconnue", "ban-ip"), awaitPost("Bannissement"));
    }

    @Test
    void lowTpsAlertsThenWaitsOutTheCooldown() throws Exception {
        server.type("lag 3");
        List<String> alert = awaitPost("TPS faible");
        assertTrue(Double.parseDouble(alert.get(0)) <= 15.0D, alert.get(0));
        assertEquals("15.00", alert.get(1));
        server.type("lag 3");
        server.type("srnotify test");
        assertEquals(List.of("Le webhook fonctionne."), nextPost("Notification de test", "TPS faible"));
    }

    @Test
    void testCommandAnswersSentFailedOrNotConfigured() throws Exception {
        server.type("srnotify test");
        awaitPost("Notification de test");
        server.await("Notification de test envoyée.");
        endpoint.setStatus(500);
        server.type("srnotify test");
        server.await("Échec de l'envoi de la notification de test.");
        Files.writeString(folder.resolve(dataFolder()).resolve("webnotifier.yml"), "webhook-url: ''\n");
        server.type("srnotify reload");
        server.type("srnotify test");
        server.await("Aucun webhook n'est configuré");
    }

    @Test
    void reloadPicksUpANewUrlAndTpsThreshold() throws Exception {
        writeConfig(folder, "/reloaded", 20.0D);
        server.type("srnotify reload");
        server.await("Configuration rechargée.");
        // TPS never exceed 20, so the new threshold alerts without any lag, at the new URL.
        WebhookEndpoint.Request alert = awaitRequest("TPS faible");
        assertEquals("/reloaded", alert.path());
        assertEquals("20.00", fields(alert).get(1));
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
        assertNotEquals(null, server.await(refusal()));
        server.type("op Steve");
        server.type("as Steve sn info");
        assertEquals("[-> Steve] Webhook du serveur : configuré", server.await("Webhook du serveur"));
        server.type("sn info");
        assertEquals("Webhook du serveur : configuré", server.await("Webhook du serveur"));
    }

    protected ServerConsole start(Path dir, String... standIns) throws IOException, InterruptedException {
        List<String> args = new ArrayList<>(List.of(System.getProperty("serverJar"), System.getProperty("pluginJar")));
        args.addAll(List.of(standIns));
        ServerConsole console = new ServerConsole(dir, args);
        console.await("Done!");
        return console;
    }

    /** A TPS check every second, at most one alert a minute. */
    protected void writeConfig(Path dir, String path, double threshold) throws IOException {
        Path data = Files.createDirectories(dir.resolve(dataFolder()));
        Files.writeString(data.resolve("webnotifier.yml"), "webhook-url: '" + endpoint.url(path) + "'\nlow-tps:\n  threshold: " + threshold
                + "\n  check-interval-seconds: 1\n  cooldown-seconds: 60\n");
    }

    /** The field values of the next post with this title; posts with other titles are skipped. */
    protected List<String> awaitPost(String title) throws InterruptedException {
        return fields(awaitRequest(title));
    }

    /** Like awaitPost, but fails on a post titled unwanted on the way. */
    protected List<String> nextPost(String title, String unwanted) throws InterruptedException {
        for (WebhookEndpoint.Request request; (request = endpoint.next(20000L)) != null; ) {
            assertNotEquals(unwanted, embed(request).get("title"));
            if (title.equals(embed(request).get("title"))) {
                return fields(request);
            }
        }
        return fail("No post titled " + title);
    }

    private WebhookEndpoint.Request awaitRequest(String title) throws InterruptedException {
        for (WebhookEndpoint.Request request; (request = endpoint.next(20000L)) != null; ) {
            if (title.equals(embed(request).get("title"))) {
                return request;
            }
        }
        return fail("No post titled " + title);
    }

    private static Map<?, ?> embed(WebhookEndpoint.Request request) {
        return (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0);
    }

    private static List<String> fields(WebhookEndpoint.Request request) {
        return ((List<?>) embed(request).get("fields")).stream().map(field -> String.valueOf(((Map<?, ?>) field).get("value"))).toList();
    }
}
