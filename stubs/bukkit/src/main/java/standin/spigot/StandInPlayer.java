/* Stand-in for a Spigot server's online player: its messages print on the console. */
package standin.spigot;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.entity.Player;

final class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final InetSocketAddress address;

    StandInPlayer(StandInServer server, String name, InetSocketAddress address) {
        this.server = server;
        this.name = name;
        // The offline-mode UUID, as a server without authentication gives.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public boolean isOp() {
        return server.isOp(name);
    }

    /** Every permission defaults to op, as plugin.yml's "default: op" says. */
    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    @Override
    public void sendMessage(String message) {
        server.print("[-> " + name + "] " + message);
    }
}
