/*
 * Takes each server event as a key, a French title, a colour and name/value pairs, and passes them
 * all to send. send checks the current settings, builds the embed with Embed.toJson and queues it
 * on the shared JavaWebhookSender. Settings live in one volatile field that updateSettings
 * replaces whole. Every public method returns the sender's future, or one already completed with
 * false when nothing is posted, so a caller can report the outcome or ignore it.
 */
package fr.quanovik.servernotify.common;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Turns server events into embeds for the admin's webhook. Each event checks its switch in
 * webnotifier.yml and the URL when it happens, so a reload applies at once.
 */
public final class ClientNotificationService {

    /**
     * Colours are RGB packed into one int, which is the form Discord's embed color field takes.
     */
    private static final int GREEN = 0x2ECC71;
    private static final int RED = 0xE74C3C;
    private static final int BLUE = 0x3498DB;

    private final JavaWebhookSender sender;
    private final PlatformInfo platformInfo;
    /**
     * Volatile, so settings that updateSettings sets on one thread are seen by events raised on
     * other threads, such as chat events that arrive off the main thread.
     */
    private volatile NotificationSettings settings;

    public ClientNotificationService(JavaWebhookSender sender, PlatformInfo platformInfo, NotificationSettings settings) {
        this.sender = sender;
        this.platformInfo = platformInfo;
        this.settings = settings;
    }

    public void updateSettings(NotificationSettings settings) {
        this.settings = settings;
    }

    /**
     * NotificationSettings trims the URL, so a value made only of spaces counts as not configured.
     */
    public boolean isClientWebhookConfigured() {
        return !settings.getClientWebhookUrl().isEmpty();
    }

    public CompletableFuture<Boolean> sendServerStart() {
        return send("server-start", "Serveur démarré", GREEN, "Version Minecraft", platformInfo.getMinecraftVersion(),
                "Joueurs maximum", platformInfo.getMaxPlayers());
    }

    public CompletableFuture<Boolean> sendServerStop() {
        return send("server-stop", "Serveur arrêté", RED, "Joueurs en ligne", platformInfo.getOnlinePlayers());
    }

    /** Sent whatever the switches say, so the admin can check the URL. */
    public CompletableFuture<Boolean> sendTestNotification() {
        // The null key skips the switch check, but an empty URL still stops the test.
        return send(null, "Notification de test", BLUE, "Message", "Le webhook fonctionne.");
    }

    public CompletableFuture<Boolean> sendPlayerJoin(String name, String uuid, String address) {
        return send("player-join", "Connexion d'un joueur", GREEN, "Joueur", name, "UUID", uuid, "Adresse IP", address);
    }

    public CompletableFuture<Boolean> sendPlayerQuit(String name, String uuid, String address) {
        return send("player-quit", "Déconnexion d'un joueur", RED, "Joueur", name, "UUID", uuid, "Adresse IP", address);
    }

    public CompletableFuture<Boolean> sendPlayerDeath(String name, String uuid, String address, String deathMessage) {
        return send("player-death", "Mort d'un joueur", RED, "Joueur", name, "UUID", uuid, "Adresse IP", address, "Message", deathMessage);
    }

    public CompletableFuture<Boolean> sendPlayerKick(String name, String uuid, String address, String reason) {
        return send("player-kick", "Joueur expulsé", RED, "Joueur", name, "UUID", uuid, "Adresse IP", address, "Raison", reason);
    }

    public CompletableFuture<Boolean> sendPlayerChat(String name, String uuid, String address, String message) {
        return send("player-chat", "Message dans le chat", BLUE, "Joueur", name, "UUID", uuid, "Adresse IP", address, "Message", message);
    }

    public CompletableFuture<Boolean> sendPlayerBan(String actor, String target, String label) {
        return send("player-ban", "Bannissement", RED, "Par", actor, "Joueur visé", target, "Commande", label);
    }

    /**
     * Locale.ROOT keeps a dot as the decimal separator whatever the server's locale, so 14.666
     * becomes "14.67".
     */
    public CompletableFuture<Boolean> sendLowTps(double tps, double threshold) {
        return send("low-tps", "TPS faible", RED, "TPS mesurés", String.format(Locale.ROOT, "%.2f", tps),
                "Seuil", String.format(Locale.ROOT, "%.2f", threshold));
    }

    /** A null key is never switched off; without a URL nothing is sent. */
    private CompletableFuture<Boolean> send(String key, String title, int color, Object... fields) {
        // The settings are read once, so the switch and the URL checked here and the URL posted to
        // all come from the same settings object, even if a reload happens meanwhile.
        NotificationSettings current = settings;
        if ((key != null && !current.isNotificationEnabled(key)) || current.getClientWebhookUrl().isEmpty()) {
            return CompletableFuture.completedFuture(false);
        }
        // The footer has the form "<name> <version> - <address>", built again for each event.
        return sender.send(current.getClientWebhookUrl(), Embed.toJson(title, color,
                platformInfo.getPluginName() + " " + platformInfo.getPluginVersion() + " - " + platformInfo.getServerAddress(), fields));
    }
}
