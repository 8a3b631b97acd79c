package fr.quanovik.servernotify;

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
        run(server, "srnotify info", "> PlaceholderAPI : absent", "> Essentials : absent");
        Path other = Files.createDirectories(folder.resolve("hooked"));
        writeConfig(other, "/client", "15");
        Console hooked = start(other, "Essentials", "PlaceholderAPI");
        run(hooked, "join Steve 10.0.0.5", "nick Steve [VIP] %player_name%", "chat Steve salut", "< Message dans le chat ~ \\[VIP] Steve\\|.*",
                "srnotify info", "> PlaceholderAPI : détecté", "> Essentials : détecté");
        hooked.stop();
    }

    @Test
    void wrongArgumentsGetTheUsageAndTabCompletesTheSubcommands() throws Exception {
        run(server, "srnotify", "> Utilisation : /srnotify <test|reload|info>", "srnotify info extra", "> Utilisation : /srnotify",
                "tab srnotify", "> Completions: [test, reload, info]", "tab sn RE", "> Completions: [reload]");
    }
}
