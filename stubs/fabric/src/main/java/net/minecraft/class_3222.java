// Stand-in for Minecraft, under its intermediary name.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** ServerPlayerEntity. */
public class class_3222 extends class_1309 {

    private final GameProfile profile;
    private final String ip;

    public class_3222(GameProfile profile, String ip) {
        super(profile.getId().toString(), profile.getName());
        this.profile = profile;
        this.ip = ip;
    }

    /** getGameProfile. */
    public GameProfile method_7334() {
        return profile;
    }

    /** getIp. */
    public String method_14209() {
        return ip;
    }
}
