package fr.quanovik.servernotify.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.webhook.WebhookEndpoint;

class NotificationCoreTest {

    @TempDir
    Path folder;
    private final WebhookEndpoint endpoint = new WebhookEndpoint(0);
    private final DebugLogger debugLogger = (DebugLogger) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {DebugLogger.class},
            (proxy, method, args) -> "isDebugEnabled".equals(method.getName()));
    private final JavaWebhookSender sender = new JavaWebhookSender(debugLogger, "Test-Agent/1");

    NotificationCoreTest() throws IOException {
    }

    @AfterEach
    void stop() {
        sender.shutdown();
        endpoint.close();
    }

    @Test
    void playerTextReachesTheEndpointAsValidJsonWithTheUserAgent() throws Exception {
        String chat = "il a dit \"salut\"\n\tà tous \\o/";
        assertTrue(service("webhook-url: '" + endpoint.url("/hook") + "'").sendPlayerChat("Steve", "uuid-1", "10.0.0.5", chat).get());
        WebhookEndpoint.Request request = endpoint.next(5000);
        assertEquals("Test-Agent/1", request.userAgent());
        Map<?, ?> embed = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new Yaml().load(request.body())).get("embeds")).get(0);
        assertEquals("Message dans le chat", embed.get("title"));
        assertEquals(chat, ((Map<?, ?>) ((List<?>) embed.get("fields")).get(3)).get("value"));
    }

    @Test
    void failedPostsCompleteFalse() throws Exception {
        endpoint.setStatus(500);
        assertFalse(service("webhook-url: '" + endpoint.url("/hook") + "'").sendTestNotification().get());
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertFalse(service("webhook-url: 'http://127.0.0.1:" + closedPort + "/hook'").sendServerStart().get());
    }

    @Test
    void aDisabledKeyOrAnEmptyUrlPostsNothing() throws Exception {
        assertFalse(service("webhook-url: '" + endpoint.url("/hook") + "'\nnotifications:\n  player-join: false")
                .sendPlayerJoin("Steve", "uuid-1", "10.0.0.5").get());
        ClientNotificationService noUrl = service("debug: true");
        assertFalse(noUrl.isClientWebhookConfigured() || noUrl.sendTestNotification().get());
        assertNull(endpoint.next(300));
    }

    @Test
    void theInstallMessageGoesOncePerFingerprint() throws Exception {
        QuanoVikSettings settings = QuanoVikSettings.from(config("webhook-url: '" + endpoint.url("/install") + "'"));
        assertTrue(install("a", settings).sendInstallNotificationIfRequired().get());
        assertFalse(install("a", settings).sendInstallNotificationIfRequired().get());
        assertTrue(install("b", settings).sendInstallNotificationIfRequired().get());
        QuanoVikSettings disabled = QuanoVikSettings.from(config("enabled: false\nwebhook-url: '" + endpoint.url("/install") + "'"));
        assertFalse(install("c", disabled).sendInstallNotificationIfRequired().get());
    }

    @Test
    void anEmptyOrBrokenConfigGivesTheDefaults() throws Exception {
        assertThrows(IOException.class, () -> config("webhook-url: [unclosed"));
        SimpleYamlConfig empty = new SimpleYamlConfig();
        NotificationSettings settings = NotificationSettings.from(empty);
        assertEquals(List.of(false, "", true, 15.0D, 30L, 300L), List.of(settings.isDebug(), settings.getClientWebhookUrl(),
                settings.isNotificationEnabled("low-tps"), settings.getTpsThreshold(), settings.getTpsCheckIntervalSeconds(), settings.getTpsCooldownSeconds()));
        assertTrue(QuanoVikSettings.from(empty).isEnabled());
        assertEquals("&8[&bServerNotify&8] &r&aConfiguration rechargée.", new MessageBundle(empty).prefixed("reload-success"));
    }

    private ClientNotificationService service(String yaml) throws IOException {
        return new ClientNotificationService(sender, platform(folder.toFile()), NotificationSettings.from(config(yaml)));
    }

    private QuanoVikInstallWebhookService install(String server, QuanoVikSettings settings) {
        PlatformInfo platform = platform(folder.resolve(server).toFile());
        return new QuanoVikInstallWebhookService(sender, platform, new ServerFingerprintService(platform, debugLogger), settings, debugLogger);
    }

    private SimpleYamlConfig config(String yaml) throws IOException {
        return SimpleYamlConfig.load(Files.writeString(Files.createTempFile(folder, "config", ".yml"), yaml).toFile());
    }

    /** A server whose data folder is the one given; every other answer is a placeholder. */
    private static PlatformInfo platform(File dataDirectory) {
        return (PlatformInfo) Proxy.newProxyInstance(PlatformInfo.class.getClassLoader(), new Class<?>[] {PlatformInfo.class}, (proxy, method, args) ->
                method.getReturnType() == File.class ? dataDirectory : method.getReturnType() == int.class ? (Object) 0 : method.getName());
    }
}
