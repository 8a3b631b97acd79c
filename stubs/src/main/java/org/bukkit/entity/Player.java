// Stand-in for the Bukkit API: an online player, whose messages print on the console.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.*;
import org.bukkit.command.CommandSender;

public final class Player implements OfflinePlayer, CommandSender {

    private final Server server;
    private final String name;
    private final InetSocketAddress address;

    public Player(Server server, String name, InetSocketAddress address) {
        this.server = server;
        this.name = name;
        this.address = address;
    }

    @Override
    public String getName() {
        return name;
    }

    /** The offline-mode UUID, as a server without authentication gives. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    /** Every permission defaults to op, as "default: op" in plugin.yml. */
    @Override
    public boolean hasPermission(String permission) {
        return server.isOp(name);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[-> " + name + "] " + message);
    }
}
