/*
 * Looks up command replies in messages.yml and puts the configured prefix in front. A known key
 * falls back to its built-in French text, and an unknown key falls back to the key itself. The '&'
 * colour codes are returned unchanged.
 */
package fr.quanovik.servernotify.common;

import java.util.List;
import java.util.Map;

/**
 * messages.yml. Every key that the commands use has a French default, so a missing or broken file
 * still gives readable answers.
 */
public final class MessageBundle {

    private static final Map<String, String> DEFAULTS = Map.of(
            "no-permission", "&cVous n'avez pas la permission d'utiliser cette commande.",
            "usage", "&eUtilisation : /srnotify <test|reload|info>",
            "reload-success", "&aConfiguration rechargée.",
            "webhook-not-configured", "&cAucun webhook n'est configuré dans webnotifier.yml.",
            "test-sent", "&aNotification de test envoyée.",
            "test-failed", "&cÉchec de l'envoi de la notification de test.");
    private static final List<String> DEFAULT_INFO = List.of(
            "&bSr_Plugin_ServerNotify",
            "&7Webhook du serveur : &f{client_webhook_status}",
            "&7Message d'installation : &f{quanovik_webhook_status}");

    private final SimpleYamlConfig config;

    public MessageBundle(SimpleYamlConfig config) {
        this.config = config;
    }

    public String prefixed(String key) {
        // A key that is missing from both the file and DEFAULTS shows as its own name, so
        // prefixed("foo") gives the prefix followed by "foo".
        return config.getString("prefix", "&8[&bServerNotify&8] &r") + config.getString("messages." + key, DEFAULTS.getOrDefault(key, key));
    }

    public List<String> infoLines() {
        // A list in the file replaces the whole default, so a one-line info list shows only that
        // line.
        return config.getStringList("info", DEFAULT_INFO);
    }
}
