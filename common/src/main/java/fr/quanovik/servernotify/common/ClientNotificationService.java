package fr.quanovik.servernotify.common;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Turns server events into embeds for the admin's webhook. Each event checks its own switch in
 * webnotifier.yml and the URL at the moment it happens, so a reload applies at once.
 */
public final class ClientNotificationService {

    private static final int GREEN = 0x2ECC71;
    private static final int RED = 0xE74C3C;
    private static final int ORANGE = 0xE67E22;
    private static final int BLUE = 0x3498DB;

    private final JavaWebhookSender sender;
    private final PlatformInfo platformInfo;
    private volatile NotificationSettings settings;

    public ClientNotificationService(JavaWebhookSender sender, PlatformInfo platformInfo, NotificationSettings settings) {
        this.sender = sender;
        this.platformInfo = platformInfo;
        this.settings = settings;
    }

    public void updateSettings(NotificationSettings settings) {
        this.settings = settings;
    }

    public boolean isClientWebhookConfigured() {
        return !settings.getClientWebhookUrl().isEmpty();
    }

    public CompletableFuture<Boolean> sendServerStart() {
        return send("server-start", new Embed("Serveur démarré", GREEN)
                .field("Version Minecraft", platformInfo.getMinecraftVersion())
                .field("Joueurs maximum", platformInfo.getMaxPlayers()));
    }

    public CompletableFuture<Boolean> sendServerStop() {
        return send("server-stop", new Embed("Serveur arrêté", RED)
                .field("Joueurs en ligne", platformInfo.getOnlinePlayers()));
    }

    /** Sent whatever the switches say, so the admin can check the URL. */
    public CompletableFuture<Boolean> sendTestNotification() {
        return send(null, new Embed("Notification de test", BLUE)
                .field("Message", "Le webhook fonctionne."));
    }

    public CompletableFuture<Boolean> sendPlayerJoin(String name, String uuid, String address) {
        return send("player-join", player(new Embed("Connexion d'un joueur", GREEN), name, uuid, address));
    }

    public CompletableFuture<Boolean> sendPlayerQuit(String name, String uuid, String address) {
        return send("player-quit", player(new Embed("Déconnexion d'un joueur", ORANGE), name, uuid, address));
    }

    public CompletableFuture<Boolean> sendPlayerDeath(String name, String uuid, String address, String deathMessage) {
        return send("player-death", player(new Embed("Mort d'un joueur", RED), name, uuid, address)
                .field("Message de mort", deathMessage));
    }

    public CompletableFuture<Boolean> sendPlayerKick(String name, String uuid, String address, String reason) {
        return send("player-kick", player(new Embed("Joueur expulsé", ORANGE), name, uuid, address)
                .field("Raison", reason));
    }

    public CompletableFuture<Boolean> sendPlayerChat(String name, String uuid, String address, String message) {
        return send("player-chat", player(new Embed("Message dans le chat", BLUE), name, uuid, address)
                .field("Message", message));
    }

    public CompletableFuture<Boolean> sendPlayerBan(String actor, String target, String label) {
        return send("player-ban", new Embed("Bannissement", RED)
                .field("Par", actor)
                .field("Joueur visé", target)
                .field("Commande", label));
    }

    public CompletableFuture<Boolean> sendLowTps(double tps, double threshold) {
        return send("low-tps", new Embed("TPS faible", ORANGE)
                .field("TPS mesurés", String.format(Locale.ROOT, "%.2f", tps))
                .field("Seuil", String.format(Locale.ROOT, "%.2f", threshold)));
    }

    private Embed player(Embed embed, String name, String uuid, String address) {
        return embed.field("Joueur", name).field("UUID", uuid).field("Adresse IP", address);
    }

    /** A null key is never switched off; a missing URL sends nothing. */
    private CompletableFuture<Boolean> send(String key, Embed embed) {
        NotificationSettings current = settings;
        if ((key != null && !current.isNotificationEnabled(key)) || current.getClientWebhookUrl().isEmpty()) {
            return CompletableFuture.completedFuture(false);
        }
        return sender.send(current.getClientWebhookUrl(), embed.toJson(
                platformInfo.getPluginName() + " " + platformInfo.getPluginVersion() + " - " + platformInfo.getServerAddress()));
    }
}
