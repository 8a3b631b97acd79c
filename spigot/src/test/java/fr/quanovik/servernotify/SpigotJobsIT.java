/*
 * Runs the shared ServerJobsTestBase scenarios against the Spigot build. It then adds Spigot-only
 * checks on the Essentials and PlaceholderAPI hooks and on the srnotify command's usage and tab
 * completion.
 */
package fr.quanovik.servernotify;

import org.junit.jupiter.api.Test;

import standin.webhook.ServerJobsTestBase;

class SpigotJobsIT extends ServerJobsTestBase {

    SpigotJobsIT() throws Exception {
    }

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
        // Without either plugin, the nick is refused and the chat embed still names Steve.
        run("srnotify info", "> PlaceholderAPI : absent", "> Essentials : absent", "join Steve 10.0.0.5", "nick Steve X",
                "> Essentials is not loaded.", "chat Steve salut", "< Message dans le chat ~ Steve\\|.*");
        start(folder, "Essentials", "PlaceholderAPI");
        // After a restart on the same folder with both stubs loaded, %player_name% in the nick is
        // expanded, so the chat embed shows "[VIP] Steve".
        run("join Steve 10.0.0.5", "nick Steve [VIP] %player_name%", "chat Steve salut", "< Message dans le chat ~ \\[VIP] Steve\\|.*",
                "srnotify info", "> PlaceholderAPI : détecté", "> Essentials : détecté");
    }

    @Test
    void wrongArgumentsGetTheUsageAndTabCompletesTheSubcommands() throws Exception {
        // Extra words after info also get the usage line. The alias sn with "RE" completes to
        // reload, so completion ignores case.
        run("srnotify", "> Utilisation : /srnotify <test|reload|info>", "srnotify info extra", "> Utilisation : /srnotify",
                "tab srnotify", "> Completions: [test, reload, info]", "tab sn RE", "> Completions: [reload]");
    }
}
