/* Stand-in for Minecraft (not served), under the intermediary name that the mod uses: only what the mod and the stand-in server call. */
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

/** PlayerConfigEntry: a player as the op and ban lists name them. */
public record class_11560(UUID id, String name) {

    public class_11560(GameProfile profile) {
        this(profile.getId(), profile.getName());
    }
}
