// Stand-in for the Essentials plugin: only the user lookup whose nickname plugins read.
package com.earth2me.essentials;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class Essentials extends JavaPlugin {

    private final Map<UUID, User> users = new ConcurrentHashMap<>();

    public User getUser(Player player) {
        return users.computeIfAbsent(player.getUniqueId(), id -> new User());
    }

    /** An Essentials user, with the nickname that /nick sets. */
    public static final class User {

        private volatile String nickname;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
