package fr.quanovik.servernotify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import standin.webhook.ServerJobsTestBase;

class SpigotJobsIT extends ServerJobsTestBase {

    @Override
    protected String dataFolder() {
        return "plugins/Sr_Plugin_ServerNotify";
    }

    @Override
    protected String refusal() {
        return "[-> Steve] [ServerNotify] Vous n'avez pas la permission d'utiliser cette commande.";
    }

    @Test
    void hooksRenameThePlayerOnlyWhenTheirPluginsAreLoaded() throws Exception {
        server.type("srnotify info");
        assertEquals("PlaceholderAPI : absent", server.await("PlaceholderAPI :"));
        assertEquals("Essentials : absent", server.await("Essentials :"));
        Path other = Files.createDirectories(folder.resolve("hooked"));
        writeConfig(other, "/client", 15);
        Console hooked = start(other, "Essentials", "PlaceholderAPI");
        hooked.type("join Steve 10.0.0.5");
        hooked.type("nick Steve [VIP] %player_name%");
        hooked.type("chat Steve salut");
        assertTrue(post("Message dans le chat").startsWith("[VIP] Steve|"));
        hooked.type("srnotify info");
        assertEquals("PlaceholderAPI : détecté", hooked.await("PlaceholderAPI :"));
        assertEquals("Essentials : détecté", hooked.await("Essentials :"));
        hooked.stop();
    }

    @Test
    void wrongArgumentsGetTheUsageAndTabCompletesTheSubcommands() throws Exception {
        server.type("srnotify");
        server.await("Utilisation : /srnotify <test|reload|info>");
        server.type("srnotify info extra");
        server.await("Utilisation : /srnotify <test|reload|info>");
        server.type("tab srnotify");
        assertEquals("Completions: [test, reload, info]", server.await("Completions"));
        server.type("tab sn RE");
        assertEquals("Completions: [reload]", server.await("Completions"));
    }
}
