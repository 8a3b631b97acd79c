// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** PlayerConfigEntry: a player as the op and ban lists name them. */
public record class_11560(UUID id, String name) {

    public class_11560(GameProfile profile) {
        this(profile.id(), profile.name());
    }
}
