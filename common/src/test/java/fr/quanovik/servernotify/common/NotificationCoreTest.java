package fr.quanovik.servernotify.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.webhook.WebhookEndpoint;

class NotificationCoreTest {

    @TempDir
    Path folder;

    private WebhookEndpoint endpoint;
    private JavaWebhookSender sender;

    @BeforeEach
    void start() throws IOException {
        endpoint = new WebhookEndpoint(0);
        sender = new JavaWebhookSender(new DebugLogger() {
            @Override
            public boolean isDebugEnabled() {
                return true;
            }

            @Override
            public void warning(String message, Throwable error) {
            }
        }, "Test-Agent/1");
    }

    @AfterEach
    void stop() {
        sender.shutdown();
        endpoint.close();
    }

    @Test
    void playerNotificationReachesTheWebhookAsValidJsonWithTheUserAgent() throws Exception {
        ClientNotificationService service = service("webhook-url: '" + endpoint.url("/hook") + "'");
        String chat = "il a dit \"salut\"\nà tous \\o/";

        assertTrue(service.sendPlayerChat("Steve", "uuid-1", "10.0.0.5", chat).get());

        WebhookEndpoint.Request request = endpoint.next(5000);
        assertEquals("/hook", request.path());
        assertEquals("Test-Agent/1", request.userAgent());
        Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0);
        assertEquals("Message dans le chat", embed.get("title"));
        assertEquals(List.of("Steve", "uuid-1", "10.0.0.5", chat),
                ((List<?>) embed.get("fields")).stream().map(field -> ((Map<?, ?>) field).get("value")).toList());
    }

    @Test
    void failedPostsCompleteFalse() throws Exception {
        endpoint.setStatus(500);
        assertFalse(service("webhook-url: '" + endpoint.url("/hook") + "'").sendTestNotification().get());

        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertFalse(service("webhook-url: 'http://127.0.0.1:" + freePort + "/hook'").sendServerStart().get());
    }

    @Test
    void disabledKeyOrEmptyUrlPostsNothing() throws Exception {
        ClientNotificationService service = service("webhook-url: '" + endpoint.url("/hook") + "'\nnotifications:\n  player-join: false");
        assertFalse(service.sendPlayerJoin("Steve", "uuid-1", "10.0.0.5").get());
        assertTrue(service.sendPlayerQuit("Steve", "uuid-1", "10.0.0.5").get());
        assertEquals("Déconnexion d'un joueur", title(endpoint.next(5000)));

        ClientNotificationService noUrl = service("webhook-url: ''");
        assertFalse(noUrl.isClientWebhookConfigured());
        assertFalse(noUrl.sendTestNotification().get());
        assertNull(endpoint.next(300));
    }

    @Test
    void installMessageGoesOncePerFingerprint() throws Exception {
        QuanoVikSettings settings = QuanoVikSettings.from(config("webhook-url: '" + endpoint.url("/install") + "'"));
        QuanoVikInstallWebhookService first = install(folder.resolve("a").toFile(), settings);

        assertTrue(first.sendInstallNotificationIfRequired().get());
        assertEquals("Nouvelle installation", title(endpoint.next(5000)));
        assertFalse(first.sendInstallNotificationIfRequired().get());
        // Another server install has another fingerprint.
        assertTrue(install(folder.resolve("b").toFile(), settings).sendInstallNotificationIfRequired().get());

        QuanoVikInstallWebhookService disabled = install(folder.resolve("c").toFile(),
                QuanoVikSettings.from(config("enabled: false\nwebhook-url: '" + endpoint.url("/install") + "'")));
        assertFalse(disabled.sendInstallNotificationIfRequired().get());
    }

    @Test
    void emptyConfigGivesTheDefaults() {
        SimpleYamlConfig empty = new SimpleYamlConfig();
        NotificationSettings settings = NotificationSettings.from(empty);
        assertFalse(settings.isDebug());
        assertEquals("", settings.getClientWebhookUrl());
        assertTrue(settings.isNotificationEnabled("low-tps"));
        assertEquals(15.0D, settings.getTpsThreshold());
        assertEquals(30L, settings.getTpsCheckIntervalSeconds());
        assertEquals(300L, settings.getTpsCooldownSeconds());
        assertTrue(QuanoVikSettings.from(empty).isEnabled());
        MessageBundle messages = new MessageBundle(empty);
        assertEquals("&8[&bServerNotify&8] &r&aConfiguration rechargée.", messages.prefixed("reload-success"));
        assertTrue(messages.infoLines().get(1).contains("{client_webhook_status}"));
    }

    @Test
    void brokenYamlIsAnIoError() throws IOException {
        Path file = Files.writeString(folder.resolve("broken.yml"), "webhook-url: [unclosed");
        try {
            SimpleYamlConfig.load(file.toFile());
        } catch (IOException expected) {
            return;
        }
        throw new AssertionError("broken YAML was accepted");
    }

    private ClientNotificationService service(String yaml) throws IOException {
        return new ClientNotificationService(sender, platform(folder.toFile()), NotificationSettings.from(config(yaml)));
    }

    private QuanoVikInstallWebhookService install(File dataDirectory, QuanoVikSettings settings) {
        PlatformInfo platform = platform(dataDirectory);
        return new QuanoVikInstallWebhookService(sender, platform, new ServerFingerprintService(platform, null), settings, null);
    }

    private SimpleYamlConfig config(String yaml) throws IOException {
        return SimpleYamlConfig.load(Files.writeString(Files.createTempFile(folder, "config", ".yml"), yaml).toFile());
    }

    private static String title(WebhookEndpoint.Request request) {
        return (String) ((Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0)).get("title");
    }

    private static PlatformInfo platform(File dataDirectory) {
        return new PlatformInfo() {
            @Override
            public String getPluginName() {
                return "Sr_Plugin_ServerNotify";
            }

            @Override
            public String getPluginVersion() {
                return "1.8.9";
            }

            @Override
            public String getMinecraftVersion() {
                return "1.21";
            }

            @Override
            public String getJavaVersion() {
                return "17";
            }

            @Override
            public String getServerAddress() {
                return "127.0.0.1:25565";
            }

            @Override
            public int getOnlinePlayers() {
                return 0;
            }

            @Override
            public int getMaxPlayers() {
                return 20;
            }

            @Override
            public File getDataDirectory() {
                return dataDirectory;
            }
        };
    }
}
