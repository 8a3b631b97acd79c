// Stand-in for the Essentials plugin.
package com.earth2me.essentials;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Essentials extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public User getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new User());
    }
}
